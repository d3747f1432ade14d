/*
 * Holds one routing entry for a request type: five final values set once by the constructor and
 * only read back through getters, so one registered instance can be handed out by every lookup.
 */
package com.melmetec.tchat.controller.common;

/**
 * 控制器消息登记项：请求的消息类型、消息类别、发往的通信模块类型（30为HTTP，其余为IM的发送类型）、
 * 是否由IM通信模块发送，及IM平台消息中承载的消息类
 */
public class ControllerMsg {
	private final int wiMsgType;
	private final int category;
	private final int targetModelType;
	private final boolean modelMessage;
	/**
	 * May be null; ControllerMsgRegistry.getControllerMsg treats an entry with no bean class as
	 * carrying no IM platform message.
	 */
	private final Class<?> beanClass;

	public ControllerMsg(int wiMsgType, int category, int targetModelType, boolean modelMessage,
			Class<?> beanClass) {
		this.wiMsgType = wiMsgType;
		this.category = category;
		this.targetModelType = targetModelType;
		this.modelMessage = modelMessage;
		this.beanClass = beanClass;
	}

	public int getWiMsgType() {
		return wiMsgType;
	}

	public int getCategory() {
		return category;
	}

	public int getTargetModelType() {
		return targetModelType;
	}

	public boolean isModelMessage() {
		return modelMessage;
	}

	public Class<?> getBeanClass() {
		return beanClass;
	}
}
