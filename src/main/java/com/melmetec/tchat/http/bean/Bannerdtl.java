/*
 * Holds the data for one banner entry: its identifier, title, URL, display order (snum) and
 * resource type. It is a plain bean with getters and setters and no logic; snum is 0 until it is
 * set.
 */
package com.melmetec.tchat.http.bean;

/**
 * 
 * 
 *  bean 
 */
public class Bannerdtl {

    private String bid;
	
	private String btitle;
	
	private String burl;
	
	/**
	 * banner显示顺序
	 */
	private int snum;
	
	/**
	 * 资源上的类型
	 */
	private String type;

	public void setBid(String bid){
		this.bid = bid;
	}
	public String getBid(){
		return this.bid;
	}

	public void setBtitle(String btitle){
		this.btitle = btitle;
	}
	public String getBtitle(){
		return this.btitle;
	}

	public void setBurl(String burl){
		this.burl = burl;
	} 
	public String getBurl(){
		return this.burl;
	}

	public void setSnum(int snum){
		this.snum = snum;
	}
	public int getSnum(){
		return this.snum;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
}
