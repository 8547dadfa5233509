/*
 * Only after doPerResult reports success, this maps the response's sbbz flag onto arg1, stores the
 * whole response as the sbresult entry for getNsrsbh(), and then notifies the handler.
 */
package com.bradatro.gtsb.activity.tools;

import android.os.Message;

public class DoSbZssXgm extends UrlSync {
	@Override
	public void doResult() throws Exception {
		Message hmsg = getHandler().obtainMessage();
		if (doPerResult()) {
			// optString gives "" for a missing flag, so an absent or unlisted sbbz leaves arg1 at
			// its default.
			if(getJsonobj().optString("sbbz").equals("00")){
				hmsg.arg1 = 0;
			}
			if(getJsonobj().optString("sbbz").equals("01")){
				hmsg.arg1 = 1;
			}
			if(getJsonobj().optString("sbbz").equals("10")){
				hmsg.arg1 = 10;
			}
			if(getJsonobj().optString("sbbz").equals("11")){
				hmsg.arg1 = 11;
				hmsg.arg2 = 0; 
			}

			QYInfoDB.writeQYInfoSBResult(this.getMainContext(), this.getNsrsbh(), getJsonobj());
			getHandler().sendMessage(hmsg);
		}
	}
}
