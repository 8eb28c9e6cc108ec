/*
 * Callback for event-registration outcomes; its codes 10000 and 10001 lie outside the -4 to 4
 * range of LoginNotify, and BaseLogin sends them through loginResult.
 */
package tw.com.renvalio.sdk.intf.notify;

import android.os.Bundle;

/**
 * 發生事件時要callback的class
 */
public interface EventNotify{
	//登入活動成功
	public static final int RESULT_EVENT_LOGIN_SUCCESS=10000;
	//登入活動失敗
	public static final int RESULT_EVENT_LOGIN_FAIL=10001;
	
	public void eventResult(int resultCode,Bundle extra);
}
