/*
 * Posts play and coin notifications that reopen the game, either on a repeating timer or on
 * request through the bound IRemoteService interface. The game sets the owner activity, last
 * operation and extra key through the static Instance() object, then StartService sends a start
 * intent whose interval drives onStartCommand. All posting goes through one Handler made in
 * onCreate, so onCreate must run before any start command or binder call, and onDestroy drops
 * every pending post. These settings live in static fields, so the Instance() object and the
 * service Android creates both see them.
 */
package com.valvizo.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.util.SparseArray;

import com.valvizo.linefreecoin.LineFreeCoinActivity;
import com.valvizo.signal.R;

/**
 * The push-notification daemon. The game talks to it through Instance(), the test screen binds it through the
 * action com.valvizo.util.DAEMON_SERVICE. Every notification opens the owner activity with the user's last
 * operation under the service key; a coin notification also carries the reward key.
 */
public class ValviZoPushNotificationService extends Service {
    public static final int NOTIFICATION_PLAY = 1;
    public static final int NOTIFICATION_COIN = 2;
    private static final String EXTRA_INTERVAL = "time_interval";
    private static final String SRV_RWD_KEY = "com.valvizo.util.REWARD";

    private static ValviZoPushNotificationService instance;
    private static Activity ownActivity;
    /**
     * Goes into every notification intent as is, an empty string until SetUserLastOpt is called.
     */
    private static String userLastOpt = "";
    /**
     * Replaced by StartService; whatever value is current when a notification is built becomes the
     * extra's name.
     */
    private static String srvkey = "com.valvizo.util.SRVKEY";

    /** hours and minimum count of each coin type */
    private final SparseArray<int[]> coinSettings = new SparseArray<int[]>();
    private Handler handler;
    /**
     * Seconds between play notifications; 0 until a start command brings a positive interval.
     */
    private int timeInterval;

    public static synchronized ValviZoPushNotificationService Instance() {
        if (instance == null) {
            instance = new ValviZoPushNotificationService();
        }
        return instance;
    }

    public static String getSrvkey() {
        return srvkey;
    }

    public static String getSrvRwdKey() {
        return SRV_RWD_KEY;
    }

    public void SetOwnActivity(Activity activity) {
        ownActivity = activity;
    }

    public void SetUserLastOpt(String optname) {
        userLastOpt = optname;
    }

    /**
     * Starts the daemon through the owner activity; it then posts a play notification every time_interval seconds.
     */
    public void StartService(int time_interval, String srvkey) {
        // Kept static so the service instance Android creates later writes the user's last
        // operation under this same key.
        ValviZoPushNotificationService.srvkey = srvkey;
        Intent intent = new Intent(ownActivity, ValviZoPushNotificationService.class);
        intent.putExtra(EXTRA_INTERVAL, time_interval);
        // SetOwnActivity must have been called first, because the intent and startService both
        // need ownActivity.
        ownActivity.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, so the interval becomes 0 and no loop is set
        // up.
        int interval = intent != null ? intent.getIntExtra(EXTRA_INTERVAL, 0) : 0;
        if (interval > 0) {
            timeInterval = interval;
            // Cancels any loop already queued, so a second start command reschedules one loop
            // rather than running two.
            handler.removeCallbacks(playLoop);
            // An interval of 60 gives 60 * 1000L = 60000 ms; the L makes the product a long.
            handler.postDelayed(playLoop, timeInterval * 1000L);
        }
        return START_STICKY;
    }

    private final Runnable playLoop = new Runnable() {
        public void run() {
            postNotification(NOTIFICATION_PLAY);
            // The runnable queues itself again, so it repeats every timeInterval seconds until
            // onStartCommand or onDestroy removes it.
            handler.postDelayed(this, timeInterval * 1000L);
        }
    };

    @Override
    public void onDestroy() {
        // A null token removes every queued runnable, both the play loop and any delayed one-off
        // notifications.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private final IRemoteService.Stub binder = new IRemoteService.Stub() {
        public boolean sendNotification(int notificationType, int delay) {
            // Only types 1 and 2 are accepted; any other type returns false and posts nothing.
            if (notificationType != NOTIFICATION_PLAY && notificationType != NOTIFICATION_COIN) {
                return false;
            }
            // The delay comes in seconds and is turned into milliseconds here.
            postNotificationAfter(notificationType, delay * 1000L);
            return true;
        }

        public boolean setCoinSettings(int coinType, int notificationIntervalsInHours, int minAmountToReport) {
            // A second call for the same coin type replaces its earlier pair, stored as {hours,
            // minimum}.
            coinSettings.put(coinType, new int[] {notificationIntervalsInHours, minAmountToReport});
            return true;
        }

        public boolean setCoinReamins(int coinType, int coinCount) {
            int[] settings = coinSettings.get(coinType);
            // With settings {2, 10}, a count of 9 posts nothing, while 10 queues a coin
            // notification after 2 * 3600 * 1000L = 7200000 ms. A type with no settings is
            // ignored, yet the call still returns true.
            if (settings != null && coinCount >= settings[1]) {
                postNotificationAfter(NOTIFICATION_COIN, settings[0] * 3600 * 1000L);
            }
            return true;
        }
    };

    private void postNotificationAfter(final int type, long delayMillis) {
        handler.postDelayed(new Runnable() {
            public void run() {
                postNotification(type);
            }
        }, delayMillis);
    }

    private void postNotification(int type) {
        // Falls back to LineFreeCoinActivity when no owner activity was set, for example when the
        // daemon is only bound from its test screen.
        Class<?> target = ownActivity != null ? ownActivity.getClass() : LineFreeCoinActivity.class;
        Intent intent = new Intent(this, target);
        // NEW_TASK is needed because this intent is started from a Service context, which has no
        // task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(srvkey, userLastOpt);
        int text = R.string.notification_play;
        if (type == NOTIFICATION_COIN) {
            // A coin notification's reward extra holds String.valueOf(2), that is "2".
            intent.putExtra(SRV_RWD_KEY, String.valueOf(type));
            text = R.string.notification_coin;
        }
        // The notification type serves as both the PendingIntent request code and the notify id.
        // Play and coin notifications therefore get separate intents, and a newer one of the same
        // type replaces the older. FLAG_UPDATE_CURRENT puts the latest extras into an existing
        // PendingIntent.
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(text))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, type, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        Log.d("ValviZoNotification", "notify " + type + " opt " + userLastOpt);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(type, notification);
    }
}
