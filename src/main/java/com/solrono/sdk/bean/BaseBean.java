/*
 * Shared response fields, code and message, which the SDK's result beans extend.
 */
package com.solrono.sdk.bean;

import java.io.Serializable;

/**
 * 服务器返回的基础实体：code 为 2000 表示成功
 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public int code;
	public String message;
}
