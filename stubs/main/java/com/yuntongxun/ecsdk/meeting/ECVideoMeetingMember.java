/*
 * Stand-in for the yuntongxun ECSDK (calls and meetings), which no registry serves: only the members
 * the app calls. A plain stand-in that lets the code run on this machine (see ECDevice).
 */
package com.yuntongxun.ecsdk.meeting;

/** A video meeting member: dialled in by phone (mobile) or not, publishing video or not. */
public class ECVideoMeetingMember extends ECMeetingMember {
	private boolean mobile;
	private boolean publish;
	private String ip = "127.0.0.1";
	private int port;

	public boolean isMobile() { return mobile; }
	public void setMobile(boolean mobile) { this.mobile = mobile; }
	public boolean isPublish() { return publish; }
	public void setPublish(boolean publish) { this.publish = publish; }
	public String getIp() { return ip; }
	public int getPort() { return port; }
	public void setPort(int port) { this.port = port; }
}
