// Stand-in for the game-analytics SDK (not served by any registry here): it builds what it would send and logs it.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Map;

public class TalkingDataGA {
    static final String TAG = "TalkingDataGA";
    public static boolean DEBUG = false;

    public static void onResume(Activity activity) {
        Log.i(TAG, "session resume " + activity.getClass().getName() + " debug=" + DEBUG);
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "session pause " + activity.getClass().getName());
    }

    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public static void onEvent(String eventId, Map<String, Object> values) {
        Log.i(TAG, "event " + eventId + " " + values);
    }
}
