/*
 * Reply to a version check: data is a list of Data entries, each with a version string, a download
 * address, an update-needed int, a platform and update notes.
 */
package com.melmetec.tchat.http.ss.response;

import com.melmetec.tchat.util.StringUtil;

import java.util.List;

public class GetNewVersionResponse extends BaseResponse {

	private List<Data> data;

	public void setData(List<Data> data) {
		this.data = data;
	}

	public List<Data> getData() {
		return data;
	}
	
	
 /**
  * Data is an inner class, not a static one, so each instance is tied to an enclosing
  * GetNewVersionResponse.
  */
 public class Data{
		
		private String newver;		// 新版本号
		private String downlowdurl;	// 新版安装包下载地址
		private int isneedupd;		// 是否需要更新
		private String platform;
		private String text;//更新日志

		public void setDownlowdurl(String downlowdurl) {
			this.downlowdurl = downlowdurl;
		}

		public String getDownlowdurl() {
			return downlowdurl;
		}

		public void setIsneedupd(int isneedupd) {
			this.isneedupd = isneedupd;
		}

		public int getIsneedupd() {
			return isneedupd;
		}

		public void setNewver(String newver) {
			this.newver = newver;
		}

		public String getNewver() {
			return newver;
		}

		public void setPlatform(String platform) {
			this.platform = platform;
		}

		public String getPlatform() {
			return platform;
		}
		public String getText() {
			// Returns "" in place of text whenever StringUtil.isEmpty(text) holds, and text as
			// stored otherwise.
			return StringUtil.isEmpty(text)?"":text;
		}
		public void setText(String text) {
			this.text = text;
		}
	}


}
