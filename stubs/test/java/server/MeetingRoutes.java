package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The server stand-in's conferences, as the calls, meetings and booked (appointment) calls use
 * them: creating and booking, the user's list, the conference's details, changing topic, time and
 * members, inviting, starting, the creator cancelling or ending and a member refusing or joining
 * again. Status: 0 booked, 1 running, 2 cancelled, 3 over. A call's time goes out as yyyyMMddHHmmss
 * (conftime a number, ctime and the notices' conftime text): the booked time, else when it was made.
 */
public final class MeetingRoutes implements AppServer.Routes {

	/** A conference. */
	public static final class Conference {
		public final String confid;
		public final int creatorId;
		public final long groupId;
		public final String ctime;
		public String topic;
		public String confTime;
		public int status;
		/** Member userId -> refused. */
		public final Map<Integer, Boolean> members = new LinkedHashMap<Integer, Boolean>();

		Conference(String confid, int creatorId, long groupId) {
			this.confid = confid;
			this.creatorId = creatorId;
			this.groupId = groupId;
			this.ctime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
		}

		/** The call's time, yyyyMMddHHmmss: the booked time, else when it was made. */
		public String time() {
			return ((confTime.length() > 0 ? confTime.replaceAll("\\D", "") : ctime) + "000000").substring(0, 14);
		}
	}

	public static final Map<String, Conference> CONFERENCES = new LinkedHashMap<String, Conference>();
	private static int nextId = 1;

	@Override
	public void register(final AppServer server) {
		server.json("HealthComm/conf/timerConf", body -> {
			AppServer.Account account = server.user(body);
			List<Integer> ids = ids(body.optString("confMembers"));
			ids.remove(Integer.valueOf(account.userId));
			if (ids.isEmpty()) {
				return AppServer.fail("2001", "请选择通话成员");
			}
			Conference conf = book(account.userId, body.optLong("group_id"), body.optString("topic"),
					body.optString("confTime"), ids);
			return AppServer.ok().put("confid", conf.confid);
		});

		// a call of the creator with the members: at confTime (booked, status 0) or now (status 1)
		server.json("HealthComm/conf/createConf", body -> {
			AppServer.Account account = server.user(body);
			List<Integer> ids = ids(body.optString("confMembers"));
			ids.remove(Integer.valueOf(account.userId));
			if (ids.isEmpty()) {
				return AppServer.fail("2001", "未选择参与通话人员");
			}
			Conference conf = book(account.userId, 0, body.optString("topic"), body.optString("confTime"), ids);
			conf.status = conf.confTime.length() > 0 ? 0 : 1;
			notice(server, conf, account.userId, "CT");
			return AppServer.ok().put("confid", conf.confid);
		});

		// the calls the user is a member of, "data" holding their list as JSON text
		server.json("HealthComm/conf/queryMyConf", body -> {
			AppServer.Account account = server.user(body);
			JSONArray list = new JSONArray();
			synchronized (CONFERENCES) {
				for (Conference conf : CONFERENCES.values()) {
					if (!conf.members.containsKey(account.userId)) {
						continue;
					}
					AppServer.Account creator = server.account(conf.creatorId);
					JSONArray members = new JSONArray();
					for (Integer id : conf.members.keySet()) {
						AppServer.Account member = server.account(id);
						members.put(new JSONObject().put("memberid", id).put("name", member == null ? "" : member.nickName)
								.put("phone", member == null ? "" : member.phone));
					}
					list.put(new JSONObject().put("confid", conf.confid)
							.put("conftime", Long.parseLong(conf.time()))
							.put("creatorid", conf.creatorId).put("creatorName", creator == null ? "" : creator.nickName)
							.put("status", String.valueOf(conf.status)).put("topic", conf.topic)
							.put("group_id", conf.groupId).put("memList", members));
				}
			}
			return AppServer.ok(list.toString());
		});

		server.json("HealthComm/conf/alterConfTopic", body -> {
			AppServer.Account account = server.user(body);
			Conference conf = conference(body);
			if (conf.creatorId != account.userId) {
				return AppServer.fail("2002", "不能修改该通话");
			}
			conf.topic = body.optString("topic");
			return AppServer.ok();
		});

		// the creator ends a call: a booked one is thereby cancelled, a running one over
		server.json("HealthComm/conf/endConf", body -> {
			AppServer.Account account = server.user(body);
			Conference conf = conference(body);
			if (conf.creatorId != account.userId) {
				return AppServer.fail("2003", "只有发起人可以结束");
			}
			conf.status = conf.status == 0 ? 2 : 3;
			notice(server, conf, account.userId, "CC");
			return AppServer.ok();
		});

		server.json("HealthComm/conf/addAgainConf", body -> {
			AppServer.Account account = server.user(body);
			Conference conf = conference(body);
			if (!conf.members.containsKey(account.userId) || conf.status != 1) {
				return AppServer.fail("2006", "通话已结束");
			}
			conf.members.put(account.userId, false);
			return AppServer.ok();
		});

		server.json("HealthComm/conf/inviteConfMems", body -> {
			server.user(body);
			Conference conf = conference(body);
			if (conf.status > 1) {
				return AppServer.fail("2006", "通话已结束");
			}
			for (Integer id : ids(body.optString("invitees"))) {
				if (!conf.members.containsKey(id)) {
					conf.members.put(id, false);
				}
			}
			return AppServer.ok();
		});

		// the client starts a booked call
		server.json("HealthComm/conf/startConfbyClient", body -> {
			server.user(body);
			Conference conf;
			synchronized (CONFERENCES) {
				conf = CONFERENCES.get(body.optString("confid"));
			}
			if (conf != null && conf.status == 0) {
				conf.status = 1;
			}
			return AppServer.ok();
		});

		server.json("HealthComm/conf/getConfInfo", body -> {
			server.user(body);
			Conference conf = conference(body);
			AppServer.Account creator = server.account(conf.creatorId);
			// arr0 every member (category 2: refused), arr1 those who refused
			JSONArray members = new JSONArray();
			JSONArray refusers = new JSONArray();
			for (Map.Entry<Integer, Boolean> member : conf.members.entrySet()) {
				AppServer.Account account = server.account(member.getKey());
				JSONObject entry = new JSONObject().put("confid", conf.confid).put("memberid", member.getKey())
						.put("userId", member.getKey()).put("nickname", account == null ? "" : account.nickName)
						.put("phone", account == null ? "" : account.phone)
						.put("icon", account == null ? "" : account.headImg).put("refused", member.getValue() ? 1 : 0)
						.put("category", member.getValue() ? 2 : 0);
				members.put(entry);
				if (member.getValue()) {
					refusers.put(entry);
				}
			}
			return AppServer.ok().put("confstatus", conf.status).put("count", conf.members.size())
					.put("topic", conf.topic).put("ctime", conf.time()).put("creatorid", conf.creatorId)
					.put("creatorname", creator == null ? "" : creator.nickName).put("group_id", conf.groupId)
					.put("members", new JSONObject().put("arr0", members).put("arr1", refusers));
		});

		server.json("HealthComm/conf/editConf", body -> {
			AppServer.Account account = server.user(body);
			Conference conf = conference(body);
			if (conf.creatorId != account.userId || conf.status != 0) {
				return AppServer.fail("2002", "不能修改该通话");
			}
			if (body.optString("topic").length() > 0) {
				conf.topic = body.optString("topic");
			}
			if (body.optString("newTime").length() > 0) {
				conf.confTime = body.optString("newTime");
			}
			for (Integer id : ids(body.optString("delUid"))) {
				if (id != conf.creatorId) {
					conf.members.remove(id);
				}
			}
			for (Integer id : ids(body.optString("addUid"))) {
				if (!conf.members.containsKey(id)) {
					conf.members.put(id, false);
				}
			}
			return AppServer.ok();
		});

		server.json("HealthComm/conf/cancelConf", body -> {
			AppServer.Account account = server.user(body);
			Conference conf = conference(body);
			if (conf.creatorId != account.userId) {
				return AppServer.fail("2003", "只有发起人可以取消");
			}
			conf.status = 2;
			return AppServer.ok();
		});

		server.json("HealthComm/conf/refuseConf", body -> {
			AppServer.Account account = server.user(body);
			Conference conf = conference(body);
			if (!conf.members.containsKey(account.userId)) {
				return AppServer.fail("2004", "不是该通话的成员");
			}
			conf.members.put(account.userId, true);
			if (conf.groupId <= 0) {
				notice(server, conf, account.userId, "CR");
			}
			return AppServer.ok();
		});
	}

	/** Books a conference of the creator with the members (the creator first). */
	public static Conference book(int creatorId, long groupId, String topic, String confTime, List<Integer> memberIds) {
		Conference conf;
		synchronized (CONFERENCES) {
			conf = new Conference(String.valueOf(nextId++), creatorId, groupId);
			CONFERENCES.put(conf.confid, conf);
		}
		conf.topic = topic;
		conf.confTime = confTime;
		conf.members.put(creatorId, false);
		for (Integer id : memberIds) {
			conf.members.put(id, false);
		}
		return conf;
	}

	/**
	 * A meeting notice over IM from one member to the others (CT created, CR refused, CC cancelled or
	 * ended), which the app turns into a meeting message and a refresh of its meeting screens.
	 */
	private static void notice(AppServer server, Conference conf, int fromId, String tag) throws Exception {
		AppServer.Account from = server.account(fromId);
		AppServer.Account creator = server.account(conf.creatorId);
		JSONArray names = new JSONArray();
		for (Integer id : conf.members.keySet()) {
			AppServer.Account member = server.account(id);
			names.put(member == null ? "" : member.nickName);
		}
		String name = from == null ? "" : from.nickName;
		JSONObject content = new JSONObject().put("creator", creator == null ? "" : creator.nickName)
				.put("confid", conf.confid).put("conftime", conf.time()).put("creatorId", conf.creatorId)
				.put("members", names)
				.put("refuser", "CR".equals(tag) ? name : "")
				.put("creatorRecive", "CR".equals(tag) ? name + "拒绝参加通话" : "")
				.put("memberRecive", "CT".equals(tag) ? name + "邀请您参加通话" : "CC".equals(tag) ? "通话已结束" : "");
		MstpServer mstp = MstpServer.get();
		for (Integer id : conf.members.keySet()) {
			if (id != fromId && ("CR".equals(tag) ? id == conf.creatorId : true)) {
				mstp.pushExtra(mstp.mstpIdOf(String.valueOf(fromId)), mstp.mstpIdOf(String.valueOf(id)), tag,
						content.toString());
			}
		}
	}

	private static Conference conference(JSONObject body) throws AppServer.Fail {
		Conference conf;
		synchronized (CONFERENCES) {
			conf = CONFERENCES.get(body.optString("confid"));
		}
		if (conf == null) {
			throw new AppServer.Fail("2005", "通话不存在");
		}
		return conf;
	}

	private static List<Integer> ids(String joined) {
		List<Integer> ids = new ArrayList<Integer>();
		for (String id : joined.split(",")) {
			if (id.trim().length() > 0) {
				ids.add(Integer.valueOf(id.trim()));
			}
		}
		return ids;
	}
}
