package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in endpoints of the app's servers for signing in: the phone check, SMS codes, login,
 * registration (with the IM account), the profile, and the head images of the file server.
 */
public final class LoginRoutes implements AppServer.Routes {

	/** Login reply code when the phone has no account. */
	static final String UNREGISTERED = "1001";
	static final String BAD_CODE = "1002";
	static final String PHONE_TAKEN = "1003";

	@Override
	public void register(final AppServer server) {
		// success: the number is free (not registered yet)
		server.json("HealthComm/memacct/checkPhone", body -> {
			String phone = body.optString("phone");
			return server.account(phone) == null ? AppServer.ok()
					: AppServer.fail(PHONE_TAKEN, "该手机号已注册");
		});
		server.json("HealthComm/mobile/sendVerificationCodeNores", body -> {
			String phone = body.optString("phone");
			if (!phone.matches("1\\d{10}")) {
				return AppServer.fail("1004", "手机号码格式不正确");
			}
			server.issueCode(phone);
			return AppServer.ok();
		});
		server.json("HealthComm/mobile/checkVercode", body -> server.checkCode(body.optString("phone"),
				body.optString("code")) ? AppServer.ok() : AppServer.fail(BAD_CODE, "验证码错误"));
		server.json("HealthComm/memacct/login", body -> {
			String phone = body.optString("userAccount");
			AppServer.Account account = server.account(phone);
			if (account == null) {
				return AppServer.fail(UNREGISTERED, "该手机号尚未注册");
			}
			if (!server.checkCode(phone, body.optString("code"))) {
				return AppServer.fail(BAD_CODE, "验证码错误");
			}
			server.dropCode(phone);
			server.login(account);
			return AppServer.ok(loginData(account));
		});
		server.json("HealthComm/memacct/register", body -> {
			String phone = body.optString("phone");
			if (!server.checkCode(phone, body.optString("code"))) {
				return AppServer.fail(BAD_CODE, "验证码错误");
			}
			if (server.account(phone) != null) {
				return AppServer.fail(PHONE_TAKEN, "该手机号已注册");
			}
			AppServer.Account account = server.createAccount(phone);
			account.password = body.optString("password");
			account.nickName = body.optString("nickName");
			account.sex = body.optString("sex");
			server.dropCode(phone);
			server.login(account);
			return AppServer.ok(loginData(account));
		});
		server.json("HealthComm/memacct/registerIM", body -> AppServer.ok(loginData(server.user(body))));
		server.json("HealthComm/memacct/saveLoginInfo", body -> {
			server.user(body);
			return AppServer.ok();
		});
		server.json("HealthComm/memacct/getUserInfo", body -> {
			AppServer.Account self = server.user(body);
			String id = body.optString("id");
			AppServer.Account found = null;
			for (AppServer.Account account : server.accounts()) {
				if (body.optInt("type") == 2 ? id.equals(account.kxID) : id.equals(String.valueOf(account.userId))) {
					found = account;
				}
			}
			return found == null ? AppServer.fail("300", "该用户不存在")
					: AppServer.ok(FriendRoutes.asSeenBy(self, found, profile(found)));
		});
		server.json("HealthComm/memacct/modifySelfInfo", body -> {
			AppServer.Account account = server.user(body);
			account.nickName = changed(body, "nickName", account.nickName);
			account.sex = changed(body, "sex", account.sex);
			account.area = changed(body, "area", account.area);
			account.sgin = changed(body, "signature", account.sgin);
			account.headImg = changed(body, "headImg", account.headImg);
			return AppServer.ok(profile(account));
		});
		server.raw("HealthFileSys/headImage/addImage", exchange -> addImage(server, exchange));
		server.raw("HealthFileSys/headImage/getImage/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			byte[] data = server.file(name);
			if (data == null) {
				// a size variant ("x_2.jpg") of a kept picture: the picture itself
				data = server.file(name.replaceFirst("_\\d+(\\.\\w+)$", "$1"));
			}
			if (data == null) {
				AppServer.send(exchange, 404, "text/plain", "no such image".getBytes("UTF-8"));
			} else {
				AppServer.send(exchange, 200, "image/jpeg", data);
			}
		});
	}

	private static String changed(JSONObject body, String key, String old) {
		String value = body.optString(key, "");
		return value.length() == 0 ? old : value;
	}

	/** What login, registration and IM registration answer: the account and its session. */
	static JSONObject loginData(AppServer.Account account) throws JSONException {
		MstpServer.Token token = MstpServer.get().issueToken(String.valueOf(account.userId));
		JSONObject data = new JSONObject();
		data.put("token", new JSONObject().put("mstpId", token.mstpId).put("appId", token.appId)
				.put("exptime", String.valueOf(token.expireTime))
				.put("creationTime", String.valueOf(token.creationTime)).put("signature", token.signature));
		data.put("userId", account.userId);
		data.put("nickName", account.nickName);
		data.put("kxID", account.kxID);
		data.put("phone", account.phone);
		data.put("headImg", account.headImg);
		data.put("voipAccount", account.voipAccount);
		data.put("voipPwd", account.voipPwd);
		data.put("lgParam", new JSONObject().put("session", account.session).put("seq", account.seq));
		data.put("lastOSInfo", new JSONObject().put("operatePlatform", "1").put("machineType", "Android")
				.put("lastLoginDate", String.valueOf(System.currentTimeMillis())).put("os", "Android"));
		data.put("isIMOK", 1);
		data.put("type", account.type);
		data.put("autoAdd", account.autoAdd);
		data.put("theme", account.theme);
		return data;
	}

	static JSONObject profile(AppServer.Account account) throws JSONException {
		return new JSONObject().put("userId", account.userId).put("nickName", account.nickName)
				.put("kxID", account.kxID).put("phone", account.phone).put("headImg", account.headImg)
				.put("sex", account.sex).put("area", account.area).put("sgin", account.sgin)
				.put("userType", account.userType).put("mstpId", MstpServer.get().mstpIdOf(String.valueOf(account.userId)))
				.put("voipAccount", account.voipAccount);
	}

	/** A multipart form: userId and lgParam (text), the picture under "image". */
	private static void addImage(AppServer server, HttpExchange exchange) throws Exception {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());
		String body = new String(AppServer.body(exchange), "ISO-8859-1");
		Map<String, String> fields = new HashMap<String, String>();
		String fileName = null;
		byte[] file = null;
		for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String headers = part.substring(0, split);
			String value = part.substring(split + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			String name = attribute(headers, "name");
			String partFile = attribute(headers, "filename");
			if (partFile != null) {
				fileName = partFile;
				file = value.getBytes("ISO-8859-1");
			} else if (name != null) {
				fields.put(name, new String(value.getBytes("ISO-8859-1"), "UTF-8"));
			}
		}
		JSONObject reply;
		try {
			JSONObject login = new JSONObject().put("userId", Integer.parseInt(fields.get("userId")))
					.put("lgParam", new JSONObject(fields.get("lgParam")));
			server.user(login);
			if (file == null) {
				reply = AppServer.fail("1005", "没有图片");
			} else {
				reply = AppServer.ok(new JSONObject().put("url", server.putFile(fileName, file)));
			}
		} catch (AppServer.Fail fail) {
			reply = AppServer.fail(fail.code, fail.getMessage());
		} catch (RuntimeException | JSONException e) {
			reply = AppServer.fail(AppServer.TOKEN_FAIL, "登录已失效，请重新登录");
		}
		AppServer.log("HealthFileSys/headImage/addImage -> " + reply);
		AppServer.send(exchange, 200, "application/json; charset=UTF-8", reply.toString().getBytes("UTF-8"));
	}

	private static String attribute(String headers, String name) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}
}
