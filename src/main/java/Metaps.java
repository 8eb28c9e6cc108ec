/*
 * Connects the native game to the Metaps offer wall and passes reward results back to native code.
 * OfferWallInit registers this instance with LineFreeCoinActivity and creates the shared receiver
 * if there is none yet. It then posts SDK initialization and the install report to the UI thread.
 * DisplayOfferWall also posts to the UI thread to open the offer wall. The SDK then calls
 * MetapsReceiver, which forwards each reward or error to native code through
 * MetapsOnResponseCodeCallback. The debug flag set by SetDebug is read only when the init runnable
 * runs, so set it before calling OfferWallInit.
 */
import android.util.Log;

import com.ideaworks3d.marmalade.LoaderActivity;
import com.valvizo.linefreecoin.LineFreeCoinActivity;

import net.metaps.sdk.Factory;
import net.metaps.sdk.Offer;
import net.metaps.sdk.Receiver;

public class Metaps{
    static String MetapsTag = "PVZ Metaps";
    /**
     * retrieve passes this value (0) as the first native argument, together with the reward
     * amount.
     */
    public static final long METAPS_RESPONSE = 0L;
    static String METAPS_USER_ID  = "YOUR_METAPS_USER_ID";
    static String METAPS_APP_ID   = "YOUR_METAPS_APP_ID";
    static String METAPS_APP_KEY  = "YOUR_METAPS_APP_KEY";

    static String METAPS_USER_NAME  = "pvz1 user";
    static String METAPS_DEBUG_ID  = "pvz1 tw scenario";
    // receive statues
    public static final int  METAPS_RECEIVER_SUCCEED = 0;
    public static final int  METAPS_RECEIVER_FAILED = 1;
    // native callfunction
    static void MetapsOnResponseCodeCallback(long transId, int resp)
    {
        // This is the only path from the receiver to native code: retrieve sends (METAPS_RESPONSE,
        // amount) and finalizeOnError sends (METAPS_RECEIVER_FAILED, 0).
        metaps_native_onResponseCodeCallback(transId, resp);
    }
    /**
     * Static and created lazily by OfferWallInit. Later calls reuse it, so it stays tied to the
     * Metaps instance that first created it.
     */
    public static MetapsReceiver  receiver = null;
    /**
     * Read inside the UI-thread runnable of OfferWallInit, not when OfferWallInit is called.
     */
    public static boolean         mIsDebug = false;


    private static native void metaps_native_onResponseCodeCallback(long transId, int resp);

    /**
     * Writes the static flag, so the setting applies to every instance.
     */
    public void SetDebug(final boolean isDebug){
        mIsDebug = isDebug;
    }

    public void DisplayOfferWall()
    {
        // The launch is posted to the UI thread, so this method returns before the wall opens. A
        // failure is only logged and never reported to the caller.
        LoaderActivity.m_Activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                try 
                {
                    Factory.launchOfferWall(LoaderActivity.m_Activity, METAPS_USER_NAME, METAPS_DEBUG_ID);
                    Log.i(MetapsTag, "OfferWallInit display succeed.");
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Log.i(MetapsTag, "OfferWallInit display failed.");
                }
            }
        });
    }

    public void OfferWallInit()
    {
        // Registers this instance before the receiver is created or the SDK is initialized.
        LineFreeCoinActivity.setMetapsObject(this);
        // Because of this null check, repeated calls keep the first receiver instead of replacing
        // it.
        if (receiver == null) {
        	Log.i(MetapsTag, "receiver is null.");
            receiver = new MetapsReceiver();
        }
        else
        {
        	Log.i(MetapsTag, "receiver not null.");
        }
        // Initialization happens later on the UI thread, so the debug flag is read there.
        LoaderActivity.m_Activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if(mIsDebug == true)
                {
                    // debug code.
                    if (receiver == null)
                    {
                        Log.i(MetapsTag, "receiver is null in OfferWallInit debug.");
                    }
                    // The debug branch passes 1 as the last argument. The release branch below is
                    // the same except that it passes 0.
                    Factory.initialize
                        (
                         LoaderActivity.m_Activity,
                         receiver,
                         METAPS_USER_ID,
                         METAPS_APP_ID,
                         METAPS_APP_KEY,
                         1
                        );

                    Log.i(MetapsTag, "OfferWallInit debug succeed.");
                    // init install report
                    Factory.runInstallReport();
                }
                else
                {
                    if (receiver == null)
                    {
                        Log.i(MetapsTag, "receiver is null in OfferWallInit release.");
                    }
                    Factory.initialize
                        (
                         LoaderActivity.m_Activity,
                         receiver,
                         METAPS_USER_ID,
                         METAPS_APP_ID,
                         METAPS_APP_KEY,
                         0
                        );

                    Log.i(MetapsTag, "OfferWallInit release succeed.");
                    // init install report
                    Factory.runInstallReport();
                }
            }
        });
    }

    /**
     * A non-static inner class, so each receiver holds the Metaps instance that created it.
     */
    public class MetapsReceiver implements Receiver {
        @Override
        public boolean retrieve(int currencyAmount, Offer offer) {
            Log.i(MetapsTag, "public boolean retrieve(int currencyAmount, Offer offer) begin.");
            // get reward number.
            Log.i(MetapsTag, "OfferWallInit callback num : " + currencyAmount);
            // Example: a 50-unit reward makes native code receive (0, 50). The method then returns
            // true in every case.
            MetapsOnResponseCodeCallback(METAPS_RESPONSE, currencyAmount);
            Log.i(MetapsTag, "public boolean retrieve(int currencyAmount, Offer offer) end.");
            return true;
        }

        @Override
        public boolean finalizeOnError(Offer offer) {
            Log.i(MetapsTag, "public boolean finalizeOnError(Offer offer) begin.");
            // report failure, with no reward
            MetapsOnResponseCodeCallback(METAPS_RECEIVER_FAILED, 0);
            Log.i(MetapsTag, "public boolean finalizeOnError(Offer offer) end.");
            return true;
        }
    }
}
