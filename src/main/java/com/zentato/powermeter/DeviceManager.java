package com.zentato.powermeter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Keeps devices and their table rows in two parallel lists with the same index, and draws them
 * into the main screen tables.
 */
public class DeviceManager {
	
	private DecimalFormat timeFormat;
	private DecimalFormat energyFormat;
	private DecimalFormat costFormat;
	
	private Tariff tariff;
	private Context context;
	private TableLayout table;
	
	private ArrayList<Device> devices;
	private ArrayList<TableRow> rows;
	
	private int sleepTime;
	private long currentTime;
	
	/**
	 * Called when the application creates a DeviceManager object and
	 * needs to set up formats for floating point number string 
	 * representing.
	 */
	private void createFormats () {
		
		// set time format
		timeFormat = new DecimalFormat();
		// Time has no decimals, energy 2 to 3 decimals, and cost 2 to 4 decimals.
		timeFormat.setMinimumFractionDigits(0);
		timeFormat.setMaximumFractionDigits(0);
		
		// set energy format
		energyFormat = new DecimalFormat();
		energyFormat.setMinimumFractionDigits(2);
		energyFormat.setMaximumFractionDigits(3);
		
		// set cost format
		costFormat = new DecimalFormat();
		costFormat.setMinimumFractionDigits(2);
		costFormat.setMaximumFractionDigits(4);
	}
	
	/**
	 * Called when it is necessary to refresh values of all totals/sums.
	 * Refreshes the bottom layout in the main page.
	 */
	public void refreshTotals() {
		
		int numDevices = devices.size();
		
		float energyTotal = 0f;
		float costTotal = 0f;
		
		// Every row is redrawn on each call, so the UI reflects counters changed by accumulateAll
		// or reset.
		for(int deviceId = 0; deviceId < numDevices; deviceId++)
		{
			refreshRow(deviceId);
			
			energyTotal += devices.get(deviceId).getEnergy();
			costTotal += devices.get(deviceId).getCost();
		}
		
		// Totals go in cells 1 (energy) and 2 (cost) of the first row of the bottom table.
		TableLayout table = (TableLayout)((MainActivity)context).findViewById(R.id.TableLayout17);
		
		TableRow totalsRow = (TableRow)table.getChildAt(0);
		TextView energyTotalWidget = (TextView)totalsRow.getChildAt(1);
		TextView costTotalWidget = (TextView)totalsRow.getChildAt(2);

		energyTotalWidget.setText(energyFormat.format(energyTotal));
		costTotalWidget.setText(costFormat.format(costTotal));				
	}
	
	/**
	 * @param deviceId the device ID is the position of this device in 
	 * the device array list and in the table
	 * 
	 * Refreshes the row of one device from the model. 
	 */
	private void refreshRow(int deviceId) {
		
		Device	currentDevice = devices.get(deviceId);
								
		TableRow row = rows.get(deviceId);
		
		// get and format all data
		String name = currentDevice.getName();
		float operationTime = currentDevice.getOperationTime();
		String operationTimeString = timeFormat.format(operationTime);
		float energy = currentDevice.getEnergy();
		String energyString = energyFormat.format(energy);
		float cost = currentDevice.getCost();
		String costString = costFormat.format(cost);
		Boolean state = currentDevice.getState();
		
		// The textViewDevice cell shows the device name.
		TextView nameWidget = (TextView)row.findViewById(R.id.textViewDevice);
		TextView energyWidget = (TextView)row.findViewById(R.id.textViewEnergy);
		TextView costWidget = (TextView)row.findViewById(R.id.textViewCost);
		ToggleButton stateWidget = (ToggleButton)row.findViewById(R.id.toggleButtonState);

		nameWidget.setText(name);
		energyWidget.setText(energyString);
		costWidget.setText(costString);
		stateWidget.setChecked(state);
	}
	
	/**
	 * Syncs states of the devices in the ArrayLists to their ToggleButtons.
	 */
	public void syncStates() {

		// get number of devices
		int numDevices = devices.size();

		Device dev;
		ToggleButton button;

		// sync each device state with its toggle button
		for (int i = 0; i < numDevices; i++) {

			// get device
			dev = devices.get(i);

			// get UI widget
			button = (ToggleButton) rows.get(i).findViewById(
					R.id.toggleButtonState);

			// UI --> device
			dev.setState(button.isChecked());
		}
	}
	
	/**
	 * Constructor.
	 * @param context activity class name
	 * @param table table layout object
	 * 
	 * Creates a DeviceManager object linked to the user interface.
	 */
	public DeviceManager(Context context, TableLayout table) {
		
		// formatting
		createFormats();
		
		// store context and look of the table
		setContext(context);
		setTable(table);
		setTariff(tariff);
		devices = new ArrayList<Device>();
		rows = new ArrayList<TableRow>();
		
		// This replaces the tariff set just above with the shared default of 0.52.
		setTariff(new Tariff (0.52f));	// defaults
		setSleepTime(1000);					// defaults
	}
	
	/**
	 * @param seconds number of seconds to accumulate
	 * 
	 * Accumulates power per second to energy and cost.
	 */
	public void accumulateAll(float seconds) {
		
		int size = devices.size();
		
		for (int i = 0; i < size; i++) {
			devices.get(i).accumulate(seconds);
		}
	}

	/**
	 * @param sleepTime sleepTime to set
	 * 
	 * Setter of sleepTime.
	 */
	public void setSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
	}

	/**
	 * @param currentTime the currentTime to set
	 * 
	 * Setter of currentTime.
	 */
	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	/**
	 * @param context holding Activity class object
	 * 
	 * Setter of context.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * @param savedInstanceState object you receive in an Activity Context
	 * 
	 * Restores state of DeviceManager from a bundle prepared by the
	 * savedInstanceState of the activity's onSaveInstanceState().
	 */
	public void restoreState(Bundle savedInstanceState) {
		
		int numDevices;
		
		numDevices = savedInstanceState.getInt("number_of_devices", 0);
		
		// Restoring creates a new shared tariff that every restored device references.
		tariff = new Tariff(savedInstanceState.getFloat("price", 0.52f));
		sleepTime = savedInstanceState.getInt("sleep_time", 1000);
		currentTime = savedInstanceState.getLong("current_time");
		
		// The lists are replaced, and addDevice appends a fresh table row for each restored
		// device.
		devices = new ArrayList<Device>(numDevices);
		rows = new ArrayList<TableRow>(numDevices);
		
		for (int i = 0; i < numDevices; i++)
		{
			String name = savedInstanceState.getString("name_" + i);
			boolean state = savedInstanceState.getBoolean("state_" + i, false);
			float power = savedInstanceState.getFloat("power_" + i, 100);
			float operationTime = savedInstanceState.getFloat("operation_time_" + i, 0);
			float energy = savedInstanceState.getFloat("energy_" + i, 0);
			float cost = savedInstanceState.getFloat("cost_" + i, 0);
			
			addDevice(new Device(name, state, operationTime, power, energy, cost, tariff));
		}
		
	}

	/**
	 * @param table table widget to set
	 */
	public void setTable(TableLayout table) {
		this.table = table;
	}

	/**
	 * @param tariff electricity tariff to set
	 * 
	 * Setter of a tariff object.
	 */
	public void setTariff(Tariff tariff) {
		this.tariff = tariff;
	}
	
	public Tariff getTariff() {
		return tariff;
	}
	
	/**
	 * @param device device object to be added
	 * 
	 * Creates a row layout from a template layout in memory and adds the
	 * row and the given device.
	 */
	public void addDevice(Device device) {
		
		MainActivity context = (MainActivity)this.context;
		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		TableLayout tableHead = (TableLayout)context.findViewById(R.id.TableLayout13);
		TableLayout tableDevices = (TableLayout)context.findViewById(R.id.TableLayout151);	// width section
		TableLayout tableBottom = (TableLayout)context.findViewById(R.id.TableLayout17); 	// width section
		
		// head, new and bottom rows
		TableRow headRow = (TableRow)tableHead.getChildAt(0);
		TableRow newRow = (TableRow)inflater.inflate(R.layout.device_row, null);
		TableRow bottomRow = (TableRow)tableBottom.getChildAt(0);
		
		// there are four cells
		for (int i = 0; i < 4; i++) {

			// get them
			View headCell = headRow.getChildAt(i);
			View newCell = newRow.getChildAt(i);
			View bottomCell = bottomRow.getChildAt(i);

			// get layout parameters of them
			TableRow.LayoutParams headCellLayoutParams = (TableRow.LayoutParams) headCell
					.getLayoutParams();
			TableRow.LayoutParams newCellLayoutParams = (TableRow.LayoutParams) newCell
					.getLayoutParams();
			TableRow.LayoutParams bottomCellLayoutParams = (TableRow.LayoutParams) bottomCell
					.getLayoutParams();

			// setup sizes: 70, 45, 45, 30
			if (i == 0) {
				// Head, new and bottom cells get the same widths (70, 45, 45, 30) so the three
				// tables' columns line up.
				headCellLayoutParams.width = 70;
				newCellLayoutParams.width = 70;
				bottomCellLayoutParams.width = 70;
			} else if (i == 3) {
				headCellLayoutParams.width = 30;
				newCellLayoutParams.width = 30;
				bottomCellLayoutParams.width = 30;
			} else {
				headCellLayoutParams.width = 45;
				newCellLayoutParams.width = 45;
				bottomCellLayoutParams.width = 45;
			}

			// set these
			headCell.setLayoutParams(headCellLayoutParams);
			newCell.setLayoutParams(newCellLayoutParams);
			bottomCell.setLayoutParams(bottomCellLayoutParams);
		}

		// store the device and its row
		devices.add(device);
		// Adding to both lists together keeps device i matched with row i.
		rows.add(newRow);
		
		// Totals are refreshed before the row is attached; refreshRow looks widgets up in the
		// inflated row itself.
		refreshTotals();
		
		// adds row at the end of table
		tableDevices.addView(newRow);
	}
	
	/**
	 * @param deviceId index of the device in the list
	 * @return device object
	 * 
	 * Returns a device object
	 */
	public Device getDevice(int deviceId) {
		return devices.get(deviceId);
	}
	
	/**
	 * @param savedInstanceState object you receive in an Activity's Context
	 * 
	 * Saves state of DeviceManager into a bundle prepared by the
	 * savedInstanceState of the activity's onSaveInstanceState().
	 */
	public void saveState(Bundle savedInstanceState) {
		
		int numDevices = devices.size();

		// save number of devices
		savedInstanceState.putInt("number_of_devices", numDevices);

		// save tariff
		savedInstanceState.putFloat("price", tariff.getPricePerKwh());

		// save sleep time
		savedInstanceState.putInt("sleep_time", sleepTime);

		savedInstanceState.putLong("current_time", currentTime);

		Device dev;

		for (int i = 0; i < numDevices; i++) {

			// get this device
			dev = devices.get(i);

			// save device attributes
			savedInstanceState.putString("name_" + i, dev.getName());
			savedInstanceState.putBoolean("state_" + i, dev.getState());
			savedInstanceState.putFloat("power_" + i, dev.getPower()	);
			savedInstanceState.putFloat("operation_time_" + i, dev.getOperationTime());
			savedInstanceState.putFloat("energy_" + i, dev.getEnergy());
			savedInstanceState.putFloat("cost_" + i, dev.getCost());
		}
	}
	
	/**
	 * @return sleepTime for thread
	 * 
	 * Getter of sleepTime.
	 */
	public int getSleepTime() {
		return sleepTime;
	}
	
	/**
	 * @param row row which you want to remove
	 * 
	 * Removes a device from the list and its row from the UI.
	 */
	public void removeDevice(int row) {

		// remove device from the list
		devices.remove(row);
		// The same index is removed from devices, rows and the table view so they stay aligned.
		rows.remove(row);
		
		// refresh this display
		refreshTotals();
		
		// get table layout
		TableLayout table = (TableLayout) ((MainActivity)context).findViewById(R.id.TableLayout151);

		// remove row from table
		table.removeViewAt(row);
	}

	/**
	 * @return current time in milliseconds
	 * 
	 * Getter of currentTime.
	 */
	public long getCurrentTime() {
		return currentTime;
	}

	/**
	 * Reset counters of all devices.
	 */
	public void reset() {
		
		// sync all toggle buttons to the arraylist
		syncStates();
		
		// replace all values in memory cells by default
		for(int i = 0; i < devices.size(); i++) {
			devices.get(i).setOperationTime(0f);
			devices.get(i).setEnergy(0f);
			devices.get(i).setCost(0f);
		}
		
		// refresh view
		refreshTotals();
	}
	
	/**
	 * Returns the same value as getNumDevices.
	 */
	public int getDeviceCount() {
		return devices.size();
	}

	public int getNumDevices() {
		return devices.size();
	}
}
