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
 * The server stand-in's chat groups (JSON API "HealthComm/group/..."): creating a group of the
 * user and the picked accounts, inviting, removing (the creator), renaming, leaving, dismissing (the
 * creator) and querying. Each change reaches the members over IM as the app server's pushes
 * (MstpServer.push): 10241 invited, 10242 removed, 10243 dismissed, 10244 members changed (sysValId
 * 1 gone, 2 added), 10245 group info changed. The group's IM id is the number the IM server gives it
 * (MstpServer.appGroup), which is told each change of members and relays the group's chat, read
 * receipts and revokes among them. The form API's "/group.getGroupInfo" and
 * "/user.downloadCpyGroupList" answer the same groups.
 */
public final class GroupRoutes implements AppServer.Routes {

	/** A group: its creator and members (userId -> is manager). */
	public static final class ChatGroup {
		public final int gId;
		public final int creatorId;
		public final int type;
		public final String ctime;
		public String name;
		public final Map<Integer, Integer> members = new LinkedHashMap<Integer, Integer>();
		private String mstpGId;

		ChatGroup(int gId, int creatorId, int type) {
			this.gId = gId;
			this.creatorId = creatorId;
			this.type = type;
			this.ctime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		}

		public String mstpGId() {
			return mstpGId;
		}
	}

	public static final Map<Integer, ChatGroup> GROUPS = new LinkedHashMap<Integer, ChatGroup>();
	private static int nextId = 1;

	@Override
	public void register(final AppServer server) {
		registerForm(server);
		registerGroupList(server);
		server.json("HealthComm/group/createGroup", body -> {
			AppServer.Account account = server.user(body);
			List<Integer> ids = accounts(server, body.optString("memberIds"));
			ids.remove(Integer.valueOf(account.userId));
			if (ids.isEmpty()) {
				return AppServer.fail("3001", "请选择群成员");
			}
			ChatGroup group;
			synchronized (GROUPS) {
				group = new ChatGroup(nextId++, account.userId, body.optInt("type", 1));
				GROUPS.put(group.gId, group);
			}
			StringBuilder name = new StringBuilder();
			group.members.put(account.userId, 1);
			for (Integer id : ids) {
				group.members.put(id, 0);
				name.append(name.length() > 0 ? "," : "").append(nickName(server, id));
			}
			group.name = name.length() > 30 ? name.substring(0, 27) + "..." : name.toString();
			imMembers(group, true);
			for (Integer id : ids) {
				push(id, 10241, invite(group, id));
			}
			return AppServer.ok(new JSONObject().put("gId", group.gId).put("gType", group.type)
					.put("mstpGId", group.mstpGId()).put("gName", group.name).put("gUserNum", group.members.size()));
		});

		server.json("HealthComm/group/queryGroup", body -> {
			AppServer.Account account = server.user(body);
			// the group asked for first, then the user's other groups: a reply read as the whole
			// list keeps them all, one read as the single group takes the first
			JSONArray list = new JSONArray();
			ChatGroup asked;
			List<ChatGroup> all;
			synchronized (GROUPS) {
				asked = GROUPS.get(body.optInt("groupId", -1));
				all = new ArrayList<ChatGroup>(GROUPS.values());
			}
			if (asked != null) {
				if (!asked.members.containsKey(account.userId)) {
					return AppServer.fail("3002", "你已不在该群");
				}
				list.put(detail(server, asked));
			}
			for (ChatGroup group : all) {
				if (group != asked && group.members.containsKey(account.userId)) {
					list.put(detail(server, group));
				}
			}
			if (list.length() == 0) {
				// no groups: a failure with no data, which the app reads as the empty list
				return AppServer.fail("3010", "暂无群组");
			}
			return AppServer.ok(list.toString());
		});

		server.json("HealthComm/group/inviteMembers", body -> {
			AppServer.Account account = server.user(body);
			ChatGroup group = member(body, account);
			List<Integer> added = new ArrayList<Integer>();
			for (Integer id : accounts(server, body.optString("memberIds"))) {
				if (!group.members.containsKey(id)) {
					group.members.put(id, 0);
					added.add(id);
				}
			}
			if (added.isEmpty()) {
				return AppServer.fail("3003", "所选成员已在群中");
			}
			imMembers(group, true);
			for (Integer id : added) {
				push(id, 10241, invite(group, id));
			}
			pushUsers(server, group, added, 2, added);
			return AppServer.ok();
		});

		server.json("HealthComm/group/removeMember", body -> {
			AppServer.Account account = server.user(body);
			ChatGroup group = member(body, account);
			int memberId = body.optInt("memberId", -1);
			if (group.creatorId != account.userId) {
				return AppServer.fail("3004", "只有群主可以移除成员");
			}
			if (memberId == account.userId || group.members.remove(memberId) == null) {
				return AppServer.fail("3005", "该成员不在群中");
			}
			imMembers(group, true);
			push(memberId, 10242, new JSONObject().put("gId", group.gId).put("optUAId", account.userId)
					.put("optUName", account.nickName).toString());
			List<Integer> gone = new ArrayList<Integer>();
			gone.add(memberId);
			pushUsers(server, group, gone, 1, new ArrayList<Integer>());
			return AppServer.ok();
		});

		server.json("HealthComm/group/changeGroupName", body -> {
			AppServer.Account account = server.user(body);
			ChatGroup group = member(body, account);
			String name = body.optString("groupName").trim();
			if (name.isEmpty()) {
				return AppServer.fail("3006", "群名称不能为空");
			}
			group.name = name;
			String info = new JSONObject().put("gId", group.gId).put("gInfo", gInfo(group, account.userId)).toString();
			for (Integer id : group.members.keySet()) {
				if (id != account.userId) {
					push(id, 10245, info);
				}
			}
			return AppServer.ok();
		});

		server.json("HealthComm/group/leaveGroup", body -> {
			AppServer.Account account = server.user(body);
			ChatGroup group = member(body, account);
			if (group.creatorId == account.userId) {
				return AppServer.fail("3007", "群主不能退出，请解散该群");
			}
			group.members.remove(account.userId);
			imMembers(group, true);
			List<Integer> gone = new ArrayList<Integer>();
			gone.add(account.userId);
			pushUsers(server, group, gone, 1, new ArrayList<Integer>());
			return AppServer.ok();
		});

		server.json("HealthComm/group/dismissGroup", body -> {
			AppServer.Account account = server.user(body);
			ChatGroup group = member(body, account);
			if (group.creatorId != account.userId) {
				return AppServer.fail("3008", "只有群主可以解散该群");
			}
			synchronized (GROUPS) {
				GROUPS.remove(group.gId);
			}
			imMembers(group, false);
			for (Integer id : group.members.keySet()) {
				if (id != account.userId) {
					push(id, 10243, new JSONObject().put("gId", group.gId).toString());
				}
			}
			return AppServer.ok();
		});
	}

	/** The form API's group query (1799, reply 5895), as the app asks after an invite push. */
	private static void registerForm(final AppServer server) {
		server.form("/group.getGroupInfo", bdata -> {
			// the app's query carries the group alone (gId), no login
			JSONObject request = new JSONObject(bdata);
			ChatGroup group;
			synchronized (GROUPS) {
				group = GROUPS.get(request.optInt("gId", -1));
			}
			if (group == null) {
				return new JSONObject().put("_type", "5895").put("_ret", "1");
			}
			JSONArray users = new JSONArray();
			for (Map.Entry<Integer, Integer> member : group.members.entrySet()) {
				AppServer.Account user = server.account(member.getKey());
				users.put(new JSONObject().put("UAId", member.getKey()).put("gUName", nickName(server, member.getKey()))
						.put("isGMgr", member.getValue()).put("isSilc", 0).put("mstpId", mstpId(member.getKey()))
						.put("headImg", user == null ? "" : user.headImg).put("phone", user == null ? "" : user.phone)
						.put("voipNumber", user == null ? "" : user.voipAccount));
			}
			JSONObject result = new JSONObject().put("gId", group.gId).put("gCrtUAId", group.creatorId)
					.put("gCrtCpyId", group.creatorId).put("gCUList",
							new JSONArray().put(new JSONObject().put("cpyId", group.creatorId).put("userList", users)));
			return new JSONObject().put("_type", "5895").put("_ret", "0").put("bdata", result.toString());
		});
	}

	/** The form API's group list of the user (1044, reply 5140), as the main screen asks at start. */
	private static void registerGroupList(final AppServer server) {
		server.form("/user.downloadCpyGroupList", bdata -> {
			JSONObject request = new JSONObject(bdata);
			AppServer.Account account;
			try {
				account = server.user(new JSONObject().put("userId", request.optInt("UAId", -1))
						.put("lgParam", request.optJSONObject("lgParam")));
			} catch (AppServer.Fail fail) {
				return new JSONObject().put("_type", "5140").put("_ret", AppServer.TOKEN_FAIL);
			}
			JSONArray list = new JSONArray();
			synchronized (GROUPS) {
				for (ChatGroup group : GROUPS.values()) {
					if (group.members.containsKey(account.userId)) {
						list.put(new JSONObject().put("gId", group.gId).put("gType", group.type)
								.put("mstpGId", group.mstpGId()).put("gName", group.name)
								.put("gUserNum", group.members.size()));
					}
				}
			}
			return new JSONObject().put("_type", "5140").put("_ret", "0")
					.put("bdata", new JSONObject().put("gList", list).toString());
		});
	}

	/** The group of the body's groupId, of which the account is a member. */
	private static ChatGroup member(JSONObject body, AppServer.Account account) throws AppServer.Fail {
		ChatGroup group;
		synchronized (GROUPS) {
			group = GROUPS.get(body.optInt("groupId", -1));
		}
		if (group == null) {
			throw new AppServer.Fail("3009", "该群已解散");
		}
		if (!group.members.containsKey(account.userId)) {
			throw new AppServer.Fail("3002", "你已不在该群");
		}
		return group;
	}

	/** The ids (joined by commas) that name accounts the server holds. */
	private static List<Integer> accounts(AppServer server, String joined) {
		List<Integer> ids = new ArrayList<Integer>();
		for (String part : joined.split(",")) {
			try {
				int id = Integer.parseInt(part.trim());
				if (server.account(id) != null && !ids.contains(id)) {
					ids.add(id);
				}
			} catch (NumberFormatException e) {
				// not an id
			}
		}
		return ids;
	}

	private static String nickName(AppServer server, int userId) {
		AppServer.Account account = server.account(userId);
		return account == null ? "" : account.nickName.length() > 0 ? account.nickName : account.phone;
	}

	private static String mstpId(int userId) {
		return MstpServer.get().mstpIdOf(String.valueOf(userId));
	}

	/** Tells the IM server the group's members (none once it is dismissed); a new group gets its IM id. */
	private static void imMembers(ChatGroup group, boolean held) {
		List<String> ids = new ArrayList<String>();
		for (Integer id : held ? group.members.keySet() : new ArrayList<Integer>()) {
			ids.add(mstpId(id));
		}
		group.mstpGId = MstpServer.get().appGroup(group.mstpGId, ids);
	}

	private static void push(int userId, int cmd, String data) {
		MstpServer.get().push(mstpId(userId), cmd, data);
	}

	private static JSONObject gInfo(ChatGroup group, int toUserId) throws Exception {
		return new JSONObject().put("optCpyId", toUserId).put("gType", group.type).put("mstpGId", group.mstpGId())
				.put("gName", group.name).put("gUserNum", group.members.size());
	}

	/** The 10241 push: invited to the group. */
	private static String invite(ChatGroup group, int toUserId) throws Exception {
		return new JSONObject().put("gId", group.gId).put("gInfo", gInfo(group, toUserId)).toString();
	}

	/** The 10244 push to the members left but those named in skip: the users joined (2) or gone (1). */
	private static void pushUsers(AppServer server, ChatGroup group, List<Integer> users, int sysValId,
			List<Integer> skip) throws Exception {
		JSONArray list = new JSONArray();
		for (Integer id : users) {
			list.put(new JSONObject().put("UAId", id).put("gUName", nickName(server, id)).put("sysValId", sysValId)
					.put("isGMgr", 0).put("isSilc", 0));
		}
		String data = new JSONObject().put("gId", group.gId).put("userList", list).toString();
		for (Integer id : group.members.keySet()) {
			if (!skip.contains(id)) {
				push(id, 10244, data);
			}
		}
	}

	private static JSONObject detail(AppServer server, ChatGroup group) throws Exception {
		JSONArray members = new JSONArray();
		for (Map.Entry<Integer, Integer> member : group.members.entrySet()) {
			AppServer.Account account = server.account(member.getKey());
			members.put(new JSONObject().put("id", member.getKey()).put("isGMgr", member.getValue()).put("isSlic", 0)
					.put("nickName", nickName(server, member.getKey())).put("mstpId", mstpId(member.getKey()))
					.put("phone", account == null ? "" : account.phone)
					.put("headImg", account == null ? "" : account.headImg)
					.put("voipaccount", account == null ? "" : account.voipAccount)
					.put("userType", account == null ? 0 : Integer.parseInt(account.userType)));
		}
		return new JSONObject().put("gId", group.gId).put("gType", group.type).put("gName", group.name)
				.put("mstpGId", group.mstpGId()).put("gUserNum", group.members.size()).put("gMsgType", 0)
				.put("gCrtUAId", group.creatorId).put("gCrtCpyId", group.creatorId).put("gCrtDate", group.ctime)
				.put("image", "").put("intro", "").put("gCUList", members);
	}
}
