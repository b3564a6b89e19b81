/*
 * Starts the main activity as Android would, under Robolectric, and sends the system's
 * connectivity broadcast for whatever network is active. It then prints each named view's place,
 * size and visibility to standard output. Nothing is asserted; the output is meant to be read by a
 * person.
 */
package us.mitetix.toki;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AbsoluteLayout;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// Starts the app as Android would, under Robolectric: mvn -B -q test -Dtest=Launch
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start()
	{
		// Sends Android log output to the console, next to the printed lines.
		ShadowLog.stream = System.out;
		main app = Robolectric.buildActivity(main.class).setup().get();

		// the system's part: the connectivity broadcast for the active network
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		mainTest.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, cm.getActiveNetworkInfo()));

		// views is a LinkedHashMap, so the lines come out in the order that onCreate added the
		// views.
		for (Map.Entry<String, LayoutBuilder.ViewWrapperAndAnchor> e : app.views.entrySet())
		{
			View v = e.getValue().vw.view;
			// The cast holds because addview gives every view AbsoluteLayout params.
			AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
			System.out.println(e.getKey() + ": left " + p.x + ", top " + p.y + ", " + p.width + " x " + p.height
					+ (v.getVisibility() == View.VISIBLE ? ", visible" : ", hidden"));
		}
	}
}
