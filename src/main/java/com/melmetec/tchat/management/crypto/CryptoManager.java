package com.melmetec.tchat.management.crypto;

import com.eyibc.EYIBCException;
import com.melmetec.tchat.message.bean.KeyInfo;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's crypto engine: AES/CBC with a key made from a text (SHA-256 of it) and a random IV
 * carried in front of the data. Keys are named by text (a password key, a key id, a server's public
 * key) or by a key type number (the message keys); the private keys of the user logged in are the
 * KeyInfo list loaded after login. Failures throw EYIBCException.
 */
public class CryptoManager {
	private static CryptoManager instance;

	private ArrayList<KeyInfo> privateKeys;

	public static synchronized CryptoManager getInstance() {
		if (instance == null) {
			instance = new CryptoManager();
		}
		return instance;
	}

	// ---------------------------------- private keys ----------------------------------

	public synchronized void loadPrivateKeys(ArrayList<KeyInfo> keys) {
		privateKeys = keys;
	}

	public boolean initPrivateKey(ArrayList<KeyInfo> keys) {
		if (keys == null || keys.isEmpty()) {
			return false;
		}
		loadPrivateKeys(keys);
		return true;
	}

	public synchronized boolean isKeyStoreReady() {
		return privateKeys != null && !privateKeys.isEmpty();
	}

	// ---------------------------------- encryption ----------------------------------

	public byte[] encrypt(String key, byte[] data) throws EYIBCException {
		return cipher(Cipher.ENCRYPT_MODE, key, data);
	}

	public byte[] decrypt(String key, byte[] data) throws EYIBCException {
		return cipher(Cipher.DECRYPT_MODE, key, data);
	}

	/** With the message key of a type (1 chat text, ...). */
	public byte[] encrypt(int type, byte[] data) throws EYIBCException {
		return encrypt("type-" + type, data);
	}

	public byte[] decrypt(int type, byte[] data) throws EYIBCException {
		return decrypt("type-" + type, data);
	}

	public byte[] encryptWithPublicKey(String publicKey, byte[] data) throws EYIBCException {
		return encrypt(publicKey, data);
	}

	public byte[] decryptWithPublicKey(String publicKey, byte[] data) throws EYIBCException {
		return decrypt(publicKey, data);
	}

	public byte[] encryptWithPrivateKey(String keyId, byte[] data) throws EYIBCException {
		requireKeys();
		return encrypt(keyId, data);
	}

	public byte[] decryptWithPrivateKey(String keyId, byte[] data) throws EYIBCException {
		requireKeys();
		return decrypt(keyId, data);
	}

	// ---------------------------------- signatures ----------------------------------

	/** The data followed by its 32-byte HMAC-SHA256 under keyId. */
	public byte[] sign(String keyId, byte[] data) throws EYIBCException {
		requireKeys();
		byte[] mac = mac(keyId, data);
		byte[] signed = Arrays.copyOf(data, data.length + mac.length);
		System.arraycopy(mac, 0, signed, data.length, mac.length);
		return signed;
	}

	/** The data of a signed block when its signature under keyId is right. */
	public byte[] verify(String keyId, byte[] signed) throws EYIBCException {
		if (signed == null || signed.length < 32) {
			throw new EYIBCException("signature missing");
		}
		byte[] data = Arrays.copyOf(signed, signed.length - 32);
		byte[] mac = Arrays.copyOfRange(signed, signed.length - 32, signed.length);
		if (!MessageDigest.isEqual(mac, mac(keyId, data))) {
			throw new EYIBCException("signature does not match");
		}
		return data;
	}

	private void requireKeys() throws EYIBCException {
		if (!isKeyStoreReady()) {
			throw new EYIBCException("private keys not loaded");
		}
	}

	private static byte[] cipher(int mode, String key, byte[] data) throws EYIBCException {
		if (key == null || data == null) {
			throw new EYIBCException("no key or no data");
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			SecretKeySpec spec = new SecretKeySpec(digest(key), "AES");
			if (mode == Cipher.ENCRYPT_MODE) {
				byte[] iv = new byte[16];
				new java.security.SecureRandom().nextBytes(iv);
				cipher.init(mode, spec, new IvParameterSpec(iv));
				byte[] body = cipher.doFinal(data);
				byte[] out = Arrays.copyOf(iv, iv.length + body.length);
				System.arraycopy(body, 0, out, iv.length, body.length);
				return out;
			}
			if (data.length < 16) {
				throw new EYIBCException("data too short");
			}
			cipher.init(mode, spec, new IvParameterSpec(Arrays.copyOf(data, 16)));
			return cipher.doFinal(data, 16, data.length - 16);
		} catch (GeneralSecurityException e) {
			throw new EYIBCException("crypto failed", e);
		}
	}

	private static byte[] mac(String key, byte[] data) throws EYIBCException {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(digest(key), "HmacSHA256"));
			return mac.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new EYIBCException("signing failed", e);
		}
	}

	private static byte[] digest(String key) throws GeneralSecurityException {
		try {
			return MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new GeneralSecurityException(e);
		}
	}
}
