/*
 * Builds the main screen in code and keeps a loading overlay in step with the network state.
 * onCreate stacks a menu button, a web view, the overlay and a dialog panel holding three buttons
 * in an AbsoluteLayout, and records each view by name in views. The designer script then places
 * and sizes each view through that map. Last, the waitforinternet object is started with a BA
 * bound to this activity, so its events call the _wfi_ methods below, which show the overlay when
 * there is no connection and hide it otherwise.
 */
package us.mitetix.toki;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;

import com.velreria.waitforinternet;

import java.util.LinkedHashMap;

import us.mitetix.toki.designerscripts.LS_mainpage;

public class main extends Activity {

	// the views of the layout "mainpage", by name
	public LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views = new LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor>();

	/**
	 * Its events reach this activity only after Initialize in onCreate; the BA finds the handlers
	 * by method name, "_" followed by the event name.
	 */
	public waitforinternet wfi = new waitforinternet();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		AbsoluteLayout page = new AbsoluteLayout(this);
		TextView loadingpage = new TextView(this);
		loadingpage.setText("Loading");
		loadingpage.setGravity(Gravity.CENTER);
		loadingpage.setTextColor(Color.WHITE);
		// Opaque background, so the overlay fully hides the web view beneath it.
		loadingpage.setBackgroundColor(Color.rgb(0x1e, 0x88, 0xe5));
		AbsoluteLayout dialog1 = new AbsoluteLayout(this);
		dialog1.setBackgroundColor(Color.DKGRAY);

		addview(page, "btnf1", button("Menu"));
		addview(page, "webview1", new WebView(this));
		// Children are drawn in the order they are added, so the overlay covers the button and web
		// view, and dialog1 lies above all three.
		addview(page, "loadingpage", loadingpage);
		addview(page, "dialog1", dialog1);
		addview(dialog1, "hombtn1", button("Home"));
		addview(dialog1, "coursesbtn1", button("Courses"));
		addview(dialog1, "dialogclose1", button("Close"));
		setContentView(page);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Must run after every addview: the script's setters cast each view's layout params to
		// AbsoluteLayout.LayoutParams, and a name missing from views has nothing to place.
		LS_mainpage.LS_general(views, dm.widthPixels, dm.heightPixels, dm.density);

		// Kept last: the tests show Initialize raises oninitialized at once, and that handler
		// looks up "loadingpage" in views.
		wfi.Initialize(new BA(this, this), "wfi");
	}

	private void addview(ViewGroup parent, String name, View view)
	{
		// Zero place and size are placeholders; they give the view the AbsoluteLayout params that
		// the designer script fills in.
		parent.addView(view, new AbsoluteLayout.LayoutParams(0, 0, 0, 0));
		views.put(name, new LayoutBuilder.ViewWrapperAndAnchor(view));
	}

	private Button button(String text)
	{
		Button b = new Button(this);
		b.setText(text);
		return b;
	}

	private void showloadingpage(boolean show)
	{
		// Throws if "loadingpage" has not yet been registered by addview.
		views.get("loadingpage").vw.view.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void _wfi_oninitialized()
	{
		showloadingpage(!wfi.isConnectedToInternet());
	}

	public void _wfi_onreceived(String action, boolean wifiAvailable, boolean wifiConnected, boolean wifiRoaming, boolean mobileAvailable, boolean mobileConnected, boolean mobileRoaming, String statusNetwork, boolean ping)
	{
		// Only the two connected flags count. For example, Wi-Fi available but not connected and
		// mobile connected gives false, so the overlay is hidden.
		showloadingpage(!(wifiConnected || mobileConnected));
	}
}
