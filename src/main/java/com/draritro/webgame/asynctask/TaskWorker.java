/*
 * Runs the task's doInBackground with the params set on this worker, at background thread
 * priority.
 */
package com.draritro.webgame.asynctask;

final class TaskWorker extends WorkerCallable {
	private final BackgroundTask task;

	TaskWorker(BackgroundTask task) {
		this.task = task;
	}

	@Override
	public Object call() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		return task.doInBackground(params);
	}
}
