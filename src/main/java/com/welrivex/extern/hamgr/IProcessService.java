/*
 * Declares calls that add, remove and query server configuration entries keyed by application ID
 * and server name.
 */
package com.welrivex.extern.hamgr;

public interface IProcessService {
	
	int addAppServerCfg(int appID, String strServer, int groupID, int actor);
	
	int rmvAppServerCfg(int appID, String strServer);
	
	int getActor(int appID, String strServer);
	
	String getOldServerName(int appID, String strServer);
	
}
