/*
 * Holds a faction string and a ShareConstruction parameter; its ACTION_SHARE is the same share
 * string that JSAction defines.
 */
package com.melmetec.tchats.ss.web;

public class CallbackMessage {
	
	public static final String ACTION_SHARE = "share";
	
	private String faction;
	
	private ShareConstruction parameter;

	public String getFaction() {
		return faction;
	}

	public void setFaction(String faction) {
		this.faction = faction;
	}

	public ShareConstruction getParameter() {
		return parameter;
	}

	public void setParameter(ShareConstruction parameter) {
		this.parameter = parameter;
	}

	
}
