/*
 * Writes a debug log line under the tag "ADS" when an ad fails to load or opens, then passes each
 * event on to the base listener.
 */
package com.zentato.powermeter;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

class AdLogListener extends AdListener {

	final MainActivity activity;
	
	AdLogListener (MainActivity activity) {
		super();
		this.activity = activity;
	}
	
    @Override
    public void onAdFailedToLoad(int errorCode) {
    	Log.d("ADS" , "Error: " + errorCode);
        super.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdOpened() {
    	Log.d("ADS" , "Opened");
        super.onAdOpened();
    }
}
