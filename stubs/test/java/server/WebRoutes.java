package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in endpoints for the web pages of the services: the page token (HealthComm/token/getToken,
 * for the user logged in and one service) and the pages themselves under "web/" (plain pages that
 * greet the user the token belongs to and call the app's JS bridge: title, back address, confirm
 * dialog, the user's data). A page opened with a token that is not valid says so; one opened without
 * a token is shown to anyone. The monitor (Monitor/mon/saveYKsrvExc) keeps the failures reported.
 */
public final class WebRoutes implements AppServer.Routes {

	/** token -> userId */
	private final Map<String, Integer> tokens = new HashMap<String, Integer>();

	/** The service failures reported to the monitor, in the order they came. */
	private final List<JSONObject> failures = new ArrayList<JSONObject>();

	@Override
	public void register(final AppServer server) {
		server.json("HealthComm/token/getToken", body -> {
			AppServer.Account account = server.user(body);
			String token = UUID.randomUUID().toString().replace("-", "");
			synchronized (tokens) {
				tokens.put(token, account.userId);
			}
			return AppServer.ok().put("token", token);
		});
		server.raw("web/", exchange -> page(server, exchange));
		// The monitor that keeps the failures the service pages and the measuring SDK report
		server.json("Monitor/mon/saveYKsrvExc", body -> {
			synchronized (failures) {
				failures.add(body);
			}
			return AppServer.ok();
		});
	}

	private void page(AppServer server, HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.indexOf("web/") + 4);
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		Integer userId;
		synchronized (tokens) {
			userId = tokens.get(query.get("token"));
		}
		AppServer.Account account = userId == null ? null : server.account(userId);
		boolean asked = query.containsKey("token");
		if (asked && (account == null || !String.valueOf(account.userId).equals(query.get("userId")))) {
			AppServer.send(exchange, 200, "text/html; charset=UTF-8",
					html(name, "<p id=\"greeting\">token无效，请重新登录</p>", "").getBytes("UTF-8"));
			return;
		}
		String back = server.url() + "/web/" + name;
		JSONObject backUrl = new JSONObject().put("from_index", back).put("from_order", back + "?order=1");
		JSONObject affirm = new JSONObject().put("title", "提示").put("content", "确定离开" + name + "吗？")
				.put("sureText", "离开").put("cancelText", "留下").put("tagUrl", back).put("tagOrderList", back);
		String script = "function post(f,p){js2AndroidInterface.postMessage(JSON.stringify({faction:f,parameter:p}));}\n"
				+ "function onLocalData(d){document.getElementById('data').innerText=d;}\n"
				+ "post('setTitle'," + JSONObject.quote(name) + ");\n"
				+ "post('setBackUrl'," + JSONObject.quote(backUrl.toString()) + ");\n"
				+ "post('setBackAffirm'," + JSONObject.quote(affirm.toString()) + ");\n"
				+ "js2AndroidInterface.jsGetData('2','1','','onLocalData');\n";
		AppServer.send(exchange, 200, "text/html; charset=UTF-8",
				html(name, "<p id=\"greeting\">" + (account == null ? "" : account.nickName + "，") + "欢迎使用" + name
						+ "</p><p id=\"data\"></p>", script).getBytes("UTF-8"));
	}

	private static String html(String title, String body, String script) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body
				+ "<script>" + script + "</script></body></html>";
	}

	private static Map<String, String> query(String raw) throws Exception {
		Map<String, String> fields = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return fields;
	}
}
