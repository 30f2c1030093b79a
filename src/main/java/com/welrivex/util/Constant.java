package com.welrivex.util;

/**
 * 常量：常量类。
 *
 */
public class Constant {
	//字符串字段默认最大长度
	public static final int STRING_MAX_LEN = 4096;
	//返回值：成功
    public static final int SUCCESS_NO = 0;
    //返回值：失败
    public static final int ERROR_NO = -1;
    //状态-未知值
    public static final int STATUS_UNKOWN = -1;   
    //无效id
    public static final int INVALID_ID = -1;
    //软件卸载状态
    public static final int SFT_UNINSTALL = 0;

    //返回值：参数包含敏感字段：引号（',"）、斜杠（\）
    public static final int PARA_SPECIAL_CHARACTER = -1;
    //返回值：参数错误
    public static final int ERROR_PARA = -1;  
	/**
	 * 字典kv资源：key专用资源类
	 */
	public static final class KEYRES
	{		
	    /**
	     * 应用ID的key 
	     */
		public static final String KEY_APPID = "appID";
	    /**
	     * 程序包类型的key
	     */
		public static final String KEY_MODTYPE = "softType";
	    /**
	     * server名称的key
	     */
		public static final String KEY_SERVER = "serverName";
	    /**
	     * 程序包描述的key
	     */
		public static final String KEY_MODDESC = "softDesc";
	    /**
	     * 程序包名称的key
	     */
		public static final String KEY_SFTNAME = "softName";
		/**
		 * 程序包启动参数
		 */
		public static final String KEY_INITPARAM = "initParam";		
		/**
		 * 安装状态的key
		 */
		public static final String KEY_SFTSTATUS = "sftStatus";
		/**
		 * 模块ID的key
		 */
		public static final String KEY_MODULEID = "moduleID";
        /**
         * 对应程序包模块化安装执行状态的key
         */
		public static final String KEY_PROCSTATUS = "procStatus";
		/**
         * 分组id的key值
         */
		public static final String KEY_GROUPID = "groupID";
		/**
         * 角色的key值
         */
		public static final String KEY_ACTOR = "serverActor";

	}
}
