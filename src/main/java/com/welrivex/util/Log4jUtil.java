/*
 * Wraps a log4j Logger so that every message is cleaned before it is written. Newlines are removed
 * first, and then SafeText.safeLog keeps only characters from its allow table. Each getLogger call
 * builds a new wrapper around log4j's logger for that class or name. The isEnabled checks and
 * getLoggerRepository pass straight through.
 */
package com.welrivex.util;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggerRepository;

//Log4j工具类，封装Logger，记录前过滤日志内容
public class Log4jUtil {
    
    private static final String LOG_FORGING_REGEX="\n";
	private Logger logger = null;
	
	private Log4jUtil(Class clazz){
		logger = Logger.getLogger(clazz);
	}
	
	private Log4jUtil(String name){
		logger = Logger.getLogger(name);
	}
	
	public static Log4jUtil getLogger(Class clazz) {
		return new Log4jUtil(clazz);
	}
	public static Log4jUtil getLogger(String name) {
		return new Log4jUtil(name);
	}
	
	public void info(Object message) {
	    message=validateMessage(message);
		logger.info(message);
	}

	public void debug(Object message) {
	    message=validateMessage(message);
		logger.debug(message);
	}

	/**
	 * The sql text only has its newlines removed and is not passed through SafeText. It is written
	 * as a second error line with the prefix "SQL << ", and a null sql prints as "SQL << null".
	 */
	public void error(Object message,String sql) {
	     message=validateMessage(message);
	     sql = sql == null ? null : sql.replace("\n", "");
		logger.error(message);
		logger.error("SQL << "+sql);
	}
	public void error(Object message) {
	     message=validateMessage(message);
	       logger.error(message);
	}
	public void error(Object message, Throwable throwable) {
	    message=validateMessage(message);
        logger.error(message,throwable);
    }
    
	public void warn(Object message) {
	    message=validateMessage(message);
		logger.warn(message);
	}
	
    public void log(Priority priority, Object message) {
        message=validateMessage(message);
        logger.log(priority, message);
    }
    
    public void log(Priority priority, Object message, Throwable throwable) {
         message=validateMessage(message);
         logger.log(priority, message, throwable);
    }

	public boolean isInfoEnabled() {
		return logger.isInfoEnabled();
	}
	
	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}
	
	private String validateMessage(Object message){
        // A null message stays null. Otherwise "id=3;\r" becomes "id=3", because '=' and digits
        // are allowed while ';' and '\r' are not in the table.
        return message == null ? null : SafeText.safeLog(message.toString().replaceAll(LOG_FORGING_REGEX, ""));
    }

	public LoggerRepository getLoggerRepository() {
		return logger.getLoggerRepository();
	}

	
}
