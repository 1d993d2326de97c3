/*
 * Stand-in for the ad service's banner view: no ad service exists here, so it shows only its own
 * background and tells its listener that every ad failed to load.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	/** The error code handed on when no ad can be had. */
	private static final int NO_AD_SERVICE = 0;

	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		// Fails at once; real loads are asynchronous.
		if (adListener != null) {
			adListener.onAdFailedToLoad(NO_AD_SERVICE);
		}
	}
}
