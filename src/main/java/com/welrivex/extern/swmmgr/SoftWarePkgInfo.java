/*
 * Describes one software package on a server: application ID, server name, package name, software
 * type, install parameter and an integer install status. ISwmServer.getInstalledSoftwareList
 * returns lists of it. The constructor starts the ID at INVALID_ID, the strings at empty text and
 * the status at 0. Fields are then set one by one through setters that do no checks, and toString
 * renders all fields for logs.
 */
package com.welrivex.extern.swmmgr;

import com.welrivex.util.Constant;

public class SoftWarePkgInfo {
	private int iAPPid;
	
	private String strServerName;
	
	private String strSoftwarePkgName;
	
	private String strSoftwareType;
	
	private String strInstallParam;
	
	/**
	 * Starts at the literal 0 rather than a named Constant, so 0 is the status any entry reports
	 * until a setter changes it.
	 */
	private int iInstallStatus;
	
	public SoftWarePkgInfo(){
		iAPPid = Constant.INVALID_ID;
		strServerName = "";
		strSoftwareType = ""; 
		strSoftwarePkgName = "";
		strInstallParam = "";
		iInstallStatus = 0;
	}
	
	public int getiAPPid() {
		return iAPPid;
	}

	public void setiAPPid(int iAPPid) {
		this.iAPPid = iAPPid;
	}

	public String getStrServerName() {
		return strServerName;
	}

	public void setStrServerName(String strServerName) {
		this.strServerName = strServerName;
	}

	public String getStrSoftwarePkgName() {
		return strSoftwarePkgName;
	}

	public void setStrSoftwarePkgName(String strSoftwarePkgName) {
		this.strSoftwarePkgName = strSoftwarePkgName;
	}

	public String getStrSoftwareType() {
		return strSoftwareType;
	}

	public void setStrSoftwareType(String strSoftwareType) {
		this.strSoftwareType = strSoftwareType;
	}

	public String getStrInstallParam() {
		return strInstallParam;
	}

	public void setStrInstallParam(String strInstallParam) {
		this.strInstallParam = strInstallParam;
	}

	public int getiInstallStatus() {
		return iInstallStatus;
	}

	public void setiInstallStatus(int iInstallStatus) {
		this.iInstallStatus = iInstallStatus;
	}
	
	public String toString(){
		StringBuffer sBuffer = new StringBuffer();
		
		// The label prints iAppID although the field is named iAPPid, so searches in the logs must
		// use the printed spelling.
		sBuffer.append("Class name:SoftWarePkgInfo, members are iAppID = ");
		sBuffer.append(iAPPid);
		sBuffer.append(", strServerName = ");
		sBuffer.append(strServerName);
		sBuffer.append(", strSoftwareType = ");
		sBuffer.append(strSoftwareType);		
		sBuffer.append(", strSoftwarePkgName = ");
		sBuffer.append(strSoftwarePkgName);
		sBuffer.append(", strInstallParam = ");
		sBuffer.append(strInstallParam);		
		sBuffer.append(", iInstallStatus = ");
		sBuffer.append(iInstallStatus);
		
		return sBuffer.toString();
	}
}
