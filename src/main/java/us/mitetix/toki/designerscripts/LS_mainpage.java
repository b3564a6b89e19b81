/*
 * Lays out the main page for a given screen size, in B4A's designer-script form. LS_general first
 * sets a 0.3 scale rate and scales all views, then sets each named view's left, width, top and
 * height from fractions of width and height. Every view then gets a second setHeight and setWidth
 * call, and those later values win. Each name must exist in the views map, because the result of
 * get is used directly.
 */
package us.mitetix.toki.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_mainpage {

public static void LS_general(java.util.LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.300);
LayoutBuilder.scaleAll(views);
// btnf1 is placed at 1.85 × width and 1.9 × height, e.g. 740 by 1520 on a 400 × 800 screen, and
// the fixed 128 × 128 set below replaces its computed size.
views.get("btnf1").vw.setLeft((int)((1.85d * width)));
views.get("btnf1").vw.setWidth((int)(((0d * width) - (1.85d * width))));
views.get("btnf1").vw.setTop((int)((1.9d * height)));
views.get("btnf1").vw.setHeight((int)(((0d * height) - (1.9d * height))));
views.get("btnf1").vw.setHeight((int)(128));
views.get("btnf1").vw.setWidth((int)(128));
// webview1 and loadingpage each fill the full width and height from the top-left corner.
views.get("webview1").vw.setLeft((int)(0d));
views.get("webview1").vw.setWidth((int)(((100d / 100 * width) - (0d))));
views.get("webview1").vw.setTop((int)(0d));
views.get("webview1").vw.setHeight((int)(((100d / 100 * height) - (0d))));
views.get("webview1").vw.setHeight((int)((100d / 100 * height)));
views.get("webview1").vw.setWidth((int)((100d / 100 * width)));
views.get("loadingpage").vw.setLeft((int)(0d));
views.get("loadingpage").vw.setWidth((int)(((100d / 100 * width) - (0d))));
views.get("loadingpage").vw.setTop((int)(0d));
views.get("loadingpage").vw.setHeight((int)(((100d / 100 * height) - (0d))));
views.get("loadingpage").vw.setHeight((int)((100d / 100 * height)));
views.get("loadingpage").vw.setWidth((int)((100d / 100 * width)));
// dialog1 spans from 10% to 90% on each axis, e.g. left 100 and width 800 on a 1000-pixel width,
// and the later 80% calls give the same size.
views.get("dialog1").vw.setLeft((int)((0.1d * width)));
views.get("dialog1").vw.setWidth((int)(((0.9d * width) - (0.1d * width))));
views.get("dialog1").vw.setTop((int)((0.1d * height)));
views.get("dialog1").vw.setHeight((int)(((0.9d * height) - (0.1d * height))));
views.get("dialog1").vw.setHeight((int)((80d / 100 * height)));
views.get("dialog1").vw.setWidth((int)((80d / 100 * width)));
// Both buttons share left 0.1 × width and a size of 60% width by 10% height; their tops at 9% and
// 20% of height, e.g. 72 and 160 on an 800-pixel height, leave a gap between them.
views.get("hombtn1").vw.setLeft((int)((0.1d * width)));
views.get("hombtn1").vw.setWidth((int)(((100d / 100 * width) - (0.1d * width))));
views.get("hombtn1").vw.setTop((int)((0.09d * height)));
views.get("hombtn1").vw.setHeight((int)(((100d / 100 * height) - (0.09d * height))));
views.get("hombtn1").vw.setHeight((int)((10d / 100 * height)));
views.get("hombtn1").vw.setWidth((int)((60d / 100 * width)));
views.get("coursesbtn1").vw.setLeft((int)((0.1d * width)));
views.get("coursesbtn1").vw.setWidth((int)(((100d / 100 * width) - (0.1d * width))));
views.get("coursesbtn1").vw.setTop((int)((0.2d * height)));
views.get("coursesbtn1").vw.setHeight((int)(((100d / 100 * height) - (0.2d * height))));
views.get("coursesbtn1").vw.setHeight((int)((10d / 100 * height)));
views.get("coursesbtn1").vw.setWidth((int)((60d / 100 * width)));
views.get("dialogclose1").vw.setLeft((int)((0.05d * width)));
views.get("dialogclose1").vw.setWidth((int)(((100d / 100 * width) - (0.05d * width))));
views.get("dialogclose1").vw.setTop((int)((0.05d * height)));
views.get("dialogclose1").vw.setHeight((int)(((100d / 100 * height) - (0.05d * height))));
// dialogclose1 sits at 5% on each axis and gets a fixed 64 × 64 size.
views.get("dialogclose1").vw.setHeight((int)(64));
views.get("dialogclose1").vw.setWidth((int)(64));
}
}
