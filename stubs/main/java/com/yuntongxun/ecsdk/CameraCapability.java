/*
 * Stand-in for the yuntongxun ECSDK (calls and meetings), which no registry serves: only the members
 * the app calls. A plain stand-in that lets the code run on this machine (see ECDevice).
 */
package com.yuntongxun.ecsdk;

public class CameraCapability {
	public int index;
	public int width;
	public int height;

	public CameraCapability(int index, int width, int height) {
		this.index = index;
		this.width = width;
		this.height = height;
	}
}
