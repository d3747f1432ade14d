package com.melmetec.tchat.http.bean;

import com.melmetec.tchat.http.ss.response.BaseResponse;

/** The file server's answer to an upload: data.url, the name the file is kept under. */
public class UpLoadFileResponse extends BaseResponse {

	private UpLoadFileData data;

	public UpLoadFileData getData() {
		return data;
	}

	public void setData(UpLoadFileData data) {
		this.data = data;
	}

	public static class UpLoadFileData {
		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
