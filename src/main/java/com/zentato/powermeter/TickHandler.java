package com.zentato.powermeter;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the thread that created it and applies elapsed time to all devices.
 */
class TickHandler extends Handler {

	final MainActivity activity;

	TickHandler (MainActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message m) {

		// sync device manager with toggle button which can be invisible
		activity.deviceManager.syncStates();
		
		// get current time and calculate time difference in seconds
		long newTime = System.currentTimeMillis();

		// For example, 1500 ms since the previous tick gives 1.5 s.
		float timeDiff = (newTime - activity.deviceManager.getCurrentTime()) / 1000f;
		activity.deviceManager.setCurrentTime(newTime);
		
		// accumulate all power to energy and cost, if there are devices
		if (activity.deviceManager.getDeviceCount() > 0)
		{
			activity.deviceManager.accumulateAll(timeDiff);
		}

		// refreshes layout
		activity.deviceManager.refreshTotals();
	}
}
