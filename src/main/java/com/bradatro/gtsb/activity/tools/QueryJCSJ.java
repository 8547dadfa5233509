/*
 * Merges chosen fields of the response into the object stored for getNsrsbh(), writes it back, and
 * sends an empty message that only signals completion.
 */
package com.bradatro.gtsb.activity.tools;

import android.os.Message;

import org.json.JSONObject;

public class QueryJCSJ extends UrlSync {

	@Override
	public void doResult() throws Exception {
		// The result of doPerResult is ignored, so the merge runs regardless.
		doPerResult();
		Message hmsg = getHandler().obtainMessage();
		// Reading first keeps stored keys not listed below; an unreadable entry starts from an
		// empty object.
		JSONObject qyinfo = QYInfoDB.readQYInfo(this.getMainContext(),this.getNsrsbh());
		// String fields missing from the response are stored as "" rather than omitted, which
		// overwrites any earlier value.
		qyinfo.put("returnCode", this.getJsonobj().optString("returnCode", ""));
		qyinfo.put("returnMessage", this.getJsonobj().optString("returnMessage", ""));
		qyinfo.put("serverTime", this.getJsonobj().optString("serverTime", ""));
		qyinfo.put("nsrmc", this.getJsonobj().optString("nsrmc", ""));
		qyinfo.put("zsxmDm", this.getJsonobj().optString("zsxmDm", ""));
		qyinfo.put("zsxmMc", this.getJsonobj().optString("zsxmMc", ""));
		qyinfo.put("nsqxDm", this.getJsonobj().optString("nsqxDm", ""));
		qyinfo.put("nsqxMc", this.getJsonobj().optString("nsqxMc", ""));
		qyinfo.put("sbqx", this.getJsonobj().optString("sbqx", ""));
		qyinfo.put("jkqx", this.getJsonobj().optString("jkqx", ""));
		qyinfo.put("sssqQ", this.getJsonobj().optString("sssqQ", ""));
		qyinfo.put("sssqZ", this.getJsonobj().optString("sssqZ", ""));
		qyinfo.put("yqsbBz", this.getJsonobj().optString("yqsbBz", ""));
		qyinfo.put("ysbBz", this.getJsonobj().optString("ysbBz", ""));
		qyinfo.put("yjkBz", this.getJsonobj().optString("yjkBz", ""));
		qyinfo.put("yqwrdybrBz", this.getJsonobj().optString("yqwrdybrBz", ""));
		qyinfo.put("jcxxBz", this.getJsonobj().optString("jcxxBz", ""));
		qyinfo.put("sfXgm", this.getJsonobj().optString("sfXgm", ""));
		qyinfo.put("yshwYjs", this.getJsonobj().optString("yshwYjs", ""));
		qyinfo.put("ysfwYjs", this.getJsonobj().optString("ysfwYjs", ""));
		qyinfo.put("szlbDm", this.getJsonobj().optString("szlbDm", ""));
		qyinfo.put("szlbMc", this.getJsonobj().optString("szlbMc", ""));
		qyinfo.put("jmzg", this.getJsonobj().optString("jmzg", ""));
		// Numeric fields go through optDouble, so a missing or non-numeric value becomes 0.0, and
		// a numeric string such as "12.5" becomes 12.5.
		qyinfo.put("qzd", this.getJsonobj().optDouble("qzd", 0.00));
		// ydkzyfpje is kept as a string, unlike the amounts around it.
		qyinfo.put("ydkzyfpje", this.getJsonobj().optString("ydkzyfpje", ""));
		qyinfo.put("qcye", this.getJsonobj().optDouble("qcye", 0.00));
		qyinfo.put("bqfse", this.getJsonobj().optDouble("bqfse", 0.00));
		qyinfo.put("dqdeBz", this.getJsonobj().optString("dqdeBz", ""));
		qyinfo.put("hdxseHw", this.getJsonobj().optDouble("hdxseHw", 0.00));
		qyinfo.put("hdxseFw", this.getJsonobj().optDouble("hdxseFw", 0.00));
		// Saving comes before sending, so the handler can read the updated entry.
		QYInfoDB.writeQYInfo(this.getMainContext(), this.getNsrsbh(), qyinfo);
		getHandler().sendMessage(hmsg);
	}
}
