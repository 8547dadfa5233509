/*
 * Stand-in for the UnionPay SDK's UPPayAssistEx (no registry serves it): starts the given payment
 * activity for a result with the transaction number, as the SDK's JAR mode does.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	public static final int PAY_REQUEST = 10;

	public static int startPayByJAR(Activity activity, Class payActivity, String serverMode,
			String sysProvider, String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, PAY_REQUEST);
		return 0;
	}
}
