/*
 * Checks removing a device through the confirmation dialog that opens when its table row is
 * tapped. Each test starts with three devices whose energy and cost differ, so the totals row
 * shows which ones remain. While the dialog shows, the activity's dialog field must point at it,
 * and it must be null once the dialog closes by yes, no or back.
 */
package com.zentato.powermeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TableLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeleteDeviceTest {

	private MainActivity main;
	private TableLayout table;

	@Before
	public void open() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		table = (TableLayout) main.findViewById(R.id.TableLayout151);
		Tariff tariff = main.deviceManager.getTariff();
		// Arguments run name, state, operation time, power, energy, cost, and only energy and cost
		// feed the totals checked below.
		main.deviceManager.addDevice(new Device("Fridge", false, 10, 150, 1f, 0.5f, tariff));
		main.deviceManager.addDevice(new Device("Oven", false, 10, 3000, 2f, 1f, tariff));
		main.deviceManager.addDevice(new Device("Radio", false, 10, 20, 4f, 2f, tariff));
	}

	private Dialog tapRow(int index) {
		table.getChildAt(index).performClick();
		// tapRow fails at once if the tap opened no dialog.
		assertTrue(main.dialog.isShowing());
		return main.dialog;
	}

	@Test
	public void yesRemovesTheTappedDevice() {
		Dialog dialog = tapRow(1);
		Screen.click(dialog.getWindow().getDecorView(), R.string.yes);

		assertFalse(dialog.isShowing());
		assertNull(main.dialog);
		assertEquals(2, main.deviceManager.getNumDevices());
		assertEquals("Fridge", Screen.cell(main, R.id.TableLayout151, 0, 0));
		assertEquals("Radio", Screen.cell(main, R.id.TableLayout151, 1, 0));
		// Removing the oven leaves energy 1 + 4 = 5.00 and cost 0.5 + 2 = 2.50 in the totals
		// table.
		assertEquals("5.00", Screen.cell(main, R.id.TableLayout17, 0, 1));
		assertEquals("2.50", Screen.cell(main, R.id.TableLayout17, 0, 2));
	}

	@Test
	public void noAndBackKeepTheDevice() {
		Dialog dialog = tapRow(1);
		Screen.click(dialog.getWindow().getDecorView(), R.string.no);
		assertFalse(dialog.isShowing());
		assertNull(main.dialog);

		dialog = tapRow(1);
		dialog.onBackPressed();
		assertFalse(dialog.isShowing());
		assertNull(main.dialog);
		// A new tap builds a fresh dialog instead of reshowing the one that back dismissed.
		assertNotSame(dialog, tapRow(1));

		assertEquals(3, main.deviceManager.getNumDevices());
		assertEquals(3, table.getChildCount());
		assertEquals("Oven", Screen.cell(main, R.id.TableLayout151, 1, 0));
	}
}
