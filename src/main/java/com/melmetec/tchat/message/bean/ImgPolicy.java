/*
 * Image size policy for uploads: width and height in pixels plus optional flags. The fields are
 * nullable Integers, so any field can be left unset, and two factories give the head-image and
 * chat-thumbnail presets.
 */
package com.melmetec.tchat.message.bean;

public class ImgPolicy {
	
	private Integer w;		//目标图像宽度，单位：像素
	private Integer h;		//目标图像高度，单位：像素
	private Integer e;		//是否忽略大小图
	private Integer l = 1;		//是否拉伸，默认是1
	private Integer q;		//质量值

	/**
	 * 80 by 80 pixels with l set to 1; e and q stay null.
	 */
	public static ImgPolicy getDefautHeadImgPolicy(){
		ImgPolicy ip = new ImgPolicy();
		ip.setW(80);
		ip.setH(80);
		ip.setE(null);
		ip.setL(1);
		ip.setQ(null);
		
		return ip;
	}
	
	/**
	 * 200 by 200 pixels; l is set to null, overriding its field default of 1.
	 */
	public static ImgPolicy getDefaultChatThumbImgPolicy(){
		ImgPolicy ip = new ImgPolicy();
		ip.setW(200);
		ip.setH(200);
		ip.setE(null);
		ip.setL(null);
		ip.setQ(null);
		
		return ip;
	}

	public Integer getW() {
		return w;
	}

	public void setW(Integer w) {
		this.w = w;
	}

	public Integer getH() {
		return h;
	}

	public void setH(Integer h) {
		this.h = h;
	}

	public Integer getE() {
		return e;
	}

	public void setE(Integer e) {
		this.e = e;
	}

	public Integer getL() {
		return l;
	}

	public void setL(Integer l) {
		this.l = l;
	}

	public Integer getQ() {
		return q;
	}

	public void setQ(Integer q) {
		this.q = q;
	}

	@Override
	public String toString() {
		return "ImgPolicy [w=" + w + ", h=" + h + ", e=" + e + ", l=" + l
				+ ", q=" + q + "]";
	}
	
	
}
