package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers: the JSON API ("HealthComm/...", reached through
 * SsHttpManagerConstants), the form API ("/user.*", "/group.*", "/meeting.*" ... reached through
 * HttpManager) and the file server ("HealthFileSys/..."). One small HTTP server on 127.0.0.1 (a free
 * port) that does the real work in memory: accounts, login sessions, SMS codes (printed to stdout
 * when issued), files. It answers each call from what it holds.
 *
 * API (all that route classes need):
 * <ul>
 * <li>{@code AppServer.start()} starts it once per process and points the app at it (CacheManager
 * "RootHostName"/"FileHostName" for the JSON API and files, "HttpHost"/"HttpPort" for the form API);
 * {@code AppServer.get()} is the running server, {@link #url()} its address.</li>
 * <li>Registration point: {@link #ROUTES} lists the route classes (one per part, e.g.
 * "server.FriendRoutes"); each has a public no-argument constructor and implements {@link Routes},
 * whose register(server) adds its endpoints with {@link #json}, {@link #form} or {@link #raw}. A
 * listed class that is not there yet is skipped.</li>
 * <li>JSON API: a {@link JsonHandler} gets the request body (a JSONObject, {} when none) and returns
 * the reply: {@link #ok()}, {@link #ok(Object)} (reply with "data"), {@link #fail(String, String)},
 * or throws {@link Fail}. Where the app's reply class declares "data" as a String (a JSON text it
 * parses itself), pass the array's text: ok(array.toString()). {@link #user(JSONObject)} is the
 * account whose login the body carries (userId + lgParam.session), else it throws Fail "501" (the
 * app's token-fail code).</li>
 * <li>Form API: a {@link FormHandler} gets the request's "bdata" and returns the reply's fields
 * ("_type", "_ret", "bdata"); "ldata" is filled in.</li>
 * <li>Accounts: {@link #account(String)} by phone, {@link #account(int)} by id,
 * {@link #createAccount(String)}; {@link #login(Account)} opens a session. SMS codes:
 * {@link #issueCode(String)}, {@link #checkCode(String, String)}, {@link #dropCode(String)},
 * {@link #lastCode(String)}. Files: {@link #putFile(String, byte[])}, {@link #file(String)}.</li>
 * </ul>
 * Replies of the JSON API carry "responseCode" ("200" done, "501" not logged in, other codes
 * errors) and "responseMsg".
 */
public final class AppServer {

	/** The route classes, one line each; parts add theirs here. */
	static final String[] ROUTES = {
			"server.HomeRoutes",
			"server.LoginRoutes",
			"server.SsRoutes",
			"server.MeetingRoutes",
			"server.TcxyRoutes",
			"server.WebRoutes",
			"server.GroupRoutes",
			"server.FileRoutes",
			"server.FriendRoutes",
	};

	public static final String OK = "200";
	public static final String TOKEN_FAIL = "501";

	/** A JSON API endpoint. */
	public interface JsonHandler {
		JSONObject handle(JSONObject body) throws Exception;
	}

	/** A form API endpoint: gets the request's bdata, returns "_type", "_ret" and "bdata". */
	public interface FormHandler {
		JSONObject handle(String bdata) throws Exception;
	}

	/** Any other endpoint (files, pages): the whole exchange. */
	public interface RawHandler {
		void handle(HttpExchange exchange) throws Exception;
	}

	/** A part's endpoints. */
	public interface Routes {
		void register(AppServer server);
	}

	/** Thrown by a JSON handler: the reply is responseCode code with responseMsg message. */
	public static final class Fail extends Exception {
		public final String code;

		public Fail(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** An account of the app. */
	public static final class Account {
		public final int userId;
		public String phone;
		public String password = "";
		public String nickName = "";
		public String kxID = "";
		public String sex = "";
		public String headImg = "";
		public String area = "";
		public String sgin = "";
		public String userType = "0";
		public String voipAccount;
		public String voipPwd;
		/** Call reminder flag, privacy (friends added without asking), contact order. */
		public int type;
		public int autoAdd;
		public int theme;
		/** The login: session and sequence, as lgParam carries them. */
		public String session;
		public int seq;

		Account(int userId, String phone) {
			this.userId = userId;
			this.phone = phone;
			// VoIP accounts are digits: the app reads them as numbers (Long.parseLong)
			this.voipAccount = String.valueOf(80000000000L + userId);
			this.voipPwd = Integer.toHexString(new Random().nextInt());
		}
	}

	private static AppServer instance;

	private final HttpServer http;
	private final Map<String, JsonHandler> jsonRoutes = new HashMap<String, JsonHandler>();
	private final Map<String, FormHandler> formRoutes = new HashMap<String, FormHandler>();
	private final Map<String, RawHandler> rawRoutes = new LinkedHashMap<String, RawHandler>();

	private final Map<String, Account> accountsByPhone = new LinkedHashMap<String, Account>();
	private final Map<Integer, Account> accountsById = new LinkedHashMap<Integer, Account>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Random random = new Random();
	private int nextUserId = 10001;

	private AppServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.setExecutor(Executors.newFixedThreadPool(4, task -> {
			Thread thread = new Thread(task, "AppServer");
			thread.setDaemon(true);
			return thread;
		}));
		http.createContext("/", this::dispatch);
		for (String name : ROUTES) {
			try {
				((Routes) Class.forName(name).getConstructor().newInstance()).register(this);
			} catch (ClassNotFoundException e) {
				// not written yet
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("route class " + name, e);
			}
		}
		http.start();
		log("listening on " + url());
	}

	/** Starts the server (once per process) and points the app at it. */
	public static synchronized AppServer start() {
		if (instance == null) {
			try {
				instance = new AppServer();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		instance.pointApp();
		return instance;
	}

	public static synchronized AppServer get() {
		return instance;
	}

	/** "http://127.0.0.1:port". */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Sets the app's settings that name its servers' addresses to this server. */
	public void pointApp() {
		com.melmetec.tchat.management.cache.CacheManager cache = com.melmetec.tchat.management.cache.CacheManager
				.getInstance();
		cache.put("RootHostName", url());
		cache.put("FileHostName", url());
		cache.put("HttpHost", "127.0.0.1");
		cache.put("HttpPort", String.valueOf(http.getAddress().getPort()));
	}

	// ---------------------------------- routes ----------------------------------

	/** A JSON API endpoint at path (no leading "/", e.g. "HealthComm/memacct/login"). */
	public synchronized void json(String path, JsonHandler handler) {
		jsonRoutes.put(strip(path), handler);
	}

	/** A form API endpoint at path (e.g. "/user.login"). */
	public synchronized void form(String path, FormHandler handler) {
		formRoutes.put(strip(path), handler);
	}

	/** Any request whose path starts with prefix (no leading "/"). */
	public synchronized void raw(String prefix, RawHandler handler) {
		rawRoutes.put(strip(prefix), handler);
	}

	// ---------------------------------- replies ----------------------------------

	public static JSONObject ok() {
		return reply(OK, "成功");
	}

	/** A reply whose "data" is data (a JSONObject, JSONArray, text or number). */
	public static JSONObject ok(Object data) {
		try {
			return ok().put("data", data);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static JSONObject fail(String code, String message) {
		return reply(code, message);
	}

	private static JSONObject reply(String code, String message) {
		try {
			return new JSONObject().put("responseCode", code).put("responseMsg", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------- accounts and sessions ----------------------------------

	public synchronized Account account(String phone) {
		return phone == null ? null : accountsByPhone.get(phone);
	}

	public synchronized Account account(int userId) {
		return accountsById.get(userId);
	}

	public synchronized List<Account> accounts() {
		return new ArrayList<Account>(accountsById.values());
	}

	/** A new account for the phone; the one it already has when the phone is taken. */
	public synchronized Account createAccount(String phone) {
		if (accountsByPhone.containsKey(phone)) {
			return accountsByPhone.get(phone);
		}
		Account account = new Account(nextUserId++, phone);
		account.kxID = "yk" + account.userId;
		accountsByPhone.put(phone, account);
		accountsById.put(account.userId, account);
		return account;
	}

	/** Moves the account to another phone number. */
	public synchronized void changePhone(Account account, String phone) {
		accountsByPhone.remove(account.phone);
		account.phone = phone;
		accountsByPhone.put(phone, account);
	}

	/** Opens a new session for the account (a later login ends the earlier one). */
	public synchronized void login(Account account) {
		account.session = UUID.randomUUID().toString().replace("-", "");
		account.seq = 0;
	}

	/** The account whose login the body carries, else Fail "501". */
	public synchronized Account user(JSONObject body) throws Fail {
		Account account = accountsById.get(body.optInt("userId", -1));
		JSONObject lgParam = body.optJSONObject("lgParam");
		String session = lgParam == null ? null : lgParam.optString("session", null);
		if (account == null || account.session == null || !account.session.equals(session)) {
			throw new Fail(TOKEN_FAIL, "登录已失效，请重新登录");
		}
		return account;
	}

	// ---------------------------------- SMS codes ----------------------------------

	/** A new 5-digit code for the phone, replacing any earlier one; printed as the SMS would bring it. */
	public synchronized String issueCode(String phone) {
		String code = String.format("%05d", random.nextInt(100000));
		codes.put(phone, code);
		log("SMS to " + phone + ": 验证码 " + code);
		return code;
	}

	/** The code is the last one issued to the phone. */
	public synchronized boolean checkCode(String phone, String code) {
		return code != null && code.length() > 0 && code.equals(codes.get(phone));
	}

	/** A used code stops being valid. */
	public synchronized void dropCode(String phone) {
		codes.remove(phone);
	}

	/** The last code issued to the phone (what its owner reads in the SMS). */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	// ---------------------------------- files ----------------------------------

	/** Keeps a file under a new name made from name's extension; returns the new name. */
	public synchronized String putFile(String name, byte[] data) {
		int dot = name == null ? -1 : name.lastIndexOf('.');
		String stored = UUID.randomUUID().toString().replace("-", "") + (dot >= 0 ? name.substring(dot) : "");
		files.put(stored, data);
		return stored;
	}

	public synchronized byte[] file(String name) {
		return files.get(name);
	}

	// ---------------------------------- dispatch ----------------------------------

	private void dispatch(HttpExchange exchange) throws IOException {
		String path = strip(exchange.getRequestURI().getPath());
		try {
			JsonHandler jsonHandler;
			FormHandler formHandler;
			RawHandler rawHandler = null;
			synchronized (this) {
				jsonHandler = jsonRoutes.get(path);
				formHandler = formRoutes.get(path);
				for (Map.Entry<String, RawHandler> entry : rawRoutes.entrySet()) {
					if (path.startsWith(entry.getKey())) {
						rawHandler = entry.getValue();
					}
				}
			}
			if (jsonHandler != null) {
				String text = new String(body(exchange), "UTF-8").trim();
				JSONObject request = text.length() == 0 ? new JSONObject() : new JSONObject(text);
				JSONObject reply;
				try {
					reply = jsonHandler.handle(request);
				} catch (Fail fail) {
					reply = fail(fail.code, fail.getMessage());
				}
				log(path + " " + request + " -> " + reply);
				send(exchange, 200, "application/json; charset=UTF-8", reply.toString().getBytes("UTF-8"));
			} else if (formHandler != null) {
				Map<String, String> fields = formFields(new String(body(exchange), "UTF-8"));
				JSONObject reply = formHandler.handle(fields.get("bdata"));
				String bdata = reply.optString("bdata", "");
				reply.put("bdata", bdata);
				reply.put("ldata", String.valueOf(bdata.length()));
				log(path + " -> " + reply);
				send(exchange, 200, "application/json; charset=UTF-8", reply.toString().getBytes("UTF-8"));
			} else if (rawHandler != null) {
				rawHandler.handle(exchange);
			} else {
				log(path + " -> 404");
				send(exchange, 404, "text/plain; charset=UTF-8", ("no such page: " + path).getBytes("UTF-8"));
			}
		} catch (Exception e) {
			log(path + " -> 500 " + e);
			send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes("UTF-8"));
		} finally {
			exchange.close();
		}
	}

	/** The request's body. */
	public static byte[] body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	public static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	private static Map<String, String> formFields(String body) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}

	private static String strip(String path) {
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		return path;
	}

	static JSONArray array(List<JSONObject> items) {
		JSONArray array = new JSONArray();
		for (JSONObject item : items) {
			array.put(item);
		}
		return array;
	}

	static void log(String text) {
		System.out.println("[server] " + text);
	}
}
