/*
 * Runs one HTTP GET or POST described by a UrlSync on a background thread and hands the outcome
 * back to that UrlSync. The caller sets the UrlSync, and optionally the loading flag and icon,
 * then calls start, which may show a blocking spinner before launching the worker thread built in
 * the constructor. On HTTP 200 the worker stores the body with setResult and calls doResult; any
 * other status or any exception goes to the failure callback. The finally block shuts the client
 * down and dismisses the spinner. putNotic posts status-bar notifications whose tap opens the
 * UrlSync's plugin action.
 */
package com.bradatro.gtsb.activity.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.util.Log;

import com.bradatro.myf.activity.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class UrlTask {
	private UrlSync urlSync = null;
	private boolean isloading = false;
	private Context context;
	private Thread th;
	HttpGet getMet;
	HttpPost postMet;
	DefaultHttpClient client;
	HttpContext httpContext;
	HttpResponse httpResponse;
	private ProgressDialog mypDialog;
	
	private Drawable icon;

	/**
	 * The worker thread is created once here and started by start, so each UrlTask can run its
	 * request one time; a second start call makes Thread throw IllegalThreadStateException.
	 */
	public UrlTask(Context con) {
		context = con;
		th = new Thread() {
			@Override
			public void run() {
				try {
					getMet = null;
					postMet = null;
					// urlSync is read when the thread runs, so setUrlSync must be called before
					// start.
					if (urlSync.isGet()) {
						getMet = new HttpGet(urlSync.getAllUri());
					} else {
						// 通过postMet.setEntity()放置要传递的表单参数
						postMet = new HttpPost(urlSync.getAllUri());
						// The form parameters are sent in the POST body, encoded as UTF-8.
						postMet.setEntity(new UrlEncodedFormEntity(
								urlSync.getPrarm(), HTTP.UTF_8));
					}
					client = new DefaultHttpClient();
					httpContext = new BasicHttpContext();
					// Both the connect and socket timeouts are 300000 milliseconds, five minutes
					// each.
					client.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 300000);
					client.getParams().setParameter(
							CoreConnectionPNames.SO_TIMEOUT, 300000);
					client.getParams().setParameter(
							CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
					if (urlSync.isGet()) {
						httpResponse = client.execute(getMet, httpContext);
					} else {
						httpResponse = client.execute(postMet, httpContext);
					}

					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						Log.e("request_success", urlSync.getAllUri());
						String strResult = EntityUtils.toString(httpResponse
								.getEntity());
						// The body is stored on the UrlSync before doResult runs, so the callback
						// can read it from there.
						urlSync.setResult(strResult);
						doResult();
					} else {
						Log.e("request_failure", urlSync.getAllUri());
						doFailureResult();
					}
				} catch (Exception e) {
					Log.e("request_error", urlSync.getAllUri());
					// Network, encoding and callback errors all arrive here and take the same
					// failure path as a non-200 status.
					doFailureResult();
				} finally {
					// The finally block runs on success, failure and exception alike, so
					// connections are released and the spinner closes whatever the outcome.
					if (client != null) {
						client.getConnectionManager().shutdown();
					}
					if (mypDialog != null && mypDialog.isShowing()){
						mypDialog.dismiss();
					}
				}
			}
		};
	}

	/**
	 * If the UrlSync's own success handling throws, the failure callback runs instead.
	 */
	public void doResult() {
		try {
			getUrlSync().doResult();
		} catch (Exception e) {
			doFailureResult();
			e.printStackTrace();
		}
	}

	public void doFailureResult() {
		try {
			getUrlSync().faileMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sets the toast text on the UrlSync first so its failure handler can show the given message.
	 */
	public void doFailureResult(String msg) {
		try {
			getUrlSync().setToastContentFa(msg);
			getUrlSync().doFailureResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void start() {
		// The spinner is shown only when the loading flag was set before start; an older dialog
		// still showing is dismissed before a new one replaces it.
		if(isloading){
			if (mypDialog != null && mypDialog.isShowing()){
				mypDialog.dismiss();
			}
			mypDialog = new ProgressDialog(context);
			mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// 设置ProgressDialog 标题
			mypDialog.setTitle(this.urlSync.getSyncTitle());
			// 设置ProgressDialog 提示信息
			mypDialog.setMessage("正在载入……");
			// 设置ProgressDialog 标题图标
			mypDialog.setIcon(icon);
			mypDialog.setIndeterminate(false);
			// 设置ProgressDialog 不可取消
			mypDialog.setCancelable(false);
			// 让ProgressDialog显示
			mypDialog.show();
		}
		th.start();
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public UrlSync getUrlSync() {
		return urlSync;
	}

	public void setUrlSync(UrlSync urlSync) {
		this.urlSync = urlSync;
	}

	/**
	 * An empty or null title or content posts nothing.
	 */
	public void putNotic(int id, String title, String content, String appcode) {
		if (title == null || content == null || "".equals(title)
				|| "".equals(content)) {
			return;
		}
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 状态栏显示文字,就是content的值
		Notification n = new Notification(R.drawable.icon, content,
				System.currentTimeMillis());
		// Full defaults, sound plus vibration, apply only when both notification and ringer
		// vibration are allowed; otherwise just the default sound plays.
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// 通知与铃声都允许震动时
		if (am.shouldVibrate(AudioManager.VIBRATE_TYPE_NOTIFICATION)
				&& am.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER)) {
			// 默认方式(使用系统默认声音，默认震动)
			n.defaults = Notification.DEFAULT_ALL;

		}
		else {
			// 使用系统默认声音
			n.defaults = Notification.DEFAULT_SOUND;
		}
		// Auto-cancel removes the notification once the user taps it.
		n.flags = Notification.FLAG_AUTO_CANCEL;
		Intent i = getPluginIntent(appcode);
		// Every notification uses the same request code with FLAG_UPDATE_CURRENT, so they share
		// one PendingIntent whose extras are refreshed each time.
		PendingIntent contentIntent = PendingIntent.getActivity(
				urlSync.getMainContext(), R.string.app_name, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		n.setLatestEventInfo(urlSync.getMainContext(), title, content,
				contentIntent);
		nm.notify(id, n);
	}

	/**
	 * The id comes from the clock cast to int, which keeps only the low 32 bits and can be
	 * negative; calls in different milliseconds normally get separate notifications.
	 */
	public void putNotic(String title, String content, String appcode) {
		putNotic((int) System.currentTimeMillis(),
				title, content, appcode);
	}

	/**
	 * The Intent's action is the plugin action string from the current UrlSync.
	 */
	public Intent getPluginIntent(String code) {
		return new Intent(urlSync.getPluginActionStr());
	}

	public boolean isIsloading() {
		return isloading;
	}

	public void setIsloading(boolean isloading) {
		this.isloading = isloading;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	
}
