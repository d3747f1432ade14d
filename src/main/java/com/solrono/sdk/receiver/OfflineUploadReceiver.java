/*
 * Reacts to each broadcast delivered to it by logging the action and starting OfflineUploadService
 * with an explicit intent that carries the service's action, so every such broadcast triggers a
 * fresh upload check.
 */
package com.solrono.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.solrono.sdk.measureoperationapi.DebugUtil;
import com.solrono.sdk.service.OfflineUploadService;

/**
 * 离线数据上传广播接收
 * 此广播接收的主要功能是收到广播后启动上传离线数据服务（OffLineUploadService）
 */
public class OfflineUploadReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		DebugUtil.printInfo("TAG", "OffLineUploadReceiver onReceive action="+intent.getAction());
		Intent i = new Intent(OfflineUploadService.ACTION);
		i.setComponent(new ComponentName(context, OfflineUploadService.class));		
		context.startService(i);
	}
}
