/*
 * Holds the reply under code 5161: one TlInfo per device the user is logged in on. TlInfo
 * implements Serializable, so a single entry can go wherever Java serialization is required, while
 * the outer message itself does not declare it.
 */
package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;

import java.io.Serializable;
import java.util.ArrayList;

/** Answer to DownloadTerminalListRequest: the devices the user is logged in on. */
public class DownloadTerminalListResult extends WiMessage {

	private ArrayList<TlInfo> tlList;

	public DownloadTerminalListResult() {
		super(5161);
	}

	/** A device: its IMEI, model (machineType), system (operatePlatform) and last login (ms). */
	public static class TlInfo implements Serializable {
		/**
		 * Fixed version for Java serialization; a serialized TlInfo reads back only into a class
		 * with the same value.
		 */
		private static final long serialVersionUID = 1L;

		private String IMEI;
		private String machineType;
		private String operatePlatform;
		/**
		 * Stays 0 until set.
		 */
		private long lastLgTime;

		public String getIMEI() {
			return IMEI;
		}

		public void setIMEI(String IMEI) {
			this.IMEI = IMEI;
		}

		public String getMachineType() {
			return machineType;
		}

		public void setMachineType(String machineType) {
			this.machineType = machineType;
		}

		public String getOperatePlatform() {
			return operatePlatform;
		}

		public void setOperatePlatform(String operatePlatform) {
			this.operatePlatform = operatePlatform;
		}

		public long getLastLgTime() {
			return lastLgTime;
		}

		public void setLastLgTime(long lastLgTime) {
			this.lastLgTime = lastLgTime;
		}
	}

	public ArrayList<TlInfo> getTlList() {
		return tlList;
	}

	public void setTlList(ArrayList<TlInfo> tlList) {
		this.tlList = tlList;
	}
}
