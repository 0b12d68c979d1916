/*
 * Wraps several server endpoints, each as a blocking call that builds a ParameterList, posts it
 * through getJsonByPost and parses the reply with Gson into its own page-info class. A
 * NetException from the network step is rethrown as a ServicesException carrying the same message,
 * and malformed JSON becomes a ServicesException with a fixed message. getRecommendApp,
 * getSettingMessage3 and setSettingMessageStatus only skip parsing on a null body, while the other
 * three return null on a null or empty body. A new NormalHttpClient is created for each request
 * and no state is kept between calls.
 */
package com.v1.haowai.option.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iss.httpclient.NormalHttpClient;
import com.iss.httpclient.core.HttpRequestException;
import com.iss.httpclient.core.HttpResponse;
import com.iss.httpclient.core.ParameterList;
import com.v1.haowai.domain.GetSinaFriendsPageInfo;
import com.v1.haowai.domain.HotAndMyThemePageInfo;
import com.v1.haowai.domain.HotThemePageInfo;
import com.v1.haowai.domain.RecommendAppPageInfo;
import com.v1.haowai.domain.SettingMessagePageInfo3;
import com.v1.haowai.domain.SettingMessageStatusPageInfo3;
import com.v1.haowai.exception.NetException;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.util.Logger;

public class SearchAboutUtil {
	  public final String TAG="SearchAboutUtil";

   /**
    * 获取广告位推荐的应用列表
    */
	public RecommendAppPageInfo getRecommendApp() throws Exception{
        // The only parameter sent is appType set to "android".
        ParameterList params=new  ParameterList();
		params.add(new ParameterList.StringParameter("appType", "android"));
		String json = null;
		try {
			json=getJsonByPost("http://api.service.example/cs/app/QueryAppRecommendedlist.html", params);
		} catch (NetException e) {
			throw new ServicesException(e.getMessage());
		}
		RecommendAppPageInfo recommendAppInfo= null;
		if(json!=null){
			Gson gson=new Gson();
			try{
				recommendAppInfo=gson.fromJson(json, RecommendAppPageInfo.class);
				// A result code of "1" becomes a ServicesException carrying the server's message.
				if("1".equals(recommendAppInfo.getResult().getCode())){
					throw new ServicesException(recommendAppInfo.getResult().getMessage());
				}
			}catch(JsonSyntaxException e){
				throw new ServicesException("服务器返回数据错误");
			}catch (ServicesException e) {
				throw e;
			}catch (Exception e) {
				e.printStackTrace();
				recommendAppInfo = null;
			}
		}
		return recommendAppInfo;
   
	}
	
  /**
    *设置消息 接口
    */
	public SettingMessagePageInfo3 getSettingMessage3(String userId,String isPage,String page,String rows) throws ServicesException{
		ParameterList params=new  ParameterList();
		params.add(new ParameterList.StringParameter("userId",userId));
		params.add(new ParameterList.StringParameter("isPage", "1"));
		params.add(new ParameterList.StringParameter("page",page));
		params.add(new ParameterList.StringParameter("rows",rows));
		String json=null;	
		try {
			json = getJsonByPost("http://api.service.example/message/getMessagesSevenDay.json", params);
		} catch (NetException e) {
			throw new ServicesException(e.getMessage());
		}
		SettingMessagePageInfo3 settingMesPageInfo=null;
		if(json!=null){
			Gson gson=new Gson();
			try {
				// A non-null but blank body parses to null under Gson, so the caller must handle a
				// null return.
				settingMesPageInfo=gson.fromJson(json, SettingMessagePageInfo3.class);
			} catch (JsonSyntaxException e) {
				throw new ServicesException("服务器返回数据错误");
			}
		}	
		return settingMesPageInfo;
		
	}
	
	/**
	 * 消息 接口 设置消息状态
	 * @param status	消息状态
	 * @param messageId	用户消息ID
	 * @throws ServicesException
	 */
	public SettingMessageStatusPageInfo3 setSettingMessageStatus(String status,String messageId) throws ServicesException {

		ParameterList params = new ParameterList();
		// The server receives the message ID under the name id.
		params.add(new ParameterList.StringParameter("id", messageId));
		params.add(new ParameterList.StringParameter("status", status));
		String json = null;
		try {
			json = getJsonByPost("http://api.service.example/message/setMessageStatus.json", params);
		} catch (NetException e) {
			throw new ServicesException(e.getMessage());
		}
		SettingMessageStatusPageInfo3 settingMessageStatusPageInfo3 = null;
		if (json != null) {
			Gson gson = new Gson();
			try {
				settingMessageStatusPageInfo3 = gson.fromJson(json, SettingMessageStatusPageInfo3.class);
			} catch (JsonSyntaxException e) {
				throw new ServicesException("服务器返回数据错误");
			}
		}
		return settingMessageStatusPageInfo3;
	}
	
   /**
     * 根据关键字搜索话题 带有发布话题的
     * @throws ServicesException 
     */
	public HotThemePageInfo getThemeBySearchWithFabu(String topicName) throws ServicesException {
		ParameterList params=new ParameterList();
		params.add(new ParameterList.StringParameter("keyword", topicName));
		String json=null;
		try {
			json = getJsonByPost("http://api.service.example/topic/searchTopics.json", params);
		} catch (NetException e) {
			throw new ServicesException(e.getMessage());
		}
		HotThemePageInfo hotTheme=null;
		// TextUtils.isEmpty covers both null and "" bodies, and either one gives a null result.
		if(!TextUtils.isEmpty(json)){
			Gson gson=new Gson();
			try {
				hotTheme = gson.fromJson(json, HotThemePageInfo.class);
			} catch (JsonSyntaxException e) {
				throw new ServicesException("服务器返回数据错误");
			}
		}
		return hotTheme;
	}
	
	/**
	 * 发布接口-获取我的评论话题和热门话题
	 * @throws ServicesException 
	 */
	public HotAndMyThemePageInfo getHotThemeAndMyByFabu(String userId) throws ServicesException{
		ParameterList params=new ParameterList();
		params.add(new ParameterList.StringParameter("userId", userId));
		String json=null;
		try {
			json = getJsonByPost("http://api.service.example/topic/getMyTopicsAndHotTopics.json", params);
		} catch (NetException e) {
			throw new ServicesException(e.getMessage());
		}
		HotAndMyThemePageInfo hotAndMyTheme=null;
		// A null or empty body returns null instead of raising an error.
		if(!TextUtils.isEmpty(json)){
			Gson gson=new Gson();
			try {
				hotAndMyTheme=gson.fromJson(json, HotAndMyThemePageInfo.class);
			} catch (JsonSyntaxException e) {
				throw new ServicesException("服务器返回数据错误");
			}
		}		
		return hotAndMyTheme;	
	}
	
    /**
     * 接口：获取新浪好友关系列表
     * @throws ServicesException
     */
	public GetSinaFriendsPageInfo getSinaFriends(String userId)throws ServicesException {
		ParameterList params=new ParameterList();
		params.add(new ParameterList.StringParameter("userId", userId));
		String json=null;
		try {
			json=getJsonByPost("http://api.service.example/oauth/relation/weibo.json", params);
		} catch (NetException e) {
			throw new ServicesException(e.getMessage());
		}
		GetSinaFriendsPageInfo pageInfo=null;
		// Same empty-body rule as the other topic lookups: no body gives null.
		if(!TextUtils.isEmpty(json)){
			Gson gson=new Gson();
			try {
				pageInfo=gson.fromJson(json, GetSinaFriendsPageInfo.class);
			} catch (JsonSyntaxException e) {
				throw new ServicesException("服务器返回数据错误");
			}
		}
		return pageInfo;
	}
	
	
	
	/**  
	 * 发送一个post请求
	 * @param path
	 * @param  params
	 * @return String
	 * @throws NetException
	 */
	private String getJsonByPost(String path, ParameterList params)
			throws NetException {

		NormalHttpClient mclient = new NormalHttpClient();
		HttpResponse response;
		try {
			// Any HttpRequestException is printed and turned into a NetException with a fixed
			// network-error message, so callers only see NetException.
			response = mclient.post(path, params);
		} catch (HttpRequestException e) {
			e.printStackTrace();
			throw new NetException("网络请求异常，请检查网络");
		}
		String	s = response.getBodyAsString();
		// The full response body is logged under the tag "json" before it is returned.
		Logger.d("json", "json=" + s);
		return s;
	}

	/**
	 * 发送一个get请求
	 * 
	 * @param path
	 * @param  params
	 * @return String
	 * @throws NetException
	 */
	private String getJsonByGet(String path, ParameterList params)
			throws NetException {
		NormalHttpClient mclient = new NormalHttpClient();		
		HttpResponse response;
		try {
			// Same as getJsonByPost except that the parameters are sent with a GET request.
			response = mclient.get(path, params);
		} catch (HttpRequestException e) {
			e.printStackTrace();			
			throw new NetException("网络请求异常，请检查网络");
		}
		String	s = response.getBodyAsString();
		Logger.d("json", "json=" + s);
		return s;
	}
}
