package com.zentato.powermeter;

/**
 * Loops until interrupted, posting one tick per sleep period while the meter is running. The UI
 * updates happen on the handler's thread.
 */
class RefreshThread extends Thread {

	final MainActivity activity;
	
	RefreshThread (MainActivity activity) {
		super();
		this.activity = activity;
	}
	
	// cyclic update of displayed counters
	@Override
	public void run() {

		while (true) {

			if (activity.running) {

				// call the handler to update counters
				activity.tickHandler.sendEmptyMessage(0);
			}

			// sleep
			try {

				// The sleep period is read on every loop, so a changed sleepTime takes effect on
				// the next cycle.
				sleep(activity.deviceManager.getSleepTime());

			} catch (InterruptedException e) {

				e.printStackTrace();

				// interrupted: end the thread
				return;
			}
		}
	}	
}
