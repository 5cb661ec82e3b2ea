package com.draritro.webgame.asynctask;

import java.util.concurrent.FutureTask;

/**
 * Hands the worker's result (null when cancelled or failed) to the main thread as message 1.
 */
final class TaskFuture extends FutureTask<Object> {
	private final BackgroundTask task;

	TaskFuture(BackgroundTask task, WorkerCallable worker) {
		super(worker);
		this.task = task;
	}

	@Override
	protected void done() {
		Object result = null;
		try {
			if (!isCancelled()) {
				result = get();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		BackgroundTask.handler.obtainMessage(BackgroundTask.MESSAGE_POST_RESULT,
				new TaskResult(task, new Object[] { result })).sendToTarget();
	}
}
