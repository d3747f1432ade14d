/*
 * Stand-in for the yuntongxun ECSDK (calls and meetings), which no registry serves: only the members
 * the app calls. A plain stand-in that lets the code run on this machine (see ECDevice).
 */
package com.yuntongxun.ecsdk;

/** A camera (index 0 back, 1 front) and its capture sizes. */
public class CameraInfo {
	public int index;
	public CameraCapability[] caps;

	public CameraInfo(int index, CameraCapability[] caps) {
		this.index = index;
		this.caps = caps;
	}
}
