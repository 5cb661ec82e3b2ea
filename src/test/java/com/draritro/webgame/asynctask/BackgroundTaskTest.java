/*
 * Checks BackgroundTask's contract using a task whose doInBackground blocks on a latch, so each
 * test decides when the work may finish. Results must reach onPostExecute once, a second execute
 * must throw IllegalStateException, and a cancelled task must report null.
 */
package com.draritro.webgame.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import testsupport.ServerTest;

public class BackgroundTaskTest extends ServerTest {
	private final List<Object> results = new ArrayList<Object>();
	/**
	 * Holds doInBackground until counted down; cancelling with interruption releases it early
	 * instead.
	 */
	private final CountDownLatch release = new CountDownLatch(1);

	private final BackgroundTask task = new BackgroundTask() {
		@Override
		protected Object doInBackground(Object... params) {
			try {
				release.await();
			} catch (InterruptedException e) {
				return "interrupted";
			}
			// Echoes the first parameter, so executing with "a" must yield "done a".
			return "done " + params[0];
		}

		@Override
		protected void onPostExecute(Object result) {
			results.add(result);
		}
	};

	@Test
	public void resultReachesOnPostExecuteOnceAndTaskRunsOnlyOnce() throws Exception {
		task.execute("a");
		release.countDown();
		waitFor(() -> !results.isEmpty());
		assertEquals("done a", results.get(0));
		assertEquals(Status.FINISHED, task.status);
		try {
			task.execute("b");
			throw new AssertionError("executed twice");
		} catch (IllegalStateException expected) {
			assertTrue(expected.getMessage().contains("only once"));
		}
	}

	@Test
	public void cancelledTaskReportsNull() throws Exception {
		task.execute("a");
		// Cancelled while blocked on the latch: doInBackground returns "interrupted", yet
		// onPostExecute must receive null, exactly once.
		task.future.cancel(true);
		waitFor(() -> !results.isEmpty());
		assertNull(results.get(0));
		assertEquals(1, results.size());
	}
}
