package de.ixnorix.beschwerde.task;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * Keeps an activity in its current orientation while a task's progress dialog shows. Any other
 * context is left alone.
 */
public class OrientationLocker {
	public static void lock(Context context) {
		if (context instanceof Activity) {
			boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			((Activity) context).setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	public static void unlock(Context context) {
		if (context instanceof Activity) {
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}
}
