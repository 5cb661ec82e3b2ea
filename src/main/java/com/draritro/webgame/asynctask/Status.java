/*
 * Lists the pending, running and finished stages of a task.
 */
package com.draritro.webgame.asynctask;

enum Status {
	PENDING, RUNNING, FINISHED
}
