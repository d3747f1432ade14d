package com.melmetec.tchat.messagebus;

/**
 * Anything registered on the MessageBus. The model type names the part of the app it is (the
 * send controller 12289, the receive controller 12290, a screen ...).
 */
public interface ModelMessageListener {

	void setModelType(int modelType);

	int getModelType();
}
