/*
 * Non-positive request types give 0; for example, 5 gives 4101 (0x1005).
 */
package com.melmetec.tchat.communication.constants;

/**
 * 请求类型对应的结果类型：结果类型 = 请求类型 + 0x1000；0表示没有结果消息
 */
public class CommunicationRequestToResultMap {
	private static final int RESULT_OFFSET = 0x1000;

	public static int get(int requestType) {
		return requestType > 0 ? requestType + RESULT_OFFSET : 0;
	}
}
