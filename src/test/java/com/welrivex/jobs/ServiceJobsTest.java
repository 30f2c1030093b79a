/*
 * Runs the three services against MgrServerStub, with beans from the example's Spring
 * configuration, both created once in start and closed in stop. Records therefore persist across
 * all nested classes, and the expected counts and duplicate refusals hold only while tests keep
 * distinct names or application ids. failingAfter and logged let two tests check which URL an
 * implementation logs while a second call runs on the same instance.
 */
package com.welrivex.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.web.client.RestTemplate;

import com.welrivex.example.LibraryExample;
import com.welrivex.extern.hamgr.IProcessService;
import com.welrivex.extern.procmgr.IProcServer;
import com.welrivex.extern.procmgr.ModuleBaseInfo;
import com.welrivex.extern.procmgr.ModuleInfo;
import com.welrivex.extern.swmmgr.ISwmServer;
import com.welrivex.extern.swmmgr.SoftWarePkgInfo;
import com.welrivex.procmgr.serverimpl.ProcServerImpl;
import com.welrivex.stubs.MgrServerStub;
import com.welrivex.swm.serverimpl.SwmServerImpl;

/**
 * The software, process and HA configuration jobs, wired as the example wires them, against the
 * stand-in of the management web server. Each test uses server names of its own.
 */
class ServiceJobsTest {
	private static MgrServerStub stub;
	private static AnnotationConfigApplicationContext context;

	private final ISwmServer swm = context.getBean(ISwmServer.class);
	private final IProcServer proc = context.getBean(IProcServer.class);
	private final IProcessService ha = context.getBean(IProcessService.class);

	@BeforeAll
	static void start() throws IOException {
		stub = MgrServerStub.start();
		context = new AnnotationConfigApplicationContext(LibraryExample.class);
	}

	@AfterAll
	static void stop() {
		context.close();
		stub.stop();
	}

	/**
	 * A template whose first post waits for the other call, made on a second thread, to end and
	 * then fails as if the server went down; its later posts go through.
	 */
	private static RestTemplate failingAfter(Runnable other) {
		RestTemplate template = new RestTemplate();
		AtomicBoolean first = new AtomicBoolean(true);
		// The interceptor sees every post of this template, including the other call's. getAndSet
		// sends only the very first post into the branch below.
		template.getInterceptors().add((request, body, execution) -> {
			if (!first.getAndSet(false)) {
				return execution.execute(request, body);
			}
			// The other call runs on its own thread while the first post is held here. Its post is
			// the template's second, so it reaches the stub. Joining lets it finish before the
			// first call fails.
			Thread thread = new Thread(other);
			thread.start();
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// RestTemplate wraps this IOException in a ResourceAccessException, so the held call
			// fails as if the connection dropped. The tests expect -1.
			throw new IOException("connection reset");
		});
		return template;
	}

	private static String logged(Class<?> type, Runnable call) {
		StringWriter out = new StringWriter();
		WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), out);
		Logger.getLogger(type).addAppender(appender);
		try {
			call.run();
		} finally {
			// Removed in finally so that a failing assertion inside call does not leave the
			// appender capturing later output.
			Logger.getLogger(type).removeAppender(appender);
		}
		return out.toString();
	}

	@Nested
	class Software {
		@Test
		void installSoftware() {
			// The padded name is stored, and the plain one is then refused as a duplicate, so the
			// service must treat both as the same server.
			assertEquals(0, swm.installSoftware(1, " srvI ", "meter", "meter-2.1.tar", "-d /opt"));
			assertEquals(-1, swm.installSoftware(1, "srvI", "meter", "meter-2.1.tar", "-d /opt"));
		}

		@Test
		void installSoftwareKeepsItsUrlWhileAnotherCallRuns() {
			SwmServerImpl shared = new SwmServerImpl();
			// The uninstall runs on the same instance while install's post is held, so the log
			// checked below shows whether install still names its own URL afterwards.
			shared.setRestTemplate(failingAfter(() -> shared.uninstallSoftware(1, "srvK", "meter", "meter.tar")));
			String log = logged(SwmServerImpl.class, () -> assertEquals(-1, shared.installSoftware(1, "srvK", "meter", "meter.tar", "")));
			// Must be addSoftware's URL, not that of the rmvSoftware call that ran in between.
			assertTrue(log.contains("url (http://localhost:18080/websvrprocmgr/swmMgr/addSoftware)"), log);
		}

		@Test
		void getInstallSoftwareProgress() {
			swm.installSoftware(1, "srvP", "meter", "meter-2.1.tar", "");
			// The stub answers 100 for a recorded package and -1 when any key differs, here the
			// type.
			assertEquals(100, swm.getInstallSoftwareProgress(1, "srvP", "meter", "meter-2.1.tar"));
			assertEquals(-1, swm.getInstallSoftwareProgress(1, "srvP", "plc", "meter-2.1.tar"));
		}

		@Test
		void uninstallSoftware() {
			swm.installSoftware(1, "srvU", "meter", "meter-2.1.tar", "");
			assertEquals(0, swm.uninstallSoftware(1, "srvU", "meter", "meter-2.1.tar"));
			assertEquals(-1, swm.uninstallSoftware(1, "srvU", "meter", "meter-2.1.tar"));
		}

		@Test
		void getUninstallSoftwarePorgress() {
			swm.installSoftware(1, "srvG", "meter", "meter-2.1.tar", "");
			// Progress is 0 while the package is still recorded and 100 once it is gone.
			assertEquals(0, swm.getUninstallSoftwarePorgress(1, "srvG", "meter", "meter-2.1.tar"));
			swm.uninstallSoftware(1, "srvG", "meter", "meter-2.1.tar");
			assertEquals(100, swm.getUninstallSoftwarePorgress(1, "srvG", "meter", "meter-2.1.tar"));
		}

		@Test
		void getInstalledSoftwareList() {
			// Application 2 keeps these packages apart from other tests' records. The list keeps
			// install order, so index 1 is plc, and status 1 is what the stub gives every package.
			swm.installSoftware(2, "srvL", "meter", "meter-2.1.tar", "-d /opt/meter");
			swm.installSoftware(2, "srvL", "plc", "plc-1.0.tar", "-d /opt/plc");
			List<SoftWarePkgInfo> list = swm.getInstalledSoftwareList(2, "srvL", "", "");
			assertEquals(2, list.size());
			assertEquals("Class name:SoftWarePkgInfo, members are iAppID = 2, strServerName = srvL, strSoftwareType = plc, "
					+ "strSoftwarePkgName = plc-1.0.tar, strInstallParam = -d /opt/plc, iInstallStatus = 1", list.get(1).toString());
		}
	}

	@Nested
	class Process {
		@Test
		void addModule() {
			int id = proc.addModule(1, "srvA", "meter", "reader", "meter.tar", "-p 9000");
			assertTrue(id > 0);
			// Only the description differs, and the stub's duplicate check leaves it out, so this
			// is refused.
			assertEquals(-1, proc.addModule(1, "srvA", "meter", "other", "meter.tar", ""));
			// Compared by their toString text. Only this test adds modules for srvA, so index 0 is
			// the module just added.
			assertEquals(new ModuleBaseInfo(id, 1, "srvA", "meter", "reader", "meter.tar", "-p 9000").toString(),
					proc.queryProcInfo(1, "srvA", "", "", "").get(0).toString());
		}

		@Test
		void addModuleKeepsItsUrlWhileAnotherCallRuns() {
			ProcServerImpl shared = new ProcServerImpl();
			shared.setSvrCallTemplate(failingAfter(() -> shared.rmvModule(1, "srvK", "meter", "reader", "meter.tar")));
			String log = logged(ProcServerImpl.class, () -> assertEquals(-1, shared.addModule(1, "srvK", "meter", "reader", "meter.tar", "")));
			assertTrue(log.contains("url (http://localhost:18080/websvrprocmgr/procMgr/addModule)"), log);
		}

		@Test
		void rmvModule() {
			proc.addModule(1, "srvR", "meter", "reader", "meter.tar", "");
			proc.addModule(1, "srvR", "plc", "gateway", "plc.tar", "");
			// Empty type and package match any value, so the description alone selects the plc
			// module. The repeat finds nothing and gives -1.
			assertEquals(0, proc.rmvModule(1, "srvR", "", "gateway", ""));
			assertEquals(-1, proc.rmvModule(1, "srvR", "", "gateway", ""));
			assertEquals(1, proc.lstModule(1, "srvR", "", "", "").size());
		}

		@Test
		void lstModule() {
			int id = proc.addModule(2, "srvL", "meter", "reader", "meter.tar", "-p 9000");
			proc.addModule(2, "srvL", "plc", "gateway", "plc.tar", "-p 9100");
			List<ModuleInfo> list = proc.lstModule(2, "srvL", "", "", "");
			assertEquals(2, list.size());
			assertEquals("Class name:ModuleInfo, members are iModuleID = " + id + ", iAppID = 2, strServerName = srvL, "
					+ "strSoftwareType = meter, strSoftwareDesc = reader, strPkgName = meter.tar, strStartParam = -p 9000, "
					+ "iModStatus = 0", list.get(0).toString());
		}

		@Test
		void queryProcInfo() {
			proc.addModule(1, "srvQ", "meter", "reader", "meter.tar", "");
			int id = proc.addModule(1, "srvQ", "plc", "gateway", "plc.tar", "");
			proc.addModule(1, "srvQ", "dsp", "gateway", "dsp.tar", "");
			// Both the plc and dsp modules are described as gateway, but only plc has package
			// plc.tar.
			List<ModuleBaseInfo> list = proc.queryProcInfo(1, "srvQ", "", "gateway", "plc.tar");
			assertEquals(1, list.size());
			assertEquals(id, list.get(0).getModuleID());
		}

		@Test
		void sendCMDToHost() {
			int id = proc.addModule(1, "srvS", "meter", "reader", "meter.tar", "");
			// The result holds the ids that were not reached: id exists and 999 was never added,
			// so only 999 returns.
			assertEquals(Arrays.asList(999),
					proc.sendCMDToHost(1, Arrays.asList(id, 999), Arrays.asList("a.conf", "b.conf"), "/data/conf", "/opt/conf"));
		}

		@Test
		void sendCMDToHostWithoutModulesFilesOrPathsReturnsNull() {
			List<Integer> ids = Arrays.asList(1);
			List<String> files = Arrays.asList("a.conf");
			// Each call lacks one input (ids, files, source path, target path), and each gives
			// null.
			assertNull(proc.sendCMDToHost(1, Collections.<Integer>emptyList(), files, "/data", "/opt"));
			assertNull(proc.sendCMDToHost(1, ids, null, "/data", "/opt"));
			assertNull(proc.sendCMDToHost(1, ids, files, "", "/opt"));
			assertNull(proc.sendCMDToHost(1, ids, files, "/data", null));
		}

		@Test
		void updateProcessAndSendUpdateCMDToHost() {
			proc.addModule(2, "srvD", "dsp", "signal", "dsp.tar", "");
			// True while application 2 has a dsp module, false for a type with no module and for
			// null.
			assertTrue(proc.updateProcess(2, "dsp"));
			assertFalse(proc.updateProcess(2, "fft"));
			assertFalse(proc.updateProcess(2, null));
			assertTrue(proc.sendUpdateCMDToHost(2, "dsp"));
		}

		@Test
		void queryProcStatus() {
			int id = proc.addModule(1, "srvT", "meter", "reader", "meter.tar", "");
			int omecmId = proc.addModule(0, "srvT", "agent", "om agent", "agent.tar", "");
			int unservedId = proc.addModule(7, "srvT", "meter", "reader", "meter.tar", "");
			assertEquals(0, proc.queryProcStatus(1, id));
			assertEquals(0, proc.queryProcStatus(0, omecmId));
			// The stub matches application and module id together, and id was added under
			// application 1.
			assertEquals(-1, proc.queryProcStatus(0, id));
			// no webapp serves application 7, so nothing is asked
			assertEquals(-1, proc.queryProcStatus(7, unservedId));
		}
	}

	@Nested
	class HaConfig {
		@Test
		void addAppServerCfg() {
			assertEquals(0, ha.addAppServerCfg(3, "haA", 1, 2));
			// Refused although the actor differs, since only application and server are compared.
			assertEquals(-1, ha.addAppServerCfg(3, "haA", 1, 1));
		}

		@Test
		void rmvAppServerCfg() {
			ha.addAppServerCfg(3, "haR", 1, 1);
			assertEquals(0, ha.rmvAppServerCfg(3, "haR"));
			assertEquals(-1, ha.rmvAppServerCfg(3, "haR"));
		}

		@Test
		void getActor() {
			ha.addAppServerCfg(3, "haC", 1, 2);
			assertEquals(2, ha.getActor(3, "haC"));
			assertEquals(-1, ha.getActor(4, "haC"));
		}

		@Test
		void getOldServerName() {
			ha.addAppServerCfg(3, "haN", 1, 1);
			// The padded name finds haN, and the name comes back without the spaces.
			assertEquals("haN", ha.getOldServerName(3, " haN "));
			assertNull(ha.getOldServerName(3, "haX"));
		}

		@Test
		void anEmptyServerNameIsRefused() {
			assertEquals(-1, ha.addAppServerCfg(3, "", 1, 1));
			assertEquals(-1, ha.rmvAppServerCfg(3, ""));
			assertNull(ha.getOldServerName(3, ""));
		}
	}

	@Test
	void nullArgumentsAreRefused() {
		// One null argument makes a call fail: -1 for int results, null for lists and names.
		assertEquals(-1, swm.installSoftware(1, "srvN", "meter", "meter.tar", null));
		assertEquals(-1, swm.uninstallSoftware(1, null, "meter", "meter.tar"));
		assertNull(swm.getInstalledSoftwareList(1, "srvN", null, ""));
		assertEquals(-1, proc.addModule(1, "srvN", "meter", null, "meter.tar", ""));
		assertEquals(-1, proc.rmvModule(1, "srvN", "meter", null, "meter.tar"));
		assertNull(proc.lstModule(1, "srvN", "meter", null, ""));
		assertNull(proc.queryProcInfo(1, null, "", "", ""));
		assertEquals(-1, ha.getActor(1, null));
		assertNull(ha.getOldServerName(1, null));
	}

	@Test
	void quotesAndBackslashesAreRefused() {
		assertEquals(-1, swm.installSoftware(1, "srv'Q", "meter", "meter.tar", ""));
		assertEquals(-1, swm.getInstallSoftwareProgress(1, "srvQ", "me\"ter", "meter.tar"));
		assertNull(swm.getInstalledSoftwareList(1, "srvQ", "", "meter\\1.tar"));
		assertEquals(-1, proc.addModule(1, "srvQ", "meter", "it's", "meter.tar", ""));
		assertEquals(-1, proc.rmvModule(1, "srvQ", "meter", "a\"b", ""));
		assertNull(proc.lstModule(1, "srvQ", "", "c:\\x", ""));
		assertEquals(-1, ha.addAppServerCfg(1, "srv\\Q", 1, 1));
		assertNull(ha.getOldServerName(1, "srv'Q"));
	}
}
