/*
 * Runs doInBackground on a shared static thread pool and reports back through a static
 * MessageHandler. execute moves status from PENDING to RUNNING and hands the FutureTask wrapping
 * the worker to the pool. MessageHandler turns result and progress messages carrying a TaskResult
 * into callbacks, and a task instance can be executed only once.
 */
package com.draritro.webgame.asynctask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class BackgroundTask {
	private static final String TASK_NAME = "AsynImageViewTask";

	private static final int CORE_POOL_SIZE = 5;

	private static final int MAXIMUM_POOL_SIZE = 128;

	private static final int KEEP_ALIVE_SECONDS = 1;

	static final int MESSAGE_POST_RESULT = 1;

	static final int MESSAGE_POST_PROGRESS = 2;

	static final int MESSAGE_RUN_EMPTY = 3;

	/**
	 * Holds at most 10 waiting tasks; the pool only grows past 5 threads once this is full, so
	 * with 5 running and 10 queued the 16th execute starts a sixth thread. With 128 threads busy
	 * and the queue full, DiscardOldestPolicy silently drops the oldest queued task, whose
	 * callbacks never fire.
	 */
	private static final BlockingQueue poolQueue = new LinkedBlockingQueue(10);

	private static final ThreadFactory threadFactory = new TaskThreadFactory();

	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
			KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, poolQueue, threadFactory,
			new ThreadPoolExecutor.DiscardOldestPolicy());

	/**
	 * Built when the class is initialized, so it binds to the Looper of the first thread that uses
	 * BackgroundTask; that thread must have one.
	 */
	static final MessageHandler handler = new MessageHandler();

	volatile Status status = Status.PENDING;

	private final WorkerCallable worker = new TaskWorker(this);

	final FutureTask future = new TaskFuture(this, worker);

	protected void onPreExecute() {
	}

	private Object awaitResultTimeout(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
			TimeoutException {
		return future.get(timeout, unit);
	}

	private boolean cancelTask(boolean mayInterruptIfRunning) {
		return future.cancel(mayInterruptIfRunning);
	}

	protected static void onBackgroundStart() {
	}

	protected void onPostExecute(Object result) {
	}

	private void postResult(Object result) {
		Object finalResult = result;
		// A cancelled task still gets onPostExecute, but with null instead of its result.
		if (future.isCancelled()) {
			finalResult = null;
		}
		onPostExecute(finalResult);
		status = Status.FINISHED;
	}

	private Status getStatus() {
		return status;
	}

	private void postProgress(Object... values) {
		handler.obtainMessage(MESSAGE_POST_PROGRESS, new TaskResult(this, values)).sendToTarget();
	}

	protected void onProgressUpdate(Object... values) {
	}

	private boolean isTaskCancelled() {
		return future.isCancelled();
	}

	private Object getResult() throws InterruptedException, ExecutionException {
		return future.get();
	}

	protected abstract Object doInBackground(Object... params);

	public final BackgroundTask execute(Object... args) {
		if (status != Status.PENDING) {
			switch (status) {
			case RUNNING:
				throw new IllegalStateException("Cannot execute task: the task is already running.");
			case FINISHED:
				throw new IllegalStateException(
						"Cannot execute task: the task has already been executed "
								+ "(a task can be executed only once)");
			default:
				break;
			}
		}

		status = Status.RUNNING;

		// Arguments are stored before submission so the worker sees them when it runs.
		worker.params = args;

		executor.execute(future);

		return this;
	}
}
