package com.zentato.powermeter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

/** Reads and taps the screens as a user does. */
final class Screen {

	/** Taps the button that shows the given word. */
	static void click(View root, int textId) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, root.getResources().getString(textId),
				View.FIND_VIEWS_WITH_TEXT);
		// The first match is tapped; with no match get(0) throws.
		found.get(0).performClick();
	}

	/** Lets the app's own thread post ticks for a while, then runs them on the main looper. */
	static void runTicks(long millis) throws InterruptedException {
		// A real sleep, since ticks come from another thread, not the looper's clock.
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of a cell of a table's row. */
	static String cell(Activity activity, int tableId, int row, int cell) {
		TableLayout table = (TableLayout) activity.findViewById(tableId);
		// Throws if the row is missing or the cell is not a TextView.
		return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(cell)).getText().toString();
	}
}
