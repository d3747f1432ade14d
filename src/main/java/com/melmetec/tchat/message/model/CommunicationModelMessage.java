package com.melmetec.tchat.message.model;

/**
 * What the communication model sends: sendType 30 goes over HTTP (httpModelData), every other
 * type over IM (sdkModelData; 2 a chat message, 3 a download, 14 a burn ack ...).
 */
public class CommunicationModelMessage {

	private int sendType;

	private HttpModelData httpModelData;

	private SDKModelData sdkModelData;

	public CommunicationModelMessage(int sendType, HttpModelData httpModelData) {
		this.sendType = sendType;
		this.httpModelData = httpModelData;
	}

	public CommunicationModelMessage(int sendType, SDKModelData sdkModelData) {
		this.sendType = sendType;
		this.sdkModelData = sdkModelData;
	}

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public HttpModelData getHttpModelData() {
		return httpModelData;
	}

	public SDKModelData getSdkModelData() {
		return sdkModelData;
	}
}
