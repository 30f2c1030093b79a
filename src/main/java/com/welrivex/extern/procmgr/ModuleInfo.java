/*
 * Carries the same module fields as ModuleBaseInfo plus a status code, and IProcServer.lstModule
 * returns lists of it. The only constructor sets the IDs to INVALID_ID, the strings to empty text
 * and the status to STATUS_UNKOWN, so an unfilled entry can be recognized; callers then fill it
 * through setters. Its accessor names differ from ModuleBaseInfo (getServerName against
 * getStrServerName, getiModuleID against getModuleID), so code written for one type needs renamed
 * calls to use the other.
 */
package com.welrivex.extern.procmgr;

import com.welrivex.util.Constant;


public class ModuleInfo {
	private int iModuleID;
	
	private int iAppID;
	
	private String strServerName;
	
	private String strSoftwareType;
	
	private String strSoftwareDesc;
	
	private String strPkgName;
	
	private String strStartParam;
	
	/**
	 * Module status code; it holds STATUS_UNKOWN until a caller sets it.
	 */
	private int iModStatus;
	
	public ModuleInfo(){
		iAppID = Constant.INVALID_ID;
		iModuleID = Constant.INVALID_ID;
		strServerName = "";
		// strPkgName is set to the empty string first, and that value is then copied into
		// strSoftwareType.
		strSoftwareType 
		= strPkgName = "";
		strSoftwareDesc = "";
		strStartParam = "";
		iModStatus = Constant.STATUS_UNKOWN;
	}
	
	public int getAppID(){
		return iAppID;
	}
	
	public void setAppID(int iAppID){
		this.iAppID = iAppID;
	}
	
	public String getServerName(){
		return strServerName;
	}
	
	public void setServerName(String strServerName){
		this.strServerName = strServerName;
	}
	
	public String getSoftwareType(){
		return strSoftwareType;
	}
	
	public void setSoftwareType(String strSoftwareType){
		this.strSoftwareType = strSoftwareType;
	}

	public String getSoftwareDesc() {
		return strSoftwareDesc;
	}
	
	public void setSoftwareDesc(String strSoftwareDesc) {
		this.strSoftwareDesc = strSoftwareDesc;
	}
	
	public String getPkgName() {
		return strPkgName;
	}
	
	public void setPkgName(String strPkgName) {
		this.strPkgName = strPkgName;
	}
	
	public String getStartParam() {
		return strStartParam;
	}
	
	public void setStartParam(String strStartParam) {
		this.strStartParam = strStartParam;
	}
	public int getiModuleID() {
		return iModuleID;
	}
	public void setiModuleID(int iModuleID) {
		this.iModuleID = iModuleID;
	}
	public int getiModStatus() {
		return iModStatus;
	}
	public void setiModStatus(int iModStatus) {
		this.iModStatus = iModStatus;
	}
	
	/**
	 * Same layout as ModuleBaseInfo.toString, with the status appended last.
	 */
	public String toString(){
		StringBuffer sBuffer = new StringBuffer();
		
		sBuffer.append("Class name:ModuleInfo, members are iModuleID = ");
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
		sBuffer.append(", iModStatus = ");
		sBuffer.append(iModStatus);	
		return sBuffer.toString();
	}
}
