package tw.com.renvalio.sdk.widget;

import android.app.Dialog;

/**
 * the loading dialog shown while a login talks to the server
 */
public class LoadingProcess {
	private static Dialog dialog;

	public static void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
