/*
 * Adds a writer appender to the log4j logger of the same name that Log4jUtil.getLogger wraps, then
 * checks the text that reaches it.
 */
package com.welrivex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringWriter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Test;

class Log4jUtilTest {

	@Test
	void messagesAreLoggedAsOneFilteredLine() {
		StringWriter out = new StringWriter();
		Logger.getLogger("log4jutil-test").addAppender(new WriterAppender(new PatternLayout("%p %m|"), out));
		Log4jUtil logger = Log4jUtil.getLogger("log4jutil-test");

		logger.info("user admin\nINFO forged;entry");
		logger.warn("磁盘\t满");
		logger.error("failed", "select *\nfrom t where a=';'");
		logger.log(Level.ERROR, null);
		logger.debug("not shown at INFO");

		// In the messages, newlines, tabs and ';' are dropped; in the SQL line, only the newline
		// is. A null message logs as empty, and the debug line does not appear.
		assertEquals("INFO user adminINFO forgedentry|WARN 磁盘满|ERROR failed|ERROR SQL << select *from t where a=';'|ERROR |",
				out.toString());
	}
}
