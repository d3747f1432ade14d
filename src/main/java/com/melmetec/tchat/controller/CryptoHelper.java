/*
 * Wraps CryptoManager as a singleton that holds the MSTP and HTTP server public keys read from
 * CacheManager, loads local private keys when it is built, and returns each encrypt, decrypt, sign
 * or verify result as a byte array that is null on failure. The constructor reads both cached
 * public keys once and passes DensityUtil's key list to the crypto manager. Keys cached later are
 * only seen after clearInstance lets the next getInstance rebuild the object. It also keeps a
 * session key string and an id-to-key map that callers fill and read themselves.
 */
package com.melmetec.tchat.controller;

import com.eyibc.EYIBCException;
import com.melmetec.tchat.management.cache.CacheManager;
import com.melmetec.tchat.management.crypto.CryptoManager;
import com.melmetec.tchat.message.bean.KeyInfo;
import com.melmetec.tchat.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CryptoHelper {

	public static final int TYPE_MSTP = 1;

	public static final int TYPE_HTTP = 2;

	// mstp加密方式
	public static final int KEY_TYPE_MSTP = 1;

	// http加密方式
	public static final int KEY_TYPE_HTTP = 2;

	/**
	 * Created lazily by getInstance and reset to null by clearInstance or setInstance.
	 */
	private static CryptoHelper instance = null;

	/**
	 * Set only in the constructor from the cache entry "MstpServerPublicKey"; decryptByType reads
	 * it for KEY_TYPE_MSTP, and later cache changes are not seen by this instance.
	 */
	private String mstpServerPublicKey = null;

	/**
	 * Set only in the constructor from the cache entry "HttpServerPublicKey"; encryptWithHttpKey
	 * encrypts with it.
	 */
	private String httpServerPublicKey = null;

	/**
	 * Only stored and returned through setSessionKey and getSessionKey; no crypto method in this
	 * class reads it.
	 */
	private String sessionKey = null;

	// 按id保存的key
	private HashMap<Long, String> keyMap = new HashMap<Long, String>();

	/**
	 * Both public key fields are filled before initKeys runs, so they are in place as soon as the
	 * constructor returns.
	 */
	private CryptoHelper() {
		// 构建实例对象时, 加载保存在缓存中的mstp服务器公钥和http服务器公钥
		this.loadMstpPublicKey();
		this.loadHttpPublicKey();
		// 初始化加密系统，将本地私钥加载到加解密系统
		this.initKeys(DensityUtil.getKeyInfoList());
	}

	/**
	 * 获取实例
	 * 
	 */
	public static CryptoHelper getInstance() {
		// The first call runs the constructor, which reads the cache and loads private keys; later
		// calls return the same object until clearInstance.
		if (instance == null) {
			instance = new CryptoHelper();
		}
		return instance;
	}

	/**
	 * 这里通知安全模块初始化私钥库
	 * 
	 * @param keyinfos
	 */
	public void initKeys(ArrayList<KeyInfo> keyinfos) {
		// A null or empty list returns before touching CryptoManager, so no private keys are
		// loaded and isKeyReady reports whatever state the key store already had.
		if (keyinfos == null || keyinfos.isEmpty()) {
			return;
		}
		CryptoManager.getInstance().loadPrivateKeys(keyinfos);
	}

	/**
	 * 这里判断私钥库是否初始化完毕，完毕-->可以进行加解密操作
	 * */
	public boolean isKeyReady() {
		return CryptoManager.getInstance().isKeyStoreReady();
	}

	/**
	 * 加载设置于缓存中的mstp服务器端公钥
	 * */
	private void loadMstpPublicKey() {
		this.mstpServerPublicKey = (String) CacheManager.getInstance().get(
				"MstpServerPublicKey");
	}

	/**
	 * 加载设置于缓存中的http服务器端公钥
	 * */
	private void loadHttpPublicKey() {
		this.httpServerPublicKey = (String) CacheManager.getInstance().get(
				"HttpServerPublicKey");
	}

	/**
	 * 根据类型，所拥有的公钥将加密数据进行解密。
	 * 
	 * @param type
	 *            密钥类型。
	 * @param signatureValue
	 *            http类型时使用的密钥
	 * @param encryptValue
	 *            需要处理的数据值。
	 * */
	public byte[] decryptByType(int type, String signatureValue,
			byte[] encryptValue) {
		byte[] result = null;
		// KEY_TYPE_MSTP uses the cached MSTP key, KEY_TYPE_HTTP uses the key string passed as
		// signatureValue, and any other type returns null without calling CryptoManager; e.g. type
		// 2 with signatureValue k decrypts with k, not with the cached HTTP key.
		switch (type) {

		case KEY_TYPE_MSTP:

			try {
				result = CryptoManager.getInstance().decryptWithPublicKey(mstpServerPublicKey, encryptValue);
			} catch (EYIBCException e) {
				// The exception is printed and swallowed, so the caller sees null just as for an
				// unknown type.
				e.printStackTrace();
			}
			break;

		case KEY_TYPE_HTTP:
			try {
				result = CryptoManager.getInstance().decryptWithPublicKey(signatureValue, encryptValue);
			} catch (EYIBCException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		return result;
	}

	/**
	 * 使用http服务器公钥进行加密
	 * */
	public byte[] encryptWithHttpKey(String httpPublickKey, byte[] data) {
		byte[] result = null;

		try {
			// Returns null if CryptoManager throws EYIBCException.
			result = CryptoManager.getInstance().encryptWithPublicKey(httpServerPublicKey, data);
		} catch (EYIBCException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 包括mstp加密,http加密
	 * 
	 * 对明文,用加密方式,进行加密
	 * 
	 * @param type
	 *            加密类型
	 * @param plainData
	 *            明文
	 * */
	public byte[] encrypt(int type, byte[] plainData) {
		byte[] result = null;

		// Catches every Exception, not only EYIBCException, so any failure inside
		// CryptoManager.encrypt, runtime errors included, becomes a null result.
		try {
			result = CryptoManager.getInstance().encrypt(type, plainData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 
	 * 对密文,用加密方式,进行解密
	 * 
	 * @param type
	 *            加密类型
	 * @param encryptValue
	 *            密文
	 * */
	public byte[] decrypt(int type, byte[] encryptValue) {
		byte[] result = null;

		// As in encrypt, any exception yields null; type goes to CryptoManager unchanged.
		try {
			result = CryptoManager.getInstance().decrypt(type, encryptValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 使用本地私钥（该私钥由keyId标识）对数据进行签名
	 * 
	 * @param keyId
	 *            私钥ID
	 * @return 签名值（如果失败返回null）
	 * @param data
	 *            要签名的内容
	 * */
	public byte[] signData(String keyId, byte[] data) {
		byte[] result = null;

		// Only EYIBCException is caught here and in the other key-id methods below; other runtime
		// exceptions from CryptoManager reach the caller instead of giving null.
		try {
			result = CryptoManager.getInstance().sign(keyId, data);
		} catch (EYIBCException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 使用指定证书/公钥对数据签名值进行验签
	 * 
	 * @param keyId
	 *            证书ID号
	 * @return 验签结果，失败返回null
	 * @param data
	 *            签名值
	 * */
	public byte[] verifyData(String keyId, byte[] data) {
		byte[] result = null;

		try {
			// Returns whatever CryptoManager.verify produces for keyId and data, and null only
			// when it throws EYIBCException.
			result = CryptoManager.getInstance().verify(keyId, data);
		} catch (EYIBCException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 用本地私钥（该私钥由keyId标识）加密
	 * 
	 * @param keyId
	 *            证书ID
	 * @param data
	 *            要加密的数据
	 * @return 使用私钥加密指定数据，如果失败返回null
	 * */
	public byte[] encryptData(String keyId, byte[] data) {
		byte[] result = null;

		try {
			result = CryptoManager.getInstance().encryptWithPrivateKey(keyId, data);
		} catch (EYIBCException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 对密文用证书ID的私钥解密
	 * 
	 * @param keyId
	 *            证书ID
	 * @param encryptData
	 *            要解密的密文
	 * @return 解密后的数据，如果失败返回null
	 * */
	public byte[] decryptData(String keyId, byte[] encryptData) {
		byte[] result = null;

		try {
			result = CryptoManager.getInstance().decryptWithPrivateKey(keyId, encryptData);
		} catch (EYIBCException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 用会话密钥解密
	 * 
	 * @param sessionKey
	 *            会话密钥
	 * @param encryptData
	 *            密文
	 * @return 解密后的数据，如果失败返回null
	 * */
	public byte[] decryptBySessionKey(String sessionKey, byte[] encryptData) {
		byte[] result = null;

		try {
			// Uses the sessionKey argument, which shadows the field; the value stored by
			// setSessionKey is not read here.
			result = CryptoManager.getInstance().decrypt(sessionKey, encryptData);
		} catch (EYIBCException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 设置会话秘钥
	 * */
	public void setSessionKey(String key) {
		this.sessionKey = key;
	}

	/***************************************************************************
	 * 获取会话秘钥
	 * */
	public String getSessionKey() {
		return this.sessionKey;
	}

	/***************************************************************************
	 * 将Long类型转换为String类型
	 * */
	public String longToString(long num) {
		// Builds the decimal text of num, e.g. 1024 gives "1024" and -7 gives "-7".
		StringBuilder longConvert = new StringBuilder();
		
		longConvert.append(num);
		return longConvert.toString();
	}

	/***************************************************************************
	 * 根据id值获取key
	 * */
	public String getKey(Long id) {
		// Returns null both for an absent id and for an id mapped to null.
		if (keyMap.containsKey(id))
			return keyMap.get(id);
		else
			return null;
	}

	/***************************************************************************
	 * 将key值放入到Map
	 * */
	public void putKey(Long id, String String) {
		// Writes when the id is new or maps to a different string and leaves an equal value
		// untouched, so afterwards the map holds String for id.
		if (keyMap.containsKey(id)) {
			if (!keyMap.get(id).equals(String))
				keyMap.put(id, String);
		} else {
			keyMap.put(id, String);
		}
	}

	/***************************************************************************
	 * 移除key值
	 * */
	public void removeKey(long id) {
		// The long is boxed to a Long, so removeKey(5) removes the entry put under Long 5; an
		// absent id is ignored.
		keyMap.remove(id);
	}

	/***************************************************************************
	 * 清理实例为null
	 * */
	public void clearInstance() {
		// Dropping the singleton makes the next getInstance build a fresh helper that rereads both
		// cached public keys and reloads private keys; the keyMap and session key of this instance
		// do not carry over.
		setInstance(null);
	}

	public static void setInstance(CryptoHelper instance) {
		CryptoHelper.instance = instance;
	}

}
