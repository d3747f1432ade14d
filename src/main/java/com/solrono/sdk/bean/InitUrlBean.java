/*
 * Response of the URL lookup, whose nested data object carries one url string.
 */
package com.solrono.sdk.bean;

public class InitUrlBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	/**
	 * url返回的ResBean实体
	 */
	public InitUrlData data;
	public class InitUrlData{
		/**
		 * 请求的URL
		 */
		public String url;
	}
}
