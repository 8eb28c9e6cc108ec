/*
 * Runs the game's startup the way the native side would: it starts LineFreeCoinActivity, calls the
 * SIM, payment-tracking and push bridges, and prints what they return. It then logs in through
 * billing and completes a sign-in against the loopback sign-in and app servers, printing the join
 * result and the enrolment the app server recorded. Inputs come from system properties, with
 * defaults.
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.valvizo.linefreecoin.LineFreeCoinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.AppServer;
import standin.BeanfunSignInServer;
import tw.com.renvalio.sdk.RenvalioSDK;

/**
 * The app's start, outside the default test run (README): Android starts the game's activity, then this plays the
 * native game's part, calling bridges with the input given as system properties and printing what comes back.
 */
@RunWith(TestSupport.HttpClientRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppExample {

    @Test
    public void run() throws Exception {
        // Sends android Log output to standard output, so the bridges' debug lines are printed
        // with the results.
        ShadowLog.stream = System.out;
        LineFreeCoinActivity game = Robolectric.buildActivity(LineFreeCoinActivity.class).setup().get();
        // Values for the device id and SIM serial come from the deviceId and simSerial properties,
        // falling back to these defaults.
        TestSupport.setDevice(game, System.getProperty("deviceId", "352099001761481"),
                System.getProperty("simSerial", "89886920041234567890"));
        System.out.println("SimInfo.GetProvince() = " + new SimInfo().GetProvince());
        new PartyTrack().PartyTrack_Payment(Integer.getInteger("payment", 1));
        ValviZoPushNotification push = new ValviZoPushNotification();
        System.out.println("ValviZoNotificationStart = " + push.ValviZoNotificationStart(60, "valvizo"));
        System.out.println("IsStartFromNotificationService() = " + push.IsStartFromNotificationService());

        TWRenvalioBilling billing = new TWRenvalioBilling();
        System.out.println("TWRenvalioBillingLogin() = " + billing.TWRenvalioBillingLogin());
        // The client id is set in the background by the login, so the sign-in below waits for it.
        TestSupport.waitFor(() -> RenvalioSDK.BEANFUN_CLIENTID != null);
        AppServer appServer = new AppServer();
        BeanfunSignInServer signIn = new BeanfunSignInServer();
        // Token token1 maps to the beanfunId property, player01 by default.
        signIn.addUser("token1", System.getProperty("beanfunId", "player01"), "player01@mail.example");
        appServer.start();
        signIn.start();
        try {
            billing.TWRenvalioBeanfunLogin();
            // Runs the queued main-thread work so the sign-in dialog is showing before its WebView
            // is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            WebView page = ShadowDialog.getLatestDialog().findViewById(99999);
            // Acts out the page's redirect after a successful sign-in, carrying token1.
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "beanfun://oauth/success?access_token=token1");
            // The enrolment reaches the app server from another thread, so the run polls until
            // exactly one has arrived.
            TestSupport.waitFor(() -> appServer.enrolments.size() == 1);
            System.out.println("TWRenvalioIsJoinBeanfun() = " + billing.TWRenvalioIsJoinBeanfun());
            System.out.println("game server enrolment = " + appServer.enrolments.get(0));
        } finally {
            appServer.stop();
            signIn.stop();
        }
    }
}
