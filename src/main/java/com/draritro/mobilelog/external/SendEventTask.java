/*
 * Uploads the stored "eventLog" records in one request and deletes the file on success. It holds
 * the MobileLog class lock for the whole attempt, so uploads started by separate onExit calls run
 * one after another.
 */
package com.draritro.mobilelog.external;

import android.content.Context;

import com.draritro.mobilelog.data.EventFileDeleter;
import com.draritro.mobilelog.data.store.EventRecorder;
import com.draritro.mobilelog.data.upload.HttpReporter;
import com.draritro.mobilelog.util.DebugLog;

final class SendEventTask implements Runnable{
	
	private Context context;
	
	SendEventTask(Context context){
		this.context = context;
	}

	@Override
	public final void run() {
		// One upload at a time: a second onExit waits, then finds the file gone or retries it.
		synchronized (MobileLog.class) {
			try {
				// 读取统计事件数据并上传
				EventRecorder eventRecorder = new EventRecorder();
				String eventData = eventRecorder.read("eventLog", context);
				HttpReporter httpReporter = new HttpReporter();
				// A null read means there is nothing to send: no request is made and sendCount is
				// left unchanged.
				if(null!=eventData){
					DebugLog.log(MobileLog.logTag, "发送统计数据次数sendCount="+MobileLog.sendCount);
					if(httpReporter.send(eventData, "http://report.example/event_hit/")){
						// 发送成功删除事件文件
						EventFileDeleter.delete(context, "eventLog");
						DebugLog.log(MobileLog.logTag, "统计全部发送成功，删除整个文件");
						//计数器归0重新计数
						MobileLog.sendCount=0;
					}else{
						DebugLog.log(MobileLog.logTag, "统计全部发送失败,不删除统计文件");
						// Each failure while the count is below 5 raises it and starts a new
						// thread through onExit, which blocks on the lock until this run ends;
						// starting from 0 that gives the first try plus five retries, after which
						// the count resets to 0 for the next exit.
						if(MobileLog.sendCount<5){
							DebugLog.log(MobileLog.logTag, "统计全部发送失败,继续发送");
							MobileLog.sendCount++;
							MobileLog.onExit(context);
						}else{
							DebugLog.log(MobileLog.logTag, 
									"统计全部发送失败,失败次数已达"+MobileLog.sendCount+"次，停止发送！");
							MobileLog.sendCount=0;
						}
					
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	}
}
