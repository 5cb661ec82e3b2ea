/*
 * Delivers task callbacks on this handler's thread, choosing by msg.what; each message object must
 * be a TaskResult.
 */
package com.draritro.webgame.asynctask;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		TaskResult result = (TaskResult) msg.obj;

		// Only data[0] is used as the result.
		switch (msg.what) {
		case BackgroundTask.MESSAGE_POST_RESULT:
			BackgroundTask task = result.task;
			Object object = result.data[0];
			Object finalResult = null;
			// Cancelled tasks get onPostExecute(null), and status becomes FINISHED either way.
			if (task.future.isCancelled()) {

			} else {
				finalResult = object;
			}

			task.onPostExecute(finalResult);
			task.status = Status.FINISHED;
			break;

		case BackgroundTask.MESSAGE_POST_PROGRESS:
			result.task.onProgressUpdate(result.data);
			break;

		case BackgroundTask.MESSAGE_RUN_EMPTY:
			// onBackgroundStart is static, so this call does not depend on which task sent the
			// message.
			result.task.onBackgroundStart();
			break;
		default:
			break;
		}
	}
}
