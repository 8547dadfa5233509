/*
 * Sends a handler message whose obj is returnMessage and whose what is 1 for codes "01" or "02"
 * and 0 otherwise. The full response is also saved as the jsresult entry.
 */
package com.bradatro.gtsb.activity.tools;

import android.os.Message;

public class QueryDqYzxx extends UrlSync {

	@Override
	public void doResult() throws Exception {
		// The result of doPerResult is ignored, so storing and sending happen even when it reports
		// failure.
		doPerResult();
		Message hmsg = getHandler().obtainMessage();
		hmsg.obj = getJsonobj().optString("returnMessage");
		if (getJsonobj().optString("returnCode").equals("01") || getJsonobj().optString("returnCode").equals("02")) {
			hmsg.what = 1;
		} else {
			hmsg.what = 0;
		}
		QYInfoDB.writeQYInfoJSResult(getMainContext(), getNsrsbh(), getJsonobj());
		getHandler().sendMessage(hmsg);
	}
}
