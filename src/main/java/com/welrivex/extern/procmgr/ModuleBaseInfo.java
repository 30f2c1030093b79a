/*
 * Holds one module's identity and launch data: module and application IDs, plus the server name,
 * software type, description, package name and start parameter strings. The no-argument
 * constructor builds a placeholder with INVALID_ID for both IDs and empty strings. The full
 * constructor stores its arguments as given, nulls included. Getters and setters read and write
 * single fields without checks, and toString lists every field for logging.
 */
package com.welrivex.extern.procmgr;

import com.welrivex.util.Constant;

public class ModuleBaseInfo {
	private int iModuleID;
	
	private int iAppID;
	
	private String strServerName;
	
	private String strSoftwareType;
	
	private String strSoftwareDesc;
	
	private String strPkgName;
	
	private String strStartParam;
	
	public ModuleBaseInfo(){
		iAppID = Constant.INVALID_ID;
		iModuleID = Constant.INVALID_ID;
		strServerName = "";
		// The chained assignment first sets strPkgName to the empty string, then copies that value
		// into strSoftwareType.
		strSoftwareType 
		= strPkgName = "";
		strSoftwareDesc = "";
		strStartParam = "";
	}
	
	/**
	 * Module ID comes first and application ID second, while the IProcServer methods take appID as
	 * their leading parameter.
	 */
	public ModuleBaseInfo(int iModuleID, int iAppID, String strServerName, String strSoftwareType, String strSoftwareDesc, String strPkgName, String strStartParam){
		this.iModuleID = iModuleID;
		this.iAppID = iAppID;
		this.strServerName = strServerName;
		this.strSoftwareType = strSoftwareType;
		this.strSoftwareDesc = strSoftwareDesc;
		this.strPkgName = strPkgName;
		this.strStartParam = strStartParam;
	}
	
	public int getModuleID(){
		return iModuleID;
	}
	public void setModuleID(int iModuleID){
		this.iModuleID = iModuleID;
	}
	public int getAppID(){
		return iAppID;
	}
	public void setAppID(int iAppID){
		this.iAppID = iAppID;
	}
	public String getStrServerName(){
		return strServerName;
	}
	public void setStrServerName(String strServerName){
		this.strServerName = strServerName;
	}
	public String getStrSoftwareType(){
		return strSoftwareType;
	}
	public void setStrSoftwareType(String strSoftwareType){
		this.strSoftwareType = strSoftwareType;
	}
	public String getStrSoftwareDesc(){
		return strSoftwareDesc;
	}
	public void setStrSoftwareDesc(String strSoftwareDesc){
		this.strSoftwareDesc = strSoftwareDesc;
	}
	public String getStrPkgName(){
		return strPkgName;
	}
	public void setStrPkgName(String strPkgName){
		this.strPkgName = strPkgName;
	}
	public String getStrStartParam(){
		return strStartParam;
	}
	public void setStrStartParam(String strStartParam){
		this.strStartParam = strStartParam;
	}
	
	/**
	 * Builds the text in a StringBuffer; a null string field appears as the word null, because
	 * append accepts null.
	 */
	public String toString(){
		StringBuffer sBuffer = new StringBuffer();
		
		sBuffer.append("Class name:ModuleBaseInfo, members are iModuleID = ");
		sBuffer.append(iModuleID);
		sBuffer.append(", iAppID = ");
		sBuffer.append(iAppID);		
		sBuffer.append(", strServerName = ");
		sBuffer.append(strServerName);
		sBuffer.append(", strSoftwareType = ");
		sBuffer.append(strSoftwareType);		
		sBuffer.append(", strSoftwareDesc = ");
		sBuffer.append(strSoftwareDesc);
		sBuffer.append(", strPkgName = ");
		sBuffer.append(strPkgName);		
		sBuffer.append(", strStartParam = ");
		sBuffer.append(strStartParam);
		return sBuffer.toString();
	}
}
