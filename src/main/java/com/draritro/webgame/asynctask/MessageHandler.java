package com.draritro.webgame.asynctask;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		TaskResult result = (TaskResult) msg.obj;

		// Cases 1-3 must match MESSAGE_POST_RESULT, MESSAGE_POST_PROGRESS and MESSAGE_RUN_EMPTY in
		// BackgroundTask. Only data[0] is used as the result.
		switch (msg.what) {
		case 1:
			BackgroundTask task = result.task;
			Object object = result.data[0];
			Object finalResult = null;
			if (task.future.isCancelled()) {

			} else {
				finalResult = object;
			}

			task.onPostExecute(finalResult);
			task.status = Status.FINISHED;
			break;

		case 2:
			result.task.onProgressUpdate(result.data);
			break;

		case 3:
			result.task.onBackgroundStart();
			break;
		default:
			break;
		}
	}
}
