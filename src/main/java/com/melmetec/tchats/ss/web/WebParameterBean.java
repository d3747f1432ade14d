/*
 * Mutable holder for the settings used to open a web page: address, title, title bar style, close,
 * back and refresh strategies, and share data. It has no logic beyond getters, setters and
 * toString.
 */
package com.melmetec.tchats.ss.web;

/**
 * WEB参数
 */
public class WebParameterBean {
	/**
	 * 页面地址
	 */
	private String url;
	/**
	 * 页面标题
	 */
	private String title;
	/**
	 * 标题类型
	 */
	private int titleBarType;
	/**
	 * 关闭当前页面
	 */
	private int finishActivity;
	/**
	 * 后退策略
	 */
	private int backStrategy;
	/**
	 * 刷新策略
	 */
	private int refreshStrategy;
	/**
	 * 其他参数 分享参数
	 */
	private String shareURL;
	private String imageURL;
	private String content;

	public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShareURL() {
		return shareURL;
	}

	public void setShareURL(String shareURL) {
		this.shareURL = shareURL;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	/**
	 * The strategy fields are plain ints with no constants defined here; an unset field reads as
	 * 0.
	 */
	public int getBackStrategy() {
		return backStrategy;
	}

	public void setBackStrategy(int backStrategy) {
		this.backStrategy = backStrategy;
	}

	public int getRefreshStrategy() {
		return refreshStrategy;
	}

	public void setRefreshStrategy(int refreshStrategy) {
		this.refreshStrategy = refreshStrategy;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleBarType() {
		return titleBarType;
	}

	public void setTitleBarType(int titleBarType) {
		this.titleBarType = titleBarType;
	}

	public int getFinishActivity() {
		return finishActivity;
	}

	public void setFinishActivity(int finishActivity) {
		this.finishActivity = finishActivity;
	}

	/**
	 * shareURL, imageURL and content are left out of this text.
	 */
	@Override
	public String toString() {
		return "WebParameterBean [url=" + url + ", title=" + title
				+ ", titleBarType=" + titleBarType + ", finishActivity="
				+ finishActivity + ", backStrategy=" + backStrategy
				+ ", refreshStrategy=" + refreshStrategy + "]";
	}
}
