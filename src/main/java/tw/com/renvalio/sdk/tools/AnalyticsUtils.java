/*
 * Static wrapper around Google Analytics: startGoogleAnalytics creates the tracker and begins
 * activity tracking, stopGoogleAnalytics ends it, and trackEvent sends events through the shared
 * tracker.
 */
package tw.com.renvalio.sdk.tools;

import android.app.Activity;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.Map;

public class AnalyticsUtils {
	/**
	 * Assigned only in startGoogleAnalytics, so trackEvent must not be called before it.
	 */
	private static Tracker tracker;
	// google analytics id
	private static final String TRACKID = "UA-XXXXXXXX-X";

	public static void startGoogleAnalytics(Activity activity) {
		tracker = GoogleAnalytics.getInstance(activity).getTracker(TRACKID);
		GoogleAnalytics.getInstance(activity).setDefaultTracker(tracker);
		// Pairs with activityStop in stopGoogleAnalytics for the same activity.
		EasyTracker.getInstance(activity).activityStart(activity);
	}

	public static void stopGoogleAnalytics(Activity activity) {
		EasyTracker.getInstance(activity).activityStop(activity);

	}

	public static void trackEvent(Activity activity, String category,
			String action, String label, long value) {
		LogUtils.d("log", "track event action:%1$s", action);
		Map<String, String> map = MapBuilder.createEvent(category, action,
				label, value).build();
		tracker.send(map);
	}
}
