/*
 * Provides a screen of buttons that bind to, unbind from, start and stop a service in this app's
 * package, reached by the action com.valvizo.util.DAEMON_SERVICE, and that forward notification
 * requests to it through IRemoteService. Binding is asynchronous: bindService only asks the
 * system, and the ServiceConnection later stores the interface and sets mIsBound, which both
 * unbind paths check. A private preference, daemon_service_on, links start and stop to binding:
 * stopService writes 0 so later bind requests are skipped, and startService writes 1 again. The
 * remote-call wrappers return 1 or 0, giving 0 whenever no interface is held.
 */
package com.valvizo.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valvizo.signal.R;

import java.util.List;

public class NotificationServiceActivity extends Activity {
   
    /**
     * Set only in onServiceConnected and cleared in onServiceDisconnected; every wrapper checks it
     * for null, so calls made before the connection arrives return 0.
     */
    private IRemoteService mIRemoteService;
	
    /**
     * True only after the system delivers onServiceConnected, not when bindService is requested;
     * unbindService and stopService use it to avoid unbinding a connection that never arrived.
     */
    private boolean mIsBound = false;
    
    public String targetPackageName = null;
    public String targetClassName = null;
    
    
    private TextView txtInfoText;
    private Button btnBindService;
    private Button btnUnbindService;
    private Button btnStartService;
    private Button btnStopService;
    private Button btnSendPlayMessage;
    private Button btnSendCoinMessage;
    private Button btnHttpRequest;
    private Button btnLoopPlayMessage;
    private Button btnLoopCoinMessage;
    private Activity uiActivity = null;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        txtInfoText = findViewById(R.id.txt_info_text);
        btnBindService = findViewById(R.id.btn_bind_service);
        btnUnbindService = findViewById(R.id.btn_unbind_service);
        btnStartService = findViewById(R.id.btn_start_service);
        btnStopService = findViewById(R.id.btn_stop_service);
        btnSendPlayMessage = findViewById(R.id.btn_send_play_message);
        btnSendCoinMessage = findViewById(R.id.btn_send_coin_message);
        btnHttpRequest = findViewById(R.id.btn_http_request);
        btnLoopPlayMessage = findViewById(R.id.btn_loop_play_message);
        btnLoopCoinMessage = findViewById(R.id.btn_loop_coin_message);
        
        // The connection callbacks use this context for their toasts, so it is set before any
        // button can trigger a bind.
        uiActivity = NotificationServiceActivity.this;
        
        btnBindService.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				bindService();
				// The status text is set straight after the request, so it reads "Service Bound!"
				// even if the preference check skipped the bind or the connection has not arrived
				// yet.
				txtInfoText.setText("Service Bound!");
				
			}
		});
        
        btnUnbindService.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				unbindService();
				txtInfoText.setText("Service UnBound!");
				
			}
		});
        
        btnStartService.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				startService();
				txtInfoText.setText("Service Started!");
				
			}
		});
        
        btnStopService.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				stopService();
				txtInfoText.setText("Service Stoped!");
				
			}
		});
        
        // Play buttons pass type 1 and coin buttons pass type 2; these one-shot buttons pass 3 as
        // the second argument, while the loop buttons below pass 1.
        btnSendPlayMessage.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				sendNotification(1, 3);
			}
		});
        
        btnSendCoinMessage.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				sendNotification(2, 3);
			}
		});
        
        btnHttpRequest.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
			}
		});
        
        btnLoopPlayMessage.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				sendNotification(1, 1);
			}
		});
        
        btnLoopCoinMessage.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				sendNotification(2, 1);
			}
		});
        
    }
    

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.activity_main, menu);
	    return true;
	}
	
	@Override
	protected void onDestroy() {
	    // Unbinding before the base onDestroy releases the connection while the activity is still
	    // a valid context; the mIsBound check inside makes this a no-op when no connection
	    // arrived.
	    unbindService();
	    super.onDestroy();
	    Toast.makeText(this, "onDestroy", Toast.LENGTH_LONG).show();
	}

	
    /**
     * Scans every installed package and compares names ignoring case, so "COM.EXAMPLE.APP" matches
     * com.example.app; returns false for an empty list or a null name.
     */
    public boolean appExist(String appPackageName)
    {
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
        for(int i=0;i<packages.size();i++) 
        {
            PackageInfo p = packages.get(i);
            if(p.packageName.equalsIgnoreCase(appPackageName)){
                return true;
            }
        }
        return false;
    }

    
    //Binding to the service
    private ServiceConnection connection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder binder) {
                    // asInterface turns the raw binder into the typed proxy that the wrapper
                    // methods below call.
                    mIRemoteService = IRemoteService.Stub.asInterface(binder);
                    Toast.makeText(uiActivity, "Service Bound conneted! name = " + className, Toast.LENGTH_LONG).show();
                    mIsBound = true;
            }

          public void onServiceDisconnected(ComponentName className) {
                   // This method is called by the system if the service has crashed.
        	  Toast.makeText(uiActivity, "Service Bound disconneted! name = " + className, Toast.LENGTH_LONG).show();
                   // Clearing the interface makes the wrappers return 0 until onServiceConnected
                   // runs again.
                   mIRemoteService = null;
           }
   };
    
   /***
    * Binds to service if it is enabled in the preferences
  */
   public int bindService()    
   {
       SharedPreferences preferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE );
       // The default of 1 lets a bind proceed when the key was never written; after stopService
       // stores 0, bind requests are skipped until startService stores 1 again.
       if( preferences.getInt( "daemon_service_on", 1) > 0 )       
       {       
    	   uiActivity = NotificationServiceActivity.this;
           Intent serviceIntent = new Intent("com.valvizo.util.DAEMON_SERVICE");
           // Restricting the action intent to this app's package keeps it from being a fully
           // implicit service intent, which current Android rejects for bindService and
           // startService.
           serviceIntent.setPackage(getPackageName());
           // BIND_AUTO_CREATE creates the service if it is not running, so binding works without a
           // prior startService.
           uiActivity.bindService(serviceIntent, connection, Activity.BIND_AUTO_CREATE);
       }
       return 1;
   }

   /***
    * UnBinds from service if it was binded
  */
   public int unbindService() 
   {
	   uiActivity = NotificationServiceActivity.this;   
	   if (mIsBound) 
       {
           uiActivity.unbindService(connection);
           mIsBound = false;
       }
        return 1;
   }
   
   /***
    * start the service
  */
   public int startService() 
   {
	   uiActivity = NotificationServiceActivity.this;
       Intent serviceIntent = new Intent("com.valvizo.util.DAEMON_SERVICE");
       serviceIntent.setPackage(getPackageName());
       // A started service keeps running after unbind, until stopService is called.
       uiActivity.startService( serviceIntent );
              
       SharedPreferences.Editor preferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit();
       preferences.putInt("daemon_service_on", 1);
       // commit writes synchronously, so a bind requested right after this sees the value 1.
       preferences.commit();
       return 1;
   }

   /***
    * stops the service
  */
   public int stopService() 
   {
	   uiActivity = NotificationServiceActivity.this;
       Intent serviceIntent = new Intent("com.valvizo.util.DAEMON_SERVICE");
       serviceIntent.setPackage(getPackageName());
       // The binding is released first, because a service bound with BIND_AUTO_CREATE stays alive
       // while bound, so stopService alone would not end it.
       if (mIsBound) 
       {
    	   uiActivity.unbindService(connection);
           mIsBound = false;
       }

       uiActivity.stopService( serviceIntent);
       SharedPreferences.Editor preferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit();
       preferences.putInt("daemon_service_on", 0);
       preferences.commit();
       return 1;
   }
   
   /***
    * waits until service is bound to send commands
  */
   public boolean waitUntilBound()
   {
       long iTimeWaitingForService = System.currentTimeMillis();
       // Polls the flag for up to 60 000 ms (1000 * 60) and returns true as soon as it is set, or
       // false once the time runs out.
       while (System.currentTimeMillis() - iTimeWaitingForService < 1000 * 60)  // wait 60 seconds for service to bind
       {
               if ( mIsBound ) break;
       };
       return mIsBound;
   }

    /***
     * Returns 1 if service is bound otherwise 0
     */
    public int isServiceBound()
    {                
    	// Reflects the connection callback rather than the bind request, so it is 0 straight after
    	// bindService returns.
    	return mIsBound ? 1 : 0;
    }

    /***
     * sending the actual notification
     */
    public int sendNotification(int notificationType, int delay) 
    { 
        boolean Result = false;
        if( mIRemoteService != null)
        {
                try
                {
                        Result = mIRemoteService.sendNotification(notificationType, delay);
                }
                catch (RemoteException e)
                {
                        e.printStackTrace();
                }
        }
         // Result stays false when no interface is held or the call throws RemoteException, so
         // both cases return 0, the same as a false reply from the service.
         return Result ? 1 : 0;
    }
   
   /***
    * set settings for coin widget
   */
   public int setCoinSettings(int coinType, int notificationIntervalsInHours, int minAmountToReport)
   {
       boolean Result = false;
       if( mIRemoteService != null)
           {
                   try 
                   {
                           Result = mIRemoteService.setCoinSettings(coinType, notificationIntervalsInHours, minAmountToReport);
                   }
                   catch (RemoteException e)
                   {
                           e.printStackTrace();
                   }
           }
            return Result ? 1 : 0;
   }

   /***
    * set the count of coins remaining
   */
   public int setCoinRemains(int coinType, int coinCount)
   {
        boolean Result = false;
        if( mIRemoteService != null)
        {
             try 
             {
                 Result = mIRemoteService.setCoinReamins(coinType, coinCount);
             }
             catch (RemoteException e)
             {
                 e.printStackTrace();
              }
         }
         // Same 1/0 mapping as sendNotification: 0 covers no connection, a RemoteException and a
         // false reply.
         return Result ? 1 : 0;
   }
}
