package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The server stand-in's friend endpoints ("HealthComm/memfriend/..."): friend requests with a note,
 * agreeing, deleting, the friend list and the is-friend check, on the accounts AppServer holds
 * (SsRoutes has the search by account and the remarks, kept in SsRoutes.STORE.remarks; LoginRoutes
 * the user info). Each change reaches the other user over IM as the app's receiving code expects
 * it: a message from the acting user whose extension attribute "extraInfo" is FR (a request, text
 * NewFriendMessage), FA (agreed, text FAMessage) or FD (deleted, text FDMessage: userId the deleter, delId the
 * deleted).
 */
public final class FriendRoutes implements AppServer.Routes {

	/** userId -> its friends' ids (both sides hold each friendship). */
	static final Map<Integer, Set<Integer>> FRIENDS = new HashMap<Integer, Set<Integer>>();
	/** userId -> requests waiting for its answer: the asker's id -> the note. */
	static final Map<Integer, Map<Integer, String>> REQUESTS = new HashMap<Integer, Map<Integer, String>>();

	@Override
	public void register(final AppServer server) {
		server.json("HealthComm/memfriend/addFriendByKxID", body -> {
			AppServer.Account self = server.user(body);
			AppServer.Account friend = byKxId(server, body.optString("kxID"));
			if (friend == null) {
				return AppServer.fail("1010", "该用户不存在");
			}
			if (friend == self) {
				return AppServer.fail("1011", "不能添加自己为好友");
			}
			if (isFriend(self.userId, friend.userId)) {
				return AppServer.fail("1012", "对方已经是您的好友");
			}
			synchronized (FRIENDS) {
				requestsOf(friend.userId).put(self.userId, body.optString("context"));
			}
			JSONObject request = new JSONObject().put("senderUserId", String.valueOf(self.userId))
					.put("senderNickName", self.nickName).put("senderKXID", self.kxID)
					.put("senderMstpId", mstpId(self)).put("senderBigIcon", self.headImg)
					.put("senderMobile", self.phone).put("text", body.optString("context"));
			MstpServer.get().pushExtra(mstpId(self), mstpId(friend), "FR", request.toString());
			return AppServer.ok().put("responseMsg", "验证申请发送成功");
		});

		server.json("HealthComm/memfriend/agreeAddFriend", body -> {
			AppServer.Account self = server.user(body);
			AppServer.Account asker = server.account(body.optInt("friendId", -1));
			synchronized (FRIENDS) {
				if (asker == null || requestsOf(self.userId).remove(asker.userId) == null) {
					return AppServer.fail("1013", "好友申请不存在");
				}
				friendsOf(self.userId).add(asker.userId);
				friendsOf(asker.userId).add(self.userId);
			}
			JSONObject agreed = new JSONObject().put("applId", asker.userId).put("friendid", self.userId)
					.put("kxID", self.kxID).put("mstpId", mstpId(self)).put("nickName", self.nickName)
					.put("senderBigIcon", self.headImg).put("type", 0);
			MstpServer.get().pushExtra(mstpId(self), mstpId(asker), "FA", agreed.toString());
			return AppServer.ok();
		});

		server.json("HealthComm/memfriend/deleteFriend", body -> {
			AppServer.Account self = server.user(body);
			AppServer.Account friend = server.account(body.optInt("friendId", -1));
			synchronized (FRIENDS) {
				if (friend == null || !friendsOf(self.userId).remove(friend.userId)) {
					return AppServer.fail("1014", "对方不是您的好友");
				}
				friendsOf(friend.userId).remove(self.userId);
			}
			synchronized (SsRoutes.STORE) {
				SsRoutes.STORE.remarks.remove(self.userId + ":" + friend.userId);
			}
			JSONObject deleted = new JSONObject().put("userId", self.userId).put("delId", friend.userId)
					.put("delmstpId", mstpId(friend));
			MstpServer.get().pushExtra(mstpId(self), mstpId(friend), "FD", deleted.toString());
			return AppServer.ok();
		});

		// the list as a JSON text in "data" (the app parses it itself)
		server.json("HealthComm/memfriend/getFriendList", body -> {
			AppServer.Account self = server.user(body);
			JSONArray list = new JSONArray();
			Set<Integer> ids;
			synchronized (FRIENDS) {
				ids = new LinkedHashSet<Integer>(friendsOf(self.userId));
			}
			for (int id : ids) {
				AppServer.Account friend = server.account(id);
				String remark;
				synchronized (SsRoutes.STORE) {
					remark = SsRoutes.STORE.remarks.get(self.userId + ":" + id);
				}
				list.put(new JSONObject().put("userId", friend.userId).put("kxID", friend.kxID)
						.put("nickName", friend.nickName).put("mstpId", mstpId(friend))
						.put("headImg", friend.headImg).put("remark", remark == null ? "" : remark).put("type", "0")
						.put("userType", Integer.parseInt(friend.userType)).put("phone", friend.phone)
						.put("voipAccount", friend.voipAccount));
			}
			return AppServer.ok(list.toString());
		});

		server.json("HealthComm/memfriend/isFriend", body -> {
			AppServer.Account self = server.user(body);
			return AppServer.ok().put("isfriend", isFriend(self.userId, body.optInt("friendId", -1)));
		});
	}

	/** A user's profile as self sees it: with the remark self gave it and whether they are friends. */
	static JSONObject asSeenBy(AppServer.Account self, AppServer.Account other, JSONObject profile) throws Exception {
		String remark;
		synchronized (SsRoutes.STORE) {
			remark = SsRoutes.STORE.remarks.get(self.userId + ":" + other.userId);
		}
		return profile.put("remark", remark == null ? "" : remark).put("myFriend", isFriend(self.userId, other.userId))
				.put("mySelf", self == other);
	}

	public static boolean isFriend(int userId, int friendId) {
		synchronized (FRIENDS) {
			return friendsOf(userId).contains(friendId);
		}
	}

	private static Set<Integer> friendsOf(int userId) {
		Set<Integer> set = FRIENDS.get(userId);
		if (set == null) {
			set = new LinkedHashSet<Integer>();
			FRIENDS.put(userId, set);
		}
		return set;
	}

	private static Map<Integer, String> requestsOf(int userId) {
		Map<Integer, String> map = REQUESTS.get(userId);
		if (map == null) {
			map = new LinkedHashMap<Integer, String>();
			REQUESTS.put(userId, map);
		}
		return map;
	}

	private static AppServer.Account byKxId(AppServer server, String kxID) {
		for (AppServer.Account account : server.accounts()) {
			if (account.kxID.equals(kxID)) {
				return account;
			}
		}
		return null;
	}

	private static String mstpId(AppServer.Account account) {
		return MstpServer.get().mstpIdOf(String.valueOf(account.userId));
	}
}
