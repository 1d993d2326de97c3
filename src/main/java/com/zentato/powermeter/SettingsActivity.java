package com.zentato.powermeter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * An Activity Class for inputting electricity price.
 */
public class SettingsActivity extends Activity {

	/** Input field for the electricity price. */
	private EditText priceInput;

	
	/**
	 * Expects a "price" string extra from MainActivity.settings.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// set content view to settings page
		setContentView(R.layout.activity_settings);

		// get input field
		priceInput = (EditText) findViewById(R.id.editText21);

		// get extras for this activity
		Bundle extras = getIntent().getExtras();

		// restore price
		priceInput.setText(extras.getString("price"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// if this activity is killed, show result canceled
		setResult(RESULT_CANCELED);
	}

	/**
	 * OnClick method of "Save" button.
	 * 
	 * @param view
	 */
	public void saveSettings(View view) {

		// create intent
		Intent intent = new Intent();

		// set price settings to intent
		intent.putExtra("price", priceInput.getText().toString());

		// set result to OK
		setResult(RESULT_OK, intent);

		// exit from this activity
		finish();
	}
}
