/*
 * Clears the activity's dialog field when Back closes this dialog, so the next row click creates a
 * new one.
 */
package com.zentato.powermeter;

import android.app.Dialog;
import android.content.Context;

class DeleteDialog extends Dialog {

	final MainActivity activity;

	DeleteDialog(MainActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}
	
	@Override
    public void onBackPressed() {
		
		activity.dialog = null;
		
		// call super
        super.onBackPressed();
    } 
}
