package com.zentato.powermeter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Main screen. It holds the device table, the start/stop flag polled by RefreshThread, and the
 * delete dialog state.
 */
public class MainActivity extends Activity {

	/** Prices, saving, loading, adding devices. */
	DeviceManager deviceManager;

	/** TableLayout of the device table. */
	private TableLayout deviceTable;

	/** Is device meter running? */
	boolean running;

	/** Thread responsible for periodic calls. */
	private Thread refreshThread = new RefreshThread(this);

	/** Handler for the thread. */
	Handler tickHandler = new TickHandler(this);

	/** The row in which is the delete dialog called. */
	private int selectedRow;

	/** Device deleting dialog. */
	Dialog dialog = null;

	/**
	 * Save preferences of device powers, time, energy, cost, states and meta
	 * settings (tariff).
	 */
	private void savePreferences() {

		// get preferences
		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("ePowerMeter", 0);
		// Device keys are suffixed with indices 0..n-1, and loadPreferences reads back exactly
		// this layout using number_of_devices.
		SharedPreferences.Editor editor = settings.edit();

		// store tariff
		editor.putFloat("price", deviceManager.getTariff().getPricePerKwh());

		int numDevices = deviceManager.getNumDevices();

		// save number of devices
		editor.putInt("number_of_devices", numDevices);

		// save device data
		Device dev;

		for (int deviceId = 0; deviceId < numDevices; deviceId++) {

			// get device
			dev = deviceManager.getDevice(deviceId);

			// store device attributes
			editor.putString("device_name_" + deviceId, dev.getName());
			editor.putFloat("device_power_" + deviceId, dev.getPower());
			editor.putFloat("device_time_" + deviceId, dev.getOperationTime());
			editor.putFloat("device_energy_" + deviceId, dev.getEnergy());
			editor.putFloat("device_cost_" + deviceId, dev.getCost());
			editor.putBoolean("device_state_" + deviceId, dev.getState());
		}

		// finish
		editor.commit();
	}

	/**
	 * Restore preferences of device powers, time, energy, cost, states and meta
	 * settings (tariff).
	 */
	private void loadPreferences() {

		// load preferences
		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("ePowerMeter", 0);

		// if there are no stored preferences, return
		if (settings == null) {
			return;
		}

		// load meta-settings
		float pricePerKwh = settings.getFloat("price", 0.52f);
		deviceManager.getTariff().setPricePerKwh(pricePerKwh);

		// get number of devices
		int numDevices = settings.getInt("number_of_devices", 0);

		// load data of devices
		for (int deviceId = 0; deviceId < numDevices; deviceId++) {

			// retrieve device attributes
			String name = settings
					.getString("device_name_" + deviceId, "unnamed");
			float power = settings.getFloat("device_power_" + deviceId, 0);
			float time = settings.getFloat("device_time_" + deviceId, 0);
			float energy = settings.getFloat("device_energy_" + deviceId, 0);
			float cost = settings.getFloat("device_cost_" + deviceId, 0);
			boolean state = settings.getBoolean("device_state_" + deviceId,
					false);

			// add device to the list
			deviceManager.addDevice(new Device(name, state, time, power, energy,
					cost, deviceManager.getTariff()));
		}

		// Resetting the clock here means the first tick does not count the time the app was closed
		// as device running time.
		deviceManager.setCurrentTime(System.currentTimeMillis());
	}

	/**
	 * OnClick method for adding a device. Invoked by action bar button "+ New
	 * device".
	 * 
	 * @param view
	 */
	public void addDevice(View view) {

		// can't add another device
		if (deviceManager.getNumDevices() >= 15) {
			CharSequence text = getResources().getString(
					R.string.device_max_number_reached);
			Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
			toast.show();
			return;
		}

		// create an intent for AddDeviceActivity
		Intent intent = new Intent(this, AddDeviceActivity.class);

		// start pseudo-overlapping activity (AddDeviceActivity)
		// set request code to 0
		startActivityForResult(intent, 0);
	}

	/**
	 * OnClick method for No-button of the delete dialog.
	 * 
	 * @param view
	 */
	public void noClick(View view) {
		dialog.dismiss();
		dialog = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 0 comes from addDevice and 1 from settings; both must match the
		// startActivityForResult calls.
		switch (requestCode) {

		// new device added
		case 0:

			// activity (AddDeviceActivity) finished normally
			if (resultCode == RESULT_OK) {

				// receive parameters
				Bundle extras = data.getExtras();

				String name = extras.getString("name");
				boolean state = extras.getBoolean("state");
				String powerString = extras.getString("power");

				// The string was already checked by AddDeviceActivity, so parsing succeeds for
				// results from that activity.
				float power = Float.parseFloat(powerString);

				deviceManager.addDevice(new Device(name, state, 0, power, 0, 0,
						deviceManager.getTariff()));
			}
			break;

		// settings changed
		case 1:

			// activity (SettingsActivity) finished normally
			if (resultCode == RESULT_OK) {

				// receive parameters
				Bundle extras = data.getExtras();

				String priceString = extras.getString("price");
				try {
					float price = Float.parseFloat(priceString);
					deviceManager.getTariff().setPricePerKwh(price);
				} catch (NumberFormatException e) {
					// an empty or unreadable price keeps the current one
				}

			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// set content view to main
		setContentView(R.layout.activity_main);

		// get table device list
		deviceTable = (TableLayout) findViewById(R.id.TableLayout151);

		// The manager must exist before loadPreferences, because loading adds rows to the table
		// through it.
		deviceManager = new DeviceManager(this, deviceTable);

		// no saved instance state: load stored preferences
		if (savedInstanceState == null) {
			loadPreferences();
			running = false;
		}

		// restore the running state
		else {

			// Devices themselves are restored later, in onRestoreInstanceState; only the
			// start/stop indicator is set here.
			running = savedInstanceState.getBoolean("is_running", false);

			// was running
			if (running) {
				start(null);
			}

			// wasn't running
			else {
				stop(null);
			}
		}

		// start the thread
		refreshThread.start();
		
		try {
			
			// get the view
			AdView mAdView = (AdView)findViewById(R.id.adView);

			// log ads
			mAdView.setAdListener(new AdLogListener(this));
			
			// test ads
			AdRequest adRequest = new AdRequest.Builder()
			        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)        // All emulators
			        .addTestDevice("9CB4E3E796CEC5BCFD9FCCFABAFECCDE")
			        .addTestDevice("AC1234F1B1A35DC44B74385523CE8211")
			        .build();
			
			mAdView.loadAd(adRequest);
		
		} catch (Exception e) {			
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.activity_main, menu);

		// done
		return true;
	}

	@Override
	protected void onDestroy() {
		// save current values
		savePreferences();

		super.onDestroy();
		running = false;

		// end the refresh thread, which holds this activity
		refreshThread.interrupt();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// save current values, as a process in the background may be killed without onDestroy
		savePreferences();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {

		case R.id.menu_add:
			addDevice(null);
			break;

		case R.id.menu_settings:
			settings(null);
			break;
		}

		// done
		return true;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
		deviceManager.restoreState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// save counted device information
		deviceManager.saveState(outState);

		// save start/stop state
		outState.putBoolean("is_running", running);
	}

	/**
	 * "Reset button" OnClick method. Resets all energy, cost and time counters.
	 * 
	 * @param view
	 */
	public void reset(View view) {

		// call device manager to reset all devices
		deviceManager.reset();
	}

	/**
	 * Row OnClick method. Invoked when a row is clicked, which shows a popup
	 * asking whether to delete the device.
	 * 
	 * @param view
	 */
	public void rowClick(View view) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		TableLayout table = (TableLayout) findViewById(R.id.TableLayout151);

		// get number of rows
		int rows = table.getChildCount();
		int element;

		// Stays -1 if the clicked view is not a row of the device table.
		selectedRow = -1;

		// find out which row was clicked
		for (element = 0; element < rows; element++) {
			if (table.getChildAt(element).equals(view)) {
				selectedRow = element;
			}
		}

		try
		{
			// The dialog is reused until Yes, No or Back sets it to null.
			if (dialog == null) {

				// set listener to us, set context
				dialog = new DeleteDialog(this, this);	
			}
						
			dialog.setTitle(getResources().getString(R.string.device_delete));

			// allow cancelation of the dialog
			dialog.setCancelable(true);

			// set content
			dialog.setContentView(inflater.inflate(R.layout.device_dialog, null));

			// show dialog
			dialog.show();
		}
		
		catch (NullPointerException e)
		{
			// ignored
		}
		
	}

	/**
	 * OnClick method for Settings button. Invoked from action bar "Settings"
	 * option.
	 * 
	 * @param view
	 */
	public void settings(View view) {

		// create an intent for SettingsActivity
		Intent intent = new Intent(this, SettingsActivity.class);

		// pass current price
		intent.putExtra("price", deviceManager.getTariff().getPricePerKwh()
				+ "");

		// pass sleep time
		intent.putExtra("sleep_time", deviceManager.getSleepTime() + "");

		// start pseudo-overlapping activity (SettingsActivity)
		// set request code to 1
		startActivityForResult(intent, 1);
	}

	/**
	 * OnClick method for Start Button.
	 * 
	 * @param view
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void start(View view) {

		// Resetting the clock on start excludes the stopped period from the next tick's time
		// difference.
		deviceManager.setCurrentTime(System.currentTimeMillis());
		running = true;

		// get reference to the On/off indicator
		TableLayout table = (TableLayout) findViewById(R.id.TableLayout17);
		TableRow row = (TableRow) table.getChildAt(0);
		TextView indicator = (TextView) row.getChildAt(3);
		Resources res = getResources();
		Drawable drawable = res
				.getDrawable(android.R.drawable.button_onoff_indicator_on);

		if (indicator == null) {
			throw new NullPointerException();
		}

		if (res == null) {
			throw new NullPointerException();
		}

		if (drawable == null) {
			throw new NullPointerException();
		}

		// setBackground exists from API 16; older platforms throw NoSuchMethodError and fall back
		// to setBackgroundDrawable.
		try {

			// setup background from level 16 on
			indicator.setBackground(drawable);
		}

		// (if not possible)
		catch (NoSuchMethodError e) {

			try {

				// setup background from levels 1 to 15
				indicator.setBackgroundDrawable(drawable);
			}

			// (if not possible)
			catch (NoSuchMethodError f) {

				// do nothing
			}
		}
	}

	/**
	 * OnClick method for Stop Button.
	 * 
	 * @param view
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void stop(View view) {

		running = false;

		// get reference to the On/off indicator
		TableLayout table = (TableLayout) findViewById(R.id.TableLayout17);
		TableRow row = (TableRow) table.getChildAt(0);
		TextView indicator = (TextView) row.getChildAt(3);
		Resources res = getResources();
		Drawable drawable = res
				.getDrawable(android.R.drawable.button_onoff_indicator_off);

		if (indicator == null) {
			throw new NullPointerException();
		}

		if (res == null) {
			throw new NullPointerException();
		}

		if (drawable == null) {
			throw new NullPointerException();
		}

		try {

			// setup background from level 16 on
			indicator.setBackground(drawable);
		}

		// (if not possible)
		catch (NoSuchMethodError e) {

			try {

				// setup background from levels 1 to 15
				indicator.setBackgroundDrawable(drawable);
			}

			// (if not possible)
			catch (NoSuchMethodError f) {

				// do nothing
			}
		}

	}

	/**
	 * Starts or stops the meter according to the state of the clicked
	 * toggle button.
	 * 
	 * @param view
	 */
	public void toggleState(View view) {

		// get the widget which was clicked
		// in fact, it is a ToggleButton
		ToggleButton state = (ToggleButton) view;

		// if it's on. start, otherwise stop
		if (state.isChecked()) {
			start(view);
		} else {
			stop(view);
		}
	}

	/**
	 * OnClick method for the Yes-button of the device deleting dialog.
	 * 
	 * @param view
	 */
	public void yesClick(View view) {

		// selectedRow is the table child index, which equals the device index because rows and
		// devices are appended in the same order.
		deviceManager.removeDevice(selectedRow);
		dialog.dismiss();
		dialog = null;
	}
}
