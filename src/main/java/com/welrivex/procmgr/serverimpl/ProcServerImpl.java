/*
 * Forwards module-management operations to a web application over HTTP POST and turns the replies
 * into return codes, lists or booleans. Each public method checks its arguments and builds a
 * BasicRequest or MapListRequest from named fields. It then resolves a URL through WebappManager
 * and posts through the RestTemplate held in svrCallTemplate. A RestClientException or a null
 * reply is logged and reported as Constant.ERROR_NO, null or false, depending on the return type.
 * sendCMDToHost is the exception: it returns the caller's module list in those cases. The template
 * is shared by every call and must be injected before any request method runs.
 */
package com.welrivex.procmgr.serverimpl;

import com.welrivex.extern.frm.WebappManager;
import com.welrivex.extern.frm.model.BasicRequest;
import com.welrivex.extern.frm.model.BasicResponse;
import com.welrivex.extern.frm.model.Item;
import com.welrivex.extern.frm.model.MapListRequest;
import com.welrivex.extern.frm.model.MapListResponse;
import com.welrivex.extern.procmgr.IProcServer;
import com.welrivex.extern.procmgr.ModuleBaseInfo;
import com.welrivex.extern.procmgr.ModuleInfo;
import com.welrivex.util.Constant;
import com.welrivex.util.Log4jUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class ProcServerImpl implements IProcServer
{
	private static final Log4jUtil logger = Log4jUtil.getLogger(ProcServerImpl.class);
	/**
	 * Stays null until setSvrCallTemplate is called. Only sendUpdateCMDToHost tests it for null
	 * before use; every other method dereferences it directly.
	 */
	private RestTemplate svrCallTemplate = null;
    /**
     * Spring calls this setter to inject the template, which makes it setter injection rather than
     * field injection.
     */
    @Autowired
    public void setSvrCallTemplate(RestTemplate svrCallTemplate)
    {
    	this.svrCallTemplate = svrCallTemplate;
    }

	/**
	 * 
	 * DESC     : 添加模块
	 * @param iAppID		:	应用ID（用哪种软件场景发现设备的,如G3，PLC场景）
	 * @param strServer			:	服务器名称（i86或者p86/pp86）
	 * @param strSoftwareType	:	模块名称
	 * @param strSoftwareDesc	:	模块描述
	 * @param strPackageName	:	程序包名称（如抄表程序包等）
	 * @param strStartParam		:	程序包启动参数（反馈地址端口号等等）
	 * @return	添加结果（失败：-1）
	 */
	@Override
	public int addModule(int iAppID, String strServer,
			String strSoftwareType, String strSoftwareDesc, String strPackageName,
			String strStartParam)
	{
		//param check
		if ( null == strSoftwareType ||
			 null == strSoftwareDesc ||
			 null == strServer ||
			 null == strPackageName ||
			 null == strStartParam )
		{
			logger.error("[websvrprocmgr-i]:ProcServerImpl:addModule: some paramter is null.");
			return Constant.ERROR_NO;
		}
		//特殊字符检查
		if ( checkPara(strSoftwareType, strSoftwareDesc, strServer, strPackageName, strStartParam) )
		{
			logger.error("[websvrprocmgr-i]:ProcServerImpl:addModule: some paramter is contain(',\",\\).");
			return Constant.ERROR_NO;
		}
		
		//request
		BasicRequest quest = new BasicRequest();
		// Every value is trimmed before it is sent, so a caller value of " G3 " travels as "G3".
		// The character check above ran on the untrimmed text, but trimming only removes
		// whitespace, so the result still holds.
		quest.put("appID", String.valueOf(iAppID).trim());
		quest.put("softType",strSoftwareType.trim());
		quest.put("serverName",strServer.trim());
		quest.put("softDesc",strSoftwareDesc.trim());
		quest.put("softName",strPackageName.trim());
		quest.put("initParam",strStartParam.trim());
		
		//http post
		BasicResponse response = null;
		// The URL is the current webapp's base plus this path, so the target depends on
		// WebappManager's state at call time.
		String requestStr = WebappManager.getInstance().getUrlCurentWebapp("/procMgr/addModule");
		try
		{
			response = svrCallTemplate.postForObject(requestStr, quest, BasicResponse.class);
		}
		catch (RestClientException e)
		{
			logger.error(String.format("[websvrprocmgr-i]:ProcServerImpl:addModule: add module exception (%s),url (%s).", e.toString(), requestStr));
			return Constant.ERROR_NO;
		}
		
		//deal the response
		int iRet = null == response ? Constant.ERROR_NO : response.getResult();
		// Only results below SUCCESS_NO are logged here; any result at or above it is returned
		// silently. rmvModule differs: it logs every result other than SUCCESS_NO.
		if ( Constant.SUCCESS_NO > iRet )
		{
			logger.error(String.format("[websvrprocmgr-i]:ProcServerImpl:addModule: add module failed. URL is (%s), retcode is (%d).", requestStr, iRet));
		}
		
		return iRet;
		
	}

	/**
	 * 
	 * DESC     : 删除模块
	 * @param iAppID		:	应用ID（用哪种软件场景发现设备的,如G3，PLC场景）
	 * @param strServer			:	服务器名称（i86或者p86/pp86）
	 * @param strSoftwareType	:	模块名称
	 * @param strSoftwareDesc	:	模块描述
	 * @param strPackageName	:	程序包名称（如抄表程序包等）
	 * @return	删除结果（成功：0，失败：-1）
	 */
	@Override
	public int rmvModule(int iAppID, String strServer,
			String strSoftwareType, String strSoftwareDesc,
			String strPackageName)
	{
		//param check
		if ( null == strSoftwareType ||
			 null == strServer ||
			 null == strPackageName ||
			 null == strSoftwareDesc )
		{
			logger.error("[websvrprocmgr-i]:ProcServerImpl:rmvModule: some paramter is null.");
			return Constant.ERROR_NO;
		}
		//特殊字符检查
		if ( checkPara(strServer, strSoftwareType, strSoftwareDesc, strPackageName, "" ) )
		{
			logger.error("[websvrprocmgr-i]:ProcServerImpl:rmvModule: some paramter is contain(',\",\\).");
			return Constant.ERROR_NO;
		}
		
		//request
		BasicRequest quest = new BasicRequest();
		quest.put("appID", String.valueOf(iAppID).trim());
		quest.put("softType",strSoftwareType.trim());
		quest.put("serverName",strServer.trim());		
		quest.put("softName",strPackageName.trim());
		quest.put("softDesc",strSoftwareDesc.trim());
		
		//http post
		BasicResponse response = null;
		String requestStr = WebappManager.getInstance().getUrlCurentWebapp("/procMgr/rmvModule");
		try
		{
			response = svrCallTemplate.postForObject(requestStr, quest, BasicResponse.class);
		}
		catch (RestClientException e)
		{
			logger.error(String.format("[websvrprocmgr-i]:ProcServerImpl:rmvModule: remove module exception (%s), url (%s).", e.toString(), requestStr));
			return Constant.ERROR_NO;
		}
		
		//deal the response
		int iRet = null == response ? Constant.ERROR_NO : response.getResult();
		if ( Constant.SUCCESS_NO != iRet )
		{
			logger.error(String.format("[websvrprocmgr-i]:ProcServerImpl:rmvModule: remove module failed. URL is (%s), retcode is (%d).", requestStr, iRet));
		}
		
		return iRet;
	}

	/**
	 * 
	 * DESC     : 查询模块
	 * @param iAppID		:	应用ID（用哪种软件场景发现设备的,如G3，PLC场景）
	 * @param strServer			:	服务器名称（i86或者p86/pp86）
	 * @param strSoftwareType	:	模块名称
	 * @param strSoftwareDesc	:	模块描述
	 * @param strPackageName	:	程序包名称（如抄表程序包等）
	 * @return	模块列表（失败：null）
	 */
	@Override
	public List<ModuleInfo> lstModule(int iAppID, String strServer,
			String strSoftwareType, String strSoftwareDesc,
			String strPackageName)
	{
		//param check
		if ( null == strSoftwareType ||
			 null == strServer ||
			 null == strPackageName ||
			 null == strSoftwareDesc )
		{
			logger.error("[websvrprocmgr-i]:ProcServerImpl:lstModule: some paramter is null.");
			return null;
		}
		//特殊字符检查
		if ( checkPara(strServer, strSoftwareType, strSoftwareDesc, strPackageName, "" ) )
		{
			logger.error("[websvrprocmgr-i]:ProcServerImpl:lstModule: some paramter is contain(',\",\\).");
			return null;
		}
		
		//request
		BasicRequest quest = new BasicRequest();
		quest.put("appID", String.valueOf(iAppID).trim());				
		quest.put("serverName",strServer.trim());
		quest.put("softType",strSoftwareType.trim());		
		quest.put("softName",strPackageName.trim());
		quest.put("softDesc",strSoftwareDesc.trim());
		// moduleID is not a parameter of this method; it is always sent as Constant.INVALID_ID.
		quest.put("moduleID",String.valueOf(Constant.INVALID_ID));
		
		//http post
		MapListResponse response = null;
		String requestStr = WebappManager.getInstance().getUrlCurentWebapp("/procMgr/lstModule");
		try
		{
			response = svrCallTemplate.postForObject(requestStr, quest, MapListResponse.class);
		}
		catch (RestClientException e)
		{
			logger.error(String.format("[websvrprocmgr-i]:ProcServerImpl:lstModule: get module running info exception (%s),url (%s).", e.toString(), requestStr));
			return null;
		}
		
		//deal the response
		if ( null == response || Constant.SUCCESS_NO != response.getResult() )
		{
			logger.error(String.format("[websvrprocmgr-i]:ProcServerImpl:lstModule: get module running info failed. URL is (%s).", requestStr));
			return null;
		}
		
		List<ModuleInfo> lsList = new ArrayList<ModuleInfo>();
		Iterator<Item> it = response.getItems().iterator();
		while(it.hasNext()) 
		{
		    Item item = it.next();
		    
		    // Each reply item becomes one ModuleInfo. appID, moduleID and procStatus are read as
		    // ints and the rest as strings; initParam fills the start parameter.
		    ModuleInfo mInfo = new ModuleInfo();
		    mInfo.setAppID(item.getInt("appID"));
		    mInfo.setServerName(item.get("serverName"));
		    mInfo.setPkgName(item.get("softName"));
		    mInfo.setSoftwareDesc(item.get("softDesc"));
		    mInfo.setSoftwareType(item.get("softType"));
		    mInfo.setStartParam(item.get("initParam"));
		    
		    mInfo.setiModuleID(item.getInt("moduleID"));
		    mInfo.setiModStatus(item.getInt("procStatus"));
		    		    		    
		    lsList.add(mInfo);
		}
		
		return lsList;

	}

	/**
	 * 
	 * DESC     : 查询服务器运行信息
	 * @param iAppID		:	应用ID（用哪种软件场景发现设备的,如G3，PLC场景）
	 * @param strServer			:	服务器名称（i86或者p86/pp86）
	 * @param strSoftwareType	:	模块名称
	 * @param strSoftwareDesc	:	模块描述
	 * @param strPackageName	:	程序包名称（如抄表程序包等）
	 * @return	模块基本信息列表（失败：null）
	 */
	@Override
	public List<ModuleBaseInfo> queryProcInfo(int iAppID, String strServer,
			String strSoftwareType, String strSoftwareDesc,
			String strPackageName)
	{
		//param check
		if ( null == strSoftwareType ||
			 null == strServer ||
			 null == strPackageName ||
			 null == strSoftwareDesc )
		{
			logger.error("[websvrprocmgr-i]:ProcServerImpl:queryProcInfo: some paramter is null.");
			return null;
		}
		//特殊字符检查
		if ( checkPara(strServer, strSoftwareType, strSoftwareDesc, strPackageName, "" ) )
		{
			logger.error("[websvrprocmgr-i]:ProcServerImpl:queryProcInfo: some paramter is contain(',\",\\).");
			return null;
		}
		
		//request
		BasicRequest quest = new BasicRequest();
		quest.put("appID", String.valueOf(iAppID).trim());				
		quest.put("serverName",strServer.trim());
		quest.put("softType",strSoftwareType.trim());		
		quest.put("softName",strPackageName.trim());
		quest.put("softDesc",strSoftwareDesc.trim());
		quest.put("moduleID",String.valueOf(Constant.INVALID_ID));
		
		//http post
		MapListResponse response = null;
		String requestStr = WebappManager.getInstance().getUrlCurentWebapp("/procMgr/queryProcInfo");
		try
		{
			response = svrCallTemplate.postForObject(requestStr, quest, MapListResponse.class);
		}
		catch (RestClientException e)
		{
			logger.error(String.format("[websvrprocmgr-i]:ProcServerImpl:queryProcInfo: get module base info exception (%s) ,url (%s).", e.toString(), requestStr));
			return null;
		}
		
		//deal the response
		if ( null == response || Constant.SUCCESS_NO != response.getResult() )
		{
			logger.error(String.format("[websvrprocmgr-i]:ProcServerImpl:queryProcInfo: get module base info failed. URL is (%s).", requestStr));
			return null;
		}
		
		// The mapping matches lstModule except that procStatus is not read, because ModuleBaseInfo
		// carries no status.
		List<ModuleBaseInfo> lsList = new ArrayList<ModuleBaseInfo>();
		Iterator<Item> it = response.getItems().iterator();
		while(it.hasNext()) 
		{
		    Item item = it.next();
		    
		    ModuleBaseInfo mInfo = new ModuleBaseInfo();
		    mInfo.setAppID(item.getInt("appID"));
		    mInfo.setStrServerName(item.get("serverName"));
		    mInfo.setStrPkgName(item.get("softName"));
		    mInfo.setStrSoftwareDesc(item.get("softDesc"));
		    mInfo.setStrSoftwareType(item.get("softType"));
		    mInfo.setStrStartParam(item.get("initParam"));
		    
		    mInfo.setModuleID(item.getInt("moduleID"));

		    lsList.add(mInfo);
		}
		
		return lsList;

	}
	
	/**
	 * Returns null when an argument is invalid. When the POST fails or no reply arrives, it
	 * returns the caller's own moduleIDList. Otherwise it returns the moduleID of every item in
	 * the reply; the reply's result code is never examined.
	 */
	@Override
	public List<Integer> sendCMDToHost(int appID, List<Integer> moduleIDList,
			List<String> fileNameList, String srcPath, String desPath) {
		if (moduleIDList == null || moduleIDList.size() == 0) {
			logger.error("[websvrprocmgr-i]:ProcServerImpl: moduleIDList is null");
			return null;
		}
		if (fileNameList == null || fileNameList.size() == 0) {
			logger.error("[websvrprocmgr-i]:ProcServerImpl: fileNameList is null");
			return null;
		}
		// The paths must be non-empty as well as non-null, while the lists only need to be
		// non-null and non-empty.
		if (srcPath == null || srcPath.equals("") || desPath == null || desPath.equals("")) {
			logger.error("[websvrprocmgr-i]:ProcServerImpl: filePath is null");
			return null;
		}
		
		//Build the reqeust url of send command to modules
		MapListRequest mRequest = new MapListRequest();
		mRequest.put("appID", appID);
		mRequest.put("srcPath", srcPath);
		mRequest.put("desPath", desPath);
		// Module ids and file names go into one item list as separate single-field items. For
		// example, modules [3, 5] and file ["a.bin"] produce three items: {moduleID 3}, {moduleID
		// 5}, {fileName a.bin}.
		for (Integer moduleID : moduleIDList) {
			Item item = new Item();
			item.putInt("moduleID", moduleID);
			mRequest.addItem(item);
		}
		for (String fileName : fileNameList) {
			Item item = new Item();
			item.put("fileName", fileName);
			mRequest.addItem(item);
		}
		String requestUrl = WebappManager.getInstance().getUrlCurentWebapp("/procMgr/sendCMDToCEP");
		MapListResponse response = null;
		try
		{
			response = svrCallTemplate.postForObject(requestUrl, mRequest, MapListResponse.class);
		}
		catch (RestClientException e)
		{
			logger.error("[websvrprocmgr-i]:ProcServerImpl: sendCMDToHost exception, url:" + requestUrl + "Exception: " + e.toString());
			// On an exception the whole input list is handed back unchanged, in place of a list
			// built from the reply.
			return moduleIDList;
		}
		
		//check result
		if(null == response)
		{
			logger.error("[websvrprocmgr-i]:ProcServerImpl: sendCMDToHost failed. url: " + requestUrl);
			return moduleIDList;
		}

		// If the reply has no items, the result is an empty list rather than null.
		List<Integer> resultList = new ArrayList<Integer>();
		Collection<Item> items = response.getItems();
		if(items != null) {
			for (Item item : items) {
				resultList.add(item.getInt("moduleID"));
			}
		}
		return resultList;
	}
	
	/**
	 * Routes by appID. An appID of 0 targets the webapp named "omecm"; any other value uses the
	 * first name that getWebApp returns for the decimal text of appID, for example "7" for appID
	 * 7.
	 */
	@Override
	public int queryProcStatus (int appID, int moduleID) {
		BasicRequest bRequest = new BasicRequest();
		bRequest.put("appID",appID);
		bRequest.put("moduleID", moduleID);
		String requestUrl = null;
		if (appID == 0) {
			requestUrl = WebappManager.getInstance().getUrl("omecm", "/procMgr/queryProcStatus");
		} else {
			String webApp[] = WebappManager.getInstance().getWebApp(String.valueOf(appID));
			// An unknown appID ends the call with ERROR_NO before any request is made.
			if (webApp == null) {
				logger.error("[websvrprocmgr-i]:ProcServerImpl:queryProcStatus: webApp is null.");
				return Constant.ERROR_NO;
			}
			logger.error("[websvrprocmgr-i]:ProcServerImpl:queryProcStatus: webApp.length is ." + webApp.length);
			requestUrl = WebappManager.getInstance().getUrl(webApp[0], "/procMgr/queryProcStatus");
		}
		logger.error("[websvrprocmgr-i]:ProcServerImpl:queryProcStatus url:" + requestUrl);
		BasicResponse response = null;
		try {
			response = svrCallTemplate.postForObject(requestUrl, bRequest, BasicResponse.class);
			if (response != null) {
				// The reply's status field is returned as is. ERROR_NO comes back only when the
				// reply is null or the POST throws.
				return response.getInt("status");
			} else {
				logger.error("[websvrprocmgr-i]:ProcServerImpl:queryProcStatus: response is null.");
				return Constant.ERROR_NO;
			}
		} catch (RestClientException e) {
			logger.error("[websvrprocmgr-i]:ProcServerImpl: queryProcStatus exception, url:" + requestUrl + "Exception: " + e.toString());
			return Constant.ERROR_NO;
		}
	}
	//检查参数是否含有 ' " \ 字符（含有则返回true）
	private boolean checkPara(
			String strSoftwareType,
 			String strSoftwareDesc,
 			String strServer,
 			String strPackageName,
 			String strStartParam)
	{
		// Fifteen indexOf tests, three characters for each of five strings. A null argument throws
		// NullPointerException, so every caller checks for null first and passes "" when it has no
		// fifth value.
		if ( strSoftwareType.indexOf('\'') != -1 ||
			 strSoftwareType.indexOf('\"') != -1 ||
			 strSoftwareType.indexOf('\\') != -1 ||
			 strSoftwareDesc.indexOf('\'') != -1 ||
			 strSoftwareDesc.indexOf('\"') != -1 ||
			 strSoftwareDesc.indexOf('\\') != -1 ||
			 strServer.indexOf('\'') != -1 ||
			 strServer.indexOf('\"') != -1 ||
			 strServer.indexOf('\\') != -1 ||
			 strPackageName.indexOf('\'') != -1 ||
			 strPackageName.indexOf('\"') != -1 ||
			 strPackageName.indexOf('\\') != -1 ||
			 strStartParam.indexOf('\'') != -1 ||
			 strStartParam.indexOf('\"') != -1 ||
			 strStartParam.indexOf('\\') != -1 )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * 
	 * DESC     : 更新模块（向主机发送strSoftwareType模块的更新命令）
	 * @param iAppID		应用ID（用哪种软件场景发现设备的,如G3，PLC场景）
	 * @param strSoftwareType	模块名称
	 * @return 更新结果（成功：true，失败：false）
	 */
	@Override
	public boolean updateProcess(int iAppID, String strSoftwareType) {
		// The initial true is always overwritten by the delegated call, or skipped by the early
		// return.
		boolean result = true;

		// This repeats the null check in sendUpdateCMDToHost. Returning here avoids the extra
		// failure log line below.
		if (strSoftwareType == null) {
			logger.error("[websvrprocmgr-i]:ProcServerImpl: strSoftwareType is null");
			return false;
		}
		
		// All the work happens in sendUpdateCMDToHost; this method only adds a log entry when that
		// call fails.
		result = sendUpdateCMDToHost(iAppID, strSoftwareType);
		if(!result) {
			logger.error("[websvrprocmgr-i]:ProcServerImpl: updateProcess failed.");
		}
		return result;
	}
	
	/**
	 * 
	 * DESC     : 向主机发送strSoftwareType模块的更新命令
	 * @param iAppID		应用ID（用哪种软件场景发现设备的,如G3，PLC场景）
	 * @param strSoftwareType	模块名称
	 * @return 发送结果（成功：true，失败：false）
	 */
	
	@Override
	public boolean sendUpdateCMDToHost(int iAppID, String strSoftwareType) {
		
		//check param
		if (strSoftwareType == null) {
			logger.error("[websvrprocmgr-i]:ProcServerImpl: strSoftwareType is null");
			return false;
		}
			
		//Build the reqeust to send command to modules
		BasicRequest bRequest = new BasicRequest();		
		// The keys here are "iAppID" and "strSoftwareType", not the "appID" and "softType" used by
		// the other requests in this class.
		bRequest.put("iAppID", iAppID);	
		bRequest.put("strSoftwareType", strSoftwareType);
		String requestUrl = WebappManager.getInstance().getUrlCurentWebapp("/procMgr/sendUpdateCMDToCEP");
		
		BasicResponse response = null;
		try
		{
			// A missing template returns false without logging, whereas the other methods would
			// dereference it.
			if(svrCallTemplate == null) {
				return false;
			}
			response = svrCallTemplate.postForObject(requestUrl, bRequest, BasicResponse.class);
		}
		catch (RestClientException e)
		{
			logger.error("[websvrprocmgr-i]:ProcServerImpl: sendUpdateCMDToHost exception, url:" + requestUrl + "Exception: " + e.toString());
			return false;
		}
		
		//check result
		if(null == response)
		{
			logger.error("[websvrprocmgr-i]:ProcServerImpl: sendUpdateCMDToHost failed. url: " + requestUrl);
			return false;
		}

		// The code is read from the "result" field with getInt rather than getResult(). Only an
		// exact match with SUCCESS_NO yields true.
		int result = response.getInt("result");
		if(Constant.SUCCESS_NO == result) {
			return true;
		} else {
			return false;
		}
	}

}
