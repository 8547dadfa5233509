/*
 * Stand-in for the UnionPay SDK's payment screen (billing is not rebuilt): it takes no payment and
 * answers unpaid, finishing with RESULT_OK and pay_result "fail". Only a test's own call to
 * answerNext can make it answer "success" or "cancel", for the next payment alone.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	private static String nextAnswer = "fail";

	/** For tests: the answer of the next payment only. */
	public static void answerNext(String payResult) {
		nextAnswer = payResult;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", nextAnswer);
		nextAnswer = "fail";
		setResult(RESULT_OK, data);
		finish();
	}
}
