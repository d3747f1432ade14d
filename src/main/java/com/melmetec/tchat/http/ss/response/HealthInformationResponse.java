/*
 * Holds a parsed news reply: besides the code and message from BaseResponse, data carries the list
 * of articles, each a HealthInforResponseData of plain string fields with a getter and a setter
 * apiece.
 */
package com.melmetec.tchat.http.ss.response;

import java.util.List;

/** The health news of a section: one item per article. */
public class HealthInformationResponse extends BaseResponse {

	/**
	 * This stays null until setData is called or something fills it; nothing here creates an empty
	 * list, so callers check it before looping.
	 */
	private List<HealthInforResponseData> data;

	public List<HealthInforResponseData> getData() {
		return data;
	}

	public void setData(List<HealthInforResponseData> data) {
		this.data = data;
	}

	/** An article: id, picture, source, tag, time, title, page address and its section. */
	public static class HealthInforResponseData {
		private String aid;
		/**
		 * It is named image1, so a mapper that matches by name needs that exact JSON key.
		 */
		private String image1;
		private String source;
		private String tag;
		/**
		 * This is a plain string, not a parsed date, so sorting or comparing by time needs parsing
		 * first.
		 */
		private String time;
		private String title;
		private String url;
		private String sectionName;

		public String getAid() {
			return aid;
		}

		public void setAid(String aid) {
			this.aid = aid;
		}

		public String getImage1() {
			return image1;
		}

		public void setImage1(String image1) {
			this.image1 = image1;
		}

		public String getSource() {
			return source;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getSectionName() {
			return sectionName;
		}

		public void setSectionName(String sectionName) {
			this.sectionName = sectionName;
		}
	}
}
