/*
 * Reduces strings to an allow-listed character set built once in a static initializer. The set
 * holds ASCII letters and digits, a fixed list of ASCII and full-width punctuation, and one
 * contiguous code range. All the string methods (IP, command, URL, SQL, path, log) call the same
 * filter. safePort clamps a port into range, and safeExceptionLog turns a stack trace into text.
 */
package com.welrivex.util;

import java.util.HashMap;

public class SafeText {

    static final int MIN_PORT = 0;
    static final int MAX_PORT = 65535;
    static final int EN_CHAR_COUNT = 26;
    static final int NUM_COUNT = 10;
    private static final int CHINESE_CHARACTER_START = 19968;
    private static final int CHINESE_CHARACTER_END = 40869;
    /**
     * Each key maps to itself, so the map works only as a membership set. It is filled in the
     * static block and only read afterwards.
     */
    private static HashMap<String, String> safeCodeMap = new HashMap<String, String>();    
    
    // 初始化安全码表---英文和数字 符号  空格
    static {
        // 英文
        for (int i = 0; i < EN_CHAR_COUNT; i++) {
            safeCodeMap.put(String.valueOf((char) ('A' + i)),
                    String.valueOf((char) ('A' + i)));
            safeCodeMap.put(String.valueOf((char) ('a' + i)),
                    String.valueOf((char) ('a' + i)));
        }
        // 数字
        for (int i = 0; i < NUM_COUNT; i++) {
            safeCodeMap.put(String.valueOf(i), String.valueOf(i));
        }
        // 符号
        safeCodeMap.put(":", ":");
        safeCodeMap.put("：", "：");
        safeCodeMap.put(",", ",");
        safeCodeMap.put(".", ".");
        safeCodeMap.put("—", "—");
        safeCodeMap.put("-", "-");
        safeCodeMap.put("_", "_");
        safeCodeMap.put(" ", " ");
        safeCodeMap.put("<", "<");
        safeCodeMap.put(">", ">");
        safeCodeMap.put(" ", " ");
        safeCodeMap.put("《", "《");
        safeCodeMap.put("》", "》");
        safeCodeMap.put("(", "(");
        safeCodeMap.put(")", ")");
        safeCodeMap.put("（", "（");
        safeCodeMap.put("）", "）");
        safeCodeMap.put("【", "【");
        safeCodeMap.put("】", "】");
        safeCodeMap.put("[", "[");
        safeCodeMap.put("]", "]");
        safeCodeMap.put("{", "{");
        safeCodeMap.put("}", "}");
        safeCodeMap.put("~", "~");
        safeCodeMap.put("`", "`");
        safeCodeMap.put("·", "·");
        safeCodeMap.put("!", "!");
        safeCodeMap.put("！", "！");
        safeCodeMap.put("@", "@");
        safeCodeMap.put("#", "#");
        safeCodeMap.put("$", "$");
        safeCodeMap.put("￥", "￥");
        safeCodeMap.put("%", "%");
        safeCodeMap.put("^", "^");
        safeCodeMap.put("…", "…");
        safeCodeMap.put("&", "&");
        safeCodeMap.put("*", "*");
        safeCodeMap.put("+", "+");
        safeCodeMap.put("|", "|");
        safeCodeMap.put("=", "=");
        safeCodeMap.put("/", "/");
        safeCodeMap.put("\\", "\\");
        safeCodeMap.put("\"", "\"");
        safeCodeMap.put("'", "'");
        safeCodeMap.put("?", "?");
        safeCodeMap.put("？", "？");
        safeCodeMap.put("。", "。");
        safeCodeMap.put("，", "，");
        safeCodeMap.put("、", "、");
        // 中文
		int chineseCharCount = CHINESE_CHARACTER_END - CHINESE_CHARACTER_START;
        // The count is 40869 - 19968 = 20901, and the loop runs to <=, so it adds 20902
        // characters, including both ends of the range.
        for (int i = 0; i <= chineseCharCount; i++) {
            safeCodeMap.put(String.valueOf((char) (CHINESE_CHARACTER_START + i)),
                    String.valueOf((char) (CHINESE_CHARACTER_START + i)));
        }

    }

    /**
     * 检查输入的IP地址合法性
     * @param strIP 输入的IP地址
     * @return 处理后的IP
     */
    public static String safeIpAddr(String strIP) {
    	return filter(strIP);
    }


    /**
     * 检查作为输入参数操作端口号是否合法
     * @param port 输入端口号
     * @return 处理后的端口号
     */
    public static int safePort(int port) {
		// Both bounds are inclusive, so 0 and 65535 are returned unchanged. Any value outside
		// them, such as -1 or 70000, becomes 65535.
		if (port >= MIN_PORT && port <= MAX_PORT) {
			return port;
		}
		return MAX_PORT;
	}
    
    /**
     * 检查作为输入参数操作命令是否合法
     * @param strCmd 输入命令
     * @return 处理后的命令
     */
    public static String safeCmdStr(String strCmd) {
    	return filter(strCmd);
    }

    /**
     * 检查作为输入参数操作命令是否合法
     * @param strCmd 输入命令串数组
     * @return 处理后的命令串数组
     */
	public static String[] safeCmdStrArr(String[] strCmd) {
		// A new array of the same length is built, and the input array is left as it was.
		String[] cmdArr = new String[strCmd.length];
		for (int i = 0; i < strCmd.length; i++) {
			cmdArr[i] = filter(strCmd[i]);
		}
		return cmdArr;
	}

	/**
	 * 检查输入的URL是否合法
	 * 
	 * @param url
	 *            输入的URL
	 * @return 处理后的URL
	 */
	public static String safeUrl(String url) {
		return filter(url);
	}

	/**
	 * 检查输入的SQL是否合法
	 * 
	 * @param str
	 *            输入的SQL
	 * @return 处理后的SQL
	 */
	public static String safeSql(String str) {
		return filter(str);
	}

	/**
	 * 检查输入的Path是否合法
	 * 
	 * @param str
	 *            输入的Path
	 * @return 处理后的Path
	 */
	public static String safePath(String str) {
		return filter(str);
	}

	/**
	 * 检查输入的日志内容是否合法
	 * 
	 * @param str
	 *            输入的日志内容
	 * @return 处理后的日志内容
	 */
	public static String safeLog(String str) {
		return filter(str);
	}

	// 只保留安全码表中存在的字符
	private static String filter(String rawStr) {
		StringBuffer strBuf = new StringBuffer();
		// The loop checks one UTF-16 char at a time and appends only the chars found in the table,
		// so "a;b\tc" becomes "abc". An empty string returns "". rawStr must be non-null, which is
		// why Log4jUtil checks for null before calling this.
		for (int i = 0; i < rawStr.length(); i++) {
			if (safeCodeMap.get(String.valueOf(rawStr.charAt(i))) != null) {
				strBuf.append(safeCodeMap.get(String.valueOf(rawStr.charAt(i))));
			}
		}
		return strBuf.toString();
	}

    /**
     * 将异常类名及堆栈信息格式化为字符串
     * 
     * @param e 异常
     * 
     * @return 格式化后的字符串
     */
    public static String safeExceptionLog(Exception e) {
        // A null exception gives "". Otherwise the output is the class name followed by one
        // "\t\tat class.method(file:line)" line per frame, each ending with the platform line
        // separator. The exception message is not included.
        if (null == e) {
            return "";
        }
        StringBuffer error = new StringBuffer();
        error.append("Exception:" + e.getClass().getName()).append(
                System.lineSeparator());
        for (StackTraceElement element : e.getStackTrace()) {
            error.append("\t\tat ").append(element.getClassName());
            error.append(".").append(element.getMethodName());
            error.append("(").append(element.getFileName());
            error.append(":").append(element.getLineNumber());
            error.append(")").append(System.lineSeparator());
        }
        return error.toString();

    }
}
