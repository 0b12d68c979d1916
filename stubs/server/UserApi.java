package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import server.ContentServer.Req;
import server.ContentServer.Route;
import server.Store.User;

import static server.Store.obj;
import static server.Store.oldFail;
import static server.Store.result;
import static server.Store.s;

/**
 * Accounts: SMS codes, register, login (phone or user name + password, and the third-party logins), which hand out
 * the token later calls carry; and the older user-center calls under appsite_api/user/ and appsite_api/letter/.
 * api/user/ answers carry both the top-level code/msg ("1" = success) and result{code,message}; the older calls answer
 * {code,msg,obj} with the success code their callers check, and {code:-1,msg,message,result{code:-1}} on errors.
 */
final class UserApi {

	private final Store st;

	UserApi(Store st) {
		this.st = st;
	}

	void routes(Map<String, Route> m) {
		m.put("/api/user/get_mobile_code", this::mobileCode);
		m.put("/appsite_api/index/get_mobile_code", this::mobileCode);
		m.put("/api/user/register", this::register);
		m.put("/appsite_api/index/register", this::register);
		m.put("/api/user/check_mobile_code", this::checkCode);
		m.put("/api/user/reset_pwd", this::resetPwd);
		m.put("/api/user/login", this::login);
		m.put("/api/user/sso_login", this::ssoLogin);
		m.put("/api/user/wx_access_token", this::wxToken);
		m.put("/api/user/wx_userinfo", this::wxUser);

		m.put("/appsite_api/user/update_pwd", r -> withUser(r, u -> {
			if (!u.pwd.equals(r.p("oldpwd"))) {
				return reply(0, "原密码错误");
			}
			u.pwd = r.p("newpwd");
			return reply(1, "密码修改成功");
		}));
		m.put("/appsite_api/user/set_username", r -> withUser(r, u -> {
			if (u.iseditusername) {
				return reply(7, "用户名已经设置过了");
			}
			User other = st.byName(r.p("username"));
			if (r.p("username").length() == 0 || r.p("pwd").length() == 0) {
				return reply(0, "用户名和密码不能为空");
			}
			if (other != null && other != u) {
				return reply(0, "用户名已存在");
			}
			u.userName = r.p("username");
			u.pwd = r.p("pwd");
			if (r.p("nickName").length() > 0) {
				u.nickName = r.p("nickName");
			}
			u.iseditusername = true;
			return reply(1, "设置成功");
		}));
		m.put("/appsite_api/user/update_info", r -> withUser(r, u -> {
			u.detail = r.p("detail");
			u.sex = r.p("sex");
			u.region = r.p("region");
			return reply(0, "保存成功");
		}));
		m.put("/appsite_api/user/upload_img", this::upload);
		m.put("/appsite_api/user/update_head", r -> withUser(r, u -> {
			u.userImg = r.p("headUrl");
			return obj("code", 0, "msg", "头像设置成功");
		}));
		m.put("/appsite_api/user/is_edit_username", r -> {
			User u = user(r);
			if (u == null) {
				return oldFail("用户不存在");
			}
			Map<String, Object> a = reply(1, "成功");
			a.put("iseditusername", !u.iseditusername); // true: the user has no user name yet and must set one
			return a;
		});
		m.put("/appsite_api/user/update_nickname", r -> withUser(r, u -> {
			String nick = r.p("nickName").trim();
			if (nick.length() == 0) {
				return oldFail("昵称不能为空");
			}
			for (User o : st.users.values()) {
				if (o != u && o.nickName.equals(nick)) {
					return oldFail("昵称已被使用");
				}
			}
			u.nickName = nick;
			return obj("code", "1", "message", "修改成功");
		}));
		m.put("/appsite_api/user/remove_mobile", r -> withUser(r, u -> {
			u.phone = "";
			u.iseditusername = false;
			return reply(1, "解除绑定成功");
		}));
		m.put("/appsite_api/user/bind", this::bind);
		m.put("/appsite_api/user/remove_bind", r -> withUser(r, u -> {
			for (Iterator<Map<String, Object>> it = u.binds.iterator(); it.hasNext();) {
				if (it.next().get("ssoid").equals(r.p("ssoid"))) {
					it.remove();
					return reply(1, "解除绑定成功");
				}
			}
			return reply(0, "没有绑定该账号");
		}));
		m.put("/appsite_api/user/get_my_center", this::myCenter);
		m.put("/appsite_api/user/get_message_count", r -> {
			int n = 0;
			for (Map<String, Object> l : st.letters) {
				if (l.get("toUserId").equals(r.p("userId")) && Boolean.FALSE.equals(l.get("read"))) {
					n++;
				}
			}
			return obj("code", 0, "msg", "成功", "obj", n);
		});
		m.put("/appsite_api/user/get_state", r -> {
			User u = user(r);
			return u == null ? oldFail("用户不存在") : obj("code", 0, "msg", "成功", "obj", obj("state", u.state));
		});
		m.put("/appsite_api/user/get_friends", r -> {
			User u = user(r);
			return u == null ? oldFail("用户不存在") : obj("code", 0, "msg", "成功", "obj", friends(u));
		});
		m.put("/appsite_api/user/get_share_friends", r -> {
			User u = user(r);
			return u == null ? oldFail("用户不存在") : obj("result", obj("code", "0", "message", "成功"), "app_list", friends(u));
		});
		m.put("/appsite_api/user/set_focus", r -> withUser(r, u -> {
			User target = st.users.get(r.p("focusUserId"));
			if (target == null || target == u) {
				return oldFail(target == null ? "用户不存在" : "不能关注自己");
			}
			if ("2".equals(r.p("typeId"))) {
				u.focus.remove(target.userId);
			} else {
				u.focus.add(target.userId);
			}
			return reply(0, "操作成功");
		}));
		m.put("/appsite_api/user/get_recommend_attention_title",
				r -> obj("code", 0, "msg", "成功", "obj", new Object[] { obj("id", "1", "name", "人气用户"), obj("id", "2", "name", "新用户") }));
		m.put("/appsite_api/user/get_recommend_attention", this::recommendUsers);
		m.put("/appsite_api/user/set_message_switch", r -> withUser(r, u -> {
			u.switches.put(r.p("type"), r.p("typeId"));
			return obj("code", 0, "msg", "设置成功", "message", "设置成功", "obj", obj("userId", Long.parseLong(u.userId), "type", r.p("type"),
					"status", r.p("typeId")));
		}));
		m.put("/appsite_api/user/get_reward_list", r -> withUser(r, u -> rewards(r, u)));
		m.put("/appsite_api/letter/get_list", this::letters);
		m.put("/appsite_api/letter/send", r -> withUser(r, u -> {
			User to = st.users.get(r.p("toUserId"));
			if (to == null) {
				return oldFail("用户不存在");
			}
			if (r.p("content").trim().length() == 0) {
				return oldFail("私信内容不能为空");
			}
			Map<String, Object> l = obj("id", String.valueOf(st.letters.size() + 1), "fromUserId", u.userId, "toUserId", to.userId,
					"fromUserImg", u.userImg, "fromUserName", u.nickName, "content", r.p("content"), "createTime", Store.now(), "read", false);
			st.letters.add(l);
			Map<String, Object> sent = new java.util.HashMap<String, Object>(l);
			sent.put("createTime", String.valueOf(System.currentTimeMillis())); // the sender's screen reads ms here
			return obj("code", 0, "msg", "发送成功", "obj", sent);
		}));
		m.put("/appsite_api/index/feedback", r -> {
			if (r.p("opinion").trim().length() == 0) {
				return oldFail("意见不能为空");
			}
			st.feedback.add(obj("opinion", r.p("opinion"), "contact", r.p("contact"), "operator", r.p("operator"), "time", Store.now()));
			return obj("code", "0", "message", "提交成功");
		});
		m.put("/appsite_api/index/get_version_info", r -> {
			Map<String, Object> a = obj("result", obj("code", "1", "message", "成功"));
			for (Map.Entry<String, com.google.gson.JsonElement> e : st.data.getAsJsonObject("version").entrySet()) {
				a.put(e.getKey(), e.getValue());
			}
			return a;
		});
	}

	interface UserRoute {
		Object handle(User u) throws Exception;
	}

	/**
	 * Rewards the user received (type zanshang) or gave (zanshang_other), or their withdrawals (tixian), from the data set;
	 * total = all received, usable = total less withdrawals not refused (status "2").
	 */
	private Object rewards(Req r, User u) {
		List<Object> rows = new ArrayList<Object>();
		double total = 0, taken = 0;
		for (JsonObject w : st.list("rewards")) {
			boolean to = s(w, "to").equals(u.phone), from = s(w, "from").equals(u.phone);
			total += to ? Double.parseDouble(s(w, "amount")) : 0;
			if (to && r.p("type").equals("zanshang") || from && r.p("type").equals("zanshang_other")) {
				rows.add(Store.GSON.fromJson(w, Map.class));
			}
		}
		for (JsonObject w : st.list("withdrawals")) {
			if (s(w, "user").equals(u.phone)) {
				taken += s(w, "status").equals("2") ? 0 : Double.parseDouble(s(w, "amount"));
				if (r.p("type").equals("tixian")) {
					rows.add(Store.GSON.fromJson(w, Map.class));
				}
			}
		}
		return obj("code", 0, "msg", "成功", "obj", obj("totalAmount", String.format("%.2f", total), "validAmount", String.format("%.2f", total - taken),
				"rows", Store.page(rows, r.i("page", 1), r.i("rows", 20))));
	}

	/** Runs the call for the user of the token; without a valid token answers the error "请先登录". */
	private Object withUser(Req r, UserRoute route) throws Exception {
		User u = st.byToken(r.p("token"));
		return u == null ? oldFail("请先登录") : route.handle(u);
	}

	/** The user named by userId, else the one of the token. */
	private User user(Req r) {
		User u = st.users.get(r.p("userId"));
		return u != null ? u : st.byToken(r.p("token"));
	}

	/** {code:"n", msg, result{code:n, message, msg}} */
	static Map<String, Object> reply(int code, String msg) {
		return obj("code", String.valueOf(code), "msg", msg, "result", result(code, msg));
	}

	/** The LoginInfo answer: reply code 1 and the user's fields, with a new token. */
	private Map<String, Object> loginInfo(User u, String msg) {
		Map<String, Object> a = reply(1, msg);
		String token = st.login(u);
		int comments = 0;
		for (List<Map<String, Object>> l : st.comments.values()) {
			for (Map<String, Object> c : l) {
				if (u.userId.equals(c.get("userId"))) {
					comments++;
				}
			}
		}
		a.putAll(obj("userId", u.userId, "userName", u.userName, "loginName", u.userName, "nickName", u.nickName, "userImg", u.userImg,
				"userBackImg", u.userBackImg, "detail", u.detail, "sex", u.sex, "region", u.region, "state", u.state, "createTime",
				u.createTime, "lastloginTime", u.lastloginTime, "videos", "0", "comments", String.valueOf(comments), "share", "0", "editor",
				"0", "focusOnCounts", String.valueOf(u.focus.size()), "fansCounts", String.valueOf(st.fans(u)), "sessionId", token, "token",
				token, "Bangdinglist", u.binds, "isuser", obj("mobileno", u.phone, "iseditusername", u.iseditusername)));
		return a;
	}

	// ---- register / login ----

	/** type "2" (forgotten password) needs a registered phone, any other type an unused one. */
	private Object mobileCode(Req r) {
		String phone = r.p("mobileno", "mobile");
		if (!phone.matches("1\\d{10}")) {
			return reply(0, "请输入正确的手机号");
		}
		boolean used = st.byPhone(phone) != null;
		if ("2".equals(r.p("type")) ? !used : used) {
			return reply(0, used ? "该手机号已注册" : "该手机号未注册");
		}
		st.issueCode(phone);
		return reply(1, "验证码已发送");
	}

	private Object register(Req r) {
		String phone = r.p("mobile", "mobileno");
		if (st.byPhone(phone) != null) {
			return reply(0, "该手机号已注册");
		}
		String code = st.codes.get(phone);
		if (code == null || !code.equals(r.p("mobilecode"))) {
			return reply(0, "验证码错误");
		}
		if (r.p("pwd").length() < 6) {
			return reply(0, "密码不能少于6位");
		}
		st.codes.remove(phone);
		return loginInfo(st.newUser(phone, r.p("pwd"), ""), "注册成功");
	}

	/** Checks the code; with type "1" and a logged-in user's token, binds the phone to that user. */
	private Object checkCode(Req r) {
		String phone = r.p("mobileno");
		if (!r.p("mobilecode").equals(st.codes.get(phone))) {
			return reply(0, "验证码错误");
		}
		User u = st.byToken(r.p("token"));
		if ("1".equals(r.p("type")) && u != null) {
			if (st.byPhone(phone) != null) {
				return reply(0, "该手机号已注册");
			}
			st.codes.remove(phone);
			u.phone = phone;
			u.iseditusername = true;
			return reply(1, "手机号绑定成功");
		}
		return reply(1, "验证成功");
	}

	private Object resetPwd(Req r) {
		String phone = r.p("mobileno");
		User u = st.byPhone(phone);
		if (u == null) {
			return reply(0, "该手机号未注册");
		}
		if (!r.p("mobilecode").equals(st.codes.get(phone))) {
			return reply(0, "验证码错误");
		}
		if (r.p("pwd").length() < 6) {
			return reply(0, "密码不能少于6位");
		}
		st.codes.remove(phone);
		u.pwd = r.p("pwd");
		return reply(1, "密码修改成功");
	}

	private Object login(Req r) {
		User u = st.byName(r.p("username"));
		if (u == null || u.pwd.length() == 0 || !u.pwd.equals(r.p("pwd"))) {
			return reply(0, "用户名或密码错误");
		}
		if (!"0".equals(u.state)) {
			return reply(0, "该账号已被禁用");
		}
		return loginInfo(u, "登录成功");
	}

	/** Logs in the user bound to (logintype, ssoid), creating one the first time. */
	private Object ssoLogin(Req r) {
		String type = r.p("logintype"), ssoid = r.p("ssoid");
		if (ssoid.length() == 0 || r.p("accessToken").length() == 0) {
			return reply(0, "授权信息不完整");
		}
		for (User u : st.users.values()) {
			for (Map<String, Object> b : u.binds) {
				if (type.equals(b.get("type")) && ssoid.equals(b.get("ssoid"))) {
					return loginInfo(u, "登录成功");
				}
			}
		}
		User u = st.newUser("", "", r.p("userName"));
		if (r.p("userIcon").startsWith("http")) {
			u.userImg = r.p("userIcon");
		}
		u.binds.add(bindOf(type, ssoid, u.nickName, u.userImg));
		return loginInfo(u, "登录成功");
	}

	private static Map<String, Object> bindOf(String type, String ssoid, String nickname, String avatar) {
		return obj("type", type, "ssoid", ssoid, "nickname", nickname, "avatar_path", avatar);
	}

	/** The WeChat code exchange: one access token per code, the openid derived from the code. */
	private Object wxToken(Req r) {
		String code = r.p("code");
		if (code.length() == 0) {
			return obj("errcode", 40029, "errmsg", "invalid code");
		}
		String token = "wx" + Integer.toHexString(code.hashCode()) + st.wxTokens.size();
		String openid = "o" + Integer.toHexString(code.hashCode());
		st.wxTokens.put(token, openid);
		return obj("access_token", token, "expires_in", "7200", "openid", openid);
	}

	private Object wxUser(Req r) {
		String openid = st.wxTokens.get(r.p("access_token"));
		if (openid == null || !openid.equals(r.p("openid"))) {
			return obj("errcode", 40001, "errmsg", "invalid access_token");
		}
		return obj("openid", openid, "nickname", "微信用户" + openid.substring(Math.max(0, openid.length() - 4)), "headimgurl",
				st.base + "/img/wx_" + openid + ".png");
	}

	private Object bind(Req r) throws Exception {
		return withUser(r, u -> {
			String type = r.p("logintype"), ssoid = r.p("ssoid");
			if (ssoid.length() == 0) {
				return oldFail("授权信息不完整");
			}
			for (User o : st.users.values()) {
				for (Map<String, Object> b : o.binds) {
					if (type.equals(b.get("type")) && ssoid.equals(b.get("ssoid"))) {
						return oldFail(o == u ? "已经绑定过该账号" : "该账号已绑定其他用户");
					}
				}
			}
			Map<String, Object> b = bindOf(type, ssoid, r.p("userName"), r.p("userIcon"));
			u.binds.add(b);
			Map<String, Object> a = obj("result", obj("code", "1", "message", "绑定成功"));
			a.putAll(b);
			return a;
		});
	}

	// ---- user center ----

	private Object upload(Req r) {
		if (r.body.length == 0) {
			return oldFail("没有图片");
		}
		String path = "/img/upload/" + (st.uploads.size() + 1) + "_" + r.p("name").replaceAll("[^A-Za-z0-9._]", "");
		st.uploads.put(path, r.body);
		String url = st.base + path;
		User u = st.byToken(r.p("token"));
		if (u != null) {
			if ("back".equals(r.p("type"))) {
				u.userBackImg = url;
			} else {
				u.userImg = url;
			}
		}
		return obj("code", 0, "msg", "上传成功", "obj", url);
	}

	private Object myCenter(Req r) {
		User u = user(r);
		if (u == null) {
			return oldFail("用户不存在");
		}
		Map<String, Object> a = reply(1, "成功");
		a.putAll(obj("userName", u.userName, "userImg", u.userImg, "detail", u.detail, "sex", u.sex, "region", u.region, "focusOnCounts",
				String.valueOf(u.focus.size()), "fansCounts", String.valueOf(st.fans(u)), "releaseCounts", "0", "forwardCounts", "0",
				"collectionCounts", String.valueOf(u.collections.size()), "focusOntype", "0", "nickname", u.nickName, "backgroundImg",
				u.userBackImg, "isCertification", 0));
		return a;
	}

	private List<Object> friends(User u) {
		List<Object> l = new ArrayList<Object>();
		for (String id : u.focus) {
			l.add(player(st.users.get(id)));
		}
		return l;
	}

	private static Map<String, Object> player(User f) {
		return obj("userId", Long.parseLong(f.userId), "userName", f.userName, "nickname", f.nickName, "userImg", f.userImg, "sex", f.sex,
				"region", f.region, "detail", f.detail, "state", f.state, "sinaName", "", "dictName", "", "isSelected", 0, "isExists", false);
	}

	/** Other users: id "1" most followed first, "2" newest first; with the videos they collected. userFocusOnType: 1 if I follow them, plus 2 if they follow me. */
	private Object recommendUsers(Req r) {
		final User me = st.byToken(r.p("token")) != null ? st.byToken(r.p("token")) : st.users.get(r.p("userId"));
		List<User> l = new ArrayList<User>();
		for (User u : st.users.values()) {
			if (u != me) {
				l.add(u);
			}
		}
		if ("2".equals(r.p("id"))) {
			Collections.reverse(l);
		} else {
			Collections.sort(l, new Comparator<User>() {
				public int compare(User x, User y) {
					return st.fans(y) - st.fans(x);
				}
			});
		}
		List<Object> out = new ArrayList<Object>();
		for (User u : l) {
			List<Object> videos = new ArrayList<Object>();
			for (String aid : u.collections) {
				JsonObject a = st.article(aid);
				if (a != null) {
					videos.add(obj("videoId", aid, "title", s(a, "title"), "imgUrl", s(a, "imgurl")));
				}
			}
			out.add(obj("userId", u.userId, "userFocusOnType", String.valueOf((me != null && me.focus.contains(u.userId) ? 1 : 0) + (me != null && u.focus.contains(me.userId) ? 2 : 0)), "userInfo",
					obj("userId", u.userId, "userName", u.userName, "nickname", u.nickName, "userImg", u.userImg, "sex", u.sex, "detail",
							u.detail, "isCertification", 0), "videoDetails", videos));
		}
		return obj("code", 0, "msg", "成功", "obj", out);
	}

	/** The letters between userId and toUserId, oldest first, paged; the ones to userId become read. */
	private Object letters(Req r) {
		String me = r.p("userId"), other = r.p("toUserId");
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> l : st.letters) {
			if ((l.get("fromUserId").equals(me) && l.get("toUserId").equals(other)) || (l.get("fromUserId").equals(other) && l.get("toUserId").equals(me))) {
				all.add(l);
				if (l.get("toUserId").equals(me)) {
					l.put("read", true);
				}
			}
		}
		return obj("code", 0, "msg", "成功", "obj", obj("total", all.size(), "rows", Store.page(all, r.i("page", 1), r.i("rows", 20))));
	}
}
