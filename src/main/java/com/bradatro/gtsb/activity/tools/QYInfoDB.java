/*
 * Persists JSON per nsrsbh in a SharedPreferences file named after it, in four entries: the nsrsbh
 * key itself, "sb", "sbresult" and "jsresult". Each entry has a read and write pair. Reads return
 * an empty JSONObject instead of failing, and writes store json.toString() and commit
 * synchronously.
 */
package com.bradatro.gtsb.activity.tools;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public class QYInfoDB
{
	public static JSONObject readQYInfo(Context context, String nsrsbh) {
		SharedPreferences preference = context.getSharedPreferences(nsrsbh, Context.MODE_PRIVATE);
		String f = preference.getString(nsrsbh, null);
		JSONObject result = null;
		try {
			// Stored text that cannot be parsed lands in the catch, which returns an empty object.
			result = new JSONObject(f);
		} catch (Exception e) {
			result = new JSONObject();
		}
		return result;
	}

	/**
	 * Replaces the whole stored object. QueryJCSJ reads, merges and writes back through this pair
	 * so that keys it does not set survive.
	 */
	public static void writeQYInfo(Context context, String nsrsbh, JSONObject json) {
		SharedPreferences preference = context.getSharedPreferences(nsrsbh, Context.MODE_PRIVATE);
		// commit finishes writing before returning; its boolean result is ignored.
		preference.edit().putString(nsrsbh, json.toString()).commit();
	}
	
	/**
	 * Uses the same preferences file as readQYInfo, under the fixed key "sb".
	 */
	public static JSONObject readQYInfoSB(Context context, String nsrsbh) {
		SharedPreferences preference = context.getSharedPreferences(nsrsbh, Context.MODE_PRIVATE);
		String f = preference.getString("sb", null);
		JSONObject result = null;
		try {
			result = new JSONObject(f);
		} catch (Exception e) {
			result = new JSONObject();
		}
		return result;
	}

	public static void writeQYInfoSB(Context context, String nsrsbh, JSONObject json) {
		SharedPreferences preference = context.getSharedPreferences(nsrsbh, Context.MODE_PRIVATE);
		preference.edit().putString("sb", json.toString()).commit();
	}
	
	public static JSONObject readQYInfoSBResult(Context context, String nsrsbh) {
		SharedPreferences preference = context.getSharedPreferences(nsrsbh, Context.MODE_PRIVATE);
		String f = preference.getString("sbresult", null);
		JSONObject result = null;
		try {
			result = new JSONObject(f);
		} catch (Exception e) {
			result = new JSONObject();
		}
		return result;
	}

	/**
	 * DoSbZssXgm writes the raw server response here after a successful call.
	 */
	public static void writeQYInfoSBResult(Context context, String nsrsbh, JSONObject json) {
		SharedPreferences preference = context.getSharedPreferences(nsrsbh, Context.MODE_PRIVATE);
		preference.edit().putString("sbresult", json.toString()).commit();
	}
	
	public static JSONObject readQYInfoJSResult(Context context, String nsrsbh) {
		SharedPreferences preference = context.getSharedPreferences(nsrsbh, Context.MODE_PRIVATE);
		String f = preference.getString("jsresult", null);
		JSONObject result = null;
		try {
			result = new JSONObject(f);
		} catch (Exception e) {
			result = new JSONObject();
		}
		return result;
	}

	/**
	 * QueryDqYzxx writes the raw server response here.
	 */
	public static void writeQYInfoJSResult(Context context, String nsrsbh, JSONObject json) {
		SharedPreferences preference = context.getSharedPreferences(nsrsbh, Context.MODE_PRIVATE);
		preference.edit().putString("jsresult", json.toString()).commit();
	}
}
