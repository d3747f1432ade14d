/*
 * Mutable pair of transfer settings: an image policy kept as raw JSON text, and an encrypt flag
 * that stays false until set.
 */
package com.melmetec.mstplib;

/**
 * 文件上传下载策略：图片策略（ImgPolicy列表的JSON数组）与是否加密
 */
public class FilePolicy {
	private String imagePolicy;
	private boolean encrypt;

	public String getImagePolicy() {
		return imagePolicy;
	}

	public void setImagePolicy(String imagePolicy) {
		this.imagePolicy = imagePolicy;
	}

	public boolean isEncrypt() {
		return encrypt;
	}

	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}
}
