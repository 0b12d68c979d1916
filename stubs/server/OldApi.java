/*
 * Adds exact-path routes for the older video, service and dynamic.php calls; the server calls
 * mindex() for any path under /www/mod/mob/, which carries its parameters as key/value pairs in
 * the path segments. Uses the same Store as NewsApi: votes and shares per article, comments
 * through NewsApi.addComment, per-user collections and reports, and letters and join requests that
 * setMessageStatus marks read. Every video handler goes through withVideo, which finds the article
 * by newsId, videoId or aid, or answers an old-style failure. When mindex or apistatus returns
 * null, the server answers 404. Nothing here shows how the real backends behave.
 */
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.ContentServer.Req;
import server.ContentServer.Route;
import server.Store.User;

import static server.Store.obj;
import static server.Store.oldFail;
import static server.Store.s;

/**
 * The older backends: the video calls under appsite_api/video/ ({"result":{"code":"0"}} = success, like the paike
 * callers check), the mindex.html / dynamic.php backend ({"header":{status "1" | "2" = no data, message, markid},
 * "body":...}) and the service calls (/cs/app, /message, /topic, /oauth; {code:0,msg,obj}).
 */
final class OldApi {

	private static final int COMMENT_PAGE = 10;

	private final Store st;

	OldApi(Store st) {
		this.st = st;
	}

	void routes(Map<String, Route> m) {
		m.put("/appsite_api/video/get_detail", this::detail);
		m.put("/appsite_api/video/get_paike_list", r -> {
			List<Object> l = new ArrayList<Object>();
			for (JsonObject a : st.articles) {
				if (Store.isVideo(a) && !s(a, "aid").equals(r.p("videoId"))) {
					l.add(obj("title", s(a, "title"), "detail", s(a, "content"), "imgUrl", s(a, "imgurl"), "videoUrl", s(a, "videourls")));
				}
			}
			return done("video_list", l);
		});
		m.put("/appsite_api/video/vote", r -> withVideo(r, a -> {
			st.add(st.votes, s(a, "aid"));
			return done();
		}));
		m.put("/appsite_api/video/get_vote", r -> withVideo(r, a -> done("optionResults",
				new Object[] { obj("voteNum", String.valueOf(st.count(st.votes, s(a, "aid")))) })));
		m.put("/appsite_api/video/collect", r -> mark(r, true, true));
		m.put("/appsite_api/video/uncollect", r -> mark(r, true, false));
		m.put("/appsite_api/video/get_collect", r -> state(r, true));
		m.put("/appsite_api/video/report", r -> mark(r, false, true));
		m.put("/appsite_api/video/get_report", r -> state(r, false));
		m.put("/appsite_api/video/share", r -> {
			if (st.byToken(r.p("token")) == null) {
				return oldFail("请先登录");
			}
			return withVideo(r, a -> {
				st.add(st.shares, s(a, "aid"));
				return done();
			});
		});
		m.put("/appsite_api/video/get_comment_list", this::commentList);
		m.put("/appsite_api/video/save_comment", r -> {
			User u = st.byToken(r.p("token"));
			if (u == null) {
				return oldFail("请先登录");
			}
			if (r.p("content").trim().length() == 0) {
				return oldFail("评论内容不能为空");
			}
			return withVideo(r, a -> {
				NewsApi.addComment(st, s(a, "aid"), u, r.p("content").trim());
				return commentList(r);
			});
		});
		m.put("/appsite_api/video/get_comment_count", r -> obj("newsId", r.p("newsId"), "disCussCount",
				String.valueOf(st.comments(r.p("newsId")).size()), "status", "0"));

		m.put("/www/dynamic.php", this::apistatus);
		m.put("/cs/app/QueryAppRecommendedlist.html", r -> obj("result", obj("code", "0", "message", "成功"), "app_list", st.data.get("apps")));
		m.put("/message/getMessagesSevenDay.json", this::messages);
		m.put("/message/setMessageStatus.json", r -> {
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(st.letters);
			all.addAll(st.joinRequests);
			for (Map<String, Object> l : all) {
				if (l.get("id").equals(r.p("id"))) {
					l.put("read", true);
					return obj("code", 0, "msg", "成功");
				}
			}
			return oldFail("消息不存在");
		});
		m.put("/topic/searchTopics.json", r -> obj("code", 0, "msg", "成功", "obj", new Object[0]));
		m.put("/topic/getMyTopicsAndHotTopics.json", r -> obj("code", 0, "msg", "成功", "obj",
				obj("hotTopicList", new Object[0], "myTopicList", new Object[0])));
		m.put("/oauth/relation/weibo.json", r -> obj("code", 0, "msg", "成功", "obj", obj("v1userlist", new Object[0])));
	}

	// ---- video calls ----

	interface VideoRoute {
		Object handle(JsonObject a) throws Exception;
	}

	/** {"result":{"code":"0","message":"成功"}, payload...} */
	private static Map<String, Object> done(Object... kv) {
		Map<String, Object> m = obj("result", obj("code", "0", "message", "成功"));
		m.putAll(obj(kv));
		return m;
	}

	private Object withVideo(Req r, VideoRoute route) throws Exception {
		JsonObject a = st.article(r.p("newsId", "videoId", "aid"));
		return a == null ? oldFail("视频不存在") : route.handle(a);
	}

	/** The detail of the video the url names (its aid= parameter, else its last path segment). */
	private Object detail(Req r) {
		String url = r.p("url");
		String aid = url.contains("aid=") ? url.replaceAll(".*aid=([^&]*).*", "$1") : url.substring(url.lastIndexOf('/') + 1);
		JsonObject a = st.article(aid);
		if (a == null) {
			return oldFail("视频不存在");
		}
		List<Object> related = new ArrayList<Object>();
		for (JsonObject o : st.articles) {
			if (o != a && Store.isVideo(o) && related.size() < 4) {
				related.add(base(o));
			}
		}
		return done("base", base(a), "related", related);
	}

	private Map<String, Object> base(JsonObject a) {
		return obj("aid", s(a, "aid"), "title", s(a, "title"), "source", s(a, "new_source"), "create_time", s(a, "pubtime"), "intro",
				s(a, "content"), "image", s(a, "imgurl"), "url", st.base + "/api/article/get_template?template=contentVideo&aid=" + s(a, "aid"),
				"video", s(a, "videourls"));
	}

	/** Collect / uncollect (collection) or report (!collection) the video for the user of the token. */
	private Object mark(Req r, final boolean collection, final boolean on) throws Exception {
		final User u = st.byToken(r.p("token"));
		if (u == null) {
			return oldFail("请先登录");
		}
		return withVideo(r, a -> {
			java.util.Set<String> set = collection ? u.collections : u.reports;
			if (on) {
				set.add(s(a, "aid"));
			} else {
				set.remove(s(a, "aid"));
			}
			return done();
		});
	}

	/** state "1" when the user of the token (or userId) has collected / reported the video, else "0". */
	private Object state(Req r, final boolean collection) throws Exception {
		User t = st.byToken(r.p("token"));
		final User u = t != null ? t : st.users.get(r.p("userId"));
		if (u == null) {
			return oldFail("请先登录");
		}
		return withVideo(r, a -> done("state", (collection ? u.collections : u.reports).contains(s(a, "aid")) ? "1" : "0"));
	}

	private Object commentList(Req r) {
		List<Map<String, Object>> all = st.comments(r.p("newsId"));
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> c : Store.page(all, r.i("page", 1), COMMENT_PAGE)) {
			l.add(obj("id", c.get("id"), "userId", c.get("userId"), "userName", c.get("nickname"), "avatarPath", c.get("headpath"), "content",
					c.get("content"), "createTime", c.get("createtime")));
		}
		return done("list", l, "totalPages", (all.size() + COMMENT_PAGE - 1) / COMMENT_PAGE);
	}

	// ---- service calls ----

	/** The letters to userId of the last seven days as messages (type 13, from replyUserId), newest first. */
	private Object messages(Req r) {
		List<Object> rows = new ArrayList<Object>();
		long weekAgo = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
		for (Map<String, Object> l : st.letters) {
			if (l.get("toUserId").equals(r.p("userId")) && parse((String) l.get("createTime")) >= weekAgo) {
				User from = st.users.get((String) l.get("fromUserId"));
				rows.add(0, obj("messageId", l.get("id"), "type", 13, "stype", "letter", "replyUserId", from.userId, "messageStatus", Boolean.TRUE.equals(l.get("read")) ? "3" : "1",
						"userId", from.userId, "userName", from.nickName, "userImg", from.userImg, "sex", from.sex, "detail", l.get("content"),
						"details", l.get("content"), "createTime", l.get("createTime")));
			}
		}
		for (Map<String, Object> j : st.joinRequests) {
			if (j.get("toUserId").equals(r.p("userId"))) {
				rows.add(0, obj("messageId", j.get("id"), "type", 4, "messageStatus", Boolean.TRUE.equals(j.get("read")) ? "3" : "1", "userName",
						j.get("userName"), "focusUserName", j.get("circle"), "createTime", j.get("createTime")));
			}
		}
		return obj("code", 0, "msg", "成功", "obj", obj("rows", Store.page(rows, r.i("page", 1), r.i("rows", 20))));
	}

	private static long parse(String time) {
		try {
			return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	// ---- mindex.html / dynamic.php ----

	private static Map<String, Object> entity(Object body, boolean empty, String markid) {
		return obj("header", obj("status", empty ? "2" : "1", "message", empty ? "暂无数据" : "成功", "markid", markid), "body", body);
	}

	private Object apistatus(Req r) {
		if (!"apistatus".equals(r.p("ctl"))) {
			return null;
		}
		return entity(obj("upgrade", st.upgrade(r.p("version")), "Islive", obj(), "bootimg", obj("bootimg", st.base + "/img/boot.png"), "apiinfo",
				obj("apistatus", "1")), false, "");
	}

	/**
	 * /www/mod/mob/ctl/{ctl}/act/{act}/{key}/{value}/....mindex.html; cid is a channel's typeid or oldCid ("1" or none = all),
	 * p the number of 10-row pages wanted (the clients ask 5 when they have nothing yet, else 1).
	 */
	Object mindex(Req r) {
		String[] seg = r.path.substring("/www/mod/mob/".length()).replace(".mindex.html", "").split("/");
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < seg.length; i += 2) {
			p.put(seg[i], seg[i + 1]);
		}
		String ctl = String.valueOf(p.get("ctl")), cid = p.containsKey("cid") ? p.get("cid") : "";
		int page = 1;
		try {
			page = Integer.parseInt(String.valueOf(p.get("p")));
		} catch (NumberFormatException e) {
		}
		List<JsonObject> channel = new ArrayList<JsonObject>();
		for (JsonObject a : st.articles) {
			if (cid.length() == 0 || cid.equals("1") || cid.equals(s(a, "typeid")) || cid.equals(oldCid(s(a, "typeid")))) {
				channel.add(a);
			}
		}
		String markid = st.articles.isEmpty() ? "" : s(st.articles.get(0), "lastId");
		if (ctl.equals("appfoucs")) {
			List<Object> focus = new ArrayList<Object>();
			for (JsonObject a : channel) {
				if (Store.is(a, "hot") || Store.is(a, "top")) {
					focus.add(obj("pic", s(a, "imgurl"), "title", s(a, "title")));
				}
			}
			return entity(obj("focus", focus, "block", rows(channel, false)), channel.isEmpty(), markid);
		}
		if (ctl.equals("apprecommend")) {
			List<Object> l = rows(Store.page(st.articles, 1, 10 * page), false);
			return entity(obj("data", l), l.isEmpty(), markid);
		}
		if (ctl.equals("category")) {
			List<JsonObject> videos = new ArrayList<JsonObject>();
			for (JsonObject a : channel) {
				if (Store.isVideo(a)) {
					videos.add(a);
				}
			}
			List<Object> l = rows(Store.page(videos, 1, 10 * page), true);
			return entity(obj("data", l), l.isEmpty(), markid);
		}
		if (ctl.equals("appcategoryrecommend")) {
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			for (JsonObject c : st.list("channels")) {
				List<JsonObject> l = new ArrayList<JsonObject>();
				for (JsonObject a : st.articles) {
					if (s(a, "typeid").equals(s(c, "typeid")) && l.size() < 3) {
						l.add(a);
					}
				}
				if (!l.isEmpty()) {
					data.put(s(c, "typeid"), rows(l, true));
				}
			}
			return entity(obj("data", data), data.isEmpty(), markid);
		}
		if (ctl.equals("discover")) {
			List<Object> focus = new ArrayList<Object>(), block = new ArrayList<Object>();
			for (JsonObject a : st.articles) {
				if (Store.is(a, "hot") && focus.size() < 5) {
					focus.add(obj("pic", s(a, "imgurl"), "title", s(a, "title"), "type", "1", "tid", s(a, "aid"), "url",
							st.base + "/api/article/get_template?template=content&aid=" + s(a, "aid")));
				}
			}
			for (JsonObject c : st.list("channels")) {
				block.add(obj("type", "1", "pic", st.base + "/img/channel_" + s(c, "typeid") + ".png", "name", s(c, "category_name"), "url", ""));
			}
			return entity(obj("focus", focus, "block", block), false, markid);
		}
		if (ctl.equals("subscription")) {
			return subscription(String.valueOf(p.get("act")), String.valueOf(p.get("uid")), markid);
		}
		return null;
	}

	/** The old backend's id (oldCid) of the channel typeid, or "". */
	private String oldCid(String typeid) {
		for (JsonObject c : st.list("channels")) {
			if (s(c, "typeid").equals(typeid)) {
				return s(c, "oldCid");
			}
		}
		return "";
	}

	/** NewsTB rows {id, title}, or VideoTB / RecommendTB rows {id, cid, title}. */
	private List<Object> rows(List<JsonObject> l, boolean withCid) {
		List<Object> out = new ArrayList<Object>();
		for (JsonObject a : l) {
			Map<String, Object> row = obj("id", Store.lastId(a), "title", s(a, "title"));
			if (withCid) {
				row.put("cid", s(a, "typeid"));
			}
			out.add(row);
		}
		return out;
	}

	private Map<String, Object> video4(JsonObject a) {
		return obj("vid", s(a, "aid"), "title", s(a, "title"), "name", s(a, "nickname"), "pic", s(a, "imgurl"), "duration", s(a, "video_duration"));
	}

	/** choice: videos most read first; time: newest first; my: per followed account of user uid, its newest three videos and their count. */
	private Object subscription(String act, String uid, String markid) {
		List<Object> data = new ArrayList<Object>();
		if (act.equals("my")) {
			User u = st.users.get(uid);
			if (u != null) {
				for (String w : u.follows) {
					JsonObject c = st.account(w);
					List<Object> videos = new ArrayList<Object>();
					int fans = 0;
					for (User o : st.users.values()) {
						fans += o.follows.contains(w) ? 1 : 0;
					}
					for (JsonObject a : st.articles) {
						if (w.equals(s(a, "weixin")) && Store.isVideo(a)) {
							videos.add(video4(a));
						}
					}
					data.add(obj("user", obj("name", s(c, "nickname"), "headpic", s(c, "avatar"), "isauth", "0", "fan_num", String.valueOf(fans),
							"video_num", String.valueOf(videos.size())), "video", videos.subList(0, Math.min(3, videos.size()))));
				}
			}
		} else {
			List<JsonObject> videos = new ArrayList<JsonObject>();
			for (JsonObject a : st.articles) {
				if (Store.isVideo(a)) {
					videos.add(a);
				}
			}
			if (act.equals("choice")) {
				Collections.sort(videos, new Comparator<JsonObject>() {
					public int compare(JsonObject x, JsonObject y) {
						return st.count(st.reads, s(y, "aid")) - st.count(st.reads, s(x, "aid"));
					}
				});
			}
			for (JsonObject a : videos) {
				data.add(video4(a));
			}
		}
		return entity(obj("data", data), data.isEmpty(), markid);
	}
}
