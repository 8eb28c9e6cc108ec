/*
 * Callback that receives a logout result code and a Bundle of extras.
 */
package tw.com.renvalio.sdk.intf.notify;

import android.os.Bundle;

/**
 * 登出時要callback的class
 */
public interface LogoutNotify {
	public void logoutResult(int resultCode,Bundle extra);
}
