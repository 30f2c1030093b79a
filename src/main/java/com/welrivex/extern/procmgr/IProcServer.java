/*
 * Declares operations on modules picked out by application ID, server name, software type,
 * description and package name. They add and remove modules, list and query them, send file copy
 * commands to hosts, trigger updates by software type and read one module's status.
 */
package com.welrivex.extern.procmgr;

import java.util.List;

public interface IProcServer {
	public int addModule(int appID, String strServerName, String strSoftwareType, String strSoftwareDesc, String strPkgName, String strStartParam);

	public int rmvModule(int appID, String strServerName, String strSoftwareType, String strSoftwareDesc, String strPkgName);
	
	/**
	 * lstModule returns ModuleInfo entries, which carry a status code, while queryProcInfo returns
	 * ModuleBaseInfo entries, which have none.
	 */
	public List<ModuleInfo> lstModule(int appID, String strServerName, String strSoftwareType, String strSoftwareDesc, String strPkgName);
	
	public List<ModuleBaseInfo> queryProcInfo(int appID, String strServerName, String strSoftwareType, String strSoftwareDesc, String strPkgName);
	
	List<Integer> sendCMDToHost(int appID, List<Integer> moduleIDList, List<String> fileNameList, String srcPath, String desPath);

	public boolean updateProcess(int appID, String strSoftwareType);
	
	public boolean sendUpdateCMDToHost(int appID, String strSoftwareType);
	
	public int queryProcStatus(int appID, int iModuleID);
}
