package com.melmetec.tchat.message.model;

/**
 * A server's answer that came back as an HTTP ack: its type, result and sequence, and the body
 * (bdata, Base64, encrypted under sessionKey when one is given).
 */
public class HttpAckMessage {

	private int type;
	private String ret;
	private String seq;
	private String sessionKey;
	private String bdata;

	public HttpAckMessage(int type, String ret, String seq, String bdata) {
		this.type = type;
		this.ret = ret;
		this.seq = seq;
		this.bdata = bdata;
	}

	public int getType() {
		return type;
	}

	public String getRet() {
		return ret;
	}

	public String getSeq() {
		return seq;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getBdata() {
		return bdata;
	}
}
