/*
 * Picks the worker class from the task's taskType, 1 for GetFavoriteMsgWorkTask and 2 for
 * GetUserIdWorker, and hands the task to it.
 */
package com.obvalin.teatalk.task;

import com.obvalin.teatalk.task.worker.GetFavoriteMsgWorkTask;
import com.obvalin.teatalk.task.worker.GetUserIdWorker;

class TaskFactory {

	public static BaseWorker getWorker(Task task) {
		BaseWorker worker = null;
		switch (task.taskType) {

		case 1:
			worker = new GetFavoriteMsgWorkTask();
			break;
		case 2:
			worker = new GetUserIdWorker();
			break;
		}
		worker.addTask(task);
		return worker;
	}

}
