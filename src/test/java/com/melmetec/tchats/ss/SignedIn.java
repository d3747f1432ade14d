package com.melmetec.tchats.ss;

import com.melmetec.tchat.im.UserInfoManager;

import org.json.JSONObject;

import server.AppServer;

/** Test helper: an account on the server stand-in, logged in, whose login the app holds. */
public final class SignedIn {

	private SignedIn() {
	}

	public static AppServer.Account as(AppServer server, String phone) throws Exception {
		AppServer.Account account = server.account(phone);
		if (account == null) {
			account = server.createAccount(phone);
		}
		server.login(account);
		// as the login screen does, the previous user's cached ids go
		UserInfoManager.getInstance().clearCache();
		UserInfoManager.getInstance().saveSession(new JSONObject().put("responseCode", "200")
				.put("data", new JSONObject().put("userId", account.userId).put("phone", phone)
						.put("kxID", account.kxID).put("type", account.type)
						.put("lgParam", new JSONObject().put("session", account.session).put("seq", account.seq)))
				.toString());
		return account;
	}
}
