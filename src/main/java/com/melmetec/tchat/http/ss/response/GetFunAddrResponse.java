package com.melmetec.tchat.http.ss.response;

import java.util.List;

/** The share addresses: invite a friend, add a WeChat user, about inviting (in that order). */
public class GetFunAddrResponse extends BaseResponse {

	private List<ShareAddressInfo> data;

	public List<ShareAddressInfo> getData() {
		return data;
	}

	public void setData(List<ShareAddressInfo> data) {
		this.data = data;
	}

	public static class ShareAddressInfo {
		private String linkinfo;

		public String getLinkinfo() {
			return linkinfo;
		}

		public void setLinkinfo(String linkinfo) {
			this.linkinfo = linkinfo;
		}
	}
}
