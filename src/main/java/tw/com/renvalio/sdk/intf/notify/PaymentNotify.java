/*
 * Callback that receives the payment result code and a Bundle of extras.
 */
package tw.com.renvalio.sdk.intf.notify;

import android.os.Bundle;

/**
 * 付款完成後要callback此介面以便數據處理
 */
public interface PaymentNotify {
	public void paymentResult(int resultCode,Bundle extra);
}
