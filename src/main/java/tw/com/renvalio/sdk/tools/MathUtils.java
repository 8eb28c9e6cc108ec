package tw.com.renvalio.sdk.tools;

import android.content.Context;

public class MathUtils {

	/**
	 * transfer the dp value to pixel
	 */
	public static int dp2px(int dp, Context context) {
		float density = context.getResources().getDisplayMetrics().density;

		return (int) (dp * density + 0.5f);
	}
}
