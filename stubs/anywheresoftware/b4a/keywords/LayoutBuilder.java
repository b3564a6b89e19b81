/*
 * Stand-in for the B4A runtime's LayoutBuilder (anywheresoftware.b4a.keywords), which no registry
 * serves: written from its callers, with only the members that the designer scripts call. A view's
 * place and size, in pixels, are kept in its AbsoluteLayout.LayoutParams.
 */
package anywheresoftware.b4a.keywords;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsoluteLayout;

import java.util.LinkedHashMap;

public class LayoutBuilder {

	private static double scaleRate;

	public static class ViewWrapper {

		public final View view;

		public ViewWrapper(View view)
		{
			this.view = view;
		}

		private AbsoluteLayout.LayoutParams params()
		{
			return (AbsoluteLayout.LayoutParams) view.getLayoutParams();
		}

		public void setLeft(int left) { params().x = left; view.requestLayout(); }

		public void setTop(int top) { params().y = top; view.requestLayout(); }

		public void setWidth(int width) { params().width = width; view.requestLayout(); }

		public void setHeight(int height) { params().height = height; view.requestLayout(); }
	}

	public static class ViewWrapperAndAnchor {

		public final ViewWrapper vw;

		public ViewWrapperAndAnchor(View view)
		{
			vw = new ViewWrapper(view);
		}
	}

	public static void setScaleRate(double rate)
	{
		scaleRate = rate;
	}

	// A 320 x 480 dp screen keeps the designer's sizes; a larger one grows them by the scale rate.
	public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views)
	{
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		double scale = 1 + scaleRate * ((dm.widthPixels + dm.heightPixels) / dm.density / 800 - 1);
		for (ViewWrapperAndAnchor v : views.values())
		{
			AbsoluteLayout.LayoutParams p = v.vw.params();
			v.vw.setLeft((int) (p.x * scale));
			v.vw.setTop((int) (p.y * scale));
			v.vw.setWidth((int) (p.width * scale));
			v.vw.setHeight((int) (p.height * scale));
		}
	}
}
