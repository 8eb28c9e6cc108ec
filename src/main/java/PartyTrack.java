/*
 * Wraps the tracking SDK's Track class for native callers. PartyTrack_Initialize starts tracking
 * with the stored app id and key. PartyTrack_Payment turns a payment index into a tracked
 * purchase, and PartyTrack_SetDebugMode toggles SDK debug output.
 */
import android.util.Log;

import com.ideaworks3d.marmalade.LoaderActivity;

import it.partytrack.sdk.Track;

class PartyTrack
{

	// initialize.
	// appkey and appsecret.
	static int			PartyTrack_AppID 		= 0;
	static String		PartyTrack_AppKey		= "YOUR_PARTYTRACK_APP_KEY";

	// payment type.
	enum PAYMENT_TYPE {PAYMENT_TYPE_0, PAYMENT_TYPE_1, PAYMENT_TYPE_2, PAYMENT_TYPE_MAX};

	public void PartyTrack_Initialize()
	{
		Log.i("PartyTrack_Initialize", "PartyTrack_Initialize start");

		// Called with the static app id and key, so any change to those fields must happen before
		// this call.
		Track.start(LoaderActivity.m_Activity, PartyTrack_AppID, PartyTrack_AppKey);

		Log.i("PartyTrack_Initialize", "PartyTrack_Initialize end");
	}

	public void PartyTrack_Payment(int paynumber)
	{
		Log.i("PartyTrack_Payment", "PartyTrack_Payment start");

		String payitem = "itemName";

		// Only indices 0 to 2 are reported. Example: 1 becomes item "itemName1", amount 1,
		// currency "TWD", and 1 as the last argument. Any other value is skipped, with only the
		// start and end logs written.
		switch(paynumber)
		{
            case 0:
                Track.payment(payitem + "0", 1f, "TWD", paynumber); break;
            case 1:
                Track.payment(payitem + "1", 1f, "TWD", paynumber); break;
            case 2:
                Track.payment(payitem + "2", 1f, "TWD", paynumber); break;
            default: break;
        }

		Log.i("PartyTrack_Payment", "PartyTrack_Payment end");
	}

    public void PartyTrack_SetDebugMode(boolean isdebug)
    {
        Track.setDebugMode(isdebug);
        if(isdebug) {
            Log.i("PartyTrack_SetDebugMode", "PartyTrack_SetDebugMode is TRUE");
        }
        else {
            Log.i("PartyTrack_SetDebugMode", "PartyTrack_SetDebugMode is FALSE");
        }
    }

}
