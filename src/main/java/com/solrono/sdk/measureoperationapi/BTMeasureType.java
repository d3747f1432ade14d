/*
 * Measurement types a caller may set; BP_Pulse is the only one.
 */
package com.solrono.sdk.measureoperationapi;

/**
 * 可设置的检测类型
 */
public enum BTMeasureType {
	BP_Pulse
}
