package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's endpoints for the home tab: the service catalogue (HealthComm/ykservice/
 * serviceList; the pages are WebRoutes' "web/" pages), the banners of the app's home page
 * (bannerInfo/getBanbysmid), the third-party "more" address (information/listTrdPartyUrls), the
 * health-news sections (information/listInfoSections) and the news of a section
 * (information/listInfoBySections), the service login log (ykservice/saveYkserviceLoginLog), the
 * main screen's share pop-ups (share/getPopInfo) and share addresses (httpAddress/getfunAddr).
 * All are held in {@link #STORE}, which tests may change.
 */
public final class HomeRoutes implements AppServer.Routes {

	/** What the home endpoints answer from. */
	public static final class Store {
		/** Services shown on the home grid: {sid, sname, target, page}. */
		public final List<String[]> services = new ArrayList<String[]>();
		/** Banners of the home page: {bid, btitle, burl path, type}. */
		public final List<String[]> banners = new ArrayList<String[]>();
		/** The sections every user has (type 1); the others are offered for the user to add (type 0). */
		public final java.util.Set<String> fixedSections = new java.util.HashSet<String>();
		/** Section name -> its news: {aid, title, source, page}. */
		public final Map<String, List<String[]>> news = new LinkedHashMap<String, List<String[]>>();
		/** Share pop-ups the main screen shows (share/getPopInfo): {show path, share path, interval minutes}. */
		public final List<String[]> popups = new ArrayList<String[]>();
		/** The share addresses (httpAddress/getfunAddr), in order: invite a friend, add a WeChat user, about inviting. */
		public final List<String> shareAddresses = new ArrayList<String>();
		/** The service login log: one JSON object a call. */
		public final List<JSONObject> loginLog = new ArrayList<JSONObject>();

		Store() {
			services.add(new String[] { "1", "血压管理", "hpm", "hpm" });
			services.add(new String[] { "2", "健康管家", "jkgj", "jkgj" });
			services.add(new String[] { "3", "关爱社区", "carecommunity", "carecommunity" });
			services.add(new String[] { "4", "预约挂号", "yygh", "yygh" });
			banners.add(new String[] { "b1", "健康讲座", "web/lecture", "lecture" });
			banners.add(new String[] { "b2", "义诊活动", "web/clinic", "clinic" });
			fixedSections.add("推荐");
			fixedSections.add("养生");
			addNews("推荐", "n1", "春季养生小常识", "云康资讯");
			addNews("推荐", "n2", "高血压患者的饮食", "云康资讯");
			addNews("养生", "n3", "每天走路多少步合适", "健康时报");
			shareAddresses.add("web/share/invite");
			shareAddresses.add("web/share/wechat");
			shareAddresses.add("web/share/about");
		}

		public synchronized void addNews(String section, String aid, String title, String source) {
			List<String[]> list = news.get(section);
			if (list == null) {
				list = new ArrayList<String[]>();
				news.put(section, list);
			}
			list.add(new String[] { aid, title, source, "web/news_" + aid });
		}
	}

	public static final Store STORE = new Store();

	@Override
	public void register(final AppServer server) {
		server.json("HealthComm/ykservice/serviceList", body -> {
			server.user(body);
			JSONArray list = new JSONArray();
			String base = server.url() + "/";
			synchronized (STORE) {
				int sort = 0;
				for (String[] s : STORE.services) {
					// service_type 1: shown on the home grid
					list.put(new JSONObject().put("sid", Integer.parseInt(s[0])).put("sname", s[1]).put("target", s[2])
							.put("url", "web/" + s[3]).put("outIp", base).put("insIp", base).put("service_type", 1)
							.put("sort", sort++).put("fixed", 0).put("icon", "").put("params", ""));
				}
			}
			return AppServer.ok().put("ykServices", list);
		});

		server.json("HealthComm/share/getPopInfo", body -> {
			server.user(body);
			JSONArray list = new JSONArray();
			synchronized (STORE) {
				int id = 0;
				for (String[] pop : STORE.popups) {
					list.put(new JSONObject().put("id", ++id).put("show_url", server.url() + "/" + pop[0]).put("show_param", "userId")
							.put("share_url", server.url() + "/" + pop[1]).put("share_param", "userId")
							.put("intervals", Long.parseLong(pop[2])).put("effective", 1));
				}
			}
			return AppServer.ok().put("popinfo", list);
		});

		server.json("HealthComm/httpAddress/getfunAddr", body -> {
			JSONArray list = new JSONArray();
			synchronized (STORE) {
				for (String path : STORE.shareAddresses) {
					list.put(new JSONObject().put("linkinfo", server.url() + "/" + path));
				}
			}
			return AppServer.ok(list);
		});

		server.json("HealthComm/bannerInfo/getBanbysmid", body -> {
			server.user(body);
			JSONArray list = new JSONArray();
			synchronized (STORE) {
				int n = 0;
				for (String[] b : STORE.banners) {
					list.put(new JSONObject().put("bid", b[0]).put("btitle", b[1]).put("burl", server.url() + "/" + b[2])
							.put("type", b[3]).put("snum", n++));
				}
			}
			return AppServer.ok().put("banners", new JSONObject().put("bname", body.optString("mname"))
					.put("islink", 1).put("bannerdtl", list));
		});

		server.json("HealthComm/information/listTrdPartyUrls", body -> {
			server.user(body);
			return AppServer.ok(new JSONArray().put(new JSONObject().put("name", "more")
					.put("url", server.url() + "/web/more?sections=")));
		});

		server.json("HealthComm/information/listInfoSections", body -> {
			server.user(body);
			JSONArray list = new JSONArray();
			synchronized (STORE) {
				for (String section : STORE.news.keySet()) {
					list.put(new JSONObject().put("sectionName", section)
							.put("type", STORE.fixedSections.contains(section) ? 1 : 0));
				}
			}
			return AppServer.ok(list);
		});

		server.json("HealthComm/information/listInfoBySections", body -> {
			server.user(body);
			String section = body.optString("section");
			JSONArray list = new JSONArray();
			synchronized (STORE) {
				List<String[]> items = STORE.news.get(section);
				if (items != null) {
					for (String[] item : items) {
						list.put(new JSONObject().put("aid", item[0]).put("title", item[1]).put("source", item[2])
								.put("url", server.url() + "/" + item[3]).put("sectionName", section)
								.put("time", "2026-01-01").put("tag", section).put("image1", ""));
					}
				}
			}
			return AppServer.ok(list);
		});

		server.json("HealthComm/ykservice/saveYkserviceLoginLog", body -> {
			AppServer.Account account = server.user(body);
			synchronized (STORE) {
				STORE.loginLog.add(new JSONObject(body.toString()).put("userId", account.userId));
			}
			return AppServer.ok();
		});
	}
}
