/*
 * Holds the settings and outcome of one network request. Subclasses implement doResult and may
 * override isGet and getAllUri. doPerResult uses the key from setKey to decrypt the response given
 * to setResult, then parses it into jsonobj. Each failure path reaches the handler as a message
 * with what 404 and the text as obj. If no handler is set, the failure is dropped.
 */
package com.bradatro.gtsb.activity.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import org.json.JSONObject;

/**
 * 网络请求: UrlTask 按 isGet() 发送 prarm 到 getAllUri(), 返回结果交给 doResult()
 */
public abstract class UrlSync {

	private Context mainContext;
	private Handler handler;
	private boolean notice;
	private boolean toast;
	private String uri;
	private String key;
	private String nsrsbh;
	private List prarm;
	private String syncTitle;
	private String result;
	private JSONObject jsonobj;
	private String pluginActionStr;
	private String toastContentFa;

	public abstract void doResult() throws Exception;

	public boolean isGet() {
		return false;
	}

	public String getAllUri() {
		return uri;
	}

	/**
	 * 解密返回结果并解析为 jsonobj; 失败时通知 handler
	 */
	public boolean doPerResult() {
		try {
			// The decrypted bytes are read as UTF-8 and trimmed before parsing. trim also removes
			// zero bytes and other characters at or below the space character, which may trail the
			// last decrypted block.
			jsonobj = new JSONObject(new String(DESSpecAdapter.decrypt(result, key), "UTF-8").trim());
			return true;
		} catch (Exception e) {
			// Decryption and parse errors both land here. The text is stored first because
			// doFailureResult sends whatever toastContentFa currently holds.
			setToastContentFa(syncTitle + "失败，返回数据无法解析。");
			doFailureResult();
			return false;
		}
	}

	/**
	 * 请求失败
	 */
	public void faileMessage() {
		// Unlike doPerResult, this builds its own network-failure text and leaves toastContentFa
		// unchanged.
		sendFailure(syncTitle + "失败，请检查网络连接后重试。");
	}

	public void doFailureResult() {
		sendFailure(toastContentFa);
	}

	private void sendFailure(String text) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = 404;
			msg.obj = text;
			handler.sendMessage(msg);
		}
	}

	public void setToastContentFa(String toastContentFa) {
		this.toastContentFa = toastContentFa;
	}

	public Context getMainContext() {
		return mainContext;
	}

	public void setMainContext(Context mainContext) {
		this.mainContext = mainContext;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setNotice(boolean notice) {
		this.notice = notice;
	}

	public void setToast(boolean toast) {
		this.toast = toast;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getNsrsbh() {
		return nsrsbh;
	}

	public void setNsrsbh(String nsrsbh) {
		this.nsrsbh = nsrsbh;
	}

	public List getPrarm() {
		return prarm;
	}

	public void setPrarm(List prarm) {
		this.prarm = prarm;
	}

	public String getSyncTitle() {
		return syncTitle;
	}

	public void setSyncTitle(String syncTitle) {
		this.syncTitle = syncTitle;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public JSONObject getJsonobj() {
		return jsonobj;
	}

	public String getPluginActionStr() {
		return pluginActionStr;
	}
}
