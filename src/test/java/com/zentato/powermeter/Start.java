/*
 * Runs its own start test through JUnit from main, printing each failure's trace and exiting with
 * 0 on success or 1 otherwise. The test builds MainActivity and waits one sleep time plus a margin
 * so that ticks have run. It then renders the decor view to a PNG and prints every row of the
 * header, device and totals tables with cells joined by " | ", followed by the option menu's
 * titles.
 */
package com.zentato.powermeter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here (mvn test-compile exec:exec@start): opens
 * MainActivity, lets the main looper run the meter's ticks, draws the window into
 * target/main-screen.png and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// The exit code reports success or failure to whatever launched main.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// ticks come from the app's own thread once a sleep time has passed
		Screen.runTicks(activity.deviceManager.getSleepTime() + 200);

		View window = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and the native graphics mode lets
		// drawing produce real pixels.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		File file = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		for (int tableId : new int[] { R.id.TableLayout13, R.id.TableLayout151, R.id.TableLayout17 }) {
			TableLayout table = (TableLayout) activity.findViewById(tableId);
			for (int i = 0; i < table.getChildCount(); i++) {
				int cells = ((TableRow) table.getChildAt(i)).getChildCount();
				StringBuilder line = new StringBuilder();
				for (int j = 0; j < cells; j++) {
					// The separator goes only between cells, never before the first one.
					line.append(j == 0 ? "" : " | ").append(Screen.cell(activity, tableId, i, j));
				}
				System.out.println(line);
			}
		}
		// A PopupMenu supplies an empty Menu that onCreateOptionsMenu fills with the activity's
		// items.
		Menu menu = new PopupMenu(activity, window).getMenu();
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("menu: " + menu.getItem(i).getTitle());
		}
		System.out.println("picture: " + file.getAbsolutePath());
	}
}
