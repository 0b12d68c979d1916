/*
 * Holds the signed-in user's profile and session as one shared instance, and persists it to the
 * "loginInfo" SharedPreferences file. getInstance builds the instance on first use and fills it
 * from that file through getLoginInfo. Callers change fields with the setters and then call
 * saveInstance to write them back, because setters alone change only memory. clear blanks the
 * profile, marks the user as logged out and saves at once. Only some fields are persisted: code,
 * msg, sessionId, the follow and fan counts, userPhoneNum and result live in memory only.
 */
package com.v1.haowai.domain;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.v1.haowai.AppContext;
import com.v1.haowai.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class LoginInfo {

	private final String TAG = "LoginInfo";

	/**
	 * Values for loginState, which is kept separately from the isLogin flag; clear resets both, to
	 * NOT_LOGIN and false.
	 */
	public static final int NOT_LOGIN = -1;
	public static final int LOGIN = 0;
	public static final int THIRDPARTY_LOGIN = 1;

	// true表示已经登录，false表示没有登录
	private boolean isLogin;
	// 表示是否已经设置过用户名称，true表示设置过，false表示没有设置过
	private boolean isSetUserName;
	// 登录状态：未登录、登录或第三方登录
	private int loginState = NOT_LOGIN;

	private String code;
	private String msg; // 错误说明
	private String userId; // 用户ID
	private String userName; // 用户名称
	private String loginName; // 登陆名称
	private String loginPw; // 登陆密码
	private String nickName; // 用户昵称
	private String userImg;
	private String detail; // 用户简介
	private String sex; // 性别
	private String region;// 地区
	private String state; // 用户状态
	private String createTime; // 注册时间
	private String lastloginTime; // 上次登录时间
	private String videos; // 微视频数
	private String comments; // 评论数
	private String share; // 分享数
	private String editor; // 上传量
	private String focusOnCounts; // 关注数
	private String fansCounts; // 粉丝数
	private String sessionId;
	private String token;
	private String userBackImg; // 用户背景图
	/**
	 * An int, unlike the other profile fields, which are Strings; it is neither saved nor reset by
	 * clear.
	 */
	private int userPhoneNum; // 账号电话号码

	/**
	 * Bound accounts. clear sets this to null, so readers must check for null. It is persisted as
	 * bindListSize plus one bindInfo<i> entry per item.
	 */
	private List<BindInfo> Bangdinglist = new ArrayList<BindInfo>();
	private IsuserInfo isuser;
	private ResultInfo result;
	/**
	 * Shared instance, assigned by the constructor itself and replaceable as a whole through
	 * setInstance.
	 */
	private static LoginInfo instance;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getFocusOnCounts() {
		return focusOnCounts;
	}

	public void setFocusOnCounts(String focusOnCounts) {
		this.focusOnCounts = focusOnCounts;
	}

	public String getFansCounts() {
		return fansCounts;
	}

	public void setFansCounts(String fansCounts) {
		this.fansCounts = fansCounts;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public int getLoginState() {
		return loginState;
	}

	public void setLoginState(int loginState) {
		this.loginState = loginState;
	}

	public int getUserPhoneNum() {
		return userPhoneNum;
	}

	public void setUserPhoneNum(int userPhoneNum) {
		this.userPhoneNum = userPhoneNum;
	}

	/**
	 * Registers the new object as the shared instance, which is why getInstance can discard the
	 * result of new.
	 */
	private LoginInfo() {
		instance = this;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public String getDetail() {
		return detail;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserBackImg() {
		return userBackImg;
	}

	public void setUserBackImg(String userBackImg) {
		this.userBackImg = userBackImg;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginPw() {
		return loginPw;
	}

	public void setLoginPw(String loginPw) {
		this.loginPw = loginPw;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getLastloginTime() {
		return lastloginTime;
	}

	public void setLastloginTime(String lastloginTime) {
		this.lastloginTime = lastloginTime;
	}

	public String getVideos() {
		return videos;
	}

	public void setVideos(String videos) {
		this.videos = videos;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = share;
	}

	public String getEditor() {
		return editor;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public boolean isSetUserName() {
		return isSetUserName;
	}

	public void setSetUserName(boolean isSetUserName) {
		this.isSetUserName = isSetUserName;
	}

	/**
	 * Creates the shared instance lazily and loads it from storage once; later calls return the
	 * same object without rereading the file.
	 */
	public static LoginInfo getInstance() {
		if (instance == null) {
			new LoginInfo();
			// AppContext.getInstance() must already be available here, because the load needs a
			// Context to open the preferences file.
			instance.getLoginInfo(AppContext.getInstance());
		}
		return instance;
	}

	/**
	 * The given object is used as is, without loading from storage; passing null makes the next
	 * getInstance build and load a fresh one.
	 */
	public static void setInstance(LoginInfo instance) {
		LoginInfo.instance = instance;
	}

	/**
	 * 清空各个值
	 */
	public void clear(Context context) {
		// Profile strings are emptied rather than nulled, so saveInstance stores empty values and
		// a later load still finds the userId key and reads the file. loginName, code, msg,
		// sessionId, the counts and userPhoneNum keep their values.
		setUserId("");
		setUserName("");
		setToken("");
		setLoginPw("");
		setUserImg("");
		setNickName("");
		setUserBackImg("");
		setDetail("");
		setSex("");
		setRegion("");
		setState("");
		setCreateTime("");
		setLastloginTime("");
		setVideos("");
		setComments("");
		setShare("");
		setEditor("");
		setLogin(false);
		setLoginState(NOT_LOGIN);
		setSetUserName(false);
		// A null list makes saveInstance remove bindListSize, so the next load skips the bind
		// entries; the stored bindInfo<i> values themselves stay in the file.
		setBangdinglist(null);
		// A null isuser makes saveInstance remove the mobileno and iseditusername keys.
		setIsuser(null);

		// Writes the logged-out state at once, so a restart reloads it instead of the previous
		// session.
		saveInstance(context);
		// Also resets the head bitmap kept in AppContext.
		AppContext.setHeadBitmap(null);
	}

	/**
	 * description：将信息保存到本地
	 * 
	 * @param context
	 */
	public void saveInstance(Context context) {
		Logger.i(TAG, "saveInstance_本方法执行了,nickName=" + nickName);
		// Mode 0 is the private mode; getLoginInfo reads the same file name.
		SharedPreferences settings = context.getSharedPreferences("loginInfo",
				0);
		SharedPreferences.Editor spEditor = settings.edit();
		spEditor.putString("userId", userId);
		spEditor.putString("userName", userName);
		spEditor.putString("loginName", loginName);
		// The password is kept in memory only: nothing reads it back, and plain text is not stored.
		spEditor.remove("loginPw");
		spEditor.putString("userImg", userImg);
		spEditor.putString("detail", detail);
		spEditor.putString("sex", sex);
		spEditor.putString("region", region);
		spEditor.putString("state", state);
		spEditor.putString("createTime", createTime);
		spEditor.putString("lastloginTime", lastloginTime);
		spEditor.putString("videos", videos);
		spEditor.putString("token", token);
		spEditor.putString("comments", comments);
		spEditor.putString("share", share);
		spEditor.putString("editor", editor);
		spEditor.putBoolean("isLogin", isLogin);
		spEditor.putInt("loginState", loginState);
		spEditor.putBoolean("isSetUserName", isSetUserName);
		spEditor.putString("nickName", nickName);
		spEditor.putString("userBackImg", userBackImg);
		// When isuser is absent both keys are removed, and getLoginInfo rebuilds isuser only when
		// mobileno exists, so it stays unset.
		if (isuser != null) {
			spEditor.putString("mobileno", isuser.getMobileno());
			spEditor.putBoolean("iseditusername", isuser.isIseditusername());
		} else {
			spEditor.remove("mobileno");
			spEditor.remove("iseditusername");
		}
		// getLoginInfo loops from 0 up to the stored size. Entries left from a longer earlier list
		// stay in the file but are not read, since the loop stops at the new size.
		if (Bangdinglist != null && Bangdinglist.size() > 0) {
			spEditor.putInt("bindListSize", Bangdinglist.size());
			for (int i = 0; i < Bangdinglist.size(); i++) {
				BindInfo bindInfo = Bangdinglist.get(i);
				// Missing or empty entries have their key removed, so on load they read as an
				// empty string and are skipped. Example: three items with the middle one null save
				// bindListSize 3 and only bindInfo0 and bindInfo2, and load back as a two-item
				// list.
				if (bindInfo != null && !TextUtils.isEmpty(bindInfo.getInfoString())) {
					spEditor.putString("bindInfo" + i,
						bindInfo.getInfoString());
				} else {
					spEditor.remove("bindInfo" + i);
				}
			}
		} else {
			spEditor.remove("bindListSize");
		}
		
		// commit writes synchronously on the calling thread; its boolean result is ignored.
		spEditor.commit();
	}
	
    /** description：取出本地的登陆信息
     * 
     * @param context
     */
    public void getLoginInfo(Context context){
        // Fills this object from the file written by saveInstance. Values not stored become empty
        // strings, false or NOT_LOGIN.
        SharedPreferences settings = context.getSharedPreferences("loginInfo", 0);
        // 本地保存过登录信息时才读取
        if (settings.contains("userId")) {
            setUserId(settings.getString("userId",""));
             setUserName(settings.getString("userName",""));
             setLoginName(settings.getString("loginName",""));
             // saveInstance removes this key, so after any save this sets an empty password,
             // replacing what was in memory.
             setLoginPw(settings.getString("loginPw", ""));
             setUserImg(settings.getString("userImg",""));
             setDetail(settings.getString("detail",""));
             setSex(settings.getString("sex",""));
             setRegion(settings.getString("region",""));
             setState(settings.getString("state",""));
             setCreateTime(settings.getString("createTime",""));
             setLastloginTime(settings.getString("lastloginTime",""));
             setVideos(settings.getString("videos",""));
             setComments(settings.getString("comments",""));
             setShare(settings.getString("share",""));
             setEditor(settings.getString("editor",""));
             setLogin(settings.getBoolean("isLogin", false));
             setLoginState(settings.getInt("loginState", NOT_LOGIN));
             setSetUserName(settings.getBoolean("isSetUserName", false));
             setNickName(settings.getString("nickName", ""));
             setUserBackImg(settings.getString("userBackImg", ""));
             setToken(settings.getString("token", ""));
             // isuser is rebuilt only when mobileno was saved; otherwise the current value is
             // kept.
             if(settings.contains("mobileno")){
            	 IsuserInfo isuser = new IsuserInfo();
            	 isuser.setMobileno(settings.getString("mobileno",""));
            	 isuser.setIseditusername(settings.getBoolean("iseditusername", false));
            	 setIsuser(isuser);
             }
             if(settings.contains("bindListSize")){
            	int bindInfoSize = settings.getInt("bindListSize", -1);
            	// clear sets the list to null, so it is recreated here. An existing list is
            	// emptied first, so repeated loads do not append the entries twice.
            	if(Bangdinglist == null)
            		Bangdinglist = new ArrayList<BindInfo>();
            	else 
            		Bangdinglist.clear();
            	// When the size is zero or negative the loop does nothing and the list stays
            	// empty.
            	for(int i = 0;i < bindInfoSize;i++){
            		String bindStr = settings.getString("bindInfo"+i, "");
            		Gson gson = new Gson();
            		// Each entry is parsed as BindInfo JSON. An absent key gives an empty string,
            		// for which Gson returns null, and such entries are skipped.
            		BindInfo bindInfo = gson.fromJson(bindStr, BindInfo.class);
            		if (bindInfo != null)
            			Bangdinglist.add(bindInfo);
            	}
             }
        }
    }

	public List<BindInfo> getBangdinglist() {
		return Bangdinglist;
	}

	public void setBangdinglist(List<BindInfo> list) {
		Bangdinglist = list;
	}

	public IsuserInfo getIsuser() {
		return isuser;
	}

	public void setIsuser(IsuserInfo isuser) {
		this.isuser = isuser;
	}

	public ResultInfo getResult() {
		return result;
	}

	public void setResult(ResultInfo result) {
		this.result = result;
	}

	/**
	 * Reads and writes the same nickName field as getNickName and setNickName, under a second
	 * spelling.
	 */
	public String getNickname() {
		return nickName;
	}

	public void setNickname(String nickname) {
		this.nickName = nickname;
	}


}
