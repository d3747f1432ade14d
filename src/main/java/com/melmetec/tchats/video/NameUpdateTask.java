/*
 * Sets the name view to the presenter's meeting name, read when the task runs.
 */
package com.melmetec.tchats.video;

class NameUpdateTask implements Runnable {
	final ContactInfoLoader task;

	NameUpdateTask(ContactInfoLoader taskHolder) {
		task = taskHolder;
	}

	@Override
	public void run() {
		task.holder.nameView.setText(task.holder.presenter.meetingName);

	}

}
