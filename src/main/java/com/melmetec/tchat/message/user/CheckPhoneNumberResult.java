/*
 * Result message holding a result code and a user id; when handled, it stores the id in
 * CacheManager under the key "UAID".
 */
package com.melmetec.tchat.message.user;

import com.melmetec.tchat.management.cache.CacheManager;
import com.melmetec.tchat.message.WiMessage;

public class CheckPhoneNumberResult extends WiMessage {

	public static final int VERIFY_FLAG = 1;
	private int result;
	private long UAId;

	public CheckPhoneNumberResult() {
		super(5121);
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public long getUAId() {
		return UAId;
	}

	public void setUAId(long uAId) {
		UAId = uAId;
	}

	@Override
	public void handleMessage() {
		//如果返回的UAID不是正确的，也就是UAID=0，那么这里就不将UAId存入到缓存中
		if (UAId != 0) {
			CacheManager.getInstance().put("UAID", UAId);
		}
	}

	@Override
	public String toString() {
		return "CheckPhoneNumberResult [result=" + result + ", UAId=" + UAId + "]";
	}
}
