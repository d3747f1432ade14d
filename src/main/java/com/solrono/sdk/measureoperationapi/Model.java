/*
 * String constants naming three platform modes: pre, test and prod.
 */
package com.solrono.sdk.measureoperationapi;

public class Model {

	/**
	 * 注册平台信息
	 */
	public final static String preMode = "pre";

	/**
	 * 注册平台信息
	 */
	public final static String testMode = "test";
	/**
	 * 注册平台信息
	 */
	public final static String formalMode = "prod";
	
}
