/*
 * Uploads measurement records that were stored locally while offline, then deletes each record's
 * file and database row once the server accepts it. onStartCommand and onBind run the same pass,
 * but only when a network is available and MeasureOperationApi is initialized.
 * uploadOfflineRecords reads the stored records and recovers extra fields and a timestamp from
 * each record's file. It passes records older than one minute to uploadRecord, which sends them
 * through PhyExamManager.saveReport. A synchronized set of ids, shared with the asynchronous
 * callbacks, stops a record from being sent again while an earlier send is still pending.
 */
package com.solrono.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;

import com.solrono.sdk.bean.HealthReportMainResult;
import com.solrono.sdk.measureoperationapi.DebugUtil;
import com.solrono.sdk.measureoperationapi.MeasureOperationApi;
import com.solrono.sdk.measureoperationapi.PhyExamManager;
import com.solrono.sdk.measureoperationapi.SystemTools;
import com.solrono.sdk.module.db.DBManager;
import com.solrono.sdk.module.db.OfflineData;
import com.solrono.sdk.module.http.IDataCallback;
import com.solrono.sdk.module.util.FileTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * 离线数据上传服务类，此类的主要功能是判断是否是离线数据，
 * 如果是的话则上传离线数据
 */
public class OfflineUploadService extends Service {

    public static final String ACTION = "com.solrono.sdk.offline.upload.service";//用于：离线数据上传启动服务使用
	
    private ArrayList<HealthReportMainResult> mHealthRR = null;
	private IBinder binder = new LocalBinder();
	private long nextTime=0;
	/**
	 * Ids of records whose upload is in flight. uploadRecord adds an id before the request and
	 * either callback removes it, so repeated starts while a request is pending do not send the
	 * same record twice.
	 */
	private final Set<Object> pendingIds = Collections.synchronizedSet(new HashSet<Object>());
	public class LocalBinder extends Binder {
		OfflineUploadService getService() {
			DebugUtil.printInfo("LocalBinder getService");
            return OfflineUploadService.this;
        }
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * 启动命令，此命令已被OffLineUploadReceiver启广播启动
	 * 用于：判断上传网络状况，如果网络可用，上传离线数据
	 * */	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With no active network nothing is attempted; the next start command or bind tries again.
		if (isNetworkAvailable(this)){
			if(null==mHealthRR){
				mHealthRR = new ArrayList<HealthReportMainResult>();
			}	
			uploadOfflineRecords();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	/**
	 * 启动方式通过bindService启动
	 */	
	@Override
	public IBinder onBind(Intent intent) {
		DebugUtil.printInfo("OffLineUploadService onBind");
		if (isNetworkAvailable(this)){
			if(null==mHealthRR){
				mHealthRR = new ArrayList<HealthReportMainResult>();
			}	
			uploadOfflineRecords();
		}
		return binder;
	}
	@Override
	public boolean onUnbind(Intent intent) {
		DebugUtil.printInfo("OffLineUploadService onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public boolean stopService(Intent name) {
		DebugUtil.printInfo("OffLineUploadService stopService");
		return super.stopService(name);
	}
	
	@Override
	public void onDestroy() {
		DebugUtil.printInfo("OffLineUploadService onDestroy");
		super.onDestroy();
	}


	/**
	 * 上传离线检测数据
	 */
	private void uploadOfflineRecords() {
		// Returns before touching the database when MeasureOperationApi reports it is not
		// initialized.
		boolean isInit = MeasureOperationApi.getInstance().isInitialized();
		if (!isInit) {
			return;
		}
		DBManager.getInstance().init(this);
		// Records come newest measurement first.
		List<OfflineData> results = DBManager.getInstance().queryOfflineData("measuredate desc");
		if (null != results && !results.isEmpty()) {
			int num=results.size();
			for (int j = 0; j < num; j++) {
				// 获得离线数据对象
				OfflineData offResult = results.get(j);
				if(offResult==null){
					continue;			
				}
				String AgentIid = "" ;
				String osType = "";
				String appPackage = "";
				long data_id = 0;
				
				DebugUtil.printInfo("开始上传离线检测记录--------------->"+offResult.id+"  memberid:"+offResult.userId+",date="+offResult.measuredate+",deviceNameMac="+offResult.devicecode);
				
				FileTools ft=new FileTools();
				ft.creatSDCardFile(this);
				// The record's file holds four underscore-joined fields: agent id, OS type, app
				// package and a millisecond timestamp; any other shape leaves the defaults above.
				String val = ft.readSDFile(offResult.filePath);
								
				if (SystemTools.isNotEmpty(val)) {
					String params[] = val.split("_");
					if(params != null && params.length == 4) {
						AgentIid = params[0];
						osType = params[1];
						appPackage = params[2];
						data_id = Long.valueOf(params[3]);
					}
				}
				
				long current = System.currentTimeMillis();
				// Sends only records whose stored timestamp is at least 60000 ms old. A timestamp
				// 30 s before now is skipped until a later pass, while a record with no readable
				// file keeps data_id 0 and is always sent.
				if((current - data_id) >= 60 * 1000){
					uploadRecord(offResult.thirdUserId,offResult.offlinedata,AgentIid,offResult.devicecode,osType,appPackage, offResult);
				}
				DebugUtil.printInfo("TAG", "离线时间未超过1分钟");
			}
		}
	}
	
	/**
	 * 上传离线检测记录
	 * @param thirdUserId
	 * @param offlinedate
	 * @param AgentIid
	 * @param cardid
	 */
	private void uploadRecord(String thirdUserId,String offlinedate,String AgentIid,String cardid,String osType,String appPackage, final OfflineData offResult){
		// Set.add returns false when the id is already pending, so the same record is not queued
		// twice at once.
		if (!pendingIds.add(offResult.id)) {
			return;
		}
		String appKey = MeasureOperationApi.getInstance().getAppkey();
		PhyExamManager.getInstance().saveReport(new IDataCallback<HealthReportMainResult>() {
			@Override
			public void success(HealthReportMainResult result) {
				// Only response code 2000 counts as accepted; on any other code the file and row
				// are kept for a later pass.
				if(result.code==2000){
					//上传离线数据成功
					FileTools ft=new FileTools();
					ft.creatSDCardFile(getApplicationContext());
					//上传成功后删除文件
					if(SystemTools.isNotEmpty(offResult.filePath)){
						ft.deleteSDFile(offResult.filePath);
					}
					//上传成功后删除数据库记录
					DBManager.getInstance().deleteOfflineData(offResult.id);
				}
				// Cleared on every outcome so the record can be retried by the next pass.
				pendingIds.remove(offResult.id);
			}
			@Override
			public void fial(String errormsg) {
				pendingIds.remove(offResult.id);
			}
		}, thirdUserId, SystemTools.osName, SystemTools.appPackageName, appKey,
				offlinedate,AgentIid,"",cardid,osType,appPackage, this);
	}



	/**
	 * 判断网络是否可用
	 * @param ac
	 * @return isAvailable
	 */
    public static boolean isNetworkAvailable(Context ac) {
    	boolean isAvailable = false;
    	ConnectivityManager cm = (ConnectivityManager) ac.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(ac != null && cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if(info != null) {
            	// Available means an active network exists and reports itself available; with no
            	// active network the result stays false.
            	isAvailable = info.isAvailable();
            }
        }
        return isAvailable;
    }	
}
