/*
 * Builds a Spring context from this configuration class, takes the software, process and HA
 * services out of it by interface and prints each call and its result through show. Several calls
 * only make sense after earlier ones: the second plc install repeats the first, uninstall progress
 * is asked before and after an uninstall, and the module list is printed before and after the
 * removals. Reordering these lines therefore changes what is printed. The SafeText and Log4jUtil
 * calls at the end run after the context is closed, since they use no bean.
 */
package com.welrivex.example;

import java.util.Arrays;
import java.util.List;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

import com.welrivex.extern.hamgr.IProcessService;
import com.welrivex.extern.procmgr.IProcServer;
import com.welrivex.extern.swmmgr.ISwmServer;
import com.welrivex.hamgr.serviceimpl.ProcessServiceImpl;
import com.welrivex.procmgr.serverimpl.ProcServerImpl;
import com.welrivex.swm.serverimpl.SwmServerImpl;
import com.welrivex.util.Log4jUtil;
import com.welrivex.util.SafeText;

/**
 * Plays the host webapp: a Spring container holds a RestTemplate and the three implementations,
 * whose @Autowired setters it fills, then every job is called on made-up input. Run it against
 * the started stand-in of the management web server (stubs/).
 */
@Configuration
public class LibraryExample {

	/**
	 * The only RestTemplate in the context. The tests build their contexts from this class too, so
	 * a change here changes their wiring as well.
	 */
	@Bean
	public RestTemplate restTemplate() {
		return new RestTemplate();
	}

	@Bean
	public ISwmServer swmServer() {
		return new SwmServerImpl();
	}

	@Bean
	public IProcServer procServer() {
		return new ProcServerImpl();
	}

	@Bean
	public IProcessService processService() {
		return new ProcessServiceImpl();
	}

	public static void main(String[] args) {
		// Beans are looked up by interface, which works because exactly one bean of each interface
		// is declared above. The try block closes the context once the service calls are done.
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(LibraryExample.class)) {
			ISwmServer swm = context.getBean(ISwmServer.class);
			show("installSoftware(1, srvA, meter, meter-2.1.tar, -d /opt/meter)", swm.installSoftware(1, "srvA", "meter", "meter-2.1.tar", "-d /opt/meter"));
			show("installSoftware(1, srvB, plc, plc-1.0.tar, -d /opt/plc)", swm.installSoftware(1, "srvB", "plc", "plc-1.0.tar", "-d /opt/plc"));
			// Same arguments as the line before, so this prints what a duplicate install returns.
			show("installSoftware(1, srvB, plc, plc-1.0.tar, -d /opt/plc) again", swm.installSoftware(1, "srvB", "plc", "plc-1.0.tar", "-d /opt/plc"));
			show("getInstallSoftwareProgress(1, srvA, meter, meter-2.1.tar)", swm.getInstallSoftwareProgress(1, "srvA", "meter", "meter-2.1.tar"));
			// Empty server, type and package strings stand for "all", as the label says.
			show("getInstalledSoftwareList(1, all)", swm.getInstalledSoftwareList(1, "", "", ""));
			show("uninstallSoftware(1, srvB, plc, plc-1.0.tar)", swm.uninstallSoftware(1, "srvB", "plc", "plc-1.0.tar"));
			show("getUninstallSoftwarePorgress(1, srvB, plc, plc-1.0.tar)", swm.getUninstallSoftwarePorgress(1, "srvB", "plc", "plc-1.0.tar"));
			// The srvA meter package was never uninstalled, so this is the contrast to the srvB
			// call above.
			show("getUninstallSoftwarePorgress(1, srvA, meter, meter-2.1.tar)", swm.getUninstallSoftwarePorgress(1, "srvA", "meter", "meter-2.1.tar"));
			show("getInstalledSoftwareList(1, all)", swm.getInstalledSoftwareList(1, "", "", ""));

			IProcServer proc = context.getBean(IProcServer.class);
			show("addModule(1, srvA, meter, meter reader, meter-2.1.tar, -p 9000)", proc.addModule(1, "srvA", "meter", "meter reader", "meter-2.1.tar", "-p 9000"));
			show("addModule(1, srvB, plc, plc gateway, plc-1.0.tar, -p 9100)", proc.addModule(1, "srvB", "plc", "plc gateway", "plc-1.0.tar", "-p 9100"));
			// Same type and package as the srvB module, but on a third server, so only the server
			// name differs.
			show("addModule(1, srvC, plc, plc gateway, plc-1.0.tar, -p 9100)", proc.addModule(1, "srvC", "plc", "plc gateway", "plc-1.0.tar", "-p 9100"));
			show("addModule(0, srvO, agent, om agent, agent-1.0.tar, -p 9200)", proc.addModule(0, "srvO", "agent", "om agent", "agent-1.0.tar", "-p 9200"));
			show("lstModule(1, all)", proc.lstModule(1, "", "", "", ""));
			show("queryProcInfo(1, type plc)", proc.queryProcInfo(1, "", "plc", "", ""));
			// Ids 1, 2 and 9 are passed as they are. Whether each names a module depends on the
			// ids that addModule returned above.
			show("sendCMDToHost(1, [1, 2, 9], [meter.conf, plc.conf], /data/conf, /opt/conf)",
					proc.sendCMDToHost(1, Arrays.asList(1, 2, 9), Arrays.asList("meter.conf", "plc.conf"), "/data/conf", "/opt/conf"));
			show("updateProcess(1, meter)", proc.updateProcess(1, "meter"));
			show("sendUpdateCMDToHost(1, dsp)", proc.sendUpdateCMDToHost(1, "dsp"));
			show("queryProcStatus(1, 1)", proc.queryProcStatus(1, 1));
			show("queryProcStatus(0, 4)", proc.queryProcStatus(0, 4));
			show("queryProcStatus(0, 1)", proc.queryProcStatus(0, 1));
			show("queryProcStatus(7, 1)", proc.queryProcStatus(7, 1));
			show("rmvModule(1, srvC, plc, plc gateway, plc-1.0.tar)", proc.rmvModule(1, "srvC", "plc", "plc gateway", "plc-1.0.tar"));
			// Repeats the removal just made, to print the result for a module that is already
			// gone.
			show("rmvModule(1, srvC, plc, plc gateway, plc-1.0.tar) again", proc.rmvModule(1, "srvC", "plc", "plc gateway", "plc-1.0.tar"));
			show("lstModule(1, all)", proc.lstModule(1, "", "", "", ""));

			IProcessService ha = context.getBean(IProcessService.class);
			show("addAppServerCfg(1, srvA, 1, 1)", ha.addAppServerCfg(1, "srvA", 1, 1));
			show("addAppServerCfg(1, srvB, 1, 2)", ha.addAppServerCfg(1, "srvB", 1, 2));
			show("getActor(1, srvB)", ha.getActor(1, "srvB"));
			show("getOldServerName(1, srvA)", ha.getOldServerName(1, "srvA"));
			show("rmvAppServerCfg(1, srvB)", ha.rmvAppServerCfg(1, "srvB"));
			show("getActor(1, srvB)", ha.getActor(1, "srvB"));
			show("getOldServerName(1, srvB)", ha.getOldServerName(1, "srvB"));
		}
		// SafeTextTest shows that ';' is dropped while spaces, '-', '/' and Chinese characters are
		// kept, so this prints "ls -lrm -rf / 中文".
		show("SafeText.safeCmdStr(ls -l;rm -rf / 中文)", SafeText.safeCmdStr("ls -l;rm -rf / 中文"));
		// SafeTextTest shows that ports below 0 or above 65535 become 65535, so 70000 prints
		// 65535.
		show("SafeText.safePort(70000)", SafeText.safePort(70000));
		// Log4jUtilTest shows that a newline and ';' are dropped from messages, so this is logged
		// as one line.
		Log4jUtil.getLogger(LibraryExample.class).info("a logged line\nwith a newline; and a semicolon");
	}

	/**
	 * Prints a List as its size followed by one indented toString line per entry. Anything else
	 * goes through string concatenation, so a null from a failed call prints as "null".
	 */
	private static void show(String call, Object result) {
		if (result instanceof List) {
			System.out.println(call + " -> " + ((List<?>) result).size() + " entries");
			((List<?>) result).forEach(entry -> System.out.println("    " + entry));
		} else {
			System.out.println(call + " -> " + result);
		}
	}
}
