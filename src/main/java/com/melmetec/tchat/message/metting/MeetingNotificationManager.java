/*
 * Schedules and shows meeting reminders for the current company. A background HandlerThread reruns
 * inidData every 60 seconds. Each run loads upcoming meetings into alarmMAP and posts one delayed
 * alarm per new meeting, timed 15 minutes before its start. When an alarm fires, the clock screen
 * opens only if the entry is still mapped, the app is in the foreground, the bind status is 4, and
 * the meeting belongs to the current company and has not started. Feedback, remind and cancel
 * pushes arrive through MessageBus, are saved to the database, and are then shown through a
 * registered control or a new activity.
 */
package com.melmetec.tchat.message.metting;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.melmetec.tchat.communication.CommunicationManager;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.GroupInfor;
import com.melmetec.tchat.message.push.ReceiveMeetCancel;
import com.melmetec.tchat.message.push.ReceiveMettingRemind;
import com.melmetec.tchat.message.push.ReceiveMettingRemindResult;
import com.melmetec.tchat.messagebus.MessageBus;
import com.melmetec.tchat.messagebus.UiMessageListener;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchats.ClockRemindActivity;
import com.melmetec.tchats.MeetingFeedBackActivity;
import com.melmetec.tchats.MeetingRemindActivity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class MeetingNotificationManager extends MeetingNotification implements AlarmConstants, UiMessageListener {
    /**
     * Maps meeting ID to pending alarm and is shared by the handler thread and callers, hence the
     * synchronized wrapper. The true flag keeps access order. A present entry is what lets a
     * posted alarm fire, so removing the entry disarms the alarm without touching the Handler
     * message.
     */
    private Map<Integer, AlarmMessage> alarmMAP = Collections.synchronizedMap(new LinkedHashMap<Integer, AlarmMessage>(20 ,(float) 1.5, true));

    /**
     * Company whose reminders are shown. Each alarm's and each push's company ID is compared
     * against it, and it stays 0 until intCmp or switchCmp sets it.
     */
    private static int currentCmpId;
    /**
     * Runs NotifyHandler. Message 1 is the periodic rescan; message 2 is a per-meeting alarm
     * carrying the meeting ID in arg1.
     */
    private HandlerThread notifyHandlerThread = new HandlerThread("notify");
    private NotifyHandler notifyHandler;
    /**
     * When set, remind updates go to this control instead of starting MeetingRemindActivity.
     */
    private MeetingViewControl myViewControl;
    /**
     * When set, feedback updates go to this control instead of starting MeetingFeedBackActivity.
     */
    private MeetingFeedControl  myFeedControl;
    
    public void registerRemind(MeetingViewControl myView){
    		logd("register");
    		myViewControl = myView;
    }
    
    public void unRegiserRemind(){
    		logd("unregister");
    		myViewControl = null;
    }
    
    public void registerFeed(MeetingFeedControl myFeed){
    		myFeedControl = myFeed;;
    }
    
    public void unRegisterFeed(){
		myFeedControl = null;
}
    
    private void logd(String msg) {
        Logger.debug("wialarm", "[MeetingNotificationManager] " + msg);
    }
    
    private void loge(String msg){
    		Logger.error("wialarm", "[MeetingNotificationManager] " + msg);
    }

    public static MeetingNotificationManager mInstatnce;
    
    /**
     * The thread must be started before its Looper is taken, and the handler must exist before
     * setIntvalCheckTask posts the first rescan to it.
     */
    private MeetingNotificationManager(){
		notifyHandlerThread.start();
		notifyHandler = new NotifyHandler(notifyHandlerThread.getLooper());
		setIntvalCheckTask();
		logd("register");
        MessageBus.getDefault().register(this);
    }

    /**
     * Creates the instance on first call. After release clears mInstatnce, the next call builds a
     * fresh one with a new thread.
     */
    public static MeetingNotificationManager getInstance(){
    		if(mInstatnce ==null){
    			mInstatnce = new MeetingNotificationManager();
    		}
    		return mInstatnce;
    }
    
    /**
     * 开放接口
     */
	@Override
	public void inidData(int cmpId) {
		// Skips ID 0 and IDs already in alarmMAP, so the rescan never re-arms a mapped meeting,
		// and arms the rest. Example: a start 20 minutes away gives a 5-minute delay (300000 ms).
		// A start 10 minutes away gives a negative delay, which is clamped to 0, so the alarm
		// fires at once.
		logd("initData " + cmpId);
		currentCmpId = cmpId; // 往后服务都需要用到
		Integer meetId = 0;
		Map<Integer, GroupInfor.ExtInfo> dbMap = DbHelperManager.getInstance().getUserDao().getGroupExtInfoMap(cmpId, 30);
		if (dbMap == null || dbMap.size() <= 0) {
			logd("there is no  meetings at 30mins");
			return;
		}
		for(Map.Entry<Integer, GroupInfor.ExtInfo> entry : dbMap.entrySet()){
			meetId = entry.getKey();
			if(meetId == 0){
				continue;
			}
			
			if(alarmMAP.containsKey(entry.getKey())){
				continue;
			}
			long start = DateUtils.parseTime(entry.getValue().getStartTime());
			AlarmMessage alarmMsg = new AlarmMessage(start,currentCmpId);
			alarmMAP.put(meetId, alarmMsg);
			logd("initData insert to map"+ meetId +" startTime " + DateUtils.formatDate(start));
			// 会议开始前15分钟提醒
			long delay = start - System.currentTimeMillis() - 1000*60*15;
			if(delay < 0){
				delay = 0;
			}
			setLocalAlarm(meetId, delay); //存进去后设置本地闹铃
		}
	}
	
	/**
	 * 切换公司
	 * @param cmpId
	 */
	public void switchCmp(int cmpId){
		// Alarms of the old company are dropped before the new company loads. The periodic rescan,
		// message 1, keeps running.
		if(currentCmpId != cmpId){
			releaseHandlerMsg();
		}
		inidData(cmpId);
		readUnReadMsg(); 
	}
	
	/**
	 * 用来首次初始化
	 * @param cmpId
	 */
	public void intCmp(int cmpId){
		inidData(cmpId);
		readUnReadMsg(); //读取未读消息，并显示
	}
	/**
	 * 主要是开始会议前的提醒   与 结束会议后的反馈
	 * 用户每次切换公司需要切换到未读界面时要轮寻是否有会议未读消息，并显示界面
	 */
	public void readUnReadMsg(){//需要显示发言反馈
		logd("readUnReadMsg cmpid " + currentCmpId);
		// Each entry maps a meeting ID to a remind type. Type 3 opens the feedback screen; any
		// other type opens the remind screen.
		Map<Integer, Integer> meetMap = DbHelperManager.getInstance().getGroupDao().getRemindCounts(currentCmpId);
		if (meetMap == null||meetMap.size() <= 0) {
			logd("readUnReadMsg null date");
			return;
		}
		logd("readUnReadMsg size " + meetMap.size());
		for(Map.Entry<Integer, Integer> entry : meetMap.entrySet()){
            Integer meetId = entry.getKey();
            Integer remindType = entry.getValue();
    			logd("readUnReadMsg meetID " + meetId + " type " + remindType);
    			if(remindType == 3){
    				processFeedUI(meetId);
    			}else{
        			processRemindUI(meetId,remindType);
    			}
		}
		
	}
	
	/**
	 * 定期检查  并且从数据库中抽取数据，放入map中
	 */
	public void setIntvalCheckTask(){
        // Message 1 re-posts itself after every rescan, so the single call in the constructor
        // keeps the check running until release.
        Message msg = notifyHandler.obtainMessage(1, null);
        notifyHandler.sendMessageDelayed(msg, 60000L);
	}
	
	/**
	 * 设置本地闹钟
	 * @param meetId
	 */
	public void setLocalAlarm(Integer meetId,long delay){
        // Only a meeting already in alarmMAP can be armed. Its ID travels in arg1 and its
        // AlarmMessage travels as obj.
        AlarmMessage alarmMsg = alarmMAP.get(meetId);
        if(alarmMsg != null){
            Message msg = notifyHandler.obtainMessage(2,alarmMsg);
            msg.arg1 = meetId;
            notifyHandler.sendMessageDelayed(msg,delay);
            logd("setLocalAlarm " + meetId);
        }
	}
	
	public void releaseHandlerMsg(){
		logd("releaseHandlerMsg");
		// Removes every pending alarm message but leaves message 1, so the rescan continues and
		// rebuilds the map.
		notifyHandler.removeMessages(2);
		alarmMAP.clear();
	}
    private class NotifyHandler extends Handler {
    		
		public NotifyHandler(Looper looper) {
		    super(looper);
		}
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2: {
                    // The map is read instead of msg.obj, so a meeting removed after posting is
                    // skipped.
                    Integer meetId = (Integer)msg.arg1;
                    logd("EVENT_SEND_LOCAL_ALARM meetID = " + meetId);
                    AlarmMessage alarmMsg = alarmMAP.get(meetId);
                    if(alarmMsg != null){
                        if(DensityUtil.isAppOnForeground()){
                        		int state  = CommunicationManager.getInstance().getSdkBindStatus();
                        		// Any other bind status leaves the entry in the map untouched and
                        		// shows nothing.
                        		if(state == 4){
                        			if(alarmMsg.getCmpId() == currentCmpId){
                            			long realStart = alarmMsg.getMeeting_start_time();
                            			// A meeting whose start has passed is dropped. An alarm
                            			// clamped to delay 0 still shows if the start lies ahead.
                            			if(System.currentTimeMillis() <= realStart){
                            				startLocalAlarmActivity(meetId);
                            			}else{
                            				logd("meeting delay abadon");
                            				alarmMAP.remove(meetId);
                            			}
                        			}else{
                        				loge("非当前公司");
                        				alarmMAP.remove(meetId);
                        			}
                        		
                        		}
                            
                        }else{
                            loge("isAppOnForeground false");
                            alarmMAP.remove(meetId);//不能在前台就删除
                        }
                    }
                    break;
                }
                case 1 :{
                		// Periodic rescan for the current company, followed by re-posting itself
                		// for the next minute.
                		inidData(currentCmpId);
                		setIntvalCheckTask();
                		break;
                }
                default: {
                    break;
                }
            }
        }
    }
    /**
     * 主动关闭
     */
    public void release(){
    	// After this runs, the handler and thread are gone. Any scheduling call on this object
    	// would then reach a null notifyHandler, so a new instance must come from getInstance.
    	logd("register");
    	releaseHandlerMsg();
        MessageBus.getDefault().unRegister(this);
        if (notifyHandlerThread.isAlive()) {
        		notifyHandlerThread.quit();
        }
        notifyHandlerThread = null;
        notifyHandler = null;
        mInstatnce =null;
    }

	@Override
	public void setAlarm() {
		
	}
	@Override
	public void sendUI() {
		
	}
	
	/**
	 * 开始本地闹铃Activity
	 * @param meetId
	 */
	public void startLocalAlarmActivity(Integer meetId){
		logd("startLocalAlarmActivity");
		// Launches from the top activity in ActivityStack. If there is none, nothing starts and
		// the entry keeps its old state. On launch, the entry records the time and state 1.
		Activity context = ActivityStack.getInstance().getCurrentActivity();
		if(context != null){
			Intent intent = new Intent(context,ClockRemindActivity.class);
			intent.putExtra("key_meeting_id", meetId);
			context.startActivity(intent);
			AlarmMessage alarmMsg = alarmMAP.get(meetId);
			if(alarmMsg != null){
				alarmMsg.setAlarm_start_time(System.currentTimeMillis());
				alarmMsg.setState(1);
			}
			logd("startLocalAlarmActivity " + meetId);
		}
	}

	public void setDelayAlarm(Integer meetId){
		logd("setDelay");
		// Snooze: sets state 2 and re-arms the alarm 300000 ms later. An unmapped meeting is
		// ignored. When the alarm fires the usual checks apply, so a snooze that lands past the
		// start time is discarded.
		AlarmMessage alarmMsg = alarmMAP.get(meetId);
		if(alarmMsg != null){
			alarmMsg.setState(2);
			long delay = 1000*60*5;
			setLocalAlarm(meetId, delay);
			logd("setDelayAlarm " + meetId);
		}
	}

	@Override
	public void updateState(int meetID, int state) {
		
	}


	@Override
	public void setModelType(int type) {
		
	}

	@Override
	public int getModelType() {
		return 8206;
	}

	/**
	 * MessageBus callback. It casts the message to the push class matching its type code, and
	 * ignores any push whose meeting or group ID is 0.
	 */
	@Override
	public void handleMessage(WiMessage msg) {
		if(msg == null){
			loge("msg is null check server");
		}else{
			logd("handleMessage +type " + Integer.toHexString(msg.getType()));
			switch(msg.getType()){
				case 11267://服务器侧发来的信息
					ReceiveMettingRemindResult feedResult = (ReceiveMettingRemindResult)msg;
					if(feedResult.getmId() != 0){
						processMeetFeed(feedResult);
					}
					break;
				case 11266:
					ReceiveMettingRemind remind = (ReceiveMettingRemind) msg;
					if(remind.getmId() != 0){
						processMeetingRemind(remind);
					}
					break;
					
				case 10247:
					ReceiveMeetCancel cancel = (ReceiveMeetCancel) msg; 
					if(cancel.getgId() != 0){
						processMeetingCancel(cancel);
					}					
					break;
				default:
					break;
			}
		}
		
	}
	
	/**
	 * 处理会议发言反馈
	 * @param feedResult
	 */
	public void processMeetFeed(ReceiveMettingRemindResult feedResult){
		// Needs the group and its ext info. The return of markGroupRead serves as the company ID,
		// and a 0 stops processing before anything is saved. The end time is start plus duration
		// in minutes; for example, 90 adds 5400000 ms.
		int meetId = feedResult.getmId();
		logd("processMeetFeed meetID " + meetId );
		GroupInfor groupInfo = DbHelperManager.getInstance().getUserDao().getGroupById(meetId);
		if(groupInfo == null){
			return;
		}
		GroupInfor.ExtInfo extInfo = groupInfo.getExtInfo();
		if(extInfo  == null){
			return;
		}
		int cmpId = DbHelperManager.getInstance().getUserDao().markGroupRead(meetId);
		if(cmpId == 0){
			return;
		}
		long start = DateUtils.parseTime(extInfo.getStartTime());
		long end = start + extInfo.getDuration()*1000*60;
		
		int dbResutl = DbHelperManager.getInstance().getGroupDao().saveMeetingRemindResult(feedResult,cmpId,end);
		logd("processMeetFeed " + dbResutl);
		// The record is saved for any company but shown now only for the current one.
		if(cmpId == currentCmpId){
			processFeedUI(meetId);
		}else{
			logd("processMeetFeed is notCurrentCmp");
		}
	}
	
	/**
	 * 处理通知提醒
	 * @param remind
	 */
	public void processMeetingRemind(ReceiveMettingRemind remind){
		 int meetId = remind.getmId();
		 logd("processMeetingRemind meetID " + meetId );
		GroupInfor groupInfo = DbHelperManager.getInstance().getUserDao().getGroupById(meetId);
		if(groupInfo == null){
			return;
		}
		GroupInfor.ExtInfo extInfo = groupInfo.getExtInfo();
		if(extInfo  == null){
			return;
		}
		int cmpId = DbHelperManager.getInstance().getUserDao().markGroupRead(meetId);
		if(cmpId == 0){
			return;
		}
		long start = DateUtils.parseTime(extInfo.getStartTime());
		long end = start + extInfo.getDuration()*1000*60;
		// The remind type is 2 by default and becomes 1 when getMeetState returns true. That type
		// is both saved and shown.
		int rType = 2;
		if(getMeetState(meetId)){
			rType = 1;
		}
	
		 int dbResutl = DbHelperManager.getInstance().getGroupDao().saveMeetingRemind(remind,rType, cmpId,end);
		 logd("processMeetingRemind dbResult "+ dbResutl );
		 if(cmpId == currentCmpId){
			 processRemindUI(meetId, rType);
		 }else{
			 logd("processMeetingRemind not currenCmpID");
		 }
		
	}
	
	/**
	 * The DAO count maps to false for 3 or 0 and to true for any other value, negatives included.
	 */
	public boolean getMeetState(int meetId){
		int dbResutl = DbHelperManager.getInstance().getUserDao().countUnreadGroups(meetId);
		logd("getMeetState  dbresult " + dbResutl);
		if(dbResutl == 3 || dbResutl == 0){
			return false;
		}
		return true;
	}
	

	/**
	 * 处理会议取消
	 * @param cancel
	 */
	public void processMeetingCancel(ReceiveMeetCancel cancel){
		int gId = cancel.getgId();//只有gid
		logd("processMeetingCancel " + gId );
		GroupInfor groupInfo = DbHelperManager.getInstance().getUserDao().getGroupById(gId);
		if(groupInfo == null){
			return;
		}
		GroupInfor.ExtInfo extInfo = groupInfo.getExtInfo();
		if(extInfo  == null){
			return;
		}
		// The alarm is disarmed before the company check, so a cancel stops it even when
		// markGroupRead returns 0 and nothing is saved.
		if(alarmMAP.containsKey(gId)){
   			logd("localAlarm cancel");
   			alarmMAP.remove(gId);
   		}
		int cmpId = DbHelperManager.getInstance().getUserDao().markGroupRead(gId);
		if(cmpId == 0){
			return;
		}
		long extJson = extInfo.getStartTime();
		
		int dbResutl = DbHelperManager.getInstance().getGroupDao().saveMeetingCancel(cancel,cmpId,extJson);
		logd("processMeetingCancel dbResult "+ dbResutl );

		 if(cmpId == currentCmpId){
			 // Cancellations reuse the remind screen with type 4.
			 processRemindUI(gId, 4);
		 }else{
				logd("processMeetingCancel not currenCmpID");
		 }
	}
	
	/**
	 * 打开显示会议提醒界面，
	 */
	public void processRemindUI(Integer meetId,int remindType){
		// In the background nothing is shown or queued here; only the database record written by
		// the caller remains.
		if(DensityUtil.isAppOnForeground()){
			if(myViewControl != null){
				logd("processRemindUI myViewControl ");
				myViewControl.refreshUI(meetId, remindType,null);
			}else{
				startRemindActivity(meetId,remindType);
			}
		}else{
			loge("processRemindUI is foreGround");
		}
	}
	
	/**
	 * 打开显示会议发言反馈界面，
	 */
	public void processFeedUI(Integer meetId){
		logd("processFeedUI");
		if(DensityUtil.isAppOnForeground()){
			if(myFeedControl != null){
				logd("processFeedUI myViewControl ");
				myFeedControl.refreshUI(meetId);
			}else{
				startFeedActivity(meetId);
			}
		}else{
			loge("processFeedUI is foreGround");
		}
	}
	
	/**
	 * 开始会议提醒Activity
	 * @param meetId
	 */
	public void startRemindActivity(Integer meetId,int remindType){
		logd("startRemindActivity");
		Activity context = ActivityStack.getInstance().getCurrentActivity();
		if(context != null){
			Intent intent = new Intent(context,MeetingRemindActivity.class);
			intent.putExtra("key_meeting_id", meetId);
			intent.putExtra("key_meeting_remind_type", remindType);
			context.startActivity(intent);
			logd("startRemindActivity " + meetId);
		}
	}
	
	/**
	 * 开始会议反馈Activity
	 * @param meetId
	 */
	public void startFeedActivity(Integer meetId){
		logd("startFeedActivity");
		Activity context = ActivityStack.getInstance().getCurrentActivity();
		if(context != null){
			Intent intent = new Intent(context,MeetingFeedBackActivity.class);
			intent.putExtra("key_meeting_id", meetId);
			context.startActivity(intent);
			logd("startRemindActivity " + meetId);
		}
	}
	
	/**
	 * Writes the read state for this meeting and type through the group DAO; the result is only
	 * logged.
	 */
	public void remindHasRead(Integer meetId,int remindType){
		logd("remindHasRead");
		int dbResutl = DbHelperManager.getInstance().getGroupDao().updateRemindState(meetId,remindType);
		logd("remindHasRead result "+ dbResutl);
	}

}
