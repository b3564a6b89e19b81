/*
 * Tests the main activity under Robolectric and provides the network helpers that
 * waitforinternetTest also uses. network builds a NetworkInfo with a given type and connected
 * state. setNetworks installs the active, Wi-Fi and mobile infos in the shadow
 * ConnectivityManager. broadcast sends an intent and runs the main looper, so receivers and posted
 * events have run before the caller asserts. The tests check where the designer script puts each
 * view and how the loading page follows the connectivity state at start and after broadcasts.
 */
package us.mitetix.toki;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AbsoluteLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class mainTest {

	private static View view(main app, String name)
	{
		return app.views.get(name).vw.view;
	}

	private static String place(main app, String name)
	{
		AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) view(app, name).getLayoutParams();
		// Formats a place as "x,y widthxheight".
		return p.x + "," + p.y + " " + p.width + "x" + p.height;
	}

	public static NetworkInfo network(int type, boolean connected)
	{
		// Arguments: detailed state, type, subtype 0, available true, state. So every info built
		// here reports itself as available, whether or not it is connected.
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		// Sets the type name that the library puts in its status text, for example "Network MOBILE
		// connected".
		ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		return info;
	}

	// Sets the active network first, then Wi-Fi and mobile, as the library reads both.
	public static void setNetworks(NetworkInfo active, boolean wifi, boolean mobile)
	{
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(active);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, wifi));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, mobile));
	}

	public static void broadcast(Intent intent)
	{
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// The broadcast is only queued on the main looper; idle runs it, and anything it posts,
		// before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startLaysOutThePageAsTheDesignerScriptSays()
	{
		main app = Robolectric.buildActivity(main.class).setup().get();

		// The expected values are the designer script's output for the display the test runs on.
		assertEquals("592,893 128x128", place(app, "btnf1"));
		assertEquals("0,0 320x470", place(app, "webview1"));
		assertEquals("0,0 320x470", place(app, "loadingpage"));
		assertEquals("32,47 256x376", place(app, "dialog1"));
		assertEquals("32,42 192x47", place(app, "hombtn1"));
		assertEquals("32,94 192x47", place(app, "coursesbtn1"));
		assertEquals("16,23 64x64", place(app, "dialogclose1"));
		// hombtn1 is a child of dialog1, so its place is measured inside the dialog.
		assertEquals(app.views.get("dialog1").vw.view, view(app, "hombtn1").getParent());
	}

	@Test
	public void loadingPageFollowsConnectivityBroadcasts()
	{
		NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, true);
		setNetworks(wifi, true, false);
		main app = Robolectric.buildActivity(main.class).setup().get();
		// Wi-Fi is active and connected at start, so oninitialized hides the overlay.
		assertEquals(View.GONE, view(app, "loadingpage").getVisibility());

		setNetworks(null, false, false);
		broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		// With no network left, both connected flags are false, so the overlay shows again.
		assertEquals(View.VISIBLE, view(app, "loadingpage").getVisibility());

		setNetworks(wifi, true, false);
		broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
		assertEquals(View.GONE, view(app, "loadingpage").getVisibility());
	}

	@Test
	public void startWithoutNetworkStaysOnTheLoadingPage()
	{
		setNetworks(null, false, false);
		main app = Robolectric.buildActivity(main.class).setup().get();
		// isConnectedToInternet reports false with no active network, so the overlay stays visible
		// from the start.
		assertEquals(View.VISIBLE, view(app, "loadingpage").getVisibility());
	}
}
