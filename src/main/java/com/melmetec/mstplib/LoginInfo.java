/*
 * Mutable holder for a login result: the token's signature, two long timestamps and a send
 * timeout, all filled through setters.
 */
package com.melmetec.mstplib;

/**
 * 登录信息：服务器签发的令牌（签名、创建时间、过期时间）与发送超时。
 * login把发起登录的客户端写入mstpClient。
 */
public class LoginInfo {
	/**
	 * Package-private with no accessor, so only code in this package can read or write the owning
	 * client.
	 */
	MstpClient mstpClient;
	private long expireTime;
	private String serverSignature;
	private long creationTime;
	private int sendTimeout;

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public String getServerSignature() {
		return serverSignature;
	}

	public void setServerSignature(String serverSignature) {
		this.serverSignature = serverSignature;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}

	public int getSendTimeout() {
		return sendTimeout;
	}

	public void setSendTimeout(int sendTimeout) {
		this.sendTimeout = sendTimeout;
	}
}
