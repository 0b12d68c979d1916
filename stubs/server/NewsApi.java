/*
 * Each handler answers one exact path registered by routes() in the server's shared route map.
 * Most reply with a map built by Store's helpers, which the server turns into JSON, and the H5
 * calls reply with an Html page. Articles, channels, cities, accounts and pages are read from the
 * Store's loaded data. Reads, votes, comments, follows, devices, visits and submitted account
 * names live in the Store's in-memory collections, so calls change later answers: showing a
 * content page adds a read, and that read raises the article's read count and its place in the
 * rankings. The server runs each handler while it holds a lock on the Store. Lists are paged in
 * two ways: feed() walks a cursor by lastid and direction, and the other lists ask Store.page for
 * a page number. Nothing here shows how the real content service behaves.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import server.ContentServer.Html;
import server.ContentServer.Req;
import server.ContentServer.Route;

import static server.Store.fail;
import static server.Store.obj;
import static server.Store.ok;
import static server.Store.result;
import static server.Store.s;

/**
 * api/ and appsite_api/ calls around content: app config and version, channels and cities, the news and video
 * lists, article counts and comments, search, WeChat accounts (follow, 定制), rankings, stats and the H5 pages.
 * Envelope {"result":{"code":1|0,"message","msg"}, payload}; lists answer code 0 when a pull-up finds nothing older.
 */
final class NewsApi {

	private static final int PAGE = 10;
	private static final int COMMENT_PAGE = 20;

	interface Filter {
		boolean accept(JsonObject a);
	}

	private final Store st;

	NewsApi(Store st) {
		this.st = st;
	}

	void routes(Map<String, Route> m) {
		m.put("/api/app/get_initial_config", r -> ok("config", st.data.get("config")));
		m.put("/api/app/get_hw_device", r -> {
			st.devices.put(r.p("devid"), new java.util.HashMap<String, String>(r.params));
			return ok();
		});
		m.put("/api/app/version", r -> ok("upgrade", st.upgrade(r.p("version"))));
		m.put("/appsite_api/index/get_app_update_info", r -> ok("upgrade", st.upgrade(r.p("version"))));
		m.put("/api/app/encrypt", this::encrypt);
		m.put("/count/count/visit", this::visit);
		m.put("/count/count/visit_time", this::visit);

		m.put("/api/category/get_list", this::channels);
		m.put("/appsite_api/index/get_category_list", this::channels);
		m.put("/api/city/get_city", this::city);
		m.put("/appsite_api/city/get_city", this::city);
		m.put("/api/city/get_city_list", r -> ok("cityList", st.list("cities")));

		m.put("/api/article/get_category_list", r -> feed(r, channel(r)));
		m.put("/appsite_api/category_v2/get_category", r -> feed(r, channel(r)));
		m.put("/api/article/get_commend_list", r -> feed(r, a -> !"3".equals(s(a, "flag"))));
		m.put("/appsite_api/recommend_v2/get_recommend", r -> feed(r, a -> !"3".equals(s(a, "flag"))));
		m.put("/api/article/get_hot_list", r -> feed(r, a -> Store.is(a, "hot")));
		m.put("/api/article/get_video_list", r -> feed(r, a -> "2".equals(s(a, "flag"))));
		m.put("/appsite_api/index/get_category_list_by_typeid", r -> pages(r, channel(r)));
		m.put("/appsite_api/index/get_category_list_by_recommend", r -> pages(r, a -> true));
		m.put("/find/find.json", r -> pages(r, a -> true));

		m.put("/api/article/get_video_url", this::videoUrl);
		m.put("/api/vote/read_article_by_aid", r -> count(r, st.reads, "readNum"));
		m.put("/api/vote/vote_article_by_aid", r -> count(r, st.votes, "voteNum"));
		m.put("/api/article/get_stat_by_aid", this::stat);
		m.put("/api/article/get_article_by_aid_for_app", this::push);
		m.put("/api/article/get_relate_list", this::related);
		m.put("/api/article/search", this::search);
		m.put("/api/comment/get_list", this::comments);
		m.put("/api/comment/save", this::saveComment);

		m.put("/api/weixin/get_follow_list", this::dingzhi);
		m.put("/api/weixin/search", this::searchAccounts);
		m.put("/api/weixin/follow", this::follow);
		m.put("/api/weixin/get_info", this::accountInfo);
		m.put("/api/weixin/save", r -> {
			if (r.p("weixin").length() == 0) {
				return fail("请输入公众号");
			}
			st.submitted.add(r.p("weixin"));
			return ok();
		});
		m.put("/api/article/my_new", this::myNew);

		m.put("/api/rank/get_rank_category_list", r -> ok("category_list", st.list("rank_categories")));
		m.put("/api/rank/get_article_by_cateid", r -> ok("list", st.items(ranked(r.p("cateid")))));
		m.put("/api/rank/get_rank_by_cateid", r -> ok("list", rankedAccounts(r.p("cateid"))));

		m.put("/api/article/get_template", r -> page(r, r.p("template").trim()));
		m.put("/appsite_api/html5/get_page", r -> page(r, r.p("page").trim()));
		m.put("/active/live.shtml", r -> html("直播", "<p>" + esc(s(st.data.getAsJsonObject("pages"), "live")) + "</p>"));
	}

	// ---- app ----

	private Object encrypt(Req r) {
		List<Object> list = new ArrayList<Object>();
		for (String old : r.p("aidList").split(",")) {
			if (old.length() == 0) {
				continue;
			}
			String aid = old;
			for (JsonObject a : st.articles) {
				if (s(a, "oldAid").equals(old)) {
					aid = s(a, "aid");
				}
			}
			list.add(obj("aid", aid));
		}
		return ok("aidList", list);
	}

	private Object visit(Req r) {
		st.visits.add(new java.util.HashMap<String, String>(r.params));
		return ok();
	}

	private Object channels(Req r) {
		String parent = r.p("parentId").length() > 0 ? r.p("parentId") : "0";
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : st.list("channels")) {
			if (s(c, "parentId").equals(parent)) {
				l.add(c);
			}
		}
		return ok("category_list", l);
	}

	/** The city nearest to lat/lng. */
	private Object city(Req r) {
		double lat, lng;
		try {
			lat = Double.parseDouble(r.p("lat"));
			lng = Double.parseDouble(r.p("lng"));
		} catch (NumberFormatException e) {
			return fail("定位失败");
		}
		JsonObject best = null;
		double min = Double.MAX_VALUE;
		for (JsonObject c : st.list("cities")) {
			String[] ll = s(c, "location").split(",");
			double d = Math.pow(Double.parseDouble(ll[0]) - lat, 2) + Math.pow(Double.parseDouble(ll[1]) - lng, 2);
			if (d < min) {
				min = d;
				best = c;
			}
		}
		return best == null ? fail("定位失败") : ok("cityInfo", best);
	}

	// ---- lists ----

	/** The articles of the channel cateId (or typeid); flag=3 keeps VR only. */
	private Filter channel(Req r) {
		final String typeid = r.p("cateId", "typeid");
		final String flag = r.p("flag");
		return a -> (typeid.length() == 0 || typeid.equals(s(a, "typeid"))) && (flag.length() == 0 || flag.equals(s(a, "flag")));
	}

	/**
	 * Cursor paging: direction 1 (pull-down) answers the newest items above lastid (all when lastid is 0 or
	 * missing) with the pinned items in topList; direction 2 (pull-up) the items below lastid, code 0 when none.
	 */
	private Object feed(Req r, Filter f) {
		int direction = r.i("direction", 1);
		long last = r.n("lastid", 0);
		if (last == 0) {
			last = r.n("lastId", 0);
		}
		List<JsonObject> top = new ArrayList<JsonObject>(), list = new ArrayList<JsonObject>();
		for (JsonObject a : st.articles) {
			if (!f.accept(a)) {
				continue;
			}
			if (Store.is(a, "top")) {
				if (direction == 1) {
					top.add(st.item(a));
				}
				continue;
			}
			long id = Store.lastId(a);
			if (last > 0 && (direction == 1 ? id <= last : id >= last)) {
				continue;
			}
			if (list.size() < PAGE) {
				list.add(st.item(a));
			}
		}
		int code = list.isEmpty() && direction == 2 ? 0 : 1;
		return obj("result", result(code, list.isEmpty() ? "没有更多内容了" : "成功"), "count", list.size(), "contentList", list,
				"topCount", top.size(), "topList", top);
	}

	/** Page-number paging (page from 1, pagesize), for the older list calls. */
	private Object pages(Req r, Filter f) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject a : st.articles) {
			if (f.accept(a)) {
				all.add(a);
			}
		}
		List<JsonObject> l = Store.page(all, r.i("page", 1), r.i("pagesize", PAGE));
		return obj("result", result(l.isEmpty() ? 0 : 1, l.isEmpty() ? "没有更多内容了" : "成功"), "count", l.size(),
				"contentList", st.items(l), "topCount", 0, "topList", new ArrayList<Object>());
	}

	// ---- one article ----

	private Object videoUrl(Req r) {
		JsonObject a = st.article(r.p("aid"));
		if (a == null || s(a, "videourls").length() == 0) {
			return fail("该视频无法播放");
		}
		return ok("videourls", s(a, "videourls"), "cacheTime", 3600);
	}

	private Object count(Req r, Map<String, Integer> counts, String key) {
		String aid = r.p("aid");
		if (st.article(aid) == null) {
			return fail("文章不存在");
		}
		st.add(counts, aid);
		return ok(key, String.valueOf(st.count(counts, aid)));
	}

	private Object stat(Req r) {
		String aid = r.p("aid");
		Map<String, Object> m = st.article(aid) == null ? fail("文章不存在") : ok();
		m.put("list", obj("read_num", String.valueOf(st.count(st.reads, aid)), "comment_num", String.valueOf(st.comments(aid).size()),
				"vote_num", String.valueOf(st.count(st.votes, aid))));
		return m;
	}

	private Object push(Req r) {
		JsonObject a = st.article(r.p("aid"));
		if (a == null) {
			return fail("文章不存在或已删除");
		}
		JsonObject info = st.item(a);
		info.addProperty("shareUrl", st.base + "/api/article/get_template?template=content&aid=" + s(a, "aid"));
		return ok("article_info", info);
	}

	/** Up to 4 other articles of the same channel, else of the same account. */
	private Object related(Req r) {
		JsonObject a = st.article(r.p("aid"));
		if (a == null) {
			return fail("文章不存在");
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (String key : new String[] { "typeid", "weixin" }) {
			for (JsonObject o : st.articles) {
				if (o != a && !l.contains(o) && l.size() < 4 && s(o, key).equals(s(a, key))) {
					l.add(o);
				}
			}
		}
		return ok("article_list", st.items(l));
	}

	private Object search(Req r) {
		String kw = r.p("keyword", "query").trim();
		int page = r.i("page", 1), size = r.i("size", PAGE);
		List<JsonObject> arts = new ArrayList<JsonObject>();
		for (JsonObject a : st.articles) {
			if (kw.length() > 0 && (s(a, "title").contains(kw) || s(a, "nickname").contains(kw))) {
				JsonObject o = st.item(a);
				o.addProperty("title_highlighted", mark(s(a, "title"), kw));
				arts.add(o);
			}
		}
		List<Object> users = new ArrayList<Object>();
		if (page == 1) {
			for (JsonObject c : st.list("accounts")) {
				if (kw.length() > 0 && (s(c, "nickname").contains(kw) || s(c, "weixin").contains(kw))) {
					users.add(obj("avatar", s(c, "avatar"), "nickname", s(c, "nickname"), "nickname_highlighted", mark(s(c, "nickname"), kw),
							"weixin", s(c, "weixin"), "new_source", s(c, "new_source")));
				}
			}
		}
		arts = Store.page(arts, page, size);
		boolean none = arts.isEmpty() && users.isEmpty();
		return obj("result", result(none ? 0 : 1, none ? "没有找到相关内容" : "成功"), "article_list", arts, "user_list", users);
	}

	private static String mark(String text, String kw) {
		return esc(text).replace(esc(kw), "<font color=\"#ff0000\">" + esc(kw) + "</font>");
	}

	// ---- comments (also used by the older video calls) ----

	/** A page of comments, newest first: code 1 with rows (0 when the page is empty); message "0" on the last page. */
	private Object comments(Req r) {
		List<Map<String, Object>> all = st.comments(r.p("aid"));
		int page = r.i("page", 1);
		List<Map<String, Object>> l = Store.page(all, page, COMMENT_PAGE);
		boolean more = page * COMMENT_PAGE < all.size();
		return obj("result", result(l.isEmpty() ? 0 : 1, more ? "1" : "0"), "comment_list", l);
	}

	private Object saveComment(Req r) {
		Store.User u = st.byToken(r.p("token"));
		String content = r.p("content").trim();
		if (u == null) {
			return fail("请先登录");
		}
		if (st.article(r.p("aid")) == null) {
			return fail("文章不存在");
		}
		if (content.length() == 0) {
			return fail("评论内容不能为空");
		}
		if (content.length() > 300) {
			return fail("评论内容过长");
		}
		Map<String, Object> c = addComment(st, r.p("aid"), u, content);
		return ok("comment", c);
	}

	static Map<String, Object> addComment(Store st, String aid, Store.User u, String content) {
		List<Map<String, Object>> l = st.comments(aid);
		Map<String, Object> c = obj("id", aid + "-" + (l.size() + 1), "content", content, "createtime", Store.now(), "nickname", u.nickName,
				"headpath", u.userImg, "userId", u.userId);
		l.add(0, c);
		return c;
	}

	// ---- WeChat accounts ----

	private Object account(JsonObject c, Store.User u) {
		List<JsonObject> arts = new ArrayList<JsonObject>();
		for (JsonObject a : st.articles) {
			if (s(a, "weixin").equals(s(c, "weixin")) && arts.size() < 2) {
				arts.add(st.item(a));
			}
		}
		return obj("avatar", s(c, "avatar"), "nickname", s(c, "nickname"), "weixin", s(c, "weixin"), "new_source", s(c, "new_source"),
				"desc", s(c, "desc"), "followState", u != null && u.follows.contains(s(c, "weixin")) ? 1 : 0, "article_list", arts);
	}

	/**
	 * The 定制 feed: with a token whose user follows accounts, show "article" and the followed accounts' articles
	 * (cursor paged); otherwise show "commend" and the accounts to follow (paged by pageNumber, pull-up ends).
	 */
	private Object dingzhi(Req r) {
		final Store.User u = st.byToken(r.p("token"));
		if (u != null && !u.follows.isEmpty()) {
			Map<String, Object> m = (Map<String, Object>) feed(r, a -> u.follows.contains(s(a, "weixin")));
			m.put("show", "article");
			return m;
		}
		List<Object> l = new ArrayList<Object>();
		if (r.i("direction", 1) == 1) {
			for (JsonObject c : Store.page(st.list("accounts"), r.i("pageNumber", 1), PAGE)) {
				l.add(account(c, u));
			}
		}
		return obj("result", result(l.isEmpty() ? 0 : 1, l.isEmpty() ? "没有更多内容了" : "成功"), "show", "commend", "list", l);
	}

	private Object searchAccounts(Req r) {
		Store.User u = st.byToken(r.p("token"));
		String kw = r.p("keyword", "query").trim();
		List<Object> l = new ArrayList<Object>();
		for (JsonObject c : st.list("accounts")) {
			if (kw.length() > 0 && (s(c, "nickname").contains(kw) || s(c, "weixin").contains(kw))) {
				l.add(obj("avatar", s(c, "avatar"), "nickname", s(c, "nickname"), "weixin", s(c, "weixin"), "new_source", s(c, "new_source"),
						"is_follow", u != null && u.follows.contains(s(c, "weixin")) ? "1" : "0"));
			}
		}
		l = Store.page(l, r.i("page", 1), r.i("size", PAGE));
		return obj("result", result(l.isEmpty() ? 0 : 1, l.isEmpty() ? "没有找到相关公众号" : "成功"), "user_list", l);
	}

	/** Follows the account, or unfollows it when already followed; action.action says which. */
	private Object follow(Req r) {
		Store.User u = st.byToken(r.p("token"));
		String weixin = r.p("weixin");
		if (u == null) {
			return obj("result", result(0, "请先登录"), "action", obj("action", "nologin", "message", "请先登录"));
		}
		if (st.account(weixin) == null) {
			return obj("result", result(0, "公众号不存在"), "action", obj("action", "error", "message", "公众号不存在"));
		}
		boolean add = !u.follows.remove(weixin);
		if (add) {
			u.follows.add(weixin);
		}
		return ok("action", obj("action", add ? "addfollow" : "delfollow", "message", add ? "关注成功" : "已取消关注"));
	}

	private Object accountInfo(Req r) {
		JsonObject c = st.account(r.p("weixin"));
		if (c == null) {
			return fail("公众号不存在");
		}
		Store.User u = st.byToken(r.p("token"));
		return ok("weixin_info", obj("weixin", s(c, "weixin"), "nickname", s(c, "nickname"), "avatar", s(c, "avatar"), "new_source",
				s(c, "new_source"), "desc", s(c, "desc"), "isFollow", u != null && u.follows.contains(s(c, "weixin")) ? "1" : "0"));
	}

	/** isnew "1" when a followed account has an article above lastId. */
	private Object myNew(Req r) {
		Store.User u = st.byToken(r.p("token"));
		if (u == null) {
			Map<String, Object> m = fail("请先登录");
			m.put("isnew", "0");
			return m;
		}
		long last = r.n("lastId", 0);
		String isnew = "0";
		for (JsonObject a : st.articles) {
			if (u.follows.contains(s(a, "weixin")) && Store.lastId(a) > last) {
				isnew = "1";
			}
		}
		return ok("isnew", isnew);
	}

	// ---- rankings ----

	/** The articles of the category's channels (or of the channel, when cateid is a channel's typeid), most read first, top 10. */
	private List<JsonObject> ranked(String cateid) {
		JsonObject cat = st.find("rank_categories", "typeid", cateid);
		if (cat == null && st.find("channels", "typeid", cateid) != null) {
			cat = new JsonObject();
			cat.add("channels", new JsonArray());
			cat.getAsJsonArray("channels").add(cateid);
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		if (cat != null) {
			List<String> channels = new ArrayList<String>();
			for (JsonElement e : cat.getAsJsonArray("channels")) {
				channels.add(e.getAsString());
			}
			for (JsonObject a : st.articles) {
				if (channels.contains(s(a, "typeid"))) {
					l.add(a);
				}
			}
			Collections.sort(l, new Comparator<JsonObject>() {
				public int compare(JsonObject x, JsonObject y) {
					return st.count(st.reads, s(y, "aid")) - st.count(st.reads, s(x, "aid"));
				}
			});
		}
		return Store.page(l, 1, 10);
	}

	/** The accounts of the category's articles, by their total reads. */
	private List<Object> rankedAccounts(String cateid) {
		final Map<String, Integer> total = new java.util.LinkedHashMap<String, Integer>();
		for (JsonObject a : ranked(cateid)) {
			Integer t = total.get(s(a, "weixin"));
			total.put(s(a, "weixin"), (t == null ? 0 : t) + st.count(st.reads, s(a, "aid")));
		}
		List<String> order = new ArrayList<String>(total.keySet());
		Collections.sort(order, new Comparator<String>() {
			public int compare(String x, String y) {
				return total.get(y) - total.get(x);
			}
		});
		List<Object> l = new ArrayList<Object>();
		for (String w : order) {
			JsonObject c = st.account(w);
			if (c != null) {
				l.add(obj("nickname", s(c, "nickname"), "desc", s(c, "desc"), "avatar", s(c, "avatar"), "weixin", w, "new_source", s(c, "new_source")));
			}
		}
		return l;
	}

	// ---- H5 pages ----

	private Object page(Req r, String name) {
		JsonObject pages = st.data.getAsJsonObject("pages");
		StringBuilder b = new StringBuilder();
		if (name.equals("content") || name.equals("contentVideo")) {
			JsonObject a = st.article(r.p("aid"));
			if (a == null) {
				return html("文章不存在", "<p>文章不存在或已删除</p>");
			}
			st.add(st.reads, s(a, "aid")); // showing the page is a read
			b.append("<p class=\"src\">").append(esc(s(a, "new_source"))).append(" ").append(esc(s(a, "pubtime"))).append("</p>");
			if (Store.isVideo(a)) {
				b.append("<video src=\"").append(s(a, "videourls")).append("\" poster=\"").append(s(a, "videoCovers")).append("\" controls></video>");
			} else {
				b.append("<img src=\"").append(s(a, "imgurl")).append("\"/>");
			}
			b.append("<p>").append(esc(s(a, "content"))).append("</p>");
			return html(s(a, "title"), b.toString());
		}
		if (name.equals("userCenter")) {
			JsonObject c = st.account(r.p("weixin"));
			if (c == null) {
				return html("公众号不存在", "<p>公众号不存在</p>");
			}
			b.append("<img src=\"").append(s(c, "avatar")).append("\"/><p>").append(esc(s(c, "desc"))).append("</p>");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject a : st.articles) {
				if (s(a, "weixin").equals(s(c, "weixin"))) {
					l.add(a);
				}
			}
			return html(s(c, "nickname"), b.append(links(l)).toString());
		}
		if (name.equals("search_result")) {
			// without a keyword: the search box and the hot articles
			List<JsonObject> l = new ArrayList<JsonObject>();
			String kw = r.p("keyword", "query").trim();
			for (JsonObject a : st.articles) {
				if (kw.length() > 0 ? s(a, "title").contains(kw) : Store.is(a, "hot")) {
					l.add(a);
				}
			}
			b.append("<form action=\"").append(r.path).append("\"><input type=\"hidden\" name=\"template\" value=\"search_result\"/>")
					.append("<input type=\"hidden\" name=\"page\" value=\"search_result\"/><input name=\"keyword\" value=\"")
					.append(esc(kw)).append("\"/><input type=\"submit\" value=\"搜索\"/></form>");
			b.append(kw.length() == 0 ? "<h2>热门</h2>" : "").append(l.isEmpty() ? "<p>没有找到相关内容</p>" : links(l));
			return html("搜索", b.toString());
		}
		if (name.equals("attention_list")) {
			Store.User u = st.byToken(r.p("token"));
			if (u == null) {
				return html("我的关注", "<p>请先登录</p>");
			}
			for (String w : u.follows) {
				JsonObject c = st.account(w);
				b.append("<li><a href=\"/api/article/get_template?template=userCenter&weixin=").append(w).append("\">")
						.append(esc(s(c, "nickname"))).append("</a></li>");
			}
			return html("我的关注", u.follows.isEmpty() ? "<p>还没有关注公众号</p>" : "<ul>" + b + "</ul>");
		}
		if (name.equals("sort_list") || name.equals("sort_switch")) {
			JsonObject cat = st.find("rank_categories", "typeid", r.p("cateid"));
			return html(cat == null ? "排行榜" : s(cat, "category_name"), links(ranked(r.p("cateid"))));
		}
		if (pages.has(name)) {
			return html(name.equals("aboutUs") ? "关于我们" : name.equals("protocal") ? "用户协议" : "提交公众号", "<p>" + esc(s(pages, name)) + "</p>");
		}
		return html("页面不存在", "<p>页面不存在</p>");
	}

	private String links(List<JsonObject> l) {
		StringBuilder b = new StringBuilder("<ul>");
		for (JsonObject a : l) {
			b.append("<li><a href=\"/api/article/get_template?template=").append(Store.isVideo(a) ? "contentVideo" : "content").append("&aid=")
					.append(s(a, "aid")).append("\">").append(esc(s(a, "title"))).append("</a></li>");
		}
		return b.append("</ul>").toString();
	}

	static Html html(String title, String body) {
		return new Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
