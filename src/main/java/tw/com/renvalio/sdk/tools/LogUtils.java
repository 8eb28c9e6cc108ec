package tw.com.renvalio.sdk.tools;

import android.util.Log;

public class LogUtils {

	/**
	 * debug log; the tag is a string, or an object whose class name is used
	 */
	public static void d(Object tag, String format, Object... args) {
		String tagName = tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
		Log.d(tagName, String.format(format, args));
	}
}
