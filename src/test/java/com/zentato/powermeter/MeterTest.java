/*
 * Checks the meter. Toggling its button makes ticks add operation time, energy and cost to each
 * device that is on and update that device's row and the totals row, and a second toggle stops
 * them. The reset button zeroes every device. Ticks are posted from the app's own thread and take
 * effect only when the main looper is idled, which Screen.runTicks does after sleeping.
 */
package com.zentato.powermeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeterTest {

	private MainActivity main;

	@Before
	public void open() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Tariff tariff = main.deviceManager.getTariff();
		main.deviceManager.addDevice(new Device("Heater", true, 0, 2000, 0, 0, tariff));
		main.deviceManager.addDevice(new Device("Lamp", false, 0, 60, 0, 0, tariff));
	}

	private String cell(int tableId, int row, int cell) {
		return Screen.cell(main, tableId, row, cell);
	}

	private void toggleMeter() {
		main.findViewById(R.id.toggleButtonMeter).performClick();
	}

	@Test
	public void ticksCountEnergyAndCostOfDevicesThatAreOn() throws InterruptedException {
		// Taken before the meter starts, so the counted seconds can never exceed the wall time
		// measured here.
		long before = System.currentTimeMillis();
		toggleMeter();
		Screen.runTicks(2500);
		float elapsed = (System.currentTimeMillis() - before) / 1000f;

		Device heater = main.deviceManager.getDevice(0);
		float seconds = heater.getOperationTime();
		assertTrue(seconds > 1 && seconds <= elapsed);
		// Power times seconds over 3,600,000: 1.5 s at 2000 gives 2000 × 1.5 / 3600000 ≈ 0.000833,
		// and at 0.52 the cost is about 0.000433.
		float energy = 2000 * seconds / 3600000;
		assertEquals(energy, heater.getEnergy(), 1e-7);
		assertEquals(energy * 0.52f, heater.getCost(), 1e-8);
		assertEquals(0, main.deviceManager.getDevice(1).getEnergy(), 0);

		// The tolerances allow for rounding in the displayed text.
		assertEquals(energy, Float.parseFloat(cell(R.id.TableLayout151, 0, 1)), 0.0005);
		assertEquals(energy * 0.52f, Float.parseFloat(cell(R.id.TableLayout151, 0, 2)), 0.00005);
		assertEquals("0.00", cell(R.id.TableLayout151, 1, 1));
		// With the lamp off, the totals must show exactly the heater row's text.
		assertEquals(cell(R.id.TableLayout151, 0, 1), cell(R.id.TableLayout17, 0, 1));
		assertEquals(cell(R.id.TableLayout151, 0, 2), cell(R.id.TableLayout17, 0, 2));
	}

	@Test
	public void stopHaltsTheCounting() throws InterruptedException {
		toggleMeter();
		Screen.runTicks(1200);
		toggleMeter();
		// Runs any ticks posted before the stop, so the energy read next is final.
		shadowOf(Looper.getMainLooper()).idle();
		float energy = main.deviceManager.getDevice(0).getEnergy();
		assertTrue(energy > 0);

		Screen.runTicks(1200);
		assertEquals(energy, main.deviceManager.getDevice(0).getEnergy(), 0);
	}

	@Test
	public void resetZeroesEveryDevice() {
		main.deviceManager.addDevice(new Device("Oven", true, 60, 3000, 0.05f, 0.026f,
				main.deviceManager.getTariff()));
		// The oven starts with nonzero time, energy and cost, so reset has values to clear besides
		// the zeroed ones.
		Screen.click(main.getWindow().getDecorView(), R.string.reset);

		for (int i = 0; i < main.deviceManager.getNumDevices(); i++) {
			Device device = main.deviceManager.getDevice(i);
			assertEquals(0, device.getOperationTime() + device.getEnergy() + device.getCost(), 0);
			assertEquals("0.00", cell(R.id.TableLayout151, i, 1));
			assertEquals("0.00", cell(R.id.TableLayout151, i, 2));
		}
		assertEquals("0.00", cell(R.id.TableLayout17, 0, 1));
		assertEquals("0.00", cell(R.id.TableLayout17, 0, 2));
	}
}
