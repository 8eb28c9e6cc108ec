// Stand-in for the analytics SDK's tracker (not served by any registry here): it logs each hit it would send.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
        Log.i("GoogleAnalytics", "send " + trackingId + " " + hit);
    }
}
