/*
 * Connects native code to ValviZoPushNotificationService and to the launch intent.
 * ValviZoNotificationStart gives the service the current activity before it starts. The two check
 * methods return 1 only when the activity's launch intent has extras holding a String under the
 * service's key. The service key marks a start from a notification, and the reward key marks a
 * reward. Otherwise they return 0.
 */
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ideaworks3d.marmalade.LoaderActivity;
import com.valvizo.util.ValviZoPushNotificationService;

class ValviZoPushNotification 
{

	public int ValviZoNotificationStart(int time_interval, String srvkey)
	{
		Log.d("ValviZoNotification", "ValviZoNotificationStart() begin");
		// The owning activity is set before StartService, so the service has it when it starts.
		ValviZoPushNotificationService.Instance().SetOwnActivity(LoaderActivity.m_Activity);
		
		ValviZoPushNotificationService.Instance().StartService(time_interval, srvkey);
		
		Log.d("ValviZoNotification", "ValviZoNotificationStart() end");
		return 0;
	}
	
	public int IsStartFromNotificationService()
	{
		Log.d("ValviZoNotification", "IsStartFromNotificationService() begin");
		  
	    // Returns 0 if the activity is not set yet, before reading its intent.
	    Activity m_Activity = LoaderActivity.m_Activity;
        if(m_Activity == null)
        {
            return 0;
        }
        Bundle bundle = m_Activity.getIntent().getExtras();
        if(bundle == null)
        {
            Log.d("ValviZoNotification","extras == null");
            return 0;
        }
        // Only a String value under the key counts. A missing key gives 0.
        if (bundle.getString(ValviZoPushNotificationService.getSrvkey()) == null) 
        {
            return 0;
        }
        	
		Log.d("ValviZoNotification", "IsStartFromNotificationService() end");
	    return 1;
	}
	
	public int UpdateUserLastOpt(String optname)
	{
		Log.d("ValviZoNotification", "UpdateUserLastOpt() begin");
		// Passes optname to the service unchanged and always returns 0.
		ValviZoPushNotificationService.Instance().SetUserLastOpt(optname);
		Log.d("ValviZoNotification", "UpdateUserLastOpt() end");
		return 0;
	}
	
	public int HasRward()
	{
		Log.d("ValviZoNotification", "HasRward() begin");
	    Activity m_Activity = LoaderActivity.m_Activity;
	        if(m_Activity == null)
	        {
	            return 0;
	        }
	        Bundle bundle = m_Activity.getIntent().getExtras();
	        if(bundle == null)
	        {
	            Log.d("ValviZoNotification","extras == null");
	            return 0;
	        }
	        // Same check as IsStartFromNotificationService, but it uses the reward key, so the two
	        // flags are independent.
	        if (bundle.getString(ValviZoPushNotificationService.getSrvRwdKey()) == null) 
	        {
	            return 0;
	        }
	  
		Log.d("ValviZoNotification", "HasRward() end");		
	    return 1;
	}
	
}
