package com.draritro.webgame.asynctask;

/**
 * What a task hands to the main thread: the task and its values.
 */
final class TaskResult {
	final BackgroundTask task;
	final Object[] data;

	TaskResult(BackgroundTask task, Object[] data) {
		this.task = task;
		this.data = data;
	}
}
