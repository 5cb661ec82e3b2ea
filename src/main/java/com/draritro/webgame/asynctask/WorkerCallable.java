package com.draritro.webgame.asynctask;

import java.util.concurrent.Callable;

/**
 * The work of a BackgroundTask, run with the params given to execute.
 */
abstract class WorkerCallable implements Callable<Object> {
	Object[] params;
}
