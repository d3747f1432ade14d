/*
 * Two audio output routes for a call, with no integer codes attached.
 */
package com.melmetec.mstplib.rtc;

/**
 * 通话声音输出：听筒或扬声器
 */
public enum AudioOutputDevice {
	HANDRSET,
	SPEAKER
}
