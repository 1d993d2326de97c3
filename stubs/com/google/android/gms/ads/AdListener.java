/*
 * Stand-in for the ad service's listener: the events that the app handles, doing nothing by
 * default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}
}
