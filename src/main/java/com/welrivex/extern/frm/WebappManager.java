package com.welrivex.extern.frm;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Builds the URLs of the management web server from webapp.properties: the server's address, then
 * the webapp, then the path.
 */
public class WebappManager {
	private static final WebappManager INSTANCE = new WebappManager();
	private final Properties settings = new Properties();

	private WebappManager() {
		try (InputStream in = WebappManager.class.getResourceAsStream("/webapp.properties")) {
			settings.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("webapp.properties can not be read", e);
		}
	}

	public static WebappManager getInstance() {
		return INSTANCE;
	}

	public String getUrl(String webapp, String path) {
		return settings.getProperty("server.address") + "/" + webapp + path;
	}

	public String getUrlCurentWebapp(String path) {
		return getUrl(settings.getProperty("webapp.current"), path);
	}

	/**
	 * The names of the webapps that serve an application id, or null when none does.
	 */
	public String[] getWebApp(String appID) {
		String webapps = settings.getProperty("webapp.app." + appID);
		return webapps == null ? null : webapps.split(",");
	}
}
