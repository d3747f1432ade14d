package server;

import org.json.JSONObject;

/**
 * Stand-in for the blood-pressure SDK's vendor cloud (com.solrono.sdk): the SDK is pointed here by
 * the setting tcxy.sdk.baseurl. "pulse/geturl" names this server as the SDK's service address;
 * "pulse/check3rdOrgServiceKey" is the vendor's licence (app key) check and always refuses, whatever
 * key it is given: no key is valid here.
 */
public final class TcxyRoutes implements AppServer.Routes {

	/** Reply code of the vendor API for a success. */
	static final int OK = 2000;
	/** Reply code of a refused service key. */
	static final int KEY_REFUSED = 4003;
	static final String KEY_REFUSED_MESSAGE = "服务密钥未通过校验";

	@Override
	public void register(final AppServer server) {
		System.setProperty("tcxy.sdk.baseurl", server.url() + "/");
		server.raw("pulse/geturl", exchange -> {
			JSONObject data = new JSONObject().put("url", server.url() + "/tcxy");
			reply(exchange, new JSONObject().put("code", OK).put("message", "成功").put("data", data));
		});
		server.raw("tcxy/pulse/check3rdOrgServiceKey", exchange -> {
			AppServer.body(exchange);
			JSONObject data = new JSONObject().put("status", false);
			reply(exchange, new JSONObject().put("code", KEY_REFUSED).put("message", KEY_REFUSED_MESSAGE)
					.put("data", data));
		});
	}

	private static void reply(com.sun.net.httpserver.HttpExchange exchange, JSONObject reply) throws Exception {
		AppServer.send(exchange, 200, "application/json; charset=UTF-8", reply.toString().getBytes("UTF-8"));
	}
}
