/*
 * param1 and param2 are fixed at construction and have no setters, while obj can be attached or
 * replaced later through setObj.
 */
package com.melmetec.tchat.communication.constants;

/**
 * 发送中消息附带的参数：两个文本参数与一个对象
 */
public class MessageParam {
	private String param1;
	private String param2;
	private Object obj;

	public MessageParam(String param1, String param2) {
		this.param1 = param1;
		this.param2 = param2;
	}

	public String getParam1() {
		return param1;
	}

	public String getParam2() {
		return param2;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
