/*
 * Base for task workers: a worker receives one Task through addTask, runs doWork, then passes the
 * result to handleTask, which deletes the task's database row on success or requeues the task for
 * retry.
 */
package com.obvalin.teatalk.task;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.database.dao.TaskQueueDAO;

public abstract class BaseWorker {

	protected Task task = null;

	public void addTask(Task task) {
		this.task = task;
	}

	public abstract boolean doWork();

	/**
	 * 处理task
	 * @param taskResult 如果为true,表示完成，删除队列中task，否则重新放入队列等待重试
	 */
	public void handleTask(boolean taskResult) {
		if (taskResult) {
			// 任务完成，删除database
			TaskQueueDAO.delete(CoreContext.getInstance().getContext().getContentResolver(), task.taskId);
		} else {
			// 任务未完成，重新放入队列
			CoreContext.getInstance().mTaskQueue.addTask(task, false);
		}
	}

	protected Object getContent() {
		return task.content;
	}
}
