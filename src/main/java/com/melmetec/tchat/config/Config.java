/*
 * Collects fixed limits and settings as static constants (text lengths, organization depth, a
 * BigDecimal cap of 500, string keys for server hosts), plus a mutable TEST_ON switch. An instance
 * is also a plain bean with four string fields. XMLConfigData receives a list of these beans from
 * parsing its XML asset and copies each field into the shared ConfigConstants cache.
 */
package com.melmetec.tchat.config;

import java.math.BigDecimal;

public class Config {
	
    /**======================服务器配置信息================================*/
	public static final String TS_SERVER_HOST = "config.properties";
	
	public static final boolean NEW_LOGIN = true;
	
	public static final String  JINAN_SERVER_HOST = "jinan_host";
	
	public static final String  JINAN_DEVELOP_SERVER_HOST = "jinan_develop_host";
	
	public static final String SHANGHAI_SERVER_HOST = "shanghai_host";
	
	public static final String XIAN_SERVER_HOST = "xian_host";
	
	public static final boolean FLAG_HAS_DB_UPDATE = false;
	
	public static final int MAX_TITLE_LENGTH = 12;
	
	public static final int MAX_ORGNAME_LENGTH = 30;  //部门最大长度
	
	public static final int MAX_POSTNAME_LENGTH = 30;  //职位最大长度
	public static final int MAX_ANNTITLE_NAME_LENGTH = 4;  //公告人员名称最大长度
	
	public static final int MAX_USERNAME_LENGTH = 30;  //用户名称最大长度
	public static final int MAX_COMPANYNAME_LENGTH = 25;  //单位名写入最大长度
	public static final int MAX_GROUP_NAME_LENGTH = 30;  //群组主题最大长度
	public static final int MAX_SUB_GROUP_NAME = 17;  //群组成员显示字符长度
	public static final int MAX_ANNTITLE_LENGTH = 15; //公告标题最大长度
	public static final int MAX_TELEPHONE_LENGTH = 20;  //手机号最大长度
	
	public static final int MAX_EMAIL_LENGTH = 50;  //邮箱最大长度
	
	/** 显示表情符号时字符的个数   */
	public static final int MAX_LENGTH_SHOW_CONTENT=16;  
	public static final int MAX_LENGTH_CONVERS_USERNAME = 8;
	
	
	public static final int MAX_FORWARD_SHOW_CONTENT = 90;
	/**发送红包最大数额 */
	public static final BigDecimal MAX_RED_NUM = new BigDecimal(500);  
	

	public static final int MAX_NICKNAME_LENGTH = 10;  //昵称最大长度
	public static final int MAX_ORG_DEPTH = 6  ;  //公司组织树最大深度
	/**
	 * 是否是测试标识
	 */
	public static boolean TEST_ON = false;

	/**
	 * Each of these four fields maps to one cache key, test1 to test4 in order. A field the parse
	 * leaves null is stored as null, replacing any earlier value.
	 */
	private String test1;
	private String test2;
	private String test3;
	private String test4;

	public String getTest1() {
		return test1;
	}

	public void setTest1(String test1) {
		this.test1 = test1;
	}

	public String getTest2() {
		return test2;
	}

	public void setTest2(String test2) {
		this.test2 = test2;
	}

	public String getTest3() {
		return test3;
	}

	public void setTest3(String test3) {
		this.test3 = test3;
	}

	public String getTest4() {
		return test4;
	}

	public void setTest4(String test4) {
		this.test4 = test4;
	}

}
