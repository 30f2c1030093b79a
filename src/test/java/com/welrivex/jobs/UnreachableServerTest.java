/*
 * Builds the example's context without starting MgrServerStub and checks each service's failure
 * value: -1 for int results, null for lists and names, false for updateProcess.
 */
package com.welrivex.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import com.welrivex.example.LibraryExample;
import com.welrivex.extern.hamgr.IProcessService;
import com.welrivex.extern.procmgr.IProcServer;
import com.welrivex.extern.swmmgr.ISwmServer;

/** With nothing listening at the settings' address, every call reports its failure. */
class UnreachableServerTest {

	@Test
	void callsFailWhenTheServerIsUnreachable() {
		// The try block closes the context even when an assertion fails.
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(LibraryExample.class)) {
			ISwmServer swm = context.getBean(ISwmServer.class);
			IProcServer proc = context.getBean(IProcServer.class);
			IProcessService ha = context.getBean(IProcessService.class);
			assertEquals(-1, swm.installSoftware(1, "srvA", "meter", "meter.tar", ""));
			assertNull(swm.getInstalledSoftwareList(1, "srvA", "", ""));
			assertEquals(-1, proc.addModule(1, "srvA", "meter", "reader", "meter.tar", ""));
			assertNull(proc.lstModule(1, "srvA", "", "", ""));
			List<Integer> ids = Arrays.asList(1, 2);
			// assertSame, because on failure sendCMDToHost hands back the very list it was given,
			// so every id counts as not reached.
			assertSame(ids, proc.sendCMDToHost(1, ids, Arrays.asList("a.conf"), "/data", "/opt"));
			assertFalse(proc.updateProcess(1, "meter"));
			assertEquals(-1, proc.queryProcStatus(0, 1));
			assertEquals(-1, ha.getActor(1, "srvA"));
			assertNull(ha.getOldServerName(1, "srvA"));
		}
	}
}
