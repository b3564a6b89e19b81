/*
 * Stand-in for the B4A runtime's BA (anywheresoftware.b4a), which no registry serves: written
 * from its callers, with only the members that this project calls. It raises an event by calling
 * the public method named "_" + event on the object that it was made for.
 */
package anywheresoftware.b4a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Locale;

public class BA {

	public Context context;

	// Event names are lower-cased with this locale.
	public Locale cul = Locale.US;

	private final Object target;

	public BA(Context context, Object target)
	{
		this.context = context;
		this.target = target;
	}

	private Method sub(String sub)
	{
		for (Method m : target.getClass().getMethods())
		{
			if (m.getName().equals("_" + sub)) return m;
		}
		return null;
	}

	public boolean subExists(String sub)
	{
		return sub(sub) != null;
	}

	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params)
	{
		Method m = sub(event);
		if (m == null)
		{
			if (throwErrorIfMissingSub) throw new RuntimeException("Sub " + event + " was not found.");
			return null;
		}
		try {
			return m.invoke(target, params);
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}

	public void raiseEventFromDifferentThread(final Object sender, Object container, int taskId, final String event, final boolean throwErrorIfMissingSub, final Object[] params)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() { raiseEvent2(sender, false, event, throwErrorIfMissingSub, params); }
		});
	}

	public @interface Author { String value(); }

	public @interface ShortName { String value(); }

	public @interface Version { float value(); }

	public @interface Hide { }
}
