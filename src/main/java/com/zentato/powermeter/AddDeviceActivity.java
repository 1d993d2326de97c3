package com.zentato.powermeter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

/**
 * An Activity Class for adding a new device, receiving device name, power and
 * state.
 */
public class AddDeviceActivity extends Activity {

	/**
	 * OnClick method of "Add Device" button.
	 * 
	 * @param view
	 */
	public void addDevice(View view) {

		// An over-long name is signalled by throwing IllegalArgumentException, which the outer
		// catch turns into a long toast without closing the activity.
		try {

			// create an intent to return to the MainActivity
			Intent intent = new Intent();

			// get EditTexts
			EditText editTextName = (EditText) findViewById(R.id.editText1);
			EditText editTextPower = (EditText) findViewById(R.id.editText2);

			// get ToggleButton
			ToggleButton toggleButton = (ToggleButton) findViewById(R.id.toggleButton21);

			// read input text
			String name = editTextName.getText().toString();
			String power = editTextPower.getText().toString();

			// Names longer than 30 characters are rejected; a name of exactly 30 is accepted.
			if (name.length() > 30) {
				throw new IllegalArgumentException();
			}

			// The parse only validates the text. The original string is returned, and MainActivity
			// parses it again on the same input.
			try {

				// check if input is valid
				Float.parseFloat(power);

			} catch (NumberFormatException e) {

				// show message
				CharSequence text = getResources().getString(
						R.string.invalid_power);
				Toast toast = Toast.makeText(this, text,
						Toast.LENGTH_SHORT);
				toast.show();

				// Returning without setResult keeps the activity open so the user can correct the
				// power value.
				return;
			}

			// pass name and power text
			intent.putExtra("name", name);
			intent.putExtra("power", power);

			// pass state
			intent.putExtra("state", toggleButton.isChecked());

			// set result to OK
			setResult(RESULT_OK, intent);

			// destroy this activity
			finish();

		} catch (IllegalArgumentException e) {

			// show message
			CharSequence text = getResources().getString(R.string.device_name_is_too_long);
			Toast toast = Toast.makeText(this, text,
					Toast.LENGTH_LONG);
			toast.show();
			
			// do nothing
			return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// set content
		setContentView(R.layout.activity_add_device);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// if this activity is killed, show result canceled
		setResult(RESULT_CANCELED);
	}
}
