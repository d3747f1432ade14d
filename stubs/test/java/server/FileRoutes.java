package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's collected files (form API "/user.collectFile", "/user.downloadCollectFileList",
 * "/user.delCollectFile", as chat.FavoriteController sends them): each account keeps its own list of
 * file entries (url, name, size, type ...), each collected file getting a new fileId. A request carries
 * its account in UAId and lgParam.session; one without a valid login is answered 501.
 */
public final class FileRoutes implements AppServer.Routes {

	/** userId -> its collected files, each the FileInfo's JSON with fileId and cTime (seconds) set. */
	public static final Map<Integer, List<JSONObject>> COLLECTED = new LinkedHashMap<Integer, List<JSONObject>>();
	private static int nextId = 1;

	@Override
	public void register(final AppServer server) {
		server.form("/user.collectFile", bdata -> {
			JSONObject request = new JSONObject(bdata);
			AppServer.Account account = login(server, request);
			if (account == null) {
				return reply(1076, AppServer.TOKEN_FAIL, null);
			}
			JSONObject file = request.optJSONObject("fileInfo");
			if (file == null || file.optString("url").length() == 0) {
				return reply(1076, "1", null);
			}
			synchronized (COLLECTED) {
				file.put("fileId", nextId++);
				if (file.optLong("cTime") == 0) {
					file.put("cTime", System.currentTimeMillis() / 1000);
				}
				list(account.userId).add(file);
			}
			return reply(1076, "0", new JSONObject().put("fileId", file.getInt("fileId")));
		});

		server.form("/user.downloadCollectFileList", bdata -> {
			AppServer.Account account = login(server, new JSONObject(bdata));
			if (account == null) {
				return reply(1077, AppServer.TOKEN_FAIL, null);
			}
			JSONArray files = new JSONArray();
			synchronized (COLLECTED) {
				for (JSONObject file : list(account.userId)) {
					files.put(file);
				}
			}
			return reply(1077, "0", new JSONObject().put("fileList", files));
		});

		server.form("/user.delCollectFile", bdata -> {
			JSONObject request = new JSONObject(bdata);
			AppServer.Account account = login(server, request);
			if (account == null) {
				return reply(1088, AppServer.TOKEN_FAIL, null);
			}
			synchronized (COLLECTED) {
				for (Iterator<JSONObject> it = list(account.userId).iterator(); it.hasNext();) {
					if (it.next().optInt("fileId") == request.optInt("fileId")) {
						it.remove();
						return reply(1088, "0", null);
					}
				}
			}
			return reply(1088, "1", null);
		});
	}

	private static List<JSONObject> list(int userId) {
		List<JSONObject> files = COLLECTED.get(userId);
		if (files == null) {
			files = new ArrayList<JSONObject>();
			COLLECTED.put(userId, files);
		}
		return files;
	}

	/** The account of the request's UAId when lgParam carries its session, else null. */
	private static AppServer.Account login(AppServer server, JSONObject request) throws Exception {
		try {
			return server.user(new JSONObject().put("userId", request.optInt("UAId", -1))
					.put("lgParam", request.optJSONObject("lgParam")));
		} catch (AppServer.Fail fail) {
			return null;
		}
	}

	/** A form reply: the result's type is the request's plus 0x1000. */
	private static JSONObject reply(int requestType, String ret, JSONObject bdata) throws Exception {
		JSONObject reply = new JSONObject().put("_type", String.valueOf(4096 + requestType)).put("_ret", ret);
		if (bdata != null) {
			reply.put("bdata", bdata.toString());
		}
		return reply;
	}
}
