/*
 * Stand-in of the management web server, for the library's example and tests. It is not that
 * server, which commands other machines: it keeps what it is sent in memory and answers from it.
 */
package com.welrivex.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Listens at the address of webapp.properties and answers /procMgr, /swmMgr and /HaSrvCfgMgr
 * posts under any webapp. Messages are JSON objects of string fields, lists under "items". A sent
 * field that is empty matches any value.
 */
public class MgrServerStub {
	private static final String[] MODULE_KEYS = {"appID", "serverName", "softType", "softDesc", "softName"};
	private static final String[] SOFTWARE_KEYS = {"appID", "serverName", "softType", "softName"};
	private static final String[] SERVER_KEYS = {"appID", "serverName"};

	private final ObjectMapper json = new ObjectMapper();
	private final HttpServer server;
	private final List<Map<String, String>> modules = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> software = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> servers = new ArrayList<Map<String, String>>();
	private int nextModuleID = 1;

	private MgrServerStub(URI address) throws IOException {
		server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a stand-in with nothing recorded, at the address that webapp.properties names. */
	public static MgrServerStub start() throws IOException {
		Properties settings = new Properties();
		try (InputStream in = MgrServerStub.class.getResourceAsStream("/webapp.properties")) {
			settings.load(in);
		}
		return new MgrServerStub(URI.create(settings.getProperty("server.address")));
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		MgrServerStub stub = start();
		System.out.println("management web server stand-in listening at " + stub.server.getAddress());
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		JsonNode request = json.readTree(exchange.getRequestBody());
		Map<String, String> fields = new LinkedHashMap<String, String>();
		request.properties().forEach(f -> fields.put(f.getKey(), f.getValue().asText()));
		String path = exchange.getRequestURI().getPath();
		ObjectNode reply = answer(path.substring(path.indexOf('/', 1)), fields, request.path("items"));
		byte[] body = json.writeValueAsBytes(reply);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (reply != null) {
				out.write(body);
			}
		}
	}

	private ObjectNode answer(String op, Map<String, String> req, JsonNode items) {
		ObjectNode reply = json.createObjectNode();
		switch (op) {
		case "/procMgr/addModule":
			if (find(modules, req, false, "appID", "serverName", "softType", "softName") != null) {
				return result(reply, -1);
			}
			Map<String, String> module = pick(req, "appID", "serverName", "softType", "softDesc", "softName", "initParam");
			int moduleID = nextModuleID++;
			module.put("moduleID", String.valueOf(moduleID));
			module.put("procStatus", "0");
			modules.add(module);
			return result(reply, moduleID);
		case "/procMgr/rmvModule":
			return result(reply, modules.removeIf(m -> matches(m, req, true, MODULE_KEYS)) ? 0 : -1);
		case "/procMgr/lstModule":
		case "/procMgr/queryProcInfo":
			return list(reply, modules, req, MODULE_KEYS);
		case "/procMgr/sendCMDToCEP":
			ArrayNode unreached = reply.putArray("items");
			for (JsonNode item : items) {
				Map<String, String> sent = Map.of("appID", req.get("appID"), "moduleID", item.path("moduleID").asText());
				if (item.has("moduleID") && find(modules, sent, false, "appID", "moduleID") == null) {
					unreached.addObject().put("moduleID", sent.get("moduleID"));
				}
			}
			return result(reply, 0);
		case "/procMgr/sendUpdateCMDToCEP":
			Map<String, String> type = Map.of("appID", req.get("iAppID"), "softType", req.get("strSoftwareType"));
			return result(reply, find(modules, type, false, "appID", "softType") != null ? 0 : -1);
		case "/procMgr/queryProcStatus":
			Map<String, String> status = find(modules, req, false, "appID", "moduleID");
			return reply.put("status", status == null ? "-1" : status.get("procStatus"));
		case "/swmMgr/addSoftware":
			if (find(software, req, false, SOFTWARE_KEYS) != null) {
				return result(reply, -1);
			}
			Map<String, String> pkg = pick(req, "appID", "serverName", "softType", "softName", "initParam");
			pkg.put("sftStatus", "1");
			software.add(pkg);
			return result(reply, 0);
		case "/swmMgr/getInsProgress":
			return result(reply, find(software, req, false, SOFTWARE_KEYS) != null ? 100 : -1);
		case "/swmMgr/rmvSoftware":
			return result(reply, software.removeIf(p -> matches(p, req, false, SOFTWARE_KEYS)) ? 0 : -1);
		case "/swmMgr/getUninsProgress":
			return result(reply, find(software, req, false, SOFTWARE_KEYS) != null ? 0 : 100);
		case "/swmMgr/lstInstallSft":
			return list(reply, software, req, SOFTWARE_KEYS);
		case "/HaSrvCfgMgr/addServer":
			if (find(servers, req, false, SERVER_KEYS) != null) {
				return result(reply, -1);
			}
			servers.add(pick(req, "appID", "serverName", "groupID", "serverActor"));
			return result(reply, 0);
		case "/HaSrvCfgMgr/rmvServer":
			return result(reply, servers.removeIf(s -> matches(s, req, false, SERVER_KEYS)) ? 0 : -1);
		case "/HaSrvCfgMgr/getActor":
			Map<String, String> actor = find(servers, req, false, SERVER_KEYS);
			return result(reply, actor == null ? -1 : Integer.parseInt(actor.get("serverActor")));
		case "/HaSrvCfgMgr/getSrvName":
			Map<String, String> named = find(servers, req, false, SERVER_KEYS);
			if (named == null) {
				return result(reply, -1);
			}
			return result(reply, 0).put("serverName", named.get("serverName"));
		default:
			return null;
		}
	}

	private static ObjectNode result(ObjectNode reply, int result) {
		return reply.put("result", String.valueOf(result));
	}

	private ObjectNode list(ObjectNode reply, List<Map<String, String>> records, Map<String, String> req, String[] keys) {
		ArrayNode items = reply.putArray("items");
		for (Map<String, String> record : records) {
			if (matches(record, req, true, keys)) {
				items.add(json.valueToTree(record));
			}
		}
		return result(reply, 0);
	}

	private static Map<String, String> find(List<Map<String, String>> records, Map<String, String> req,
			boolean emptyMatchesAll, String... keys) {
		for (Map<String, String> record : records) {
			if (matches(record, req, emptyMatchesAll, keys)) {
				return record;
			}
		}
		return null;
	}

	/** The record holds the request's value at each key; with emptyMatchesAll, an empty one matches any. */
	private static boolean matches(Map<String, String> record, Map<String, String> req, boolean emptyMatchesAll,
			String... keys) {
		for (String key : keys) {
			String value = req.get(key);
			boolean any = emptyMatchesAll && (value == null || value.isEmpty());
			if (!any && !Objects.equals(value, record.get(key))) {
				return false;
			}
		}
		return true;
	}

	private static Map<String, String> pick(Map<String, String> req, String... keys) {
		Map<String, String> record = new LinkedHashMap<String, String>();
		for (String key : keys) {
			record.put(key, req.getOrDefault(key, ""));
		}
		return record;
	}
}
