/*
 * Drives the add-device flow end to end under Robolectric. The main screen's add menu item starts
 * the form for a result, the form is built from that intent, filled and submitted, and its result
 * code and intent are handed back to the main screen by hand. The shared field started links those
 * two halves, so openForm must run before any result is fed back. Besides checking the row a new
 * device gets, the tests check the refusals: a bad form shows a toast and stays open, and the menu
 * refuses once fifteen devices exist.
 */
package com.zentato.powermeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

	private MainActivity main;
	/**
	 * Set by openForm; its intent is passed back to receiveResult as the request that the result
	 * answers.
	 */
	private IntentForResult started;

	@Before
	public void open() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private AddDeviceActivity openForm() {
		shadowOf(main).clickMenuItem(R.id.menu_add);
		// Request code 0 marks the add form, as 1 marks settings.
		started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(0, started.requestCode);
		return Robolectric.buildActivity(AddDeviceActivity.class, started.intent).setup().get();
	}

	private void submit(AddDeviceActivity form, String name, String power) {
		((EditText) form.findViewById(R.id.editText1)).setText(name);
		((EditText) form.findViewById(R.id.editText2)).setText(power);
		// Taps whichever view shows the add label, so the form's own click handler runs as it
		// would for a user.
		Screen.click(form.getWindow().getDecorView(), R.string.add);
	}

	private void assertToast(int textId, int duration, AddDeviceActivity form) {
		assertEquals(main.getString(textId), ShadowToast.getTextOfLatestToast());
		assertEquals(duration, ShadowToast.getLatestToast().getDuration());
		assertFalse(form.isFinishing());
	}

	@Test
	public void formAddsARowAtTheEndOfTheTable() {
		AddDeviceActivity form = openForm();
		// Checking this toggle before submitting is what makes the new row's fourth cell, its
		// toggle, come back checked.
		form.findViewById(R.id.toggleButton21).performClick();
		submit(form, "Kettle", "2000");
		assertTrue(form.isFinishing());
		// Robolectric does not deliver the finished form's result by itself, so it is passed back
		// to the main screen here.
		shadowOf(main).receiveResult(started.intent, shadowOf(form).getResultCode(),
				shadowOf(form).getResultIntent());

		TableLayout table = (TableLayout) main.findViewById(R.id.TableLayout151);
		assertEquals(1, table.getChildCount());
		TableRow row = (TableRow) table.getChildAt(0);
		assertEquals("Kettle", Screen.cell(main, R.id.TableLayout151, 0, 0));
		assertEquals("0.00", Screen.cell(main, R.id.TableLayout151, 0, 1));
		assertEquals("0.00", Screen.cell(main, R.id.TableLayout151, 0, 2));
		assertTrue(((ToggleButton) row.getChildAt(3)).isChecked());
		assertEquals(2000, main.deviceManager.getDevice(0).getPower(), 0);
	}

	@Test
	public void formRefusesLongNamesBadPowersAndTheSixteenthDevice() {
		AddDeviceActivity form = openForm();
		// Thirty-one characters, one more than the name that passes the name check below.
		submit(form, "0123456789012345678901234567890", "100");
		assertToast(R.string.device_name_is_too_long, Toast.LENGTH_LONG, form);

		// thirty characters pass the name check and reach the power check
		submit(form, "012345678901234567890123456789", ".");
		assertToast(R.string.invalid_power, Toast.LENGTH_SHORT, form);
		submit(form, "Lamp", "");
		assertToast(R.string.invalid_power, Toast.LENGTH_SHORT, form);

		// With fifteen devices present, the menu refuses to open the form, so a sixteenth is never
		// offered.
		for (int i = 0; i < 15; i++) {
			main.deviceManager.addDevice(new Device("Lamp", 60, main.deviceManager.getTariff()));
		}
		shadowOf(main).clickMenuItem(R.id.menu_add);
		assertEquals(main.getString(R.string.device_max_number_reached),
				ShadowToast.getTextOfLatestToast());
		// Null means that no activity was started after the toast.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}
}
