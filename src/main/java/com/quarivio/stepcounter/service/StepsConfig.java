/*
 * Process-wide mutable state shared by the listener, service, receivers and api, plus the storage
 * keys they use.
 */
package com.quarivio.stepcounter.service;

public final class StepsConfig {
	
	/**
	 * Today's steps and distance; makeHistoryReport zeroes them on a date change.
	 */
	public static int steps = 0;
	public static float distance = 0.0f;
	/**
	 * Last raw counter reading and its time in ms; both being zero marks that there is no baseline
	 * yet.
	 */
	public static int lastSystemSteps = 0;
	public static long lastSystemStepsTime = 0L;
	/**
	 * Date (yyyy-MM-dd) and minute (yyyy-MM-dd HH:mm) of the last handled reading, compared as
	 * strings.
	 */
	public static String strLastSystemStepsDate = "";
	public static String strLastSystemStepsTime = "";
	public static float stepLength;
	public static int weight;
	public static int height = 170;
	public static final int defaultUserWeight = 65;
	public static final int defaultUserHight = 170;
	
	
	public static final String StepsKey = "steps";
	public static final String DistanceKey = "distance";
	
	public static final String LastSystemStepsKey = "LastSystemSteps";
	public static final String LastSystemStepsTimeKey = "LastSystemStepsTime";
	public static final String StrLastSystemStepsDateKey = "StrLastSystemStepsDate";
	public static final String StrLastSystemStepsTimeKey = "StrLastSystemStepsTime";
	public static final String SharedPreferences_Name = "step_counter_setting_config";
	public static final String weightKey = "weight";
	public static final String hightKey = "hight";
	
	public static final String StrHistoryReportKey = "StringHistoryReport";
	public static final String StrHistoryReportDefalutValue = "";
	
	/**
	 * When this is null, save triggers are dropped.
	 */
	public static NetworkSaveStepsDataCallBack networkCallBack = null;
	
	/**
	 * Gap in ms beyond which the cadence ring is reset.
	 */
	public static final long maxStepInterval = 5000L;
}
