/*
 * Application-wide store for the logged-in taxpayer's id, password, name and one more flag, all
 * starting as empty strings. It also keeps a list of activities that register themselves when
 * created.
 */
package com.bradatro.myf.application;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用全局参数: 登录的纳税人及打开的页面
 */
public class ApplicationParemeter extends Application {

	private String nsrsbh = "";
	private String nsrPassword = "";
	private String nsrmc = "";
	private String sjyybz = "";
	/**
	 * Only addActivity touches this list, so every registered activity stays referenced for the
	 * life of the application object.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();

	public String getNsrsbh() {
		return nsrsbh;
	}

	public void setNsrsbh(String nsrsbh) {
		this.nsrsbh = nsrsbh;
	}

	public String getNsrPassword() {
		return nsrPassword;
	}

	public void setNsrPassword(String nsrPassword) {
		this.nsrPassword = nsrPassword;
	}

	public String getNsrmc() {
		return nsrmc;
	}

	public void setNsrmc(String nsrmc) {
		this.nsrmc = nsrmc;
	}

	public void setSjyybz(String sjyybz) {
		this.sjyybz = sjyybz;
	}

	/**
	 * 添加进Activity链表管理
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
}
