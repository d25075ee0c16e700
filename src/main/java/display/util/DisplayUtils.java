/*
 * Reads screen size and navigation bar height, and tests whether an x coordinate falls left or
 * right of the screen's midpoint. Width and height come from the default display's metrics, looked
 * up through the application context's window service. The half tests call getScreenWidth on every
 * use.
 */
package display.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {
	
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		int height = dm.heightPixels;
		return height;
	}

	public static int getNavigationBarHeight(Context context) {
		Resources resources = context.getResources();
		// getIdentifier returns 0 when the platform has no such dimen. getDimensionPixelSize then
		// throws Resources.NotFoundException instead of returning 0.
		int resourceId = resources.getIdentifier("navigation_bar_height",
				"dimen", "android");
		int height = resources.getDimensionPixelSize(resourceId);
		return height;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		int width = dm.widthPixels;
		return width;
	}

	public static boolean isInLeftHalf(Context context, int x) {
		int width = getScreenWidth(context);
		// Integer division sets the midpoint. For width 1081 the midpoint is 540, so x = 540 is in
		// neither half, since both tests are strict.
		return x < width / 2;
	}

	public static boolean isInRightHalf(Context context, int x) {
		int width = getScreenWidth(context);
		// Strict comparison: an x exactly at width / 2 returns false here and in isInLeftHalf.
		return x > width / 2;
	}
}
