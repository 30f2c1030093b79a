/*
 * Sends software install, uninstall, progress and installed-list requests to a web application
 * over HTTP through the injected RestTemplate. Each public method follows the same steps. It
 * rejects null arguments and arguments that contain a quote or backslash, puts the trimmed values
 * into a BasicRequest under Constant.KEYRES keys, and resolves a "/swmMgr/..." path with
 * WebappManager. It then posts the request and turns the reply into an int result or a list.
 * Rejected input, transport exceptions and a null reply all come back as Constant.ERROR_NO, or as
 * null from the list method.
 */
package com.welrivex.swm.serverimpl;

import com.welrivex.extern.frm.WebappManager;
import com.welrivex.extern.frm.model.BasicRequest;
import com.welrivex.extern.frm.model.BasicResponse;
import com.welrivex.extern.frm.model.Item;
import com.welrivex.extern.frm.model.MapListResponse;
import com.welrivex.extern.swmmgr.ISwmServer;
import com.welrivex.extern.swmmgr.SoftWarePkgInfo;
import com.welrivex.util.Constant;
import com.welrivex.util.Log4jUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class SwmServerImpl implements ISwmServer {

	private static final Log4jUtil logger = Log4jUtil.getLogger(SwmServerImpl.class);
	/**
	 * Stays null until Spring calls setRestTemplate, so this class has to be wired as a bean
	 * before any public method runs.
	 */
	private RestTemplate restTemplate = null;
	
	@Autowired
	public void setRestTemplate(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
	}


	@Override
	public int installSoftware(int iAppID, String strServerName, String strSoftwareType, String strSoftwarePkgName,
			String strInstallParam) {
		// The null test must come before checkPara and trim, because both dereference every
		// argument.
		if (null == strServerName || null == strSoftwareType
				|| null == strSoftwarePkgName || null == strInstallParam) {
			logger.error("[websvrprocmgr-i]:SwmServerImpl:installSoftware: the paramter is null.");
			return Constant.ERROR_NO;
		}
		
		// checkPara takes five positional strings, and callers pass "" for the slot they do not
		// use. An empty string has no quote or backslash, so that slot can never cause a
		// rejection.
		if (checkPara(strServerName, strSoftwareType, "",
				strSoftwarePkgName, strInstallParam)) {
			logger.error("[websvrprocmgr-i]:SwmServerImpl:installSoftware: some paramter is contain(',\",\\).");
			return Constant.ERROR_NO;
		}
		
		BasicRequest bRequest = new BasicRequest();
		
		bRequest.put(Constant.KEYRES.KEY_APPID, String.valueOf(iAppID).trim());
		bRequest.put(Constant.KEYRES.KEY_SERVER, strServerName.trim());
		bRequest.put(Constant.KEYRES.KEY_MODTYPE, strSoftwareType.trim());
		bRequest.put(Constant.KEYRES.KEY_SFTNAME, strSoftwarePkgName.trim());
		bRequest.put(Constant.KEYRES.KEY_INITPARAM, strInstallParam.trim());
				
		// Only the path is fixed here; WebappManager supplies the host part for the current web
		// application.
		String strQuestUrl = WebappManager.getInstance().getUrlCurentWebapp("/swmMgr/addSoftware");
	
		BasicResponse bResponse = null;
		
		try{
			// postForObject sends bRequest as the request body and reads the reply body into a
			// BasicResponse, which can be null if the body is empty.
			bResponse = restTemplate.postForObject(strQuestUrl, bRequest, BasicResponse.class);			
		}
		catch (RestClientException e){
			logger.error(String.format("[websvrprocmgr-i]:SwmServerImpl:installSoftware: excute exception (%s) ,url (%s).", e.toString(), strQuestUrl));
			return Constant.ERROR_NO;
		}

		//获取返回值
		int iRet = null == bResponse ? Constant.ERROR_NO : bResponse.getResult();
		// Any result other than SUCCESS_NO is logged but still returned unchanged, so a remote
		// code of 3 reaches the caller as 3. A null reply gives ERROR_NO.
		if (Constant.SUCCESS_NO != iRet) {
			logger.error(String.format("[websvrprocmgr-i]:SwmServerImpl:installSoftware: excute failed, iRet is (%d).", iRet));
		}

		return iRet;	
	
	}


	@Override
	public int getInstallSoftwareProgress(int iAppID, String strServerName, String strSoftwareType,
			String strSoftwarePkgName) {
		if (null == strServerName || null == strSoftwareType
				|| null == strSoftwarePkgName) {
			logger.error("[websvrprocmgr-i]:SwmServerImpl:getInstallSoftwareProgress: the paramter is null.");
			return Constant.ERROR_NO;
		}
		
		if (checkPara(strServerName, strSoftwareType, "",
				strSoftwarePkgName, "")) {
			logger.error("[websvrprocmgr-i]:SwmServerImpl:getInstallSoftwareProgress: some paramter is contain(',\",\\).");
			return Constant.ERROR_NO;
		}
		
		BasicRequest bRequest = new BasicRequest();
		
		bRequest.put(Constant.KEYRES.KEY_APPID, String.valueOf(iAppID).trim());
		bRequest.put(Constant.KEYRES.KEY_SERVER, strServerName.trim());
		bRequest.put(Constant.KEYRES.KEY_MODTYPE, strSoftwareType.trim());
		bRequest.put(Constant.KEYRES.KEY_SFTNAME, strSoftwarePkgName.trim());
				
		String strQuestUrl = WebappManager.getInstance().getUrlCurentWebapp("/swmMgr/getInsProgress");
	
		BasicResponse bResponse = null;
		
		try{
			bResponse = restTemplate.postForObject(strQuestUrl, bRequest, BasicResponse.class);			
		}
		catch (RestClientException e){			
			logger.error(String.format("[websvrprocmgr-i]:SwmServerImpl:getInstallSoftwareProgress: excute exception (%s) , url (%s).", 
							e.toString(), strQuestUrl));
			return Constant.ERROR_NO;
		}

		//获取返回值
		int iRet = null == bResponse ? Constant.ERROR_NO : bResponse.getResult();
		// Progress calls log only negative results. Zero or a positive value, such as 50, is
		// returned with no log line, while -1 is logged and returned.
		if (Constant.SUCCESS_NO > iRet) {
			logger.error(String.format("[websvrprocmgr-i]:SwmServerImpl:getInstallSoftwareProgress: excute failed, iRet is (%d).", iRet));
		}

		return iRet;	
	}
	


	@Override
	public int uninstallSoftware(int iAppID, String strServerName, String strSoftwareType,
			String strSoftwarePkgName) {
		if (null == strServerName || null == strSoftwareType
				|| null == strSoftwarePkgName) {
			logger.error("[websvrprocmgr-i]:SwmServerImpl:uninstallSoftware: the paramter is null.");
			return Constant.ERROR_NO;
		}
		
		if (checkPara(strServerName, strSoftwareType, "",
				strSoftwarePkgName, "")) {
			logger.error("[websvrprocmgr-i]:SwmServerImpl:uninstallSoftware: some paramter is contain(',\",\\).");
			return Constant.ERROR_NO;
		}
		
		BasicRequest bRequest = new BasicRequest();
		
		bRequest.put(Constant.KEYRES.KEY_APPID, String.valueOf(iAppID).trim());
		bRequest.put(Constant.KEYRES.KEY_SERVER, strServerName.trim());
		bRequest.put(Constant.KEYRES.KEY_MODTYPE, strSoftwareType.trim());
		bRequest.put(Constant.KEYRES.KEY_SFTNAME, strSoftwarePkgName.trim());
				
		String strQuestUrl = WebappManager.getInstance().getUrlCurentWebapp("/swmMgr/rmvSoftware");
	
		BasicResponse bResponse = null;

		try{
			bResponse = restTemplate.postForObject(strQuestUrl, bRequest, BasicResponse.class);		
		}
		catch (RestClientException e){	
			logger.error(String.format("[websvrprocmgr-i]:SwmServerImpl:uninstallSoftware: excute exception (%s) , url (%s).", 
							e.toString(), strQuestUrl));
			return Constant.ERROR_NO;
		}

		//获取返回值
		int iRet = null == bResponse ? Constant.ERROR_NO : bResponse.getResult();
		// As in installSoftware, any result other than SUCCESS_NO is logged and then passed back
		// as is.
		if (Constant.SUCCESS_NO != iRet) {
			logger.error(String.format("[websvrprocmgr-i]:SwmServerImpl:uninstallSoftware: excute failed, iRet is (%d).", iRet));
		}

		return iRet;			
	}
	


	@Override
	public int getUninstallSoftwarePorgress(int iAppID, String strServerName, String strSoftwareType,
			String strSoftwarePkgName) {
		if (null == strServerName || null == strSoftwareType
				|| null == strSoftwarePkgName) {
			logger.error("[websvrprocmgr-i]:SwmServerImpl:getUninstallSoftwarePorgress: the paramter is null.");
			return Constant.ERROR_NO;
		}
		
		if (checkPara(strServerName, strSoftwareType, "",
				strSoftwarePkgName, "")) {
			logger.error("[websvrprocmgr-i]:SwmServerImpl:getUninstallSoftwarePorgress: some paramter is contain(',\",\\).");
			return Constant.ERROR_NO;
		}
		
		BasicRequest bRequest = new BasicRequest();
		
		bRequest.put(Constant.KEYRES.KEY_APPID, String.valueOf(iAppID).trim());
		bRequest.put(Constant.KEYRES.KEY_SERVER, strServerName.trim());
		bRequest.put(Constant.KEYRES.KEY_MODTYPE, strSoftwareType.trim());
		bRequest.put(Constant.KEYRES.KEY_SFTNAME, strSoftwarePkgName.trim());
				
		String strQuestUrl = WebappManager.getInstance().getUrlCurentWebapp("/swmMgr/getUninsProgress");
	
		BasicResponse bResponse = null;
		
		try{
			bResponse = restTemplate.postForObject(strQuestUrl, bRequest, BasicResponse.class);
		}
		catch (RestClientException e){
			logger.error(String.format("[websvrprocmgr-i]:SwmServerImpl:getUninstallSoftwarePorgress: excute exception (%s) , url (%s).", 
							e.toString(), strQuestUrl));
			return Constant.ERROR_NO;
		}

		//获取返回值
		int iRet = null == bResponse ? Constant.ERROR_NO : bResponse.getResult();
		// Only a result below SUCCESS_NO counts as a failure here; non-negative progress values
		// are returned silently.
		if (Constant.SUCCESS_NO > iRet) {
			logger.error(String.format("[websvrprocmgr-i]:SwmServerImpl:getUninstallSoftwarePorgress: excute failed, iRet is (%d).", iRet));
		}

		return iRet;	
	}	

	
	@Override
	public List<SoftWarePkgInfo> getInstalledSoftwareList(int iAppID, String strServerName, String strSoftwareType,
			String strSoftwarePkgName) {
		
		if (null == strServerName || null == strSoftwareType
				|| null == strSoftwarePkgName) {
			logger.error("[websvrprocmgr-i]:SwmServerImpl:getUninstallSoftwarePorgress: the paramter is null.");
			// On failure this method returns null rather than an empty list, so callers must tell
			// null (error) apart from an empty list (nothing installed).
			return null;
		}
		
		if (checkPara(strServerName, strSoftwareType, "",
				strSoftwarePkgName, "")) {
			logger.error("[websvrprocmgr-i]:SwmServerImpl:getUninstallSoftwarePorgress: some paramter is contain(',\",\\).");
			return null;
		}
		
		BasicRequest bRequest = new BasicRequest();
		
		bRequest.put(Constant.KEYRES.KEY_APPID, String.valueOf(iAppID).trim());
		bRequest.put(Constant.KEYRES.KEY_SERVER, strServerName.trim());
		bRequest.put(Constant.KEYRES.KEY_MODTYPE, strSoftwareType.trim());
		bRequest.put(Constant.KEYRES.KEY_SFTNAME, strSoftwarePkgName.trim());
				
		String strQuestUrl = WebappManager.getInstance().getUrlCurentWebapp("/swmMgr/lstInstallSft");
	
		MapListResponse bResponse = null;

		try{
			bResponse = restTemplate.postForObject(strQuestUrl, bRequest, MapListResponse.class);
		}
		catch (RestClientException e){
			logger.error(String.format("[websvrprocmgr-i]:SwmServerImpl:getInstalledSoftwareList: excute exception (%s) , url (%s).", 
							e.toString(), strQuestUrl));
			return null;
		}
			

		//获取返回值
		if (null == bResponse) {
			// A missing reply body is handled like a transport error and yields null.
			return null;
		}
		int iRet = bResponse.getResult();
		// A negative result is logged, but the code does not return here; it still converts
		// whatever items the reply carries.
		if (Constant.SUCCESS_NO > iRet) {
			logger.error(String.format("[websvrprocmgr-i]:SwmServerImpl:getUninstallSoftwarePorgress: excute failed, iRet is (%d).", iRet));
		}

		List<SoftWarePkgInfo> list = new ArrayList<SoftWarePkgInfo>();
		// Each Item becomes one SoftWarePkgInfo, and the list keeps the order of the reply.
		Iterator<Item> it = bResponse.getItems().iterator();
		
		Item item = null;
		while (it.hasNext()) {
			item = it.next();
			SoftWarePkgInfo sInfo = new SoftWarePkgInfo();
			
			// The application ID and the install status are read as ints. The other four fields
			// are copied as strings under the same keys used in the request.
			sInfo.setiAPPid(item.getInt(Constant.KEYRES.KEY_APPID));
			sInfo.setiInstallStatus(item.getInt(Constant.KEYRES.KEY_SFTSTATUS));
			sInfo.setStrInstallParam(item.get(Constant.KEYRES.KEY_INITPARAM));				
			sInfo.setStrServerName(item.get(Constant.KEYRES.KEY_SERVER));
			sInfo.setStrSoftwarePkgName(item.get(Constant.KEYRES.KEY_SFTNAME));
			sInfo.setStrSoftwareType(item.get(Constant.KEYRES.KEY_MODTYPE));
			list.add(sInfo);	
		}
        
		return list;
	}

	// 任一参数包含引号或反斜杠时返回true
	private boolean checkPara(String strSoftwareType, String strSoftwareDesc,
			String strServer, String strPackageName, String strStartParam) {
		// Returns true as soon as any of the fifteen indexOf checks finds a match. For example, a
		// package name "pkg\v1" contains a backslash, so the caller returns ERROR_NO without
		// sending anything.
		if (-1 != strSoftwareType.indexOf("'")
				|| -1 != strSoftwareType.indexOf("\"")
				|| -1 != strSoftwareType.indexOf("\\")
				|| -1 != strSoftwareDesc.indexOf("'")
				|| -1 != strSoftwareDesc.indexOf("\"")
				|| -1 != strSoftwareDesc.indexOf("\\")
				|| -1 != strServer.indexOf("'") 
				|| -1 != strServer.indexOf("\"")
				|| -1 != strServer.indexOf("\\")
				|| -1 != strPackageName.indexOf("'")
				|| -1 != strPackageName.indexOf("\"")
				|| -1 != strPackageName.indexOf("\\")
				|| -1 != strStartParam.indexOf("'")
				|| -1 != strStartParam.indexOf("\"")
				|| -1 != strStartParam.indexOf("\\")) {
			return true;
		}		
		return false;
	}

}
