/*
 * Exercises NotificationServiceActivity, the daemon's test screen, by clicking its buttons and
 * reading its info text. Robolectric is set up to hand back a real daemon's binder whenever the
 * screen binds the DAEMON_SERVICE intent. The helpers cancel every notification, advance the main
 * looper, then check for a given notification id, so each check sees only what was posted in that
 * window. The shared preference daemon_service_on is read to follow the start and stop buttons.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.valvizo.signal.R;
import com.valvizo.util.NotificationServiceActivity;
import com.valvizo.util.ValviZoPushNotificationService;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** The daemon's test screen, with the daemon bound as Android binds it. */
@RunWith(TestSupport.HttpClientRunner.class)
public class NotificationServiceActivityTest {
    private ActivityController<NotificationServiceActivity> controller;
    private NotificationServiceActivity activity;
    private NotificationManager notifications;

    @Before
    public void openScreen() {
        controller = Robolectric.buildActivity(NotificationServiceActivity.class).setup();
        activity = controller.get();
        notifications = activity.getSystemService(NotificationManager.class);
        Intent daemonIntent = new Intent("com.valvizo.util.DAEMON_SERVICE").setPackage("com.valvizo.signal");
        ValviZoPushNotificationService daemon = Robolectric.buildService(ValviZoPushNotificationService.class).create().get();
        // Any bindService with this intent now connects to the daemon built above, with no real
        // service lookup.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(daemonIntent,
                new ComponentName(activity, ValviZoPushNotificationService.class), daemon.onBind(daemonIntent));
    }

    private String click(int button) {
        activity.findViewById(button).performClick();
        // Idling lets bind callbacks and queued work finish before the info text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.txt_info_text)).getText().toString();
    }

    private boolean posted(int notification, Duration after) {
        // Earlier notifications are cleared so that only a post made during this idle window
        // counts.
        notifications.cancelAll();
        shadowOf(Looper.getMainLooper()).idleFor(after);
        return shadowOf(notifications).getNotification(notification) != null;
    }

    private int daemonOn() {
        // Gives -1 when the screen has never written the flag.
        return activity.getSharedPreferences("PREFERENCE", 0).getInt("daemon_service_on", -1);
    }

    @Test
    public void opensWithItsLayoutMenuAndChecks() {
        assertEquals("Notification daemon", ((TextView) activity.findViewById(R.id.txt_info_text)).getText());
        RoboMenu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertNotNull(menu.findItem(R.id.menu_settings));
        assertTrue(activity.appExist("com.valvizo.signal"));
        assertFalse(activity.appExist("com.example.other"));
        controller.pause().stop().destroy();
        assertEquals("onDestroy", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buttonsDriveTheDaemon() {
        activity.getApplicationInfo().targetSdkVersion = 24; // world-readable preferences throw from here on
        // Before binding, the screen's calls return 0.
        assertEquals(0, activity.setCoinSettings(1, 2, 10));
        assertEquals(0, activity.sendNotification(1, 0));
        assertEquals("Service Bound!", click(R.id.btn_bind_service));
        assertTrue(activity.waitUntilBound());
        assertEquals(1, activity.isServiceBound());

        click(R.id.btn_send_play_message);
        assertFalse(posted(1, Duration.ofSeconds(2)));
        // The play button's notification shows up after 3 seconds in all: not within the first 2,
        // then within the next 1.
        assertTrue(posted(1, Duration.ofSeconds(1)));
        click(R.id.btn_send_coin_message);
        assertTrue(posted(2, Duration.ofSeconds(3)));
        click(R.id.btn_loop_play_message);
        assertTrue(posted(1, Duration.ofSeconds(1)));
        click(R.id.btn_loop_coin_message);
        assertTrue(posted(2, Duration.ofSeconds(1)));
        // Type 3 is rejected by the daemon, so the screen reports 0.
        assertEquals(0, activity.sendNotification(3, 0));

        assertEquals(1, activity.setCoinSettings(1, 2, 10));
        assertEquals(1, activity.setCoinRemains(1, 9));
        // With settings of 2 hours and a minimum of 10, a count of 9 stays under the minimum, and
        // nothing is posted even after 3 hours.
        assertFalse(posted(2, Duration.ofHours(3)));
        assertEquals(1, activity.setCoinRemains(1, 10));
        assertFalse(posted(2, Duration.ofMinutes(119)));
        // A count of 10 meets the minimum: nothing at 119 minutes, and the coin notification at
        // the 120th.
        assertTrue(posted(2, Duration.ofMinutes(1)));

        assertEquals("Service UnBound!", click(R.id.btn_unbind_service));
        assertEquals(0, activity.isServiceBound());
        assertEquals("Service Started!", click(R.id.btn_start_service));
        assertEquals("com.valvizo.util.DAEMON_SERVICE", shadowOf(activity).getNextStartedService().getAction());
        // Starting the service writes 1 to daemon_service_on.
        assertEquals(1, daemonOn());
        click(R.id.btn_bind_service);
        assertEquals("Service Stoped!", click(R.id.btn_stop_service));
        assertEquals(0, activity.isServiceBound());
        assertEquals("com.valvizo.util.DAEMON_SERVICE", shadowOf(activity).getNextStoppedService().getAction());
        assertEquals(0, daemonOn());
        click(R.id.btn_bind_service);
        // After a stop, the flag is 0 and a bind click leaves the screen unbound.
        assertEquals(0, activity.isServiceBound());
    }
}
