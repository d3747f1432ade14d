/*
 * Converts the cumulative readings of the hardware step counter into daily step and distance
 * totals kept in StepsConfig. Each TYPE_STEP_COUNTER event goes to handleStepCount, which diffs
 * the reading against the previous one. When the date changes it rolls the totals into a history
 * string; it saves state once per clock minute and raises a timed callback every 21 minute
 * changes. A ring of the last five readings gives a cadence, which picks the step length used for
 * distance. All counters are StepsConfig statics shared with the service, receivers and api.
 */
package com.quarivio.stepcounter.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;

import com.quarivio.bluetooth.common.BytesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class StepDetectorListener implements SensorEventListener {

	private static String tag = "StepDetectorListener";
	
	private Context context;
	/**
	 * Next slot in the two five-slot rings; it wraps to 0 before a write once it reaches 5.
	 */
	private int bufferIndex = 0;
	/**
	 * Milliseconds between consecutive readings, paired slot by slot with the step deltas in
	 * stepBuffer.
	 */
	private long[] intervalBuffer = new long[5];
	private int[] stepBuffer = new int[5];
	/**
	 * Clock-minute changes seen since the last timed callback. It lives only in this instance, so
	 * a new service starts it from zero.
	 */
	private int minuteCount = 0;
	
	public StepDetectorListener(Context context) 
	{
		this.context = context;
		for(int i=0; i<5;i++){  
            intervalBuffer[i] = 0;  
            stepBuffer[i] = 0;  
        }  
	}
	
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy){}
	
	@Override
	public final void onSensorChanged(SensorEvent event) 
	{
		Sensor sensor = event.sensor;
		// Only the step counter type does any work; the service registers this listener for that
		// sensor alone.
		if (sensor.getType() == Sensor.TYPE_ACCELEROMETER)
		{
            
        }
		else if (sensor.getType() == Sensor.TYPE_STEP_COUNTER)
		{
			// The reading is cumulative, so only its difference from lastSystemSteps becomes new
			// steps.
			int systemSteps = (int)event.values[0];
			handleStepCount(systemSteps);
        }
		else 
		{
			if (sensor.getType() == Sensor.TYPE_GYROSCOPE) 
			{
				
			}
		}
	}
	
	/**
	 * synchronized on the listener, so calls on this instance cannot interleave their updates to
	 * the rings and totals.
	 */
	private synchronized void handleStepCount(int systemSteps)
	{
		int step = 0;
		long time_interval = 0L;
		long now = System.currentTimeMillis();
		// Both values are zero only when no baseline is stored, as after a first install. The
		// reading becomes the baseline and counts as one step; with height 170 the distance grows
		// by 170/500 = 0.34.
		if (StepsConfig.lastSystemSteps==0 && StepsConfig.lastSystemStepsTime==0) 
		{
			Log.e(tag, "-------------onSensorChanged--TYPE_STEP_COUNTER--##first##----");
			Log.e(tag, "-------1------StepDetectorListener---mSteps="+StepsConfig.steps+",StepsConfig.mDistance="+StepsConfig.distance);
			Log.e(tag, "-------1------StepDetectorListener---LastSystemSteps="+StepsConfig.lastSystemSteps+",mLastSystemStepsTime="+StepsConfig.lastSystemStepsTime);
			Log.e(tag, "-------1------StepDetectorListener---mStrLastSystemStepsDate="+StepsConfig.strLastSystemStepsDate+",mStrLastSystemStepsTime="+StepsConfig.strLastSystemStepsTime);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");    
			SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			long systemTime = System.currentTimeMillis();     
			Date nowDate = new Date(systemTime);   
			String strNowDate = formatter.format(nowDate);    
			String strNowDate1 = formatter1.format(nowDate);
			StepsConfig.strLastSystemStepsDate = strNowDate;
			StepsConfig.strLastSystemStepsTime = strNowDate1;
			StepsConfig.lastSystemStepsTime =now;
			StepsConfig.lastSystemSteps = systemSteps;
			
			StepsConfig.steps+=1;
			StepsConfig.distance +=StepsConfig.height/500.0f;
			Log.e(tag, "-------2------StepDetectorListener---mSteps="+StepsConfig.steps+",StepsConfig.mDistance="+StepsConfig.distance);
			Log.e(tag, "-------2------StepDetectorListener---LastSystemSteps="+StepsConfig.lastSystemSteps+",mLastSystemStepsTime="+StepsConfig.lastSystemStepsTime);
			Log.e(tag, "-------2------StepDetectorListener---mStrLastSystemStepsDate="+StepsConfig.strLastSystemStepsDate+",mStrLastSystemStepsTime="+StepsConfig.strLastSystemStepsTime);
			saveStepsToPrefs();
		}
		else 
		{
			try 
			{
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");    
				SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				long systemTime = System.currentTimeMillis();     
				Date nowDate = new Date(systemTime);   
				String strNowDate = formatter.format(nowDate);    
				String strNowDate1 = formatter1.format(nowDate);
				
				// a new day has started: archive yesterday's totals
				if (!strNowDate.equals(StepsConfig.strLastSystemStepsDate))
				{
					StepsConfig.strLastSystemStepsDate = strNowDate;
					StepsConfig.strLastSystemStepsTime = strNowDate1;
					// Runs before this reading's steps are added, so the steps from a reading that
					// crosses midnight go to the new day.
					makeHistoryReport();
				}
				
				// once per minute: persist, and every 21 minutes notify the callback
				if (!strNowDate1.equals(StepsConfig.strLastSystemStepsTime))
				{
					StepsConfig.strLastSystemStepsTime = strNowDate1;
					saveStepsToPrefs();
					minuteCount++;
					// Fires on the 21st minute change, then the count restarts from 0. Minutes
					// with no step events are not counted, because this code only runs on a
					// reading.
					if (minuteCount>20) 
					{
						minuteCount=0;
						if (StepsConfig.networkCallBack!=null) 
						{
							StepsConfig.networkCallBack.networkSaveStepsDataCallBack(SaveStepsDataTriggerCause.TIME_OVER_30MINUTE);
						}
					}
				}
			} 
			catch (Exception e)
			{
				// A failure here is printed, and the step arithmetic below still runs.
				e.printStackTrace();
			}
				
			// the system counter restarts from zero after a reboot
			if (systemSteps < StepsConfig.lastSystemSteps)
			{
				// The whole new reading is counted: a stored 5000 and a reading of 40 add 40.
				StepsConfig.steps +=systemSteps;
				step = systemSteps;
			}
			else 
			{
				step = systemSteps - StepsConfig.lastSystemSteps;
				StepsConfig.steps +=step;
			}
			StepsConfig.lastSystemSteps = systemSteps;
			// Time since the previous reading, taken before lastSystemStepsTime is overwritten.
			time_interval = now - StepsConfig.lastSystemStepsTime;
			int recordedStep = step;
			// After a gap above 5000 ms the ring is cleared and seeded with one step per 1000 ms,
			// so a pause does not drag the cadence down. The real delta still goes into the
			// totals.
			if (time_interval > StepsConfig.maxStepInterval) 
			{
				bufferIndex = 0;
				for(int i=0; i<5;i++){  
		            intervalBuffer[i] = 0L;  
		            stepBuffer[i] = 0;  
		        }
				time_interval = 1000L;
				recordedStep = 1;
				
			}
			StepsConfig.lastSystemStepsTime = now;
			
	        if(bufferIndex >= 5){
	        	bufferIndex = 0;
	        }
			// Writes the newest sample, overwriting the oldest once all five slots are used.
			intervalBuffer[bufferIndex] = time_interval;  
	        stepBuffer[bufferIndex] = recordedStep;
	        bufferIndex++;
	        
	        long d_time=0L;
	        int d_step=0;
	        for(int i=0; i<5;i++){  
	            d_time += intervalBuffer[i];  
	            d_step += stepBuffer[i];  
	        }  
	        // steps per two seconds over the last five readings
	        int speed = 1;  
	  
	        if(d_time > 0){  
	            // Five readings of one step each, 500 ms apart, give 5*2000/2500 = 4, so the step
	            // length becomes height/300. A freshly seeded ring of 1 step in 1000 ms gives 2.
	            speed = (int)(d_step*1000L*2/(d_time));  
	        }
	        
	        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH_mm_ss");
			Date curDate = new Date(System.currentTimeMillis());
			String str = format.format(curDate);
			Log.e(tag, str+":"+"TYPE_STEP_COUNTER---X: " + systemSteps+",step="+recordedStep+",d_time="+time_interval+",mSteps="+StepsConfig.steps);
			// Cadences 0 to 2 share height/500. Any value above 7 uses height*1.2/100, which is
			// 2.04 for height 170.
			switch (speed) 
			{
				case 7:
					StepsConfig.stepLength = StepsConfig.height/100.0f;
					break;
				case 6:
					StepsConfig.stepLength = StepsConfig.height/120.0f;
					break;
				case 5:
					StepsConfig.stepLength = StepsConfig.height/200.0f;
					break;
				case 4:
					StepsConfig.stepLength = StepsConfig.height/300.0f;
					break;
				case 3:
					StepsConfig.stepLength = StepsConfig.height/400.0f;
					break;
				case 2:
					StepsConfig.stepLength = StepsConfig.height/500.0f;
					break;
				case 1:
					StepsConfig.stepLength = StepsConfig.height/500.0f;
					break;
				case 0:
					StepsConfig.stepLength = StepsConfig.height/500.0f;
					break;
				default:
					StepsConfig.stepLength = StepsConfig.height*1.2f/100;
					break;
			}
			// Uses the real delta, not the seeded recordedStep, so steps taken after a long pause
			// still add distance at the chosen length.
			StepsConfig.distance +=step*StepsConfig.stepLength;
		}
	}
	
	/**
	 * Writes the six fields that StepService.onCreate reads back, so a restarted service resumes
	 * from the last saved minute.
	 */
	private void saveStepsToPrefs()
	{
		Log.e(tag, "-------writeVaule-----mSteps="+StepsConfig.steps+",mDistance="+StepsConfig.distance);
		BytesUtil.saveInt(context, StepsConfig.StepsKey, StepsConfig.steps);
		BytesUtil.saveFloat(context, StepsConfig.DistanceKey, StepsConfig.distance);
		BytesUtil.saveInt(context, StepsConfig.LastSystemStepsKey, StepsConfig.lastSystemSteps);
		BytesUtil.saveLong(context, StepsConfig.LastSystemStepsTimeKey, StepsConfig.lastSystemStepsTime);
		BytesUtil.saveString(context, StepsConfig.StrLastSystemStepsDateKey, StepsConfig.strLastSystemStepsDate);
		BytesUtil.saveString(context, StepsConfig.StrLastSystemStepsTimeKey, StepsConfig.strLastSystemStepsTime);
	}
	
	/**
	 * Called on a date change. Prepends one entry for the finished day to the '#'-separated
	 * history (newest first), then zeroes today's steps and distance and saves them.
	 */
	private void makeHistoryReport()
	{
		long now_time = System.currentTimeMillis();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
		Log.e(tag, "------start-------makeHistoryReport-------now_time="+formatter.format(new Date(now_time)));
		Log.e(tag, "-----makeHistoryReport---------mSteps="+StepsConfig.steps+",mDistance="+StepsConfig.distance);
		String strHistoryReport = BytesUtil.getString(context,StepsConfig.StrHistoryReportKey, StepsConfig.StrHistoryReportDefalutValue);
		String[] strHistoryReportList = strHistoryReport.split("#");
		// With more than 30 entries, the last (oldest) entry is removed before the new one is added. An
		// empty history splits to one empty element and is not trimmed.
		if (strHistoryReportList!=null && strHistoryReportList.length>30) 
		{
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(strHistoryReportList[0]);
			// Copies entries 1 to length-2 after the first, so only the last entry is dropped. A
			// history built this way levels off at 31 entries.
			for (int i = 1; i < strHistoryReportList.length - 1; i++) 
			{
				String strHistoryReportItem = "#"+strHistoryReportList[i];
				stringBuffer.append(strHistoryReportItem);
			}
			strHistoryReport=stringBuffer.toString();
		}

		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");    
		// The entry is dated one day back because it is written on the first reading of the new
		// day.
		Date date1 = new Date(System.currentTimeMillis()-24*60*60*1000L);
		String strYestTime = formatter1.format(date1);
		// The entry format is date,steps,distance, with distance truncated to an int; 8000 steps
		// and 5432.7 give date,8000,5432.
		String strDate = strYestTime+","+StepsConfig.steps+","+(int)StepsConfig.distance;
		if (strHistoryReport!=null && !strHistoryReport.equals("")) 
		{
			strHistoryReport=strDate+"#"+strHistoryReport;
		}
		else 
		{
			strHistoryReport=strDate;
		}
		Log.e(tag, "--------------makeHistoryReport-------strDate="+strDate);
		Log.e(tag, "------end--------makeHistoryReport-------strHistoryReport="+strHistoryReport);
		BytesUtil.saveString(context, StepsConfig.StrHistoryReportKey, strHistoryReport);
		StepsConfig.steps = 0;
		StepsConfig.distance = 0.0f;
		saveStepsToPrefs();
	}
	
}
