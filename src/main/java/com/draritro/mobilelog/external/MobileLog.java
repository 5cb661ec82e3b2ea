/*
 * Static front for event statistics: init stores the appId and channelId that every later onEvent
 * writes into its record, onEvent appends one record to the "eventLog" store, and onExit starts a
 * background SendEventTask to upload that store. sendCount is package-visible state shared with
 * SendEventTask to count failed uploads.
 */
package com.draritro.mobilelog.external;

import android.content.Context;

import com.draritro.mobilelog.data.store.EventRecorder;
import com.draritro.mobilelog.util.DebugLog;

public class MobileLog {
	
	static final String logTag = MobileLog.class.getSimpleName(); 
	private static String appId = "";
	private static String channelId = "";
	static int sendCount = 0;
	
	/**
	 * 注册游戏的appId和channelId
	 * @param appId
	 * @param channelId
	 * @param logEnable
	 */
	public static void init(String appId, String channelId, boolean logEnable){
		try {
			DebugLog.setEnabled(logEnable);
			MobileLog.appId = appId;
			MobileLog.channelId = channelId;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 记录一个统计事件
	 * @param context
	 * @param eid
	 * @param value
	 */
	public static void onEvent(Context context, String eid, long value){
		try {
			// The class name is taken before context is swapped for the application context, whose
			// class would name the application instead of the calling screen.
			String currentActivity = context.getClass().getSimpleName();
			String valueString = String.valueOf(value);
			String timestamp = String.valueOf(System.currentTimeMillis());
			context = context.getApplicationContext();
			EventRecorder eventRecorder = new EventRecorder();
			eventRecorder.record(channelId, appId, currentActivity, eid, valueString,
					timestamp, "eventLog", context);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 游戏退出前调用本方法，在新线程中上传统计数据
	 */
	public static boolean onExit(Context context){
		try {
			Thread sendEventTask = new Thread(new SendEventTask(context));
			sendEventTask.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns false whether or not the thread started.
		return false;
	} 
}
