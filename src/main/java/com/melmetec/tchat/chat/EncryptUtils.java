package com.melmetec.tchat.chat;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.melmetec.tchat.view.PopupManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Phone number checks of the sign-in and profile forms, and the one-way encryption of passwords
 * before they are sent (an MD5 digest in lower-case hex).
 */
public class EncryptUtils {

	/** A mainland mobile number: 11 digits starting with 1. */
	private static final String PHONE_PATTERN = "1\\d{10}";

	private static EncryptUtils instance;

	private static MessageDigest digest;

	public static synchronized EncryptUtils getInstance() {
		if (instance == null) {
			instance = new EncryptUtils();
		}
		return instance;
	}

	/** Makes the digest that encrypt uses, once. */
	public static synchronized void initKey() {
		if (digest == null) {
			try {
				digest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public boolean checkPhone(String phone) {
		return phone != null && phone.trim().matches(PHONE_PATTERN);
	}

	/**
	 * Checks the number a form holds; when it is empty or malformed, tells the user so and returns
	 * false. The view is the form the number belongs to.
	 */
	public boolean isPhoneValid(String phone, View view, Activity activity) {
		if (TextUtils.isEmpty(phone) || phone.trim().length() == 0) {
			PopupManager.getInstance().showToast(activity, "手机号不能为空");
			return false;
		}
		if (!checkPhone(phone)) {
			PopupManager.getInstance().showToast(activity, "请输入正确的手机号");
			return false;
		}
		return true;
	}

	/** The digest of text (null counts as empty). */
	public synchronized String encrypt(String text) {
		initKey();
		try {
			byte[] bytes = digest.digest((text == null ? "" : text).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public String encryptPassword(String password) {
		return encrypt(password);
	}
}
