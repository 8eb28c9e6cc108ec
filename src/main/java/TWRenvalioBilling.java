/*
 * Bridges native calls to the login SDK and to the native result callback. Login and payment each
 * start a short-lived thread, and that thread posts a runnable to the UI thread. The login
 * runnable creates a RenvalioNotify handler and passes it to RenvalioSDK.onCreate. The payment
 * runnable only logs. Both entry points return the succeed code as soon as the thread starts, so
 * the return value does not reflect any SDK outcome. The Beanfun methods call the SDK directly on
 * the caller's thread.
 */
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.ideaworks3d.marmalade.LoaderActivity;

import tw.com.renvalio.sdk.RenvalioSDK;
import tw.com.renvalio.sdk.idcard.IDCard;
import tw.com.renvalio.sdk.intf.notify.LoginNotify;

public class TWRenvalioBilling {

    /// <summary>
    /// for billing
    /// </summary>
    public static RenvalioNotify notifyHandle = null;

    /**
     * The result codes run from 0 to 3 and are meant to go as the second argument of
     * OnResponseCodeCallback.
     */
    public static final long TW_MIMIGIG_BILLING_RESPONSE = 0;
    public static final int TW_MIMIGIG_BILLING_RESULT_SUCCEED = 0;
    public static final int TW_MIMIGIG_BILLING_RESULT_FAILED = 1;
    public static final int TW_MIMIGIG_BILLING_RESULT_CANCELED = 2;
    public static final int TW_MIMIGIG_BILLING_RESULT_ALREADY_PAID = 3;

    /**
     * loginResult treats -1 as success and anything else as failure. Both branches only log, and
     * neither calls OnResponseCodeCallback.
     */
    class RenvalioNotify implements LoginNotify
    {
        @Override
        public void loginResult(int errCode, Bundle payload)
        {
            // -1: success; others: fail.
            if (errCode == -1)
            {
                // success.
                Log.i("tw renvalio billing", "billing success");

            }
            else
            {
                // fail.
                Log.i("tw renvalio billing", "billing fail");
            }
        }
    }

    /**
     * The only path into the native callback from this class.
     */
    static void OnResponseCodeCallback(long transID, int resultCode)
    {
        native_onResponseCodeCallback(transID, resultCode);
    }

    private static native void native_onResponseCodeCallback(long transID, int resultCode);

    /// <summary>
    /// thread of renvalio billing login
    /// </summary>
    class LoginRunnable implements Runnable
    {
        @Override
        public void run()
        {
            Log.i("tw renvalio billing", "login runnable");
            notifyHandle = new RenvalioNotify();
            // Runs on the UI thread with the activity and the new handler. Its last two arguments
            // are null.
            RenvalioSDK.getInstance().onCreate(LoaderActivity.m_Activity, notifyHandle, null, null);
        }
    };

    /**
     * Each call starts a new thread, so prepare never finds an existing looper. Nothing is posted to
     * it, so it is quit before loop(), which then returns and lets the thread end after it posts.
     */
    private class LoginThread extends Thread
    {
        @Override
        public void run()
        {
            Looper.myLooper();
            Looper.prepare();
            Log.i("tw renvalio billing", "login thread start");
            LoaderActivity.m_Activity.runOnUiThread(new LoginRunnable());
            Looper.myLooper().quit();
            Looper.loop();
        }
    };

    /**
     * Returns 0 as soon as the thread starts, before onCreate has run.
     */
    public int TWRenvalioBillingLogin()
    {
        Log.i("tw renvalio billing", "login start");
        new LoginThread().start();

        return TW_MIMIGIG_BILLING_RESULT_SUCCEED;
    }

    class PaymentRunnable implements Runnable
    {
        public void run()
        {
            Log.i("tw renvalio billing", "payment runnable");
        }
    };

    private class PayThread extends Thread
    {
        @Override
        public void run()
        {
            Looper.myLooper();
            Looper.prepare();
            Log.i("tw renvalio billing", "payment thread start");
            // The posted runnable only writes a log line.
            LoaderActivity.m_Activity.runOnUiThread(new PaymentRunnable());
            Looper.myLooper().quit();
            Looper.loop();
        }
    }

    /**
     * Follows the same thread-then-UI-thread path as login and returns 0 at once.
     */
    public int TWRenvalioBillingPayment()
    {
        Log.i("tw renvalio billing", "payment start");

        // thread
        new PayThread().start();
        return TW_MIMIGIG_BILLING_RESULT_SUCCEED;
    }

    public void TWRenvalioBeanfunLogin()
    {
        Log.i("TWRenvalioBeanfunLogin", "TWRenvalioBeanfunLogin start.");
        // Unlike login, this runs on whatever thread calls it.
        RenvalioSDK.getInstance().showBeanfunLoginEvent();
        Log.i("TWRenvalioBeanfunLogin", "TWRenvalioBeanfunLogin end.");
    }

    public boolean TWRenvalioIsJoinBeanfun()
    {
        return IDCard.instance().isJoinBeanfunLoginEvent();
    }
}
