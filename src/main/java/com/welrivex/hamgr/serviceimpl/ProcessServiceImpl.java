/*
 * Implements IProcessService by posting a BasicRequest through a Spring-injected RestTemplate to
 * endpoints whose full URL WebappManager builds from a /HaSrvCfgMgr path. All four operations
 * follow the same path: reject an empty server name, reject a name holding a single quote, double
 * quote or backslash, put string values into the request, post it, and treat a transport exception
 * or a null response as failure. The int operations return ERROR_NO on a local failure and
 * otherwise pass the remote result code through. getOldServerName instead returns null on any
 * failure and reads serverName from the response. setRequestTemplate must run before any call,
 * because the template field starts null.
 */
package com.welrivex.hamgr.serviceimpl;

import com.welrivex.extern.frm.WebappManager;
import com.welrivex.extern.frm.model.BasicRequest;
import com.welrivex.extern.frm.model.BasicResponse;
import com.welrivex.extern.hamgr.IProcessService;
import com.welrivex.util.Constant;
import com.welrivex.util.Log4jUtil;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;


public class ProcessServiceImpl implements IProcessService {
	
	private final static Log4jUtil logger = Log4jUtil.getLogger(ProcessServiceImpl.class);
	
	/**
	 * Set only through setRequestTemplate; an operation that reaches the post before injection
	 * throws NullPointerException there.
	 */
	private RestTemplate requestTemplate = null;
	
	@Autowired
	public void setRequestTemplate(RestTemplate mRequestTemplate ) {
		requestTemplate = mRequestTemplate;
	}
	
	/**
	 * Returns true when a single quote, double quote or backslash appears anywhere in the name, so
	 * a\"b and c\\d are both rejected. The name must be non-null, which the StringUtils.isEmpty
	 * checks guarantee by running first.
	 */
	private boolean isInvalidServerName(String strServerName){
		
		if((strServerName.indexOf("'") != -1) ||( strServerName.indexOf("\"") != -1) ||( strServerName.indexOf("\\") != -1)){
			return true;
		}
		else{
			return false;
		}
	}

	@Override
	public int addAppServerCfg(int appID, String strServer, int groupID,
			int actor) {
		logger.debug("[websvrprocmgr-i]:ProcessServiceImpl:addAppServerCfg enter.");
		// isEmpty is true for both null and the empty string, so this check must come before
		// isInvalidServerName, which calls indexOf on the name.
		if (StringUtils.isEmpty(strServer)){
			logger.error("[websvrprocmgr-i]:the server name param is null,param check failed");
			return Constant.ERROR_NO;
		}
		
		logger.info(String.format("[websvrprocmgr-i]:add server param info:appID(%d),strServer('%s'),groupID(%d),actor(%d)",appID,strServer,groupID,actor));
		
		// A name made only of spaces passes both checks and is sent as an empty string after trim.
		if(isInvalidServerName(strServer)){
			logger.error("[websvrprocmgr-i]:the server name param contains special character,param check failed");
			return Constant.ERROR_NO;
		}
		
		BasicRequest request = new BasicRequest();

		// All values travel as strings. String.valueOf of an int has no surrounding spaces, so
		// trim changes only the server name; for example, " web1 " becomes "web1".
		request.put("appID", String.valueOf(appID).trim());
		request.put("serverName", strServer.trim());
		request.put("groupID", String.valueOf(groupID).trim());
		request.put("serverActor", String.valueOf(actor).trim());
		
		// The endpoint path goes to WebappManager, which returns the full URL that is logged and
		// then posted to.
		String strRequestUrl = WebappManager.getInstance().getUrlCurentWebapp("/HaSrvCfgMgr/addServer");
		logger.info("[websvrprocmgr-i]:add server's url is:"+strRequestUrl);
		BasicResponse response = null;
		
		// postForObject throws RestClientException subclasses for connection and HTTP error
		// responses. These become ERROR_NO, so a caller cannot tell them apart from a local
		// parameter rejection.
		try{
			response = requestTemplate.postForObject(strRequestUrl, request, BasicResponse.class);
		}catch (RestClientException e) {
			logger.error("[websvrprocmgr-i]:send add server url post occurs exception:"+e.toString());
			return Constant.ERROR_NO;
		}
		
		// RestTemplate returns null when the reply has no body, which is treated here as failure.
		if(null == response){
			logger.error("[websvrprocmgr-i]:send add server url post return null");
			return Constant.ERROR_NO;
		}
		
		// A non-success code is only logged and is still returned unchanged, so the caller
		// receives the remote code rather than ERROR_NO.
		int iRet = response.getResult();
		if(Constant.SUCCESS_NO != iRet){
			logger.error("[websvrprocmgr-i]:send add server url post return failed,iRet="+iRet);
		}
		return iRet;
	}

	/**
	 * Same checks, post and result handling as addAppServerCfg, but only appID and serverName are
	 * sent, to the rmvServer endpoint.
	 */
	@Override
	public int rmvAppServerCfg(int appID, String strServer) {
		
		logger.debug("[websvrprocmgr-i]:ProcessServiceImpl:rmvAppServerCfg enter.");
		
		if (StringUtils.isEmpty(strServer)){
			logger.error("[websvrprocmgr-i]:the server name param is null,param check failed");
			return Constant.ERROR_NO;
		}
		
		logger.info(String.format("[websvrprocmgr-i]:rmv server param info:appID(%d),strServer('%s'),",appID,strServer));
		
		if(isInvalidServerName(strServer)){
			logger.error("[websvrprocmgr-i]:the strServerName param contains special character,param check failed");
			return Constant.ERROR_NO;
		}
		
		BasicRequest request = new BasicRequest();

		request.put("appID", String.valueOf(appID).trim());
		request.put("serverName", strServer.trim());
		
		String strRequestUrl = WebappManager.getInstance().getUrlCurentWebapp("/HaSrvCfgMgr/rmvServer");
		logger.info("[websvrprocmgr-i]:rmv server's url:"+strRequestUrl);
		BasicResponse response = null;
		
		try{
			response = requestTemplate.postForObject(strRequestUrl, request, BasicResponse.class);
		}catch (RestClientException e) {
			logger.error("[websvrprocmgr-i]:send rmv server url post occurs exception:"+e.toString());
			return Constant.ERROR_NO;
		}
		
		if(null == response){
			logger.error("[websvrprocmgr-i]:send rmv server url post return null");
			return Constant.ERROR_NO;
		}
		
		int iRet = response.getResult();
		if(Constant.SUCCESS_NO != iRet){
			logger.error("[websvrprocmgr-i]:send rmv server url post return failed,iRet="+iRet);
		}
		return iRet;
	}

	/**
	 * Returns the remote result code itself, not a value read from the response body, so the actor
	 * is whatever the endpoint puts in that code. A local failure yields ERROR_NO, which a caller
	 * cannot tell apart from a remote code of the same value.
	 */
	@Override
	public int getActor(int appID, String strServer) {
		
		logger.debug("[websvrprocmgr-i]:ProcessServiceImpl:rmvAppServerCfg enter.");
		
		if (StringUtils.isEmpty(strServer)){
			logger.error("[websvrprocmgr-i]:the server name param is null,param check failed");
			return Constant.ERROR_NO;
		}
		
		logger.info(String.format("[websvrprocmgr-i]:get actor param info:appID(%d),strServer('%s'),",appID,strServer));
		
		if(isInvalidServerName(strServer)){
			logger.error("[websvrprocmgr-i]:the servar name param contains special character,param check failed");
			return Constant.ERROR_NO;
		}
		
		BasicRequest request = new BasicRequest();

		request.put("appID", String.valueOf(appID).trim());
		request.put("serverName", strServer.trim());
		
		String strRequestUrl = WebappManager.getInstance().getUrlCurentWebapp("/HaSrvCfgMgr/getActor");
		logger.info("[websvrprocmgr-i]:get actor's url:"+strRequestUrl);
		BasicResponse response = null;
		
		try{
			response = requestTemplate.postForObject(strRequestUrl, request, BasicResponse.class);
		}catch (RestClientException e) {
			logger.error("[websvrprocmgr-i]:send get server actor url post occurs exception:"+e.toString());
			return Constant.ERROR_NO;
		}
		
		if(null == response){
			logger.error("[websvrprocmgr-i]:send get server actor url post return null");
			return Constant.ERROR_NO;
		}
		
		int iRet = response.getResult();
		if(Constant.SUCCESS_NO != iRet){
			logger.error("[websvrprocmgr-i]:send get server actor url post return failed,iRet="+iRet);
		}
		return iRet;
	}

	/**
	 * Unlike the int operations, a non-success remote code makes this return null instead of being
	 * passed through.
	 */
	@Override
	public String getOldServerName(int appID, String strServer) {
		
		logger.debug("[websvrprocmgr-i]:ProcessServiceImpl:getOldServerName enter.");
		
		if (StringUtils.isEmpty(strServer)){
			logger.error("[websvrprocmgr-i]:the server name param is null,param check failed");
			return null;
		}
		
		logger.info(String.format("[websvrprocmgr-i]:get server name param info:appID(%d),strServer('%s'),",appID,strServer));
		
		if(isInvalidServerName(strServer)){
			logger.error("[websvrprocmgr-i]:the server name param contains special character,param check failed");
			return null;
		}
		
		BasicRequest request = new BasicRequest();

		request.put("appID", String.valueOf(appID).trim());
		request.put("serverName", strServer.trim());
		
		String strRequestUrl = WebappManager.getInstance().getUrlCurentWebapp("/HaSrvCfgMgr/getSrvName");
		logger.info("[websvrprocmgr-i]:get server name's url:"+strRequestUrl);
		BasicResponse response = null;
		
		try{
			response = requestTemplate.postForObject(strRequestUrl, request, BasicResponse.class);
		}catch (RestClientException e) {
			logger.error("[websvrprocmgr-i]:send get old server name url post occurs exception:"+e.toString());
			return null;
		}
		
		if(null == response){
			logger.error("[websvrprocmgr-i]:send get server name url post return null");
			return null;
		}
		
		int iRet = response.getResult();
		if(Constant.SUCCESS_NO != iRet){
			logger.error("[websvrprocmgr-i]:send get server servername url post return failed,iRet="+iRet);
			return null;
		}
		
		// Read only after the result check passes, and returned as received, without the trim
		// applied to the request's name.
		String strBeforeServerName = response.get("serverName");
		
		logger.info("[websvrprocmgr-i]:befored transfered server name is :"+strBeforeServerName);
		
		return strBeforeServerName;
	}
}
