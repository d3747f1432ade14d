package com.melmetec.tchat.message;

/**
 * Base of every message that goes over the message bus: requests, results and pushes. type is the
 * message code (a result's code is its request's plus 0x1000), ret the result code ("0" for
 * success), seq the request's sequence, msgID the IM message id. These are kept out of a message's
 * JSON body, which holds the subclass's own fields.
 */
public class WiMessage {

	private transient int type;

	private transient String ret;

	private transient String seq;

	private transient String msgID;

	private transient long createdTime;

	private transient int ldata;

	private transient String bdata;

	private static long lastSeq = 0;

	public WiMessage() {
		this(0);
	}

	public WiMessage(int type) {
		this.type = type;
		this.seq = nextSeq();
		this.createdTime = System.currentTimeMillis();
	}

	private static synchronized String nextSeq() {
		long now = System.currentTimeMillis();
		lastSeq = now > lastSeq ? now : lastSeq + 1;
		return String.valueOf(lastSeq);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public int getLdata() {
		return ldata;
	}

	public void setLdata(int ldata) {
		this.ldata = ldata;
	}

	public String getBdata() {
		return bdata;
	}

	public void setBdata(String bdata) {
		this.bdata = bdata;
	}

	/** Work a received message does on arrival, before listeners get it. */
	public void handleMessage() {
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [type=" + type + ", ret=" + ret + ", seq=" + seq + ", msgID=" + msgID + "]";
	}
}
