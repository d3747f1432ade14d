package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's endpoints for the screens of com.melmetec.tchats.ss (LoginRoutes has the
 * phone check, login, registration and profile): matching phone contacts with accounts, the call,
 * privacy and contact-order settings, phone change, feedback, SMS invitations, real-name certification, user search, remarks, hospitals
 * and the hospital application, nearby accounts, the logged-in terminals, the newest app version. All work on what AppServer holds.
 */
public final class SsRoutes implements AppServer.Routes {

	/** What the server keeps for these endpoints, beyond the accounts. */
	public static final class Store {
		public final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
		/** Invited phone -> the inviting account's phone. */
		public final Map<String, String> invitations = new HashMap<String, String>();
		/** userId -> real name submitted for certification. */
		public final Map<Integer, String> realNames = new HashMap<Integer, String>();
		/** "userId:friendId" -> remark. */
		public final Map<String, String> remarks = new HashMap<String, String>();
		/** "province/city" -> hospitals there, each {hospitalid, hospitalName}. */
		public final Map<String, List<JSONObject>> hospitals = new HashMap<String, List<JSONObject>>();
		public final List<JSONObject> applications = new ArrayList<JSONObject>();
		/** userId -> last position sent {lng, lat}. */
		public final Map<Integer, double[]> positions = new HashMap<Integer, double[]>();
		/** userId -> the terminals it asked from, IMEI -> first time seen (ms). */
		public final Map<Integer, Map<String, Long>> terminals = new HashMap<Integer, Map<String, Long>>();
		/**
		 * The newest Android version on offer (-Dserver.version= sets it; the app is 1.0), its
		 * download address and what it brings.
		 */
		public volatile String version = System.getProperty("server.version", "1.0");
		public volatile String versionUrl = "";
		public volatile String versionText = "";
		private int nextHospitalId = 1;

		/** Adds a hospital to the directory; returns its id. */
		public synchronized int addHospital(String province, String city, String name) {
			int id = nextHospitalId++;
			List<JSONObject> list = hospitals.get(province + "/" + city);
			if (list == null) {
				list = new ArrayList<JSONObject>();
				hospitals.put(province + "/" + city, list);
			}
			try {
				list.add(new JSONObject().put("hospitalid", id).put("hospitalName", name));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return id;
		}
	}

	public static final Store STORE = new Store();

	private static JSONObject terminals(AppServer server, JSONObject request, String type) throws JSONException {
		AppServer.Account account;
		try {
			account = server.user(new JSONObject().put("userId", request.optInt("UAId", -1))
					.put("lgParam", request.optJSONObject("lgParam")));
		} catch (AppServer.Fail fail) {
			return new JSONObject().put("_type", type).put("_ret", AppServer.TOKEN_FAIL);
		}
		JSONArray list = new JSONArray();
		synchronized (STORE) {
			Map<String, Long> mine = STORE.terminals.get(account.userId);
			if (mine == null) {
				mine = new HashMap<String, Long>();
				STORE.terminals.put(account.userId, mine);
			}
			if (request.optString("IMEI").length() > 0 && !mine.containsKey(request.optString("IMEI"))) {
				mine.put(request.optString("IMEI"), System.currentTimeMillis());
			}
			JSONArray removed = request.optJSONArray("IMEIList");
			for (int i = 0; removed != null && i < removed.length(); i++) {
				mine.remove(removed.optString(i));
			}
			for (Map.Entry<String, Long> terminal : mine.entrySet()) {
				list.put(new JSONObject().put("IMEI", terminal.getKey()).put("lastLgTime", terminal.getValue()));
			}
		}
		return new JSONObject().put("_type", type).put("_ret", "0")
				.put("bdata", new JSONObject().put("tlList", list).toString());
	}

	/** Accounts within this distance (metres) count as nearby. */
	static final double NEARBY_METRES = 5000;

	@Override
	public void register(final AppServer server) {
		// which of the user's phone contacts have accounts: the same answer as a JSON string in
		// "data" and as an array in "list"
		AppServer.JsonHandler matchContacts = body -> {
			AppServer.Account self = server.user(body);
			JSONArray contacts = new JSONArray(body.optString("contacts", "[]"));
			JSONArray matched = new JSONArray();
			for (int i = 0; i < contacts.length(); i++) {
				JSONObject contact = contacts.getJSONObject(i);
				AppServer.Account account = server.account(contact.optString("phone").replace(" ", ""));
				if (account != null && account != self) {
					matched.put(new JSONObject().put("phone", account.phone).put("name", contact.optString("name"))
							.put("relation", "0").put("userId", String.valueOf(account.userId))
							.put("headImg", account.headImg).put("remark", "").put("kxID", account.kxID)
							.put("UAId", account.userId).put("userType", Integer.parseInt(account.userType)));
				}
			}
			return AppServer.ok(matched.toString()).put("list", matched);
		};
		server.json("HealthComm/memfriend/loadFrdsByAddrList", matchContacts);

		// the form API's terminal list (1065, reply 5161; the asking terminal is recorded) and
		// terminal removal (1072, reply 5168)
		server.form("/user.downloadTerminalList", bdata -> terminals(server, new JSONObject(bdata), "5161"));
		server.form("/user.delTerminal", bdata -> terminals(server, new JSONObject(bdata), "5168"));
		server.json("HealthComm/memfriend/matchByTelList", matchContacts);

		server.json("HealthComm/memacct/changePhone", body -> {
			AppServer.Account account = server.user(body);
			String phone = body.optString("phone");
			if (!server.checkCode(phone, body.optString("code"))) {
				return AppServer.fail("1003", "验证码错误");
			}
			if (server.account(phone) != null) {
				return AppServer.fail("1002", "该手机号已注册");
			}
			server.changePhone(account, phone);
			server.dropCode(phone);
			server.login(account);
			return AppServer.ok().put("mobile", phone).put("sessionId", account.session);
		});

		server.json("HealthComm/memacct/setCallType", body -> {
			AppServer.Account account = server.user(body);
			account.type = body.optInt("flag");
			return AppServer.ok();
		});

		server.json("HealthComm/memfriend/setAutoAddFlg", body -> {
			AppServer.Account account = server.user(body);
			account.autoAdd = body.optInt("flag");
			return AppServer.ok();
		});

		server.json("HealthComm/addressBook/setAddrbookTheme", body -> {
			AppServer.Account account = server.user(body);
			account.theme = body.optInt("themeflag");
			return AppServer.ok();
		});

		server.json("HealthComm/feedback/addFeedback", body -> {
			AppServer.Account account = server.user(body);
			if (body.optString("content").trim().length() == 0) {
				return AppServer.fail("1004", "反馈内容不能为空");
			}
			synchronized (STORE) {
				STORE.feedbacks.add(new JSONObject().put("userId", account.userId)
						.put("content", body.optString("content")).put("contact", body.optString("contact")));
			}
			return AppServer.ok();
		});

		server.json("HealthComm/memfriend/inviteContactFriend", body -> {
			AppServer.Account account = server.user(body);
			int sent = 0;
			for (String phone : body.optString("phones").split(",")) {
				phone = phone.trim();
				if (phone.length() > 0) {
					synchronized (STORE) {
						STORE.invitations.put(phone, account.phone);
					}
					AppServer.log("SMS to " + phone + ": " + body.optString("nickName") + "(" + account.phone
							+ ") 邀请您使用云康");
					sent++;
				}
			}
			return sent == 0 ? AppServer.fail("1005", "请选择要邀请的联系人") : AppServer.ok(sent);
		});

		// the newest version: an update is needed when it is newer than the app's (cversion)
		server.json("HealthComm/version/getNewVersion", body -> {
			String version = STORE.version;
			boolean newer = compareVersions(version, body.optString("cversion")) > 0;
			return AppServer.ok(new JSONArray().put(new JSONObject().put("newver", version)
					.put("downlowdurl", STORE.versionUrl).put("isneedupd", newer ? 1 : 0)
					.put("platform", "Android").put("text", STORE.versionText)));
		});

		server.json("HealthComm/memacct/realNameCertifi", body -> {
			AppServer.Account account = server.user(body);
			String name = body.optString("realName").trim();
			if (name.length() == 0 || body.optString("imageUrl").length() == 0) {
				return AppServer.fail("1006", "请填写姓名并上传证件照");
			}
			synchronized (STORE) {
				STORE.realNames.put(account.userId, name);
			}
			return AppServer.ok();
		});

		server.json("HealthComm/memfriend/searchFriend", body -> {
			AppServer.Account self = server.user(body);
			String key = body.optString("key").trim();
			if (key.length() == 0) {
				return AppServer.fail("1007", "搜索内容不能为空");
			}
			for (AppServer.Account account : server.accounts()) {
				if (account != self && (key.equals(account.phone) || key.equals(account.kxID)
						|| key.equals(account.nickName))) {
					return AppServer.ok(new JSONObject().put("userId", account.userId)
							.put("nickName", account.nickName).put("kxID", account.kxID)
							.put("headImg", account.headImg).put("userType", account.userType));
				}
			}
			return AppServer.ok();
		});

		server.json("HealthComm/memfriend/setRemark", body -> {
			AppServer.Account account = server.user(body);
			AppServer.Account friend = server.account(body.optInt("friendId", -1));
			if (friend == null) {
				return AppServer.fail("1008", "联系人不存在");
			}
			synchronized (STORE) {
				STORE.remarks.put(account.userId + ":" + friend.userId, body.optString("remark"));
			}
			return AppServer.ok();
		});

		server.json("HealthComm/hospital/queryHospitals", body -> {
			server.user(body);
			List<JSONObject> list;
			synchronized (STORE) {
				list = STORE.hospitals.get(body.optString("province") + "/" + body.optString("city"));
			}
			return AppServer.ok(AppServer.array(list == null ? new ArrayList<JSONObject>() : list));
		});

		server.json("HealthComm/doctor/submitForReview", body -> {
			AppServer.Account account = server.user(body);
			for (String field : new String[] { "name", "city", "hospitalId", "phone", "imageUrl" }) {
				if (body.optString(field).length() == 0) {
					return AppServer.fail("1009", "申请资料不完整");
				}
			}
			synchronized (STORE) {
				STORE.applications.add(new JSONObject(body.toString()).put("userId", account.userId));
			}
			return AppServer.ok();
		});

		server.json("HealthComm/memacct/getAroundAcount", body -> {
			final AppServer.Account self = server.user(body);
			final double[] here = { body.optDouble("lng"), body.optDouble("lat") };
			List<Object[]> near = new ArrayList<Object[]>();
			synchronized (STORE) {
				STORE.positions.put(self.userId, here);
				for (Map.Entry<Integer, double[]> entry : STORE.positions.entrySet()) {
					AppServer.Account account = server.account(entry.getKey());
					double metres = distance(here, entry.getValue());
					if (account != null && account != self && metres <= NEARBY_METRES) {
						near.add(new Object[] { account, metres });
					}
				}
			}
			Collections.sort(near, new Comparator<Object[]>() {
				@Override
				public int compare(Object[] a, Object[] b) {
					return Double.compare((Double) a[1], (Double) b[1]);
				}
			});
			JSONArray data = new JSONArray();
			for (Object[] item : near) {
				AppServer.Account account = (AppServer.Account) item[0];
				data.put(new JSONObject().put("kxId", account.kxID).put("image", account.headImg)
						.put("userType", Integer.parseInt(account.userType)).put("name", account.nickName)
						.put("sex", account.sex).put("desc", (Math.round((Double) item[1] / 100) + 1) * 100 + "米以内"));
			}
			return AppServer.ok(data);
		});
	}

	/** Compares dotted versions part by part as numbers ("1.10" is after "1.9"; a missing part is 0). */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Long.compare(versionPart(x, i), versionPart(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static long versionPart(String[] parts, int i) {
		String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}

	/** Great-circle distance in metres between two {lng, lat} points. */
	static double distance(double[] a, double[] b) {
		double lat1 = Math.toRadians(a[1]), lat2 = Math.toRadians(b[1]);
		double dLat = lat2 - lat1, dLng = Math.toRadians(b[0] - a[0]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
