/*
 * Turns the response's returnCode into a handler message. Codes "00", "01", "02" and "10" set what
 * to 0, 1, 2 and 10, and returnMessage becomes obj.
 */
package com.bradatro.gtsb.activity.tools;

import android.os.Message;

public class CheckVerson extends UrlSync {
	@Override
	public void doResult() throws Exception {
		doPerResult();
		Message hmsg = getHandler().obtainMessage();
		// getString throws if returnCode is absent, so no message is sent in that case.
		if(getJsonobj().getString( "returnCode").equals("01")){
			hmsg.obj = getJsonobj().getString("returnMessage");
			hmsg.what = 1;
		}
		if(getJsonobj().getString( "returnCode").equals("00")){
			hmsg.obj = getJsonobj().getString("returnMessage");
			hmsg.what = 0;
		}
		if(getJsonobj().getString( "returnCode").equals("02")){
			hmsg.obj = getJsonobj().getString("returnMessage");
			hmsg.what = 2;
		}
		if(getJsonobj().getString( "returnCode").equals("10")){
			hmsg.obj = getJsonobj().getString("returnMessage");
			hmsg.what = 10;
		}
		// Any other code still sends a message, carrying whatever defaults obtainMessage gave it.
		getHandler().sendMessage(hmsg);
	}
}
