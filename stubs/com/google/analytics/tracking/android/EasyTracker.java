// Stand-in for the analytics SDK's activity tracker (not served by any registry here): it sends each screen
// start and stop through the default tracker.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class EasyTracker {
    private static final EasyTracker INSTANCE = new EasyTracker();

    public static EasyTracker getInstance(Context context) {
        return INSTANCE;
    }

    public void activityStart(Activity activity) {
        sendScreen(activity, "start");
    }

    public void activityStop(Activity activity) {
        sendScreen(activity, "stop");
    }

    private void sendScreen(Activity activity, String session) {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("hitType", "appview");
        hit.put("screen", activity.getClass().getName());
        hit.put("session", session);
        GoogleAnalytics.getInstance(activity).getDefaultTracker().send(hit);
    }
}
