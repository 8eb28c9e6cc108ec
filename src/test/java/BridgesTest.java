/*
 * Checks each bridge the native game calls once LineFreeCoinActivity has started: offer wall,
 * payment tracking, SIM province, analytics, billing payment and push notifications. Each test
 * builds a fresh activity with device id dev1 in startGame and compares the tagged log lines or
 * native calls against the expected values. The push test follows one notification from the
 * daemon's timer to the relaunched activity, and uses the bound interface for the coin
 * notification.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.ideaworks3d.marmalade.LoaderActivity;
import com.valvizo.linefreecoin.LineFreeCoinActivity;
import com.valvizo.util.IRemoteService;
import com.valvizo.util.ValviZoPushNotificationService;

import java.time.Duration;
import java.util.Arrays;

import net.metaps.sdk.Offer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The bridges as the native game calls them, once the game's activity has started. */
@RunWith(TestSupport.HttpClientRunner.class)
public class BridgesTest {
    private LineFreeCoinActivity activity;

    @Before
    public void startGame() {
        // The native call record is static, so it is emptied before each test.
        TestShadows.NativeMetaps.calls.clear();
        activity = Robolectric.buildActivity(LineFreeCoinActivity.class).setup().get();
        TestSupport.setDevice(activity, "dev1", null);
    }

    @Test
    public void metapsInitialisesTheOfferWallAndReportsRewardsToNativeCode() {
        Metaps metaps = new Metaps();
        metaps.SetDebug(true);
        metaps.OfferWallInit();
        // OfferWallInit registers the Metaps object as the activity's metapsObject.
        assertSame(metaps, LineFreeCoinActivity.metapsObject);
        TestSupport.assertLogged("MetapsFactory", "user=YOUR_METAPS_USER_ID app=YOUR_METAPS_APP_ID mode=1");
        metaps.SetDebug(false);
        metaps.OfferWallInit();
        TestSupport.assertLogged("MetapsFactory", "mode=0");
        // Both OfferWallInit calls, one in debug mode and one not, each send an install report.
        assertEquals(2, TestSupport.countLogs("MetapsFactory", "runInstallReport"));
        metaps.DisplayOfferWall();
        TestSupport.assertLogged("MetapsFactory", "launchOfferWall user=pvz1 user scenario=pvz1 tw scenario");

        Metaps.receiver.retrieve(25, new Offer());
        Metaps.receiver.finalizeOnError(new Offer());
        // A retrieve of 25 is recorded as "0:25" and finalizeOnError as "1:0", in the order they
        // were called.
        assertEquals(Arrays.asList("0:25", "1:0"), TestShadows.NativeMetaps.calls);
    }

    @Test
    public void partyTrackStartsAndReportsOnlyTheThreePayments() {
        PartyTrack partyTrack = new PartyTrack();
        partyTrack.PartyTrack_Initialize();
        // Payments 0 to 3 are reported, yet only three payment lines are logged; payment 2 appears
        // as "itemName2 1.0 TWD 2".
        for (int pay = 0; pay < 4; pay++) {
            partyTrack.PartyTrack_Payment(pay);
        }
        partyTrack.PartyTrack_SetDebugMode(true);
        TestSupport.assertLogged("PartyTrackSDK", "start app=0 key=YOUR_PARTYTRACK_APP_KEY",
                "payment itemName2 1.0 TWD 2", "debug=true");
        assertEquals(3, TestSupport.countLogs("PartyTrackSDK", "payment"));
    }

    @Test
    public void simInfoReadsTheProvinceAtTheOffsetOfEachSerialLength() {
        String[] serials = {"89860011223344556677", "1500112233445566", "000000001900", "12345", null};
        // Pairs each serial with its expected province; the five-character serial and the null
        // serial both give 0.
        int[] provinces = {22, 15, 19, 0, 0};
        for (int i = 0; i < serials.length; i++) {
            TestSupport.setDevice(activity, "dev1", serials[i]);
            assertEquals(serials[i], provinces[i], new SimInfo().GetProvince());
        }
    }

    @Test
    public void talkingDataReportsWhatTheGameComputes() {
        TalkingDataGASDK talkingData = new TalkingDataGASDK();
        assertEquals(0, talkingData.TalkingDataGA_Initialize());
        talkingData.onEnterBackGround();
        talkingData.onEnterForeGround();
        // Account "42" is logged as "dev142", with the device id dev1 in front of it.
        talkingData.TalkingDataGA_setAccount("42");
        talkingData.TalkingDataGA_setLevel(5);
        talkingData.TalkingDataGA_PayReq("order1", "dev1", 30, "TWD", 300, "card");
        talkingData.TalkingDataGA_PayComplete(false, "order1");
        // Only the successful PayComplete logs "charge success", so the count at the end is 1, not
        // 2.
        talkingData.TalkingDataGA_PayComplete(true, "order1");
        talkingData.TalkingDataGA_consume("sword", 2, 60);
        talkingData.TalkingDataGA_UseItem("potion", 1);
        talkingData.TalkingDataGA_coinEvent("gold", 50);
        talkingData.TalkingDataGA_heroLevel("knight", 3);
        talkingData.TalkingDataGA_heroUse("wave1", "knight");
        talkingData.TalkingDataGA_heroDie("wave2", "knight");
        talkingData.TalkingDataGA_Beginmission("m1");
        talkingData.TalkingDataGA_Completemission("m1");
        talkingData.TalkingDataGA_Failedmission("m2");
        TestSupport.assertLogged("TalkingDataGA", "session resume", "session pause", "debug=true",
                "account dev142 type ANONYMOUS", "account dev142 level 5",
                "charge request order1 dev1 30.0 TWD 300.0 card", "purchase sword x2 at 60.0", "use potion x1",
                "event expense_coin {gold=50}", "event hero_level {knight=3}", "event hero_use {wave1=knight}",
                "event hero_die {wave2=knight}", "mission begin m1", "mission completed m1", "mission failed m2 zombieWon");
        assertEquals(1, TestSupport.countLogs("TalkingDataGA", "charge success order1"));
    }

    @Test
    public void billingPaymentReturnsAtOnceAndRunsOnTheUiThread() throws Exception {
        // The payment call returns 0 at once, and its runnable logs later, so the test polls for
        // that line.
        assertEquals(0, new TWRenvalioBilling().TWRenvalioBillingPayment());
        TestSupport.waitFor(() -> TestSupport.countLogs("tw renvalio billing", "payment runnable") == 1);
    }

    @Test
    public void pushNotificationStartsTheDaemonAndTellsHowTheGameWasStarted() throws Exception {
        ValviZoPushNotification push = new ValviZoPushNotification();
        // Until the activity is opened from a notification, both checks report 0.
        assertEquals(0, push.IsStartFromNotificationService());
        assertEquals(0, push.HasRward());
        push.UpdateUserLastOpt("shop");
        // The extra key becomes vz_key, and the next notification carries the last operation
        // "shop" under it.
        assertEquals(0, push.ValviZoNotificationStart(60, "vz_key"));

        Intent start = shadowOf(activity).getNextStartedService();
        ValviZoPushNotificationService daemon =
                Robolectric.buildService(ValviZoPushNotificationService.class, start).create().startCommand(0, 1).get();
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        // At 59 seconds there is no play notification yet; the 60th second posts it.
        assertNull(shadowOf(notifications).getNotification(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Notification play = shadowOf(notifications).getNotification(1);
        notifications.cancelAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // After a cancel, another 60 seconds brings exactly one new notification, which shows the
        // loop rescheduled itself.
        assertEquals(1, shadowOf(notifications).size());

        Intent opened = shadowOf(play.contentIntent).getSavedIntent();
        assertEquals("shop", opened.getStringExtra("vz_key"));
        Robolectric.buildActivity(LineFreeCoinActivity.class, opened).setup();
        assertEquals(1, push.IsStartFromNotificationService());
        // A play notification carries no reward extra, so HasRward stays 0 even though the game
        // was started from it.
        assertEquals(0, push.HasRward());

        // Type 2 with a delay of 0 seconds; the idle call that follows runs the queued post.
        IRemoteService.Stub.asInterface(daemon.onBind(start)).sendNotification(2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent coin = shadowOf(shadowOf(notifications).getNotification(2).contentIntent).getSavedIntent();
        Robolectric.buildActivity(LineFreeCoinActivity.class, coin).setup();
        assertEquals(1, push.IsStartFromNotificationService());
        assertEquals(1, push.HasRward());

        LoaderActivity.m_Activity = null;
        // Once LoaderActivity.m_Activity is cleared, HasRward reports 0 again.
        assertEquals(0, push.HasRward());
    }
}
