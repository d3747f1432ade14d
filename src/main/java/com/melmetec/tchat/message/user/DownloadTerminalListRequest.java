package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.LoginParam;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchats.App;

/**
 * Asks for the terminals (devices) the user is logged in on; IMEI names the asking one, as
 * DeviceManageActivity tells it apart by.
 */
public class DownloadTerminalListRequest extends WiMessage {

	private long UAId = DensityUtil.getUAId();
	private LoginParam lgParam = DensityUtil.getLoginParam();
	private String IMEI = DensityUtil.getImei(App.getContext());

	public DownloadTerminalListRequest() {
		super(1065);
	}

	public long getUAId() {
		return UAId;
	}

	public void setUAId(long UAId) {
		this.UAId = UAId;
	}
}
