package com.melmetec.tchat.http;

import android.text.TextUtils;

import com.melmetec.tchat.config.ConfigManager;
import com.melmetec.tchat.management.cache.CacheManager;

/**
 * Addresses of the JSON API and the file server. Paths carry no leading "/"; getURL puts the root
 * host in front. The hosts come from the app's settings: the CacheManager values "RootHostName" and
 * "FileHostName" when set (e.g. "http://127.0.0.1:8080", to reach a server on this machine), else
 * ConfigManager's environment (the http_*hostname string resources).
 */
public class SsHttpManagerConstants {

	public static final String HEALTHCOMM_MEMACCT_LOGIN = "HealthComm/memacct/login";
	public static final String HEALTHCOMM_MEMACCT_REGISTER = "HealthComm/memacct/register";
	public static final String HEALTHCOMM_MEMFRIEND_LOAD_FRDS_BY_ADDR_LIST = "HealthComm/memfriend/loadFrdsByAddrList";
	public static final String HEALTHCOMM_VERSION_GETNEWVERSION = "HealthComm/version/getNewVersion";

	public static final String CREAT_MEETING_INFO = "HealthComm/conf/createConf";
	public static final String MEETING_INFO = "HealthComm/conf/getConfInfo";
	public static final String INVITE_MEETING_MEMS = "HealthComm/conf/inviteConfMems";
	public static final String QUERY_MEETING_INFO = "HealthComm/conf/queryMyConf";
	public static final String ENDING_MEETING = "HealthComm/conf/endConf";
	public static final String ADD_AGAIN_MEETING = "HealthComm/conf/addAgainConf";
	public static final String REFUSE_MEETING_INFO = "HealthComm/conf/refuseConf";
	public static final String ALTER_MEETING_TOPIC = "HealthComm/conf/alterConfTopic";

	public static final String LIST_INFO_BY_SECTIONS = "HealthComm/information/listInfoBySections";

	public static final String HEALTHFILESYS_HEADIMAGE_GETIMAGE = "HealthFileSys/headImage/getImage";
	public static final String HEALTHFILESYS_HEADIMAGE_ADDIMAGE = "HealthFileSys/headImage/addImage";

	/** The log server of the measuring pages (an absolute address). */
	public static final String TCXY_LOG_SERVER_URL = "HealthComm/hpmlog/uploadLog";

	public static String getRootHostName() {
		String host = (String) CacheManager.getInstance().getConfig("RootHostName");
		return TextUtils.isEmpty(host) ? ConfigManager.getInstance().getRootHostName() : host;
	}

	public static String getFileHostName() {
		String host = (String) CacheManager.getInstance().getConfig("FileHostName");
		return TextUtils.isEmpty(host) ? ConfigManager.getInstance().getFileHostName() : host;
	}

	/** The address of a JSON API path, or path itself when it already is an address. */
	public static String getURL(String path) {
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		return join(getRootHostName(), path);
	}

	/** The address of an image the file server keeps under name. */
	public static String getImageURL(String name) {
		return join(getFileHostName(), HEALTHFILESYS_HEADIMAGE_GETIMAGE + "/" + name);
	}

	private static String join(String host, String path) {
		return host.endsWith("/") ? host + path : host + "/" + path;
	}
}
