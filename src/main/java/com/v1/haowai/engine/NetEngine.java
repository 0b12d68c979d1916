/*
 * Maps each app feature to one synchronous HTTP call on a fixed API host, then turns the body into
 * a string or a parsed object. A public method builds its parameters with params, app (which adds
 * device fields) or user (which also adds the login token). It sends them through get, post or
 * request, and reads the reply with parse, parseJson, checked or done. get and post turn transport
 * failures into ServicesException. Methods that call request directly let NetException and
 * JSONException through instead. One Gson instance is shared, and the LoginInfo singleton is read
 * for the token and updated by loggedIn.
 */
package com.v1.haowai.engine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.v1.haowai.Constant;
import com.v1.haowai.domain.AddLetterInfoConfig;
import com.v1.haowai.domain.BaseEntry;
import com.v1.haowai.domain.BaseInfo;
import com.v1.haowai.domain.BindResultInfo;
import com.v1.haowai.domain.CommentListCountInfo;
import com.v1.haowai.domain.CommentListInfo;
import com.v1.haowai.domain.GetFriendBySharePageInfo;
import com.v1.haowai.domain.GetUserFriendPageInfo;
import com.v1.haowai.domain.IsEditUserNameInfo;
import com.v1.haowai.domain.LetterInfoConfig;
import com.v1.haowai.domain.LoginInfo;
import com.v1.haowai.domain.MessageRedPointPageInfo;
import com.v1.haowai.domain.MessageSwitchPageInfo;
import com.v1.haowai.domain.MyCenterInfo;
import com.v1.haowai.domain.MyShouYiPageInfo;
import com.v1.haowai.domain.RecommendAttentionInfoConfig;
import com.v1.haowai.domain.RecommendAttentionTitleConfig;
import com.v1.haowai.domain.ResultInfo;
import com.v1.haowai.domain.ResultInfo2;
import com.v1.haowai.domain.VersionCheckPageInfo;
import com.v1.haowai.domain.VideoCollectionInfo;
import com.v1.haowai.domain.VideoDetailInfo;
import com.v1.haowai.domain.VideoDetailsPaikeVideoListInfo;
import com.v1.haowai.domain.VideoForPaikeInfo;
import com.v1.haowai.domain.VideoReportInfo;
import com.v1.haowai.domain.VoteResults;
import com.v1.haowai.domain.WeiXinPageInfo;
import com.v1.haowai.domain.WeiXinPersonInfo;
import com.v1.haowai.exception.NetException;
import com.v1.haowai.exception.ServicesException;
import com.v1.haowai.httpmanager.ParamList;
import com.v1.haowai.httpmanager.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * 同步网络接口：每个方法在调用线程上发一次 HTTP 请求（调用方都在后台线程里用），返回响应正文或解析好的对象。
 * 地址都在应用的接口主机上，经 RequestManager.resolveUrl 后发出（设置了 haowai.server 时换成那台服务器）。
 * 连接失败、非 200 时抛 NetException 或 ServicesException（按调用方捕获的那种），消息可直接提示给用户。
 */
public class NetEngine {

	/**
	 * Prefix for every relative path sent by request and upload. DownloadFile uses the caller's
	 * full address instead.
	 */
	private static final String HOST = "http://api.newsapp.example/";
	/**
	 * Connect and read timeout in milliseconds (15 seconds). Only upload sets it on its
	 * connection; request and DownloadFile leave timeouts to RequestManager.
	 */
	private static final int TIMEOUT = 15000;
	/**
	 * Text shown when an I/O failure occurs; the IOException is kept as the cause.
	 */
	private static final String NET_ERROR = "网络请求异常，请检查网络";
	private static final String PARSE_ERROR = "数据解析失败";

	/**
	 * One Gson instance for every parse, which is fine because Gson instances are thread-safe and
	 * these methods run on background threads.
	 */
	private final Gson gson = new Gson();

	// ---------------- 新闻、视频列表（返回 JSON 正文，调用方自己解析） ----------------

	/** 频道列表：direction 1 下拉取 lastid 之后更新的，2 上拉取 lastid 之前更早的 */
	public String getNewsDataNew(String devid, String version, String pcode, String typeid, String direction, String pageNumber,
			String lastid, String is_addpublish, String lastTime) throws ServicesException {
		return get("api/article/get_category_list", params("devid", devid, "version", version, "pcode", pcode, "cateId", typeid,
				"direction", direction, "pageNumber", pageNumber, "lastid", lastid, "is_addpublish", is_addpublish, "lastTime", lastTime));
	}

	/**
	 * The overload is picked by argument count, and it also picks the endpoint: without
	 * is_addpublish and lastTime, the request goes to the appsite_api category endpoint instead of
	 * api/article.
	 */
	public String getNewsDataNew(String devid, String version, String pcode, String typeid, String direction, String pageNumber,
			String lastid) throws ServicesException {
		return get("appsite_api/category_v2/get_category", params("devid", devid, "version", version, "pcode", pcode, "cateId", typeid,
				"direction", direction, "pageNumber", pageNumber, "lastid", lastid));
	}

	/** 视频频道列表 */
	public String getSubVideoData(String devid, String version, String pcode, String typeid, String direction, String pageNumber,
			String lastid, String is_addpublish, String lastTime) throws ServicesException {
		// Sends exactly the same request as the nine-argument getNewsDataNew, so a video channel
		// differs from a news channel only by the typeid the caller passes.
		return getNewsDataNew(devid, version, pcode, typeid, direction, pageNumber, lastid, is_addpublish, lastTime);
	}

	/** VR 频道列表（flag 3 的视频） */
	public String getVRData(String devid, String version, String pcode, String typeid, String direction, String pageNumber,
			String lastid, String is_addpublish, String lastTime) throws ServicesException {
		// Identical to the channel list except for the fixed pair flag=3, which is added between
		// cateId and direction.
		return get("api/article/get_category_list", params("devid", devid, "version", version, "pcode", pcode, "cateId", typeid,
				"flag", "3", "direction", direction, "pageNumber", pageNumber, "lastid", lastid, "is_addpublish", is_addpublish,
				"lastTime", lastTime));
	}

	/** 视频精选 */
	public String getVideoTuiJian(String devid, String version, String pcode, String direction, String pageNumber, String lastid,
			String lastTime) throws ServicesException {
		return get("api/article/get_video_list", params("devid", devid, "version", version, "pcode", pcode, "direction", direction,
				"pageNumber", pageNumber, "lastid", lastid, "lastTime", lastTime));
	}

	/** 推荐 */
	public String getTuiJieDataNew(String devid, String version, String pcode, String direction, String pageNumber, long lastid,
			String lastTime) throws ServicesException {
		// lastid arrives as a long and is sent as its decimal text, so 0 is sent as "0".
		return get("api/article/get_commend_list", params("devid", devid, "version", version, "pcode", pcode, "direction", direction,
				"pageNumber", pageNumber, "lastid", String.valueOf(lastid), "lastTime", lastTime));
	}

	public String getTuiJieDataNew(String devid, String version, String pcode, String direction, String pageNumber, long lastid)
			throws ServicesException {
		// Without lastTime, this overload calls the appsite_api recommend endpoint rather than
		// api/article.
		return get("appsite_api/recommend_v2/get_recommend", params("devid", devid, "version", version, "pcode", pcode, "direction",
				direction, "pageNumber", pageNumber, "lastid", String.valueOf(lastid)));
	}

	/** 热点 */
	public String getHotPointData(String devid, String version, String pcode, String direction, String pageNumber, long lastid,
			String lastTime) throws ServicesException {
		return get("api/article/get_hot_list", params("devid", devid, "version", version, "pcode", pcode, "direction", direction,
				"pageNumber", pageNumber, "lastid", String.valueOf(lastid), "lastTime", lastTime));
	}

	/** 按页取频道内容（旧接口） */
	public String getNewsData(String typeid, String pagesize, String page) throws ServicesException {
		// Takes device fields from Constant through app() rather than from arguments, and sends
		// everything as a POST form.
		return post("appsite_api/index/get_category_list_by_typeid", app("typeid", typeid, "pagesize", pagesize, "page", page));
	}

	/** 定制：关注了公众号时 show 为 article（关注号的文章），否则为 commend（推荐关注的公众号） */
	public String getDingzhi(String devid, String version, String pcode, String token, String direction, String pageNumber,
			String lastid, String lastTime) throws ServicesException {
		// The token is passed in by the caller rather than read from LoginInfo, so the caller
		// decides which login to use.
		return get("api/weixin/get_follow_list", params("devid", devid, "version", version, "pcode", pcode, "token", token,
				"direction", direction, "pageNumber", pageNumber, "lastid", lastid, "lastTime", lastTime));
	}

	/** 搜索公众号 */
	public String getDingzhiSearchData(String devid, String version, String pcode, String page, String size, String query,
			String token) throws ServicesException {
		// The search text goes to the server under the key "keyword", not "query".
		return get("api/weixin/search", params("devid", devid, "version", version, "pcode", pcode, "page", page, "size", size,
				"keyword", query, "token", token));
	}

	/** 搜索文章和公众号 */
	public String getSearchData(String devid, String version, String pcode, String page, String size, String query)
			throws ServicesException {
		return get("api/article/search", params("devid", devid, "version", version, "pcode", pcode, "page", page, "size", size,
				"keyword", query));
	}

	// ---------------- 文章评论、点赞、相关文章 ----------------

	/** 评论列表；请求失败时返回 null */
	public String getCommentData(String devid, String version, String pcode, String aid, String page) {
		// Calls request directly, so a connection failure or a non-200 status becomes a null
		// return and a stack trace. It is never an exception, so callers must check for null.
		try {
			return request(false, "api/comment/get_list", params("devid", devid, "version", version, "pcode", pcode, "aid", aid, "page", page));
		} catch (NetException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 发表评论；服务器没有收下（未登录、内容不合要求）时抛出它给的提示 */
	public String saveCommentData(String devid, String version, String pcode, String aid, String content, String token)
			throws ServicesException {
		// checked throws the server's own message when result.code is not 1. The caller receives
		// the body untouched only when the comment was accepted.
		return checked(post("api/comment/save", params("devid", devid, "version", version, "pcode", pcode, "aid", aid, "content",
				content, "token", token)));
	}

	public String getRelateArticle(String devid, String version, String pcode, String aid) throws ServicesException {
		return get("api/article/get_relate_list", params("devid", devid, "version", version, "pcode", pcode, "aid", aid));
	}

	/** 点赞 */
	public String voteArticle(String devid, String version, String pcode, String aid) throws ServicesException {
		// Uses the same success rule as saveCommentData: only result.code 1 returns the body.
		return checked(post("api/vote/vote_article_by_aid", params("devid", devid, "version", version, "pcode", pcode, "aid", aid)));
	}

	// ---------------- 登录、注册 ----------------

	/** 手机号或用户名登录；结果是 LoginInfo 单例，code 为 "1" 时已置为登录状态 */
	public LoginInfo getLoginInfo(Context context, String name, String password) throws NetException, JSONException {
		// Goes through request rather than post, so the caller sees NetException for transport
		// failures and JSONException when the body is not a JSON object.
		String body = request(true, "api/user/login", app("username", name, "pwd", password));
		// loggedIn flags a password login only when the server's code is "1". Other codes come
		// back unchanged, so the caller can read the code and message.
		return loggedIn(parseJson(body, LoginInfo.class), LoginInfo.LOGIN);
	}

	public LoginInfo sinaWeiboLoginSSO(Context context, String token, long expiresIn, String ssoUserId, String ip, long expiresTime,
			String userName, String userIcon) throws ServicesException {
		// Each platform wrapper differs only in its logintype code: app1006 here, app1002 for
		// Tencent Weibo, app1001 for QQ and app1003 for WeChat. The long expiry values are sent as
		// decimal text.
		return ssoLogin("app1006", token, String.valueOf(expiresIn), ssoUserId, ip, String.valueOf(expiresTime), userName, userIcon);
	}

	public LoginInfo tencentWeiboLoginSSO(Context context, String token, long expiresIn, String ssoUserId, String ip,
			long expiresTime, String userName, String userIcon) throws ServicesException {
		return ssoLogin("app1002", token, String.valueOf(expiresIn), ssoUserId, ip, String.valueOf(expiresTime), userName, userIcon);
	}

	public LoginInfo QQHuLianLoginSSO(Context context, String token, long expiresIn, String ssoUserId, String ip, long expiresTime,
			String userName, String userIcon) throws ServicesException {
		return ssoLogin("app1001", token, String.valueOf(expiresIn), ssoUserId, ip, String.valueOf(expiresTime), userName, userIcon);
	}

	public LoginInfo wechatLoginSSO(Context context, String token, long expiresIn, String ssoUserId, String ip, long expiresTime,
			String userName, String userIcon) throws ServicesException {
		return ssoLogin("app1003", token, String.valueOf(expiresIn), ssoUserId, ip, String.valueOf(expiresTime), userName, userIcon);
	}

	/** 微信授权码换来的 access_token 登录 */
	public LoginInfo wechatLoginSSO(Context context, String token, String expiresIn, String openid, String ip, String expiresTime,
			String userName, String userIcon) throws ServicesException {
		// This String overload passes the expiry values through unchanged and sends the WeChat
		// openid as the ssoid.
		return ssoLogin("app1003", token, expiresIn, openid, ip, expiresTime, userName, userIcon);
	}

	/**
	 * Shared by all third-party logins. It posts the platform credentials with the device fields
	 * and no login token, because the user is not logged in yet.
	 */
	private LoginInfo ssoLogin(String type, String token, String expiresIn, String ssoUserId, String ip, String expiresTime,
			String userName, String userIcon) throws ServicesException {
		String body = post("api/user/sso_login", app("logintype", type, "accessToken", token, "expiresIn", expiresIn, "ssoid",
				ssoUserId, "ip", ip, "expiresTime", expiresTime, "userName", userName, "userIcon", userIcon));
		// Unlike getLoginInfo, a bad body here throws ServicesException with PARSE_ERROR, and a
		// success marks the state as THIRDPARTY_LOGIN.
		return loggedIn(parse(body, LoginInfo.class), LoginInfo.THIRDPARTY_LOGIN);
	}

	/**
	 * Accepts null and returns it as is. It sets the login flag and state only for code "1", so a
	 * failed login leaves the object's flags untouched.
	 */
	private LoginInfo loggedIn(LoginInfo info, int state) {
		if (info != null && "1".equals(info.getCode())) {
			info.setLogin(true);
			info.setLoginState(state);
		}
		return info;
	}

	/** 微信授权码换 access_token 和 openid */
	public WeiXinPageInfo getAccessToken(String code) throws ServicesException {
		// Sends only the code plus the device fields; parse throws PARSE_ERROR if the body is not
		// valid JSON or is null.
		return parse(get("api/user/wx_access_token", app("code", code)), WeiXinPageInfo.class);
	}

	public WeiXinPersonInfo getWeixinInfo(String accessToken, String openid) throws ServicesException {
		return parse(get("api/user/wx_userinfo", app("access_token", accessToken, "openid", openid)), WeiXinPersonInfo.class);
	}

	/** 发验证码，type "1" 注册、"2" 找回密码；code "1" 为已发送 */
	public BaseInfo getVcode(String phoneNum, String type) throws NetException, JSONException {
		// Sent as a POST through request, so transport errors reach the caller as NetException.
		return parseJson(request(true, "api/user/get_mobile_code", app("mobileno", phoneNum, "type", type)), BaseInfo.class);
	}

	public BaseInfo userRegister(String mobile, String mobilecode, String pwd) throws ServicesException {
		// The action field is fixed to "register". The device fields are added, but no token,
		// since the user has no account yet.
		return parse(post("api/user/register", app("action", "register", "mobile", mobile, "mobilecode", mobilecode, "pwd", pwd)),
				BaseInfo.class);
	}

	/** 校验验证码；登录用户校验通过即绑定该手机号 */
	public BaseInfo sendVcode(String phoneNum, String vcode, String type) throws NetException, JSONException {
		// Uses user(), so the current login token goes along. That token is what lets the server
		// bind the number when the caller is logged in.
		return parseJson(request(true, "api/user/check_mobile_code", user("mobileno", phoneNum, "mobilecode", vcode, "type", type)),
				BaseInfo.class);
	}

	/** 凭验证码重设密码 */
	public BaseInfo sendVcodeWithPassword(String phoneNum, String vcode, String isexist, String password)
			throws NetException, JSONException {
		// Uses app(), not user(): a password reset needs only the phone and code, not a login
		// token.
		return parseJson(request(true, "api/user/reset_pwd", app("mobileno", phoneNum, "mobilecode", vcode, "isexist", isexist, "pwd",
				password)), BaseInfo.class);
	}

	// ---------------- 个人资料（带登录 token） ----------------

	public BaseInfo updatePwd(String userId, String oldPassword, String newPassword) throws NetException, JSONException {
		// The server gets the userId, the login token from user() and both passwords.
		return parseJson(request(true, "appsite_api/user/update_pwd", user("userId", userId, "oldpwd", oldPassword, "newpwd",
				newPassword)), BaseInfo.class);
	}

	/** 第三方登录的用户设置用户名和密码；code "1" 成功，"7" 已设置过 */
	public BaseInfo updateUserBySSO(String userId, String logintype, String username, String pwd, String nickName)
			throws ServicesException {
		// Sends the platform logintype, so the server knows which third-party account gets the new
		// name and password.
		return parse(post("appsite_api/user/set_username", user("userId", userId, "logintype", logintype, "username", username, "pwd",
				pwd, "nickName", nickName)), BaseInfo.class);
	}

	/** code "0" 为保存成功 */
	public BaseInfo updateUserInfo(String userId, String detail, String sex, String region) throws NetException, JSONException {
		// Goes through request, so a non-JSON body surfaces as JSONException rather than
		// ServicesException.
		return parseJson(request(true, "appsite_api/user/update_info", user("userId", userId, "detail", detail, "sex", sex, "region",
				region)), BaseInfo.class);
	}

	/** 上传头像，返回图片地址；失败返回 null */
	public String sendUserImg(File file) {
		// Both image uploads share upload; only the type value differs ("head" here, "back" for
		// the background).
		return upload(file, "head");
	}

	/** 上传个人页背景图，返回图片地址；失败返回 null */
	public String sendUserBackImg(File file) {
		return upload(file, "back");
	}

	/**
	 * Streams the raw file as the POST body and puts every parameter in the query string, since
	 * the body is taken by the file. It returns the address only when the status is 200, the JSON
	 * code is 0 and obj is a primitive. Any other outcome, thrown or not, gives null.
	 */
	private String upload(File file, String type) {
		HttpURLConnection conn = null;
		try {
			// The query carries the device fields, the token and the file name, so the file name
			// on the server is the local one.
			String url = HOST + "appsite_api/user/upload_img?" + user("type", type, "name", file.getName()).toQueryString();
			// resolveUrl applies the same host override that request gets through
			// RequestManager.open.
			conn = (HttpURLConnection) new URL(RequestManager.resolveUrl(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			// The body is not buffered. The connection expects exactly file.length() bytes, so the
			// file must not change size before the copy finishes.
			conn.setFixedLengthStreamingMode((int) file.length());
			OutputStream out = conn.getOutputStream();
			InputStream in = new FileInputStream(file);
			// Both streams are closed even if the copy fails. Closing the output ends the request
			// body before the status is read.
			try {
				copy(in, out);
			} finally {
				in.close();
				out.close();
			}
			// A non-200 status gives null, not an exception, which matches the other failure paths
			// of this method.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// A body that is not a JSON object throws an unchecked exception here, which the
			// RuntimeException branch below turns into null.
			JsonObject answer = JsonParser.parseString(RequestManager.read(conn.getInputStream())).getAsJsonObject();
			JsonElement obj = answer.get("obj");
			// For example {"code":0,"obj":"a.jpg"} gives "a.jpg", while {"code":0,"obj":{}} or
			// {"code":1,"obj":"a.jpg"} gives null. A missing code key throws, and that also ends
			// in null.
			return answer.get("code").getAsInt() == 0 && obj != null && obj.isJsonPrimitive() ? obj.getAsString() : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the early null returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 设置头像地址，返回 code（0 成功） */
	public int SendHeadToServer(String userId, String headUrl) throws ServicesException {
		// parse never returns null, so calling getCode on its result cannot fail on an empty
		// reply; a bad reply throws ServicesException instead.
		return parse(post("appsite_api/user/update_head", user("userId", userId, "headUrl", headUrl)), ResultInfo2.class).getCode();
	}

	public IsEditUserNameInfo isEditUserName(String userId) throws ServicesException {
		return parse(get("appsite_api/user/is_edit_username", user("userId", userId)), IsEditUserNameInfo.class);
	}

	public ResultInfo nickNameModifyTo(String nickName, String userId) throws ServicesException {
		return parse(post("appsite_api/user/update_nickname", user("userId", userId, "nickName", nickName)), ResultInfo.class);
	}

	/** 解除手机号绑定 */
	public BaseInfo removeMobile(String userId, String mobileno) throws NetException, JSONException {
		return parseJson(request(true, "appsite_api/user/remove_mobile", user("userId", userId, "mobileno", mobileno)), BaseInfo.class);
	}

	/** 解除第三方账号绑定 */
	public Boolean removBind(String userId, String ssoid) throws ServicesException {
		// True only for code "1". Any other code gives false rather than an exception, so the
		// caller sees no server message.
		return "1".equals(parse(post("appsite_api/user/remove_bind", user("userId", userId, "ssoid", ssoid)), BaseInfo.class).getCode());
	}

	public BindResultInfo sinaWeiboBind(String token, long expiresIn, String ssoUserId, String ip, long expiresTime, String userId,
			String userName, String userIcon) throws ServicesException {
		// Uses the same logintype codes as the matching SSO login methods.
		return bind("app1006", token, expiresIn, ssoUserId, ip, expiresTime, userId, userName, userIcon);
	}

	public BindResultInfo tencentWeiboBind(String token, long expiresIn, String ssoUserId, String ip, long expiresTime,
			String userId, String userName, String userIcon) throws ServicesException {
		return bind("app1002", token, expiresIn, ssoUserId, ip, expiresTime, userId, userName, userIcon);
	}

	public BindResultInfo qqBind(String token, long expiresIn, String ssoUserId, String ip, long expiresTime, String userId,
			String userName, String userIcon) throws ServicesException {
		return bind("app1001", token, expiresIn, ssoUserId, ip, expiresTime, userId, userName, userIcon);
	}

	public BindResultInfo weixinBind(String token, long expiresIn, String ssoUserId, String ip, long expiresTime, String userId,
			String userName, String userIcon) throws ServicesException {
		return bind("app1003", token, expiresIn, ssoUserId, ip, expiresTime, userId, userName, userIcon);
	}

	/**
	 * Links a third-party account to the logged-in user. Unlike ssoLogin, it sends userId and the
	 * token from user(), and it converts the long expiry values to text itself.
	 */
	private BindResultInfo bind(String type, String token, long expiresIn, String ssoUserId, String ip, long expiresTime,
			String userId, String userName, String userIcon) throws ServicesException {
		return parse(post("appsite_api/user/bind", user("userId", userId, "logintype", type, "accessToken", token, "expiresIn",
				String.valueOf(expiresIn), "ssoid", ssoUserId, "ip", ip, "expiresTime", String.valueOf(expiresTime), "userName",
				userName, "userIcon", userIcon)), BindResultInfo.class);
	}

	// ---------------- 个人中心、好友、私信、消息开关 ----------------

	public MyCenterInfo getMyCenter(String userId) throws ServicesException {
		return parse(get("appsite_api/user/get_my_center", user("userId", userId)), MyCenterInfo.class);
	}

	/** obj 为未读私信数 */
	public MessageRedPointPageInfo getMessageRedPoint(String userId) throws ServicesException {
		return parse(get("appsite_api/user/get_message_count", user("userId", userId)), MessageRedPointPageInfo.class);
	}

	/** 账号是否被禁用 */
	public boolean checkIfUserDisable(String userId) throws ServicesException {
		// The reply is read as a generic JsonObject. A non-zero code throws with the server's msg.
		JsonObject answer = parse(get("appsite_api/user/get_state", user("userId", userId)), JsonObject.class);
		if (answer.get("code").getAsInt() != 0) {
			throw new ServicesException(answer.get("msg").getAsString());
		}
		// {"code":0,"obj":{"state":"1"}} gives true and state "0" gives false. A numeric 1 also
		// passes, because getAsString gives "1" for it.
		return "1".equals(answer.getAsJsonObject("obj").get("state").getAsString());
	}

	/** 关注的用户 */
	public GetUserFriendPageInfo getUserFriend(String userId, String groupId) throws ServicesException {
		return parse(get("appsite_api/user/get_friends", user("userId", userId, "groupId", groupId)), GetUserFriendPageInfo.class);
	}

	public GetFriendBySharePageInfo getFriendsByShareVideo(String userId) throws ServicesException {
		return parse(get("appsite_api/user/get_share_friends", user("userId", userId)), GetFriendBySharePageInfo.class);
	}

	public LetterInfoConfig getLetterMessage(String userId, String toUserId, String page, String rows) throws ServicesException {
		// page and rows are sent as text, just as the caller gives them.
		return parse(get("appsite_api/letter/get_list", user("userId", userId, "toUserId", toUserId, "page", page, "rows", rows)),
				LetterInfoConfig.class);
	}

	public AddLetterInfoConfig sendLetterMessage(String userId, String toUserId, String message) throws ServicesException {
		return parse(post("appsite_api/letter/send", user("userId", userId, "toUserId", toUserId, "content", message)),
				AddLetterInfoConfig.class);
	}

	/** typeId "1" 关注、"2" 取消关注；code "0" 成功 */
	public BaseInfo setFocus(String myUserId, String userId, String typeId) throws NetException, JSONException {
		// Uses request directly, so the caller handles NetException and JSONException itself.
		return parseJson(request(true, "appsite_api/user/set_focus", user("userId", myUserId, "focusUserId", userId, "typeId", typeId)),
				BaseInfo.class);
	}

	public RecommendAttentionInfoConfig queryRecommendAttention(String id, String userId) throws ServicesException {
		return parse(get("appsite_api/user/get_recommend_attention", user("id", id, "userId", userId)), RecommendAttentionInfoConfig.class);
	}

	public RecommendAttentionTitleConfig getRecommendAttentionTitle() throws ServicesException {
		// app() with no arguments sends only the three device fields.
		return parse(get("appsite_api/user/get_recommend_attention_title", app()), RecommendAttentionTitleConfig.class);
	}

	/** 消息提醒开关；code "0" 成功 */
	public ResultInfo sendTipsOfMessage(String userId, String type, String typeId) throws ServicesException {
		// The same endpoint and parameters as sendTipsOfMessage2; the two differ only in the class
		// the reply is parsed into.
		return parse(post("appsite_api/user/set_message_switch", user("userId", userId, "type", type, "typeId", typeId)), ResultInfo.class);
	}

	public MessageSwitchPageInfo sendTipsOfMessage2(String userId, String type, String typeId) throws ServicesException {
		return parse(post("appsite_api/user/set_message_switch", user("userId", userId, "type", type, "typeId", typeId)),
				MessageSwitchPageInfo.class);
	}

	/** 意见反馈；code "0" 成功 */
	public ResultInfo sendAboutIdea(String opinion, String contact, String operator) throws ServicesException {
		return parse(post("appsite_api/index/feedback", app("opinion", opinion, "contact", contact, "operator", operator)),
				ResultInfo.class);
	}

	public VersionCheckPageInfo getVersionData() throws ServicesException {
		return parse(get("appsite_api/index/get_version_info", app()), VersionCheckPageInfo.class);
	}

	public void getTestRegistData() throws ServicesException {
		// Runs a version request and drops the result, so the only effect a caller sees is a
		// ServicesException on failure.
		getVersionData();
	}

	/** 我的赞赏 */
	public MyShouYiPageInfo getMyshouyiOfMyZanShang(String page, String rows) throws ServicesException {
		// The three reward lists share one endpoint and differ only by type: zanshang,
		// zanshang_other or tixian.
		return shouyi("zanshang", page, rows);
	}

	/** 赞赏别人 */
	public MyShouYiPageInfo getMyshouyiOfZanShangOther(String page, String rows) throws ServicesException {
		return shouyi("zanshang_other", page, rows);
	}

	/** 提现记录 */
	public MyShouYiPageInfo getMyshouyiOfTiXian(String page, String rows) throws ServicesException {
		return shouyi("tixian", page, rows);
	}

	/**
	 * No userId is sent; the server can tell whose records to return only from the token that
	 * user() adds.
	 */
	private MyShouYiPageInfo shouyi(String type, String page, String rows) throws ServicesException {
		return parse(get("appsite_api/user/get_reward_list", user("type", type, "page", page, "rows", rows)), MyShouYiPageInfo.class);
	}

	// ---------------- 视频详情、评论、收藏、举报、分享（结果 code "0" 为成功） ----------------

	public VideoDetailInfo getVideoDetail(String url) throws ServicesException {
		// The video page address goes along as the url parameter, next to the device fields.
		return parse(get("appsite_api/video/get_detail", app("url", url)), VideoDetailInfo.class);
	}

	public List<VideoForPaikeInfo> getHeadlinesQueryVideoDetailslist(String videoId) throws ServicesException {
		// Unwraps the list from its wrapper object, so the caller never sees the wrapper's other
		// fields.
		return parse(get("appsite_api/video/get_paike_list", app("videoId", videoId)), VideoDetailsPaikeVideoListInfo.class).getVideo_list();
	}

	public Boolean voteSubmit(String newsId) throws ServicesException {
		// done returns true only when result.code is "0". A reply without a result block gives
		// false rather than an exception.
		return done(post("appsite_api/video/vote", app("newsId", newsId)));
	}

	public VoteResults findSelfVoteResults(String newsId) throws ServicesException {
		return parse(get("appsite_api/video/get_vote", app("newsId", newsId)), VoteResults.class);
	}

	public Boolean collectionVideoByNews(String userId, String videoId, String videoJson) throws ServicesException {
		// videoJson is sent as an opaque string the caller has already built.
		return done(post("appsite_api/video/collect", user("userId", userId, "videoId", videoId, "videoJson", videoJson)));
	}

	public Boolean deletCollectionVideo(String userId, String videoId) throws ServicesException {
		return done(post("appsite_api/video/uncollect", user("userId", userId, "videoId", videoId)));
	}

	/** state "1" 已收藏 */
	public VideoCollectionInfo queryCollectionVideo(String userId, String videoId) throws ServicesException {
		return parse(get("appsite_api/video/get_collect", user("userId", userId, "videoId", videoId)), VideoCollectionInfo.class);
	}

	public Boolean addVideoReportByNews(String userId, String videoId) throws ServicesException {
		return done(post("appsite_api/video/report", user("userId", userId, "videoId", videoId)));
	}

	/** state "1" 已举报 */
	public VideoReportInfo queryVideoReportByNews(String userId, String videoId) throws ServicesException {
		return parse(get("appsite_api/video/get_report", user("userId", userId, "videoId", videoId)), VideoReportInfo.class);
	}

	public Boolean shareForwardVideoByNews(String userId, String videoId, String comment, String videoJson) throws ServicesException {
		// A news share sends type "news" plus videoJson, while shareForwardVideoByPaike uses the
		// same endpoint with type "paike" and no videoJson.
		return done(post("appsite_api/video/share", user("userId", userId, "videoId", videoId, "comment", comment, "type", "news",
				"videoJson", videoJson)));
	}

	public Boolean shareForwardVideoByPaike(String userId, String videoId, String comment) throws ServicesException {
		return done(post("appsite_api/video/share", user("userId", userId, "videoId", videoId, "comment", comment, "type", "paike")));
	}

	public CommentListInfo queryCommentList(String newsId, String newsLink, String page) throws ServicesException {
		return parse(get("appsite_api/video/get_comment_list", app("newsId", newsId, "newsLink", newsLink, "page", page)),
				CommentListInfo.class);
	}

	/** 发表评论，返回第 page 页评论 */
	public CommentListInfo saveComment(String newsId, String newsLink, String page, String content, String userId)
			throws ServicesException {
		// Posting a comment returns the comment page given by page, so the caller can refresh its
		// list from this one reply.
		return parse(post("appsite_api/video/save_comment", user("userId", userId, "newsId", newsId, "newsLink", newsLink, "page", page,
				"content", content)), CommentListInfo.class);
	}

	public CommentListCountInfo queryCommentListCount(String newsId, String newsLink) throws ServicesException {
		return parse(get("appsite_api/video/get_comment_count", app("newsId", newsId, "newsLink", newsLink)), CommentListCountInfo.class);
	}

	public Boolean addCommentsForPaike(String userId, String newsId, String content, String videoJson) throws ServicesException {
		// Uses the same save_comment endpoint as saveComment but sends videoJson instead of
		// newsLink and page. Only result.code is checked.
		return done(post("appsite_api/video/save_comment", user("userId", userId, "newsId", newsId, "content", content, "videoJson",
				videoJson)));
	}

	// ---------------- 保存网页里的图片 ----------------

	/** 把图片下载到 SD 卡 HaoWai/Pics 下，并通知媒体库 */
	public void DownloadFile(Context context, String imgUrl) throws MalformedURLException, ServicesException, NetException {
		// The URL built from the resolved address is used only to derive the file name. The
		// download passes the original imgUrl to RequestManager.open. A malformed address throws
		// before any storage check.
		URL url = new URL(RequestManager.resolveUrl(imgUrl));
		// External storage is checked before any network traffic, so a missing card costs no
		// download.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			throw new ServicesException("没有SD卡，无法保存图片");
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "HaoWai/Pics");
		// Takes the last path segment, so "/img/a/b.png" gives "b.png". A path ending in "/" gives
		// an empty name and falls back to the current time in milliseconds plus ".jpg". An
		// existing file with the same name is overwritten.
		String name = url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
		File file = new File(dir, name.length() > 0 ? name : System.currentTimeMillis() + ".jpg");
		byte[] data;
		HttpURLConnection conn = null;
		try {
			conn = RequestManager.open("GET", imgUrl, null, null);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new NetException("图片下载失败");
			}
			// The whole image is read into memory before the file is opened, so a failed download
			// leaves no partial file on the card.
			data = RequestManager.readBytes(conn.getInputStream());
		} catch (IOException e) {
			// An IOException from the connection or the read is reported with the generic network
			// message.
			throw new NetException(NET_ERROR, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		try {
			// The result of mkdirs is not checked. If the folder cannot be made, the
			// FileOutputStream below throws, and that becomes "图片保存失败".
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new ServicesException("图片保存失败", e);
		}
		// Asks the media scanner to index the new file, so the image appears in gallery apps.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}

	// ---------------- HTTP ----------------

	private static ParamList params(String... kv) {
		// Reads the arguments as key and value pairs. An odd trailing key is dropped, so
		// ("a","1","b") yields only a=1, and no arguments yield an empty list.
		ParamList params = new ParamList();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			params.add(new ParamList.Parameter(kv[i], kv[i + 1]));
		}
		return params;
	}

	/** devid、version、pcode 加上给定参数 */
	private static ParamList app(String... kv) {
		// The device fields come first and the caller's pairs after them.
		ParamList params = params("devid", Constant.DEVID, "version", Constant.PVERSION, "pcode", Constant.PCODE);
		params.addAll(params(kv));
		return params;
	}

	/** 同 app，再加上登录用户的 token */
	private static ParamList user(String... kv) {
		ParamList params = app(kv);
		// The token is read from the LoginInfo singleton when each call is made, so a login or
		// logout changes the very next request. It is appended after all other pairs.
		params.add(new ParamList.Parameter("token", LoginInfo.getInstance().getToken()));
		return params;
	}

	/** 发请求并返回 200 响应的正文；GET 参数接在地址后，POST 以表单发送 */
	private String request(boolean post, String path, ParamList params) throws NetException {
		HttpURLConnection conn = null;
		try {
			conn = RequestManager.open(post, HOST + path, params);
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new NetException("服务器错误（" + status + "），请稍后再试");
			}
			return RequestManager.read(conn.getInputStream());
		} catch (IOException e) {
			throw new NetException(NET_ERROR, e);
		} finally {
			// The connection is released on every path, including the non-200 throw.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Keeps request's message when it rethrows, so the user sees the same text whichever exception
	 * type the caller catches.
	 */
	private String get(String path, ParamList params) throws ServicesException {
		try {
			return request(false, path, params);
		} catch (NetException e) {
			throw new ServicesException(e.getMessage(), e);
		}
	}

	/**
	 * The same as get except that the parameters go as a POST form.
	 */
	private String post(String path, ParamList params) throws ServicesException {
		try {
			return request(true, path, params);
		} catch (NetException e) {
			throw new ServicesException(e.getMessage(), e);
		}
	}

	/**
	 * Both failure modes end in ServicesException with PARSE_ERROR: malformed JSON, or a null
	 * result such as a body that is the literal null. Callers can therefore use the result without
	 * a null check.
	 */
	private <T> T parse(String body, Class<T> cls) throws ServicesException {
		T result;
		try {
			result = gson.fromJson(body, cls);
		} catch (JsonSyntaxException e) {
			throw new ServicesException(PARSE_ERROR, e);
		}
		if (result == null) {
			throw new ServicesException(PARSE_ERROR);
		}
		return result;
	}

	/** 先按 JSON 检查正文（不是 JSON 时抛 JSONException），再用 Gson 解析 */
	private <T> T parseJson(String body, Class<T> cls) throws JSONException {
		// The JSONObject constructor is used only as a check and its value is discarded. A body
		// that is JSON but does not fit cls still fails inside Gson, with an unchecked
		// JsonSyntaxException.
		new JSONObject(body);
		return gson.fromJson(body, cls);
	}

	/** result.code 为 1 时原样返回正文，否则抛出 result.message */
	private String checked(String body) throws ServicesException {
		// Here result.code is compared as a number. A reply like
		// {"result":{"code":0,"message":"..."}} throws with that message, and a missing result
		// block throws PARSE_ERROR.
		BaseEntry entry = parse(body, BaseEntry.class);
		if (entry.getResult() == null || entry.getResult().getCode() != 1) {
			throw new ServicesException(entry.getResult() == null ? PARSE_ERROR : entry.getResult().getMessage());
		}
		return body;
	}

	/** result.code 为 "0" 即成功 */
	private Boolean done(String body) throws ServicesException {
		// The code is compared as text, so both "0" and the number 0 count as success. A reply
		// with no result object gives false.
		JsonObject answer = parse(body, JsonObject.class);
		JsonObject result = answer.getAsJsonObject("result");
		return result != null && "0".equals(result.get("code").getAsString());
	}

	/**
	 * Copies in 4096-byte chunks and writes only the n bytes each read returned, stopping at -1.
	 * Closing the streams is left to the caller.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
