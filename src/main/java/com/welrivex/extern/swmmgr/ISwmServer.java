/*
 * Declares software package operations on a server, keyed by application ID, server name, software
 * type and package name. They cover installing and uninstalling, a separate int progress query for
 * each, and listing installed packages as SoftWarePkgInfo entries.
 */
package com.welrivex.extern.swmmgr;

import java.util.List;

public interface ISwmServer {

	public int installSoftware(int appID, String strServerName, String strSoftwareType, String strSoftwarePkgName,String strInstallParam);

	
	public int getInstallSoftwareProgress(int appID,String strServerName, String strSoftwareType, String strSoftwarePkgName);

	
	public int uninstallSoftware(int appID, String strServerName,String strSoftwareType, String strSoftwarePkgName);

	
	public int getUninstallSoftwarePorgress(int appID, String strServerName, String strSoftwareType, String strSoftwarePkgName);

	
	public List<SoftWarePkgInfo> getInstalledSoftwareList(int appID, String strServerName,String strSoftwareType, String strSoftwarePkgName);

	
}
