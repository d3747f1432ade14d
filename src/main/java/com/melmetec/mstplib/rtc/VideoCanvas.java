/*
 * Pairs a SurfaceView with an optional mstpId; the one-argument constructor leaves the id null,
 * and this class never changes either value afterwards.
 */
package com.melmetec.mstplib.rtc;

import android.view.SurfaceView;

/**
 * 视频画面：显示用的SurfaceView与其所属用户的mstpId（本地画面为null）
 */
public class VideoCanvas {
	private SurfaceView surfaceView;
	private String mstpId;

	public VideoCanvas(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	public VideoCanvas(SurfaceView surfaceView, String mstpId) {
		this.surfaceView = surfaceView;
		this.mstpId = mstpId;
	}

	public SurfaceView getSurfaceView() {
		return surfaceView;
	}

	public String getMstpId() {
		return mstpId;
	}
}
