package com.melmetec.tchat.communication.constants;

import android.content.Context;

import com.melmetec.tchat.config.ConfigManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.cache.CacheManager;

import java.io.InputStream;
import java.util.Properties;

/**
 * 通信参数：服务器地址配置的加载，及本地错误码
 */
public class WiParam {
	private static final String TAG = "WiParam";

	/** HTTP请求异常时回给应用的错误码 */
	public static final int ERROR_RESPONSE_EXCEPTION = -1;

	/** 地址配置已加载 */
	public static boolean bHasLoadConfig = false;

	/**
	 * Reads the environment's server settings (the assets file ConfigManager names: ServerHost,
	 * ServerPort of the IM server, HttpHost, HttpPort of the form API) into CacheManager, once. A
	 * setting already made at run time is kept.
	 */
	public static synchronized void loadConfig(Context context) {
		if (bHasLoadConfig) {
			return;
		}
		String fileName = ConfigManager.getInstance().getMstpConfigFileName();
		try (InputStream in = context.getAssets().open(fileName)) {
			Properties properties = new Properties();
			properties.load(in);
			for (String key : properties.stringPropertyNames()) {
				if (CacheManager.getInstance().get(key) == null) {
					CacheManager.getInstance().put(key, properties.getProperty(key).trim());
				}
			}
			bHasLoadConfig = true;
		} catch (Exception e) {
			Logger.error(TAG, "loadConfig " + fileName + ": " + e);
		}
	}
}
