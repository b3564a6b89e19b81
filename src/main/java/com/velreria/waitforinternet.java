/*
 * Watches Android connectivity broadcasts and reports them to B4A code as events, with an optional
 * ping check. Initialize stores the BA and the lowercased event prefix, raises the oninitialized
 * event, then registers a local BroadcastReceiver for CONNECTIVITY_ACTION. Each broadcast gathers
 * WiFi and mobile flags, may ping PingHost, and raises onreceived with nine values. ping runs the
 * system ping command once, and getPingStats parses its summary into PingResult, with failure text
 * written to the static pingError. isConnectedToInternet and ForcePing check on demand and need
 * the context that Initialize sets.
 */
package com.velreria;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import anywheresoftware.b4a.BA;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * These annotations are B4A library metadata, and ShortName is the type name that B4A code uses
 * for this class.
 */
@BA.Author("Example Author - author@mail.example") 	
@BA.ShortName("WaitForInternet")  
@BA.Version(1.01f)

public class waitforinternet {

	// Required
	@BA.Hide
	public Context context;

	@BA.Hide
	private BA objba;

	@BA.Hide
	private String eventName;

	/**
	 * Static, so one value is shared by all instances; it is written by getPingStats, ping and
	 * both demo branches.
	 */
	@BA.Hide
	public static String pingError = null;

	// the receiver registered by the last Initialize
	@BA.Hide
	private BroadcastReceiver receiver;

	// result of the last ping
	public String PingResult = "";

	// ping host
	public String PingHost = "";

	// ping on receive, default is true
	public boolean PingHostOnReceive = true;

	// Demo for ping only
	private String msgDEMO = "** DONATIONWARE **";

	// Debug your programm
	public boolean JavaDebug = false;

	public void Initialize(final BA ba, String EventName) 
	{
		objba = ba;
		// A repeated Initialize first releases the receiver that the last one registered.
		if (receiver != null) context.unregisterReceiver(receiver);
		// This must come after the unregister above, so the old receiver is removed from the
		// context it was registered with before context is replaced.
		context = ba.context;

		// Event subs are looked up by this lowercased prefix, so a prefix of "Net" yields sub
		// names such as "net_onreceived".
		eventName = EventName.toLowerCase(ba.cul);

		if (JavaDebug) Log.d("B4A", "JAVA [Initialize] eventname = " + EventName);

		if (ba.subExists(eventName + "_oninitialized"))
		{
			// This is raised before registerReceiver below, so the handler runs before any
			// connectivity event can be delivered.
			ba.raiseEvent2(null, true, eventName + "_oninitialized", false, (Object[])null);
		}

		/* new event for connectivity */

		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

		// The local class captures ba and reads JavaDebug, PingHost, PingHostOnReceive and msgDEMO
		// from the outer instance on each broadcast, so changes made after Initialize apply to
		// later events.
		class WaitForInternetReceiver extends BroadcastReceiver
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{	
                // This stays empty when the broadcast reports neither a connected network nor
                // EXTRA_NO_CONNECTIVITY, for example when a network is disconnecting.
                String statusNetwork = "";
				boolean WifiAvailable=Boolean.FALSE;
				boolean MobileAvailable=Boolean.FALSE;
				boolean WifiConnected=Boolean.FALSE;
				boolean MobileConnected=Boolean.FALSE;
				boolean WifiRoaming=Boolean.FALSE;
				boolean MobileRoaming=Boolean.FALSE;
				// This is set true only by a ping that exits with 0, and a ping is attempted only
				// inside the WiFi-available branch, so a mobile-only connection always reports
				// false.
				boolean Ping=Boolean.FALSE;

				Bundle extras = intent.getExtras();

				NetworkInfo info = (NetworkInfo) extras.get(ConnectivityManager.EXTRA_NETWORK_INFO);
				if (info != null && info.getState() == NetworkInfo.State.CONNECTED)
				{
					Log.i("B4A", "Network " + info.getTypeName() + " connected");
					statusNetwork = "Network " + info.getTypeName() + " connected";
				}
				else if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,Boolean.FALSE))
				{
					Log.d("B4A", "There's no network connectivity");
					statusNetwork = "There's no network connectivity";
				}

				// Besides the network named in the broadcast, WiFi and mobile are each queried
				// directly so that the event carries flags for both.
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo NetworkInfoWiFi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo NetworkInfoMobile  = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (NetworkInfoWiFi != null && NetworkInfoWiFi.isAvailable()) 
				{
					WifiAvailable = Boolean.TRUE;
					if (JavaDebug) Log.d("B4A", "WifiAvailable:" + WifiAvailable);

					if(NetworkInfo.DetailedState.CONNECTED == NetworkInfoWiFi.getDetailedState())
					{
						WifiConnected = Boolean.TRUE;
						if (JavaDebug) Log.d("B4A", "WifiConnected:" + WifiConnected);
					}

					if(NetworkInfoWiFi.isRoaming()) 
					{
						WifiRoaming = Boolean.TRUE;
						if (JavaDebug) Log.d("B4A", "WifiRoaming:" + WifiRoaming);
					}

					// While msgDEMO is non-empty, this branch runs, no ping is made, and the demo
					// text goes into PingResult.
					if (!msgDEMO.equals("")) 
					{
						// demo
						if (JavaDebug) Log.d("B4A", "Ping not available in Demo Version." + msgDEMO);

						pingError = "";
						PingResult = "Ping not available in Demo Version." + msgDEMO;

						Ping = Boolean.FALSE;
					}
					else
					{
						// full version
						int ret = -1;
						// ret stays -1 unless a ping actually runs, so a skipped ping or a thrown
						// exception leaves Ping false.
						try {
							if (PingHost != "")
							{
								if (PingHostOnReceive == Boolean.TRUE)
								{
									if (JavaDebug) Log.d("B4A", "Ping Host:" + PingHost);
									// This blocks the thread running onReceive until the ping
									// process exits.
									ret = ping(PingHost);
								}
							}
						} 
						catch (IOException e)
						{
							System.out.println(e.getMessage());
							if (JavaDebug) Log.d("B4A", "Ping Error:" + e.getMessage());
						} 
						catch (InterruptedException e)
						{
							System.out.println(e.getMessage());
							if (JavaDebug) Log.d("B4A", "Ping Error:" + e.getMessage());
						}

						if (JavaDebug) Log.d("B4A", "Ping:" + ret);

						if (ret == 0)
						{
							Ping = Boolean.TRUE;
						}
					}
				}

				if (NetworkInfoMobile != null && NetworkInfoMobile.isAvailable()) 
				{
					MobileAvailable = Boolean.TRUE;
					if (JavaDebug) Log.d("B4A", "MobileAvailable:" + MobileAvailable);

					if(NetworkInfo.DetailedState.CONNECTED == NetworkInfoMobile.getDetailedState())
					{
						MobileConnected = Boolean.TRUE;
						if (JavaDebug) Log.d("B4A", "MobileConnected:" + MobileConnected);
					}

					if(NetworkInfoMobile.isRoaming()) 
					{
						MobileRoaming = Boolean.TRUE;
						if (JavaDebug) Log.d("B4A", "MobileRoaming:" + MobileRoaming);
					}
				}

				String action = intent.getAction();

				if (JavaDebug) Log.d("B4A", "BroadcastReceiver::onReceive::" + action);

				if (ba.subExists(eventName + "_onreceived"))
				{
					// The B4A sub must declare matching parameters in this order: action, WiFi
					// available, connected and roaming, mobile available, connected and roaming,
					// statusNetwork, then Ping.
					ba.raiseEventFromDifferentThread(this, 
							null, 
							0, 
							eventName + "_onreceived", 
							false,
							new Object[] {action,
							WifiAvailable,
							WifiConnected,
							WifiRoaming,
							MobileAvailable,
							MobileConnected,
							MobileRoaming,
							statusNetwork,
							Ping});
				}
			}
		};

		// The receiver is kept in a field so that the next Initialize can unregister it.
		receiver = new WaitForInternetReceiver();

		/* new event for connectivity */
		ba.context.registerReceiver(receiver, intentFilter);
	}

	/* public methods here */
	/* easy check Internet Ok, Mobile or WiFi */
	public boolean isConnectedToInternet()
	{
		// This needs context from Initialize. A network that is still connecting also counts, so
		// true does not show that a connection is fully up.
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
		if(netInfo != null && netInfo.isConnectedOrConnecting()) 
		{
			return Boolean.TRUE;
		}     

		return Boolean.FALSE;
	}

	/**
	 *   Execute ping command
	 *
	 *   ping ForcePing
	 *
	 * @return Boolean TRUE (Online) or FALSE (Offline)
	 */
	public boolean ForcePing()
	{
		int ret = -1;
		boolean Ping=Boolean.FALSE;

		// Unlike the receiver, this ignores PingHostOnReceive and returns false at once when ping
		// throws; otherwise the result is true only for exit code 0.
		if (msgDEMO.equals("")) 
		{
			// full version
			try {
				if (PingHost != "")
				{
					if (JavaDebug) Log.d("B4A", "Ping Host:" + PingHost);
					ret = ping(PingHost);
				}
			} 
			catch (IOException e)
			{
				System.out.println(e.getMessage());
				if (JavaDebug) Log.d("B4A", "Ping Error:" + e.getMessage());
				return Boolean.FALSE;
			} 
			catch (InterruptedException e)
			{
				System.out.println(e.getMessage());
				if (JavaDebug) Log.d("B4A", "Ping Error:" + e.getMessage());
				return Boolean.FALSE;
			}

			if (JavaDebug) Log.d("B4A", "Ping:" + ret);

			if (ret == 0)
			{
				Ping = Boolean.TRUE;
			}
		}
		else
		{
			// demo
			if (JavaDebug) Log.d("B4A", "Ping not available in Demo Version." + msgDEMO);

			pingError = "";
			PingResult = "Ping not available in Demo Version." + msgDEMO;

			Ping = Boolean.FALSE;
		}

		return Ping;
	}

	/**
	 *    Version - method 
	 *
	 * @return String Release - Version
	 */
	public String Version() 
	{
		if (JavaDebug) Log.d("B4A", "JAVA [Version]");

		return "1.0.1";
	} 

	/**
	 *   About - method 
	 *
	 * @return String About
	 */
	public String About() 
	{
		if (JavaDebug) Log.d("B4A", "JAVA [About]");

		return "WaitForInternet Library - By Example Author (author@mail.example)";
	}

	/* helper methods */
	@BA.Hide
	public String getPingStats(String output)
	{
		// stats stays null unless the output shows 0% loss, and ping stores the result in
		// PingResult, so any other outcome leaves PingResult null.
		String stats = null;

		// The leading space keeps "100% packet loss" from matching here, and 100% is tested before
		// the general "% packet loss" so that full and partial loss get different messages.
		if (output.contains(" 0% packet loss"))
		{
			// good
			// if wanted, get ping statistics from output
			int start = output.indexOf("/mdev = ");
			int end = output.indexOf(" ms\n", start);
			// This parses the summary, for example "rtt min/avg/max/mdev = 10.1/12.3/15.0/1.2 ms":
			// start + 8 skips "/mdev = ", the substring is "10.1/12.3/15.0/1.2", and tokens[2] is
			// the max, "15.0".
			stats = output.substring(start + 8, end);
			String[] tokens = stats.split("/");
			stats = tokens[2]; // max		            
		}
		else if(output.contains("100% packet loss"))
		{
			// bad
			pingError = "100% packet loss";
		}
		else if(output.contains("% packet loss"))
		{
			// bad
			pingError = "partial packet loss";
		}
		else if(output.contains("unknown host"))
		{
			// bad
			pingError = "unknown host";
		}
		else
		{
			// bad
			pingError = "unknown error in getPingStats";
		}

		return stats;
	}

	@BA.Hide
	public int pingHostOld(String host) throws IOException, InterruptedException
	{
		// ping once and return the exit code
		final Process p = Runtime.getRuntime().exec("ping -c 1 " + host);
		// This sends a single echo and returns only the exit code; the output is never read.
		p.waitFor();

		return p.exitValue();
	}

	// use this running thread because onReceive run this
	@BA.Hide
	public int ping(String host) throws IOException, InterruptedException
	{
		// ping once

		// for print the results
		StringBuffer echo = new StringBuffer();

		final Process p = Runtime.getRuntime().exec("ping -c 1 " + host);
		// The caller is blocked until the process exits, and only then is its output read.
		p.waitFor();

		int ret = p.exitValue();

		// Exit 0 means a reply came back, and only then is the output parsed, so PingResult ends
		// up as the max round-trip text or null.
		if(ret == 0)
		{
			// good
			// get ping statistics from output to check 0% packet loss
			InputStreamReader reader = new InputStreamReader(p.getInputStream());
			BufferedReader buffer = new BufferedReader(reader);
			String line = "";
			while ((line = buffer.readLine()) != null)
			{
				echo.append(line + "\n");
			}

			PingResult = getPingStats(echo.toString());			
		}
		else if (ret == 1)
		{
			// bad
			pingError = "failed, exit = 1";
			PingResult = "";
		}
		else
		{
			// bad
			pingError = "error, exit = 2";
			PingResult = "";
		}

		// Callers treat only 0 as success; exit 1 and any other code clear PingResult and set
		// pingError.
		return ret;
	}
}
