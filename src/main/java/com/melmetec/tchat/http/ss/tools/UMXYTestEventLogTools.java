/*
 * Sends test-step events through MobclickAgent under the XYTest id. The action text is built from
 * an optional month stamp, the action and an optional stored city, and the step is sent as its own
 * parameter.
 */
package com.melmetec.tchat.http.ss.tools;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 测试事件的上报信息
 */
public class UMXYTestEventLogTools {
	private Context context;
	private Boolean showEntLogTime;
	private Boolean showEntLogLocation;
	private static String UM_USER_REG_LOG_ID = "XYTest";
	
	public UMXYTestEventLogTools(Context context,Boolean showEntLogTime,Boolean showEntLogLocation) {
		this.context = context;
		this.showEntLogTime = showEntLogTime;
		this.showEntLogLocation = showEntLogLocation;
	}

	public void getUMXYTestEventLog(String step,String action){
		HashMap<String, String> map = new HashMap<String, String>();
		// With both flags off, the action is just the step label followed by the action; when the
		// time part is on, it comes first with no separator of its own.
		map.put("action", showEventLogTime(showEntLogTime)+"------步骤："+action+showEventLogLocation(context,showEntLogLocation));
		map.put("step", step);
		MobclickAgent.onEvent(context, UM_USER_REG_LOG_ID, map);
	}
	
	private String showEventLogTime(Boolean show){
		String eventLogTime = "";
		if(show){
			Date currentTime = new Date(System.currentTimeMillis());//获取当前时间  
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");  
			eventLogTime = "时间："+formatter.format(currentTime);  
		}
		return eventLogTime;
	}
	
	private String showEventLogLocation(Context context,Boolean show){
		String eventLogLocation = "";
		if(show){
			eventLogLocation = "------城市："+new LocationTools(context).getLocationCity();
		}
		return eventLogLocation;
	}
}
