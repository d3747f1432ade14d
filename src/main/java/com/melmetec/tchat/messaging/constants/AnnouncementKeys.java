/*
 * Holds the string keys for announcement, red packet, file and group fields, plus three
 * announcement levels numbered 0 to 2.
 */
package com.melmetec.tchat.messaging.constants;

public class AnnouncementKeys {

	/** 消息属性字段 **/
	public static final String ANN_USER_NAME = "annUserName";
	/**
	 * Holds the same string as ANN_USER_NAME, so both constants address one field.
	 */
	public static final String ANN_USER_NAME_ALT = "annUserName";
	public static final String ANN_CONTENT = "annContent";
	public static final String ANN_TIME = "annTime";
	public static final String ANN_ID = "annID";
	public static final String ANN_SEND_ID = "annSendID";
	public static final String ANN_TYPE = "annType";
	public static final String ANN_RANGE_LIST = "annRangeList";
	public static final String ANN_RANGE_ID = "annRangeID";
	public static final String ANN_RANGE_NAME = "annRangeName";

	public static final int ANN_LEVEL_LOW = 0;
	public static final int ANN_LEVEL_MEDIUM = 1;
	public static final int ANN_LEVEL_HIGH = 2;

	/***************************** 红包相关常量 ********************************/
	/** 红包ID **/
	public static final String RP_ID = "rpId";
	/** 红包消息字段 **/
	public static final String RP_PUSH = "rppush";
	/** 红包消息字段 **/
	public static final String RP_AMOUNT = "amount";
	/** 红包消息字段 **/
	public static final String RP_MSG_ID = "msgid";
	/** 红包发出的人的列表 **/
	public static final String RP_SEND_LIST = "rpSendList";
	/** 红包接收到的人的列表 **/
	public static final String RP_RECV_LIST = "rpRecvList";
	/** 当前红包详情 **/
	public static final String RP_DETAIL = "rpDetail";

	public static final String FIELD_ID = "fieldId";
	public static final String DOWNLOAD_FILE_LIST = "downloadfilelist";
	
	/**
	 * These two strings match the "gid" and "remainTime" extras that MeetingMessageHandler puts on
	 * meeting remind intents.
	 */
	public static final String GID_KEY = "gid";
	public static final String REMAIN_TIME_KEY = "remainTime";
	
}
