/*
 * Starts the main screen as user 1001, waits for the group list to fill, then prints the visible
 * text of the whole view tree.
 */
package com.talvirio.tc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start command: the stub server, the app signed in as seeded user 1001, then what
 * its first screen shows.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		MyMainActivity main = start(MyMainActivity.class, null);
		ListView list = (ListView) main.findViewById(R.id.lv_group);
		// Waits until the list holds more than one group.
		until(() -> list.getCount() > 1);
		System.out.println("==== " + main.getClass().getSimpleName() + " ====");
		print(main.getWindow().getDecorView(), "");
	}

	/**
	 * Skips invisible views along with their children. Each row of an adapter view is built
	 * through its adapter and printed with a deeper indent. Other view groups are walked with the
	 * same indent.
	 */
	private void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof AdapterView) {
			AdapterView<?> adapterView = (AdapterView<?>) view;
			for (int i = 0; i < adapterView.getCount(); i++) {
				print(adapterView.getAdapter().getView(i, null, adapterView), indent + "  | ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
