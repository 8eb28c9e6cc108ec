/*
 * Forwards game analytics to the TalkingDataGA SDK. Lifecycle calls map to onResume and onPause on
 * LoaderActivity.m_Activity. The account is stored in a static field, set by
 * TalkingDataGA_setAccount and later used by TalkingDataGA_setLevel. The other methods pass
 * charge, item, mission and custom events straight to the SDK, and some first wrap their values in
 * a one-entry map.
 */
import android.util.Log;

import com.ideaworks3d.marmalade.LoaderActivity;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

class TalkingDataGASDK
{
    /**
     * Null until TalkingDataGA_setAccount runs, and shared by all instances.
     */
    public static TDGAAccount account = null;
	
	public int TalkingDataGA_Initialize()
	{
		// Initialization is only a resume call, and it always returns 0.
		TalkingDataGA.onResume(LoaderActivity.m_Activity);
		return 0;
	}
	
	public void onEnterBackGround()
	{
	    Log.i("talkingdata", "pause");
		TalkingDataGA.onPause(LoaderActivity.m_Activity);
	}
	
	public void onEnterForeGround()
	{
	    // Turns SDK debug on each time the app returns to the foreground.
	    TalkingDataGA.DEBUG = true;
		TalkingDataGA.onResume(LoaderActivity.m_Activity);
	}
	
	public void TalkingDataGA_setAccount(String account_id)
	{
	    String userId = TalkingDataGA.getDeviceId(LoaderActivity.m_Activity);
        // The account id is the device id with account_id appended. Example: device "abc" and
        // account "42" give "abc42".
        account = TDGAAccount.setAccount(userId + account_id);

		account.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
	  
	}
	
	public void TalkingDataGA_setLevel(int accountLevel)
	{
		// Call TalkingDataGA_setAccount first. Before that, account is null and this call throws
		// NullPointerException.
		account.setLevel(accountLevel);
	}
	
	public void TalkingDataGA_PayReq(String orderKey, String deviceID, int price, String currencyType, int count, String paymentType)
	{
	    String userId = TalkingDataGA.getDeviceId(LoaderActivity.m_Activity);
	    String orderId = orderKey + userId;
		// The request is keyed by orderKey, and TalkingDataGA_PayComplete reports success by
		// orderKey as well, so pass the same key to both.
		TDGAVirtualCurrency.onChargeRequest(orderKey, deviceID, price, currencyType, count, paymentType);
	}
	
	public void TalkingDataGA_PayComplete(boolean isSuccess, String orderKey)
	{
	    // A failed payment sends nothing to the SDK.
	    if (isSuccess) 
	    {
	        TDGAVirtualCurrency.onChargeSuccess(orderKey);
	    }
	}
	
	public void TalkingDataGA_consume(String itemID, int itemCount, int ChargeValue)
	{
	    TDGAItem.onPurchase(itemID, itemCount, ChargeValue);
	}
	
	public void TalkingDataGA_coinEvent(String coinId, int coinNum)
	{
        Map<String, Object> coinEvent = new HashMap<String, Object>();
        // Each custom event sends a one-entry map. Example: coinId "gold" and 30 send {"gold": 30}
        // under "expense_coin". The hero events below follow the same pattern.
        coinEvent.put(coinId, coinNum);
        TalkingDataGA.onEvent("expense_coin", coinEvent);
	}
	
	public void TalkingDataGA_heroLevel(String heroName, int heroLevel)
	{
        Map<String, Object> heroLevelEvent = new HashMap<String, Object>();
        heroLevelEvent.put(heroName, heroLevel);
        TalkingDataGA.onEvent("hero_level", heroLevelEvent);
	}

    public void TalkingDataGA_heroUse(String ConditionName, String heroName)
    {
        Map<String, Object> heroUseEvent = new HashMap<String, Object>();
        heroUseEvent.put(ConditionName, heroName);
        TalkingDataGA.onEvent("hero_use", heroUseEvent);
    }

    public void TalkingDataGA_heroDie(String ConditionName, String heroName)
    {
        Map<String, Object> heroDieEvent = new HashMap<String, Object>();
        heroDieEvent.put(ConditionName, heroName);
        TalkingDataGA.onEvent("hero_die", heroDieEvent);
    }

    public void TalkingDataGA_Beginmission(String missionId)
	{
        TDGAMission.onBegin(missionId);
	}
	
	public void TalkingDataGA_Completemission(String missionId)
	{
        TDGAMission.onCompleted(missionId);
	}

	public void TalkingDataGA_Failedmission(String missionId)
	{
        // Every failure is reported with the fixed reason "zombieWon".
        TDGAMission.onFailed(missionId, "zombieWon");
	}
	
    public void TalkingDataGA_UseItem(String itemId, int count)
    {
        TDGAItem.onUse(itemId, count);
    }
}
