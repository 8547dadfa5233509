/*
 * Builds the GBK-declared login request XML from a taxpayer number and password, and reads the
 * JSON login reply into a map of seven fixed keys. The two methods share no state.
 */
package com.bradatro.myf.util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginXmlParse {

	/**
	 * Both values are concatenated without escaping, so a value holding markup characters changes
	 * the XML structure.
	 */
	public String getLoginReqXml(String nsrsbh, String password) {
		String requestXml;

		requestXml = "<?xml version=\"1.0\" encoding=\"GBK\"?>";

		requestXml += "<root><nsrsbh>";

		requestXml += nsrsbh;

		requestXml += "</nsrsbh><password>";

		requestXml += password;

		requestXml += "</password></root>";
		return requestXml;
	}

	/**
	 * 将登录后返回json信息解析成map
	 * 
	 * @param jsonData
	 *            要解析的json字符串
	 */
	public Map<String, String> parseResultJson(String jsonData) {
		// All seven getString calls run before any put, so a single missing key or malformed input
		// returns an empty map rather than a partial one.
		Map<String, String> returnDataMap = new HashMap<String, String>();
		try {
			// 下面是格式化JSON数据转再成相应的业务对象
			JSONObject jsonObject = new JSONObject(jsonData);

			String nsrsbh = jsonObject.getString("nsrsbh");
			String nsrmc = jsonObject.getString("nsrmc");
			String scjydz = jsonObject.getString("scjydz");
			String zcsj = jsonObject.getString("zcsj");
			String frmc = jsonObject.getString("frmc");
			String frdh = jsonObject.getString("frdh");
			String sjyybz = jsonObject.getString("sjyybz");

			returnDataMap.put("nsrsbh", nsrsbh);
			returnDataMap.put("nsrmc", nsrmc);
			returnDataMap.put("scjydz", scjydz);
			returnDataMap.put("zcsj", zcsj);
			returnDataMap.put("frmc", frmc);
			returnDataMap.put("frdh", frdh);
			returnDataMap.put("sjyybz", sjyybz);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return returnDataMap;
	}


}
