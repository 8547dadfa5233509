/*
 * Only on doPerResult success, the response is sent as JSON text in obj with what 0; otherwise the
 * handler hears nothing.
 */
package com.bradatro.gtsb.activity.tools;

import android.os.Message;

public class QuerySBQK extends UrlSync {
	@Override
	public void doResult() throws Exception {
		if (doPerResult()) {
			Message hmsg = getHandler().obtainMessage();
			hmsg.obj = getJsonobj().toString();
			hmsg.what = 0;
			getHandler().sendMessage(hmsg);
		}
	}
}
