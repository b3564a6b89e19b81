/*
 * Checks the waitforinternet library under Robolectric, using a small app object that records
 * every event raised on it through BA. Fake Wi-Fi and mobile networks are installed with the
 * mainTest helpers, and a connectivity broadcast is then delivered to check the order and values
 * of the nine onreceived arguments. Other tests cover ForcePing, which returns false and sets a
 * fixed message, ping, which returns the process exit code and keeps the maximum round trip, and
 * getPingStats, which parses ping output and sets the static pingError on failure.
 */
package com.velreria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.mitetix.toki.mainTest;

@RunWith(RobolectricTestRunner.class)
public class waitforinternetTest {

	// An app with the subs of the event "wfi", which records what they are raised with.
	public static class app {
		/**
		 * A flat list: each onreceived adds nine values, so index 7 is statusNetwork and
		 * subList(1, 7) holds the six Wi-Fi and mobile flags.
		 */
		public final List<Object> raised = new ArrayList<Object>();

		public void _wfi_oninitialized() { raised.add("initialized"); }

		public void _wfi_onreceived(String action, boolean wifiAvailable, boolean wifiConnected, boolean wifiRoaming, boolean mobileAvailable, boolean mobileConnected, boolean mobileRoaming, String statusNetwork, boolean ping)
		{
			raised.addAll(Arrays.asList(action, wifiAvailable, wifiConnected, wifiRoaming, mobileAvailable, mobileConnected, mobileRoaming, statusNetwork, ping));
		}
	}

	@Test
	public void initializeRaisesOnInitializedAndEachBroadcastOnReceived()
	{
		NetworkInfo mobile = mainTest.network(ConnectivityManager.TYPE_MOBILE, true);
		mainTest.setNetworks(mobile, false, true);
		app app = new app();
		waitforinternet wfi = new waitforinternet();
		wfi.Initialize(new BA(RuntimeEnvironment.getApplication(), app), "WFI");
		// Each Initialize raises oninitialized, so two calls record two entries.
		wfi.Initialize(new BA(RuntimeEnvironment.getApplication(), app), "WFI");
		assertEquals(Arrays.asList("initialized", "initialized"), app.raised);
		// One entry is dropped, so the next assertion shows that a broadcast after two Initialize
		// calls is reported once, not once per call.
		app.raised.remove(0);

		mainTest.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mobile));
		// Traced: Wi-Fi exists but is disconnected (available true, connected false), and mobile
		// is connected. The status text uses the type name that mainTest.network sets, and ping is
		// false.
		assertEquals(Arrays.asList("initialized", ConnectivityManager.CONNECTIVITY_ACTION, true, false, false, true, true, false, "Network MOBILE connected", false), app.raised);

		app.raised.clear();
		mainTest.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		// Index 7 is statusNetwork, the text reported when the intent says there is no
		// connectivity.
		assertEquals("There's no network connectivity", app.raised.get(7));

		// A phone without Wi-Fi, then a tablet without mobile, has no info for that type.
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// With no Wi-Fi info, all three Wi-Fi flags come back false while the mobile flags stay
		// true, true, false.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		app.raised.clear();
		mainTest.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mobile));
		assertEquals(Arrays.asList(false, false, false, true, true, false), app.raised.subList(1, 7));
		mainTest.setNetworks(mobile, true, false);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		app.raised.clear();
		mainTest.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		// The reverse case: Wi-Fi is available and connected, and all three mobile flags are
		// false.
		assertEquals(Arrays.asList(true, true, false, false, false, false), app.raised.subList(1, 7));
	}

	@Test
	public void forcePingIsNotAvailableInTheDemoVersion()
	{
		waitforinternet wfi = new waitforinternet();
		wfi.PingHost = "localhost";
		// No ping is sent; ForcePing returns false and puts its fixed notice in PingResult.
		assertFalse(wfi.ForcePing());
		assertEquals("Ping not available in Demo Version.** DONATIONWARE **", wfi.PingResult);
		assertEquals("1.0.1", wfi.Version());
		assertEquals("WaitForInternet Library - By Example Author (author@mail.example)", wfi.About());
	}

	@Test
	public void pingReturnsTheExitCodeAndKeepsTheMaxRoundTrip() throws Exception
	{
		waitforinternet wfi = new waitforinternet();
		wfi.PingHost = "localhost";
		// Exit code 0 for a host that answers; PingResult then holds a decimal round-trip time.
		assertEquals(0, wfi.ping(wfi.PingHost));
		assertTrue(wfi.PingResult, wfi.PingResult.matches("\\d+\\.\\d+"));
		assertEquals(0, wfi.pingHostOld(wfi.PingHost));

		// An empty host gives exit code 1, a failure text in the static pingError and an empty
		// PingResult.
		assertEquals(1, wfi.ping(""));
		assertEquals("failed, exit = 1", waitforinternet.pingError);
		assertEquals("", wfi.PingResult);
	}

	@Test
	public void getPingStatsReadsTheMaxOnlyWithoutLoss()
	{
		waitforinternet wfi = new waitforinternet();
		// Takes the third field of min/avg/max/mdev, here 0.045.
		assertEquals("0.045", wfi.getPingStats("1 packets transmitted, 1 received, 0% packet loss, time 0ms\nrtt min/avg/max/mdev = 0.025/0.030/0.045/0.000 ms\n"));
		assertNull(wfi.getPingStats("1 packets transmitted, 0 received, 100% packet loss, time 0ms\n"));
		// pingError is static and overwritten by each failing call, so every assertion reads it
		// directly after the call it checks.
		assertEquals("100% packet loss", waitforinternet.pingError);
		assertNull(wfi.getPingStats("2 packets transmitted, 1 received, 50% packet loss, time 1ms\n"));
		assertEquals("partial packet loss", waitforinternet.pingError);
		assertNull(wfi.getPingStats("ping: unknown host nowhere\n"));
		assertEquals("unknown host", waitforinternet.pingError);
		assertNull(wfi.getPingStats(""));
		assertEquals("unknown error in getPingStats", waitforinternet.pingError);
	}
}
