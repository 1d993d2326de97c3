/*
 * Checks the main screen's start state and how the device list and the price move between the main
 * activity, the settings screen and later instances of the activity. Settings is started for a
 * result, the price is edited and saved, and the result is handed back before the meter runs, so
 * the change must reach the tariff that every device shares. The restart tests add a device to one
 * instance and end it at different lifecycle stages. They then expect a fresh or recreated
 * instance to show the same devices, price and meter state.
 */
package com.zentato.powermeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Float fields are compared with zero tolerance, so stored values must come back exactly.
	 */
	private static void assertDevice(Device device, String name, boolean state, float time,
			float power, float energy, float cost) {
		assertEquals(name, device.getName());
		assertEquals(state, device.getState());
		assertEquals(time, device.getOperationTime(), 0);
		assertEquals(power, device.getPower(), 0);
		assertEquals(energy, device.getEnergy(), 0);
		assertEquals(cost, device.getCost(), 0);
	}

	@Test
	public void mainScreenOpensWithItsTablesAndZeroTotals() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		TableLayout head = (TableLayout) main.findViewById(R.id.TableLayout13);
		// The header row has four cells, in line with each device row's name, energy, cost and
		// toggle.
		assertEquals(4, ((TableRow) head.getChildAt(0)).getChildCount());
		assertEquals(0, ((TableLayout) main.findViewById(R.id.TableLayout151)).getChildCount());
		assertEquals("0.00", Screen.cell(main, R.id.TableLayout17, 0, 1));
		assertEquals("0.00", Screen.cell(main, R.id.TableLayout17, 0, 2));
	}

	@Test
	public void settingsPriceIsTheSharedTariffFromTheNextTick() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.deviceManager.addDevice(new Device("Heater", true, 0, 2000, 0, 0,
				main.deviceManager.getTariff()));

		shadowOf(main).clickMenuItem(R.id.menu_settings);
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// Request code 1 marks settings, as 0 marks the add form.
		assertEquals(1, started.requestCode);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started.intent)
				.setup().get();
		EditText price = (EditText) settings.findViewById(R.id.editText21);
		// The field opens on the current price, which is 0.52 on a fresh start.
		assertEquals("0.52", price.getText().toString());
		price.setText("0.8");
		Screen.click(settings.getWindow().getDecorView(), R.string.save);
		shadowOf(main).receiveResult(started.intent, shadowOf(settings).getResultCode(),
				shadowOf(settings).getResultIntent());

		main.findViewById(R.id.toggleButtonMeter).performClick();
		// After about 1.2 seconds of ticks, cost must equal energy times 0.8, which proves that
		// the heater's tariff is the object that settings changed.
		Screen.runTicks(1200);
		Device heater = main.deviceManager.getDevice(0);
		assertTrue(heater.getEnergy() > 0);
		assertEquals(heater.getEnergy() * 0.8f, heater.getCost(), 1e-8);
	}

	@Test
	public void anEmptyPriceKeepsTheTariff() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// Calling the handler directly with a null view starts settings just as the menu item
		// does.
		main.settings(null);
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started.intent)
				.setup().get();
		((EditText) settings.findViewById(R.id.editText21)).setText("");
		Screen.click(settings.getWindow().getDecorView(), R.string.save);
		shadowOf(main).receiveResult(started.intent, shadowOf(settings).getResultCode(),
				shadowOf(settings).getResultIntent());

		// An empty field leaves the price at 0.52 instead of zeroing it.
		assertEquals(0.52f, main.deviceManager.getTariff().getPricePerKwh(), 0);
	}

	@Test
	public void devicesAndPriceOutliveARestart() {
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		first.get().deviceManager.getTariff().setPricePerKwh(0.3f);
		first.get().deviceManager.addDevice(new Device("Fridge", true, 3600, 150, 0.15f, 0.045f,
				first.get().deviceManager.getTariff()));
		// Destroying the first instance before building the second makes the new one rely on what
		// the first stored.
		first.pause().stop().destroy();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(0.3f, main.deviceManager.getTariff().getPricePerKwh(), 0);
		assertEquals(1, main.deviceManager.getNumDevices());
		assertDevice(main.deviceManager.getDevice(0), "Fridge", true, 3600, 150, 0.15f, 0.045f);
		assertEquals("Fridge", Screen.cell(main, R.id.TableLayout151, 0, 0));
	}

	@Test
	public void devicesOutliveAProcessKilledInTheBackground() {
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		first.get().deviceManager.addDevice(new Device("Fridge", true, 3600, 150, 0.15f, 0.045f,
				first.get().deviceManager.getTariff()));
		// No destroy follows the stop, yet the next instance still finds the device, so its state
		// must already be stored by stop.
		first.pause().stop();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(1, main.deviceManager.getNumDevices());
		assertDevice(main.deviceManager.getDevice(0), "Fridge", true, 3600, 150, 0.15f, 0.045f);
	}

	@Test
	public void devicesPriceAndMeterOutliveARecreation() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
				.setup();
		MainActivity main = controller.get();
		main.deviceManager.getTariff().setPricePerKwh(0.3f);
		main.deviceManager.addDevice(new Device("Fridge", false, 3600, 150, 0.15f, 0.045f,
				main.deviceManager.getTariff()));
		// Starts the meter so that its running state is part of what recreation must keep.
		main.findViewById(R.id.toggleButtonMeter).performClick();

		main = controller.recreate().get();
		assertTrue(main.running);
		assertTrue(((ToggleButton) main.findViewById(R.id.toggleButtonMeter)).isChecked());
		assertEquals(0.3f, main.deviceManager.getTariff().getPricePerKwh(), 0);
		assertEquals(1, main.deviceManager.getNumDevices());
		assertDevice(main.deviceManager.getDevice(0), "Fridge", false, 3600, 150, 0.15f, 0.045f);
		assertEquals("Fridge", Screen.cell(main, R.id.TableLayout151, 0, 0));
		// Halts the meter that the recreated instance kept running, so its ticks end with this
		// test.
		main.stop(null);
	}
}
