/*
 * Describes one app entry. Its address is built from a base IP, chosen from the configuration,
 * plus a stored path. getUrl asks ConfigManager whether to use the outside or the inside IP and
 * puts that in front of url, while getSimpleUrl returns the path alone. Equality and hashCode use
 * only sid, so collections treat entries with the same sid as duplicates whatever their other
 * fields.
 */
package com.melmetec.tchat.http.bean;

import com.melmetec.tchat.config.ConfigManager;

import java.io.Serializable;

/**
 * @description: 我的应用
 *
 */
public class YkServices implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * 类型 0-url地址，1-位置航标
	 */
	public static final int TYPE_URL = 0;
	public static final int TYPE_LOCATION = 1;
	/**
	 * Compared with TYPE_URL or TYPE_LOCATION; it is 0, meaning the URL kind, when never set.
	 */
	private int service_type;//类型  0是应用：1是位置

	/**
	 * Stays -1 until setType is called, which marks an entry whose type was never assigned.
	 */
	private int type = -1;
	

	private String outIp;
	private String insIp;

	private String url;
	private String target;
	private String icon;
	private String sname;
	private String params;
	private int fixed;
	private int sid;
	private long userId;
	private int sort;//排序号
	
	/**
	 * service_type 为位置类型时返回 true
	 * @return
	 */
	public boolean needDisplay(){
	    // True only when service_type equals TYPE_LOCATION (1); any other value, including an
	    // unknown one, gives false.
	    return service_type == TYPE_LOCATION;
	}

	public long getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getService_type() {
		return service_type;
	}

	public void setService_type(int service_type) {
		this.service_type = service_type;
	}

	public int getSid() {
		return sid;
	}

	/**
	 * @param sid the sid to set
	 */
	public void setSid(int sid) {
		this.sid = sid;
	}

	/**
	 * 获取ip地址
	 * @return
	 */
	private String getIp() {
	    // Uses outIp when the configuration says outside and insIp otherwise; a null choice
	    // becomes "" so getUrl never puts the text "null" in front.
	    return ConfigManager.getInstance().getIsOutSideIP()?
	            getOutIp()==null?"":getOutIp():(getInsIp()==null?"":getInsIp());
	}
	
	public String getOutIp() {
		return outIp;
	}
	public void setOutIp(String outIp) {
		this.outIp = outIp;
	}
	public String getInsIp() {
		return insIp;
	}
	public void setInsIp(String insIp) {
		this.insIp = insIp;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getSname() {
		return sname;
	}
	public void setSname(String sname) {
		this.sname = sname;
	}
	public int getFixed() {
		return fixed;
	}
	public void setFixed(int fixed) {
		this.fixed = fixed;
	}
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		// For example, with the outside flag set, outIp "A" and url "/b", this returns "A/b". If
		// url is null, StringBuilder appends the text "null".
		return new StringBuilder(getIp()).append(url).toString();
	}
	
	/**
     * @return the simple url
     */
    public String getSimpleUrl() {
        // Returns the stored path without the IP prefix, so it does not depend on ConfigManager.
        return url;
    }

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the target
	 */
	public String getTarget() {
		return target;
	}

	/**
	 * @param target
	 *            the target to set
	 */
	public void setTarget(String target) {
		this.target = target;
	}

	/**
	 * @return the params
	 */
	public String getParams() {
		return params;
	}

	/**
	 * @param params
	 *            the params to set
	 */
	public void setParams(String params) {
		this.params = params;
	}

	@Override
	public String toString() {
		return "YkServices [type=" + type + ", outIp=" + outIp + ", insIp="
				+ insIp + ", url=" + url + ", target=" + target + ", icon="
				+ icon + ", sname=" + sname + ", params=" + params + ", fixed="
				+ fixed + ", sid=" + sid + ", userId=" + userId + ", sort="
				+ sort + ", service_type=" + service_type + "]";
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof YkServices){
			YkServices y = (YkServices)o;
			// Only sid is compared; two entries with the same sid but a different url or name are
			// equal.
			return sid == y.getSid();
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Returning sid keeps hashCode consistent with equals, so hash-based sets and maps group
		// entries by sid.
		return sid;
	}

}
