package com.welrivex.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SafeTextTest {

	@Test
	void filtersKeepWhitelistedCharactersAndDropTheRest() {
		// ';', tab, newline, a character past the Chinese range and a surrogate pair are dropped
		String raw = "rm -rf /tmp;\t\n一龥龦\uD83D\uDE00（a=b）?";
		String safe = "rm -rf /tmp一龥（a=b）?";
		assertEquals(safe, SafeText.safeIpAddr(raw));
		assertEquals(safe, SafeText.safeCmdStr(raw));
		assertEquals(safe, SafeText.safeUrl(raw));
		assertEquals(safe, SafeText.safeSql(raw));
		assertEquals(safe, SafeText.safePath(raw));
		assertEquals(safe, SafeText.safeLog(raw));
		assertEquals("10.0.0.1", SafeText.safeIpAddr("10.0.0.1\r"));
		assertEquals("", SafeText.safeLog(""));
		assertArrayEquals(new String[] {"ls -l", "", "cat a.txt"},
				SafeText.safeCmdStrArr(new String[] {"ls -l;", "\n", "cat a.txt;\u0000"}));
	}

	@Test
	void safePortKeepsPortsInRangeAndReplacesTheRest() {
		assertEquals(0, SafeText.safePort(0));
		assertEquals(8080, SafeText.safePort(8080));
		assertEquals(65535, SafeText.safePort(65535));
		assertEquals(65535, SafeText.safePort(-1));
		assertEquals(65535, SafeText.safePort(65536));
	}

	@Test
	void safeExceptionLogHoldsClassAndFramesButNotTheMessage() {
		assertEquals("", SafeText.safeExceptionLog(null));
		String log = SafeText.safeExceptionLog(new IllegalStateException("secret"));
		assertTrue(log.startsWith("Exception:java.lang.IllegalStateException" + System.lineSeparator()));
		assertTrue(log.contains("\t\tat com.welrivex.util.SafeTextTest.safeExceptionLogHoldsClassAndFramesButNotTheMessage(SafeTextTest.java:"));
		assertFalse(log.contains("secret"));
	}
}
