/*
 * Runs taxpayer login: it checks the tax number, password and captcha typed on screen, then calls
 * the "wsbsLogin" web service on a background thread. The worker stores the raw reply in
 * returnWebServiceXml and signals the handler. The handler closes the progress dialog, parses the
 * reply and then does one of two things. Either it saves the credentials and taxpayer name in the
 * application object and opens TaxMainActivity, or it shows an error in the message view. login
 * writes nsrsbh and password before the thread starts, and the handler reads them afterwards, so
 * the two share this state.
 */
package com.bradatro.myf.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradatro.myf.R;
import com.bradatro.myf.application.ApplicationParemeter;
import com.bradatro.myf.util.KsoapUtil;
import com.bradatro.myf.util.LoginXmlParse;
import com.bradatro.myf.util.RandomCode;

import java.util.ArrayList;
import java.util.Map;

/**
 * 纳税人登录界面
 * 
 */
public class NsrLoginActivity extends Activity {
	private TextView customTitleTextView;
	private EditText nsrsbhEdit;
	private EditText nsrPasswordEdit;
	private EditText nsrLoginCode;
	private ImageButton backArrow;
	private Button loginButton;
	private TextView loginMsgTextview;
	private ApplicationParemeter ap;
	private ProgressDialog dialog;
	private String nsrsbh;
	private String password;
	private String loginCode;
	private ImageView randomCodeIamgeView;
	private RandomCode randomCode;
	private int loginStatus;
	private String loginUrl = "http://192.168.0.1:7001/TjTaxServer/loginAction.do?method=login";
	private String returnWebServiceXml = "";
	private LoginXmlParse loginXmlParse = new LoginXmlParse();
	private KsoapUtil ksoapUtil = new KsoapUtil();
	// 登录信息返回标志
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			// A reply that is empty or exactly "anyType{}" is treated as a failed login by the
			// else branch. Any other text goes to the parser.
			if (!"".equals(returnWebServiceXml)
					&& !"anyType{}".equals(returnWebServiceXml)) {
				Map<String, String> loginMap = loginXmlParse
						.parseResultJson(returnWebServiceXml);
				String sjyybz = loginMap.get("sjyybz");
				// Only the exact value "Y" counts as enabled. A missing key gives null and falls
				// through to the "not enabled" message.
				if ("Y".equals(sjyybz)) {// 已开通手机业务
					ap = (ApplicationParemeter) getApplication();
					ap.setNsrsbh(nsrsbh);
					ap.setNsrPassword(password);
					ap.setNsrmc(loginMap.get("nsrmc"));
					ap.setSjyybz(loginMap.get("sjyybz"));
					// 如果纳税人的密码为税号后六位弹出提示对话框
					if (password.equals(nsrsbh.substring(nsrsbh.length() - 6,
							nsrsbh.length()))) {
						Dialog tipDialog = new AlertDialog.Builder(
								NsrLoginActivity.this)
								.setTitle("警告")
								.setMessage(
										"当前登录密码为税号后六位,存在较大安全隐患,请登录后请尽快修改密码!")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Finishing first keeps the login screen off the
												// back stack once the main screen opens.
												finish();
												startActivity(new Intent(
														NsrLoginActivity.this,
														TaxMainActivity.class));
											}
										}).create();
						tipDialog.show();
					} else {
						finish();
						startActivity(new Intent(NsrLoginActivity.this,
								TaxMainActivity.class));
					}
				} else {
					loginMsgTextview.setText("您尚未开通手机登录业务,请开通后使用!");
				}
			} else if ("anyType{}".equals(returnWebServiceXml)
					|| "".equals(returnWebServiceXml)) {
				loginMsgTextview.setText("企业税号或密码错误!");
			}
		}
	};

	/**
	 * requestWindowFeature has to come before setContentView, and setFeatureInt after it, for the
	 * custom title bar to apply.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.app_login);
		ap = (ApplicationParemeter) getApplication();
		ap.addActivity(this);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_back_title);
		customTitleTextView = (TextView) findViewById(R.id.custom_backTextViewId);
		customTitleTextView.setText("登录验证");
		loginMsgTextview = (TextView) findViewById(R.id.appLoginTipMsg);
		nsrsbhEdit = (EditText) findViewById(R.id.appLoginNsrsbh);
		nsrPasswordEdit = (EditText) findViewById(R.id.appLoginPwd);
		nsrLoginCode = (EditText) findViewById(R.id.appLoginCode);
		loginButton = (Button) findViewById(R.id.appLoginButton);
		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
		backArrow = (ImageButton) findViewById(R.id.custom_backArrowId);
		backArrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NsrLoginActivity.this.finish();
			}
		});
		// 设置登录验证码
		randomCodeIamgeView = (ImageView) findViewById(R.id.loginRandomCode);
		// The RandomCode singleton remembers the code it last drew, and login compares against
		// that. Tapping the image draws a new code and replaces the remembered one.
		randomCodeIamgeView.setImageBitmap(RandomCode.getInstance()
				.createRandomCode());
		randomCodeIamgeView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				randomCodeIamgeView.setImageBitmap(RandomCode.getInstance()
						.createRandomCode());
			}
		});
	}

	/**
	 * Stores fixed credentials and opens the main screen without contacting the server.
	 */
	private void loginTest() {
		ap = (ApplicationParemeter) getApplication();
		ap.setNsrsbh("120123456789");
		ap.setNsrPassword("123456");
		NsrLoginActivity.this.finish();
		startActivity(new Intent(this, TaxMainActivity.class));
	}

	/**
	 * Checks run in order: empty tax number or password, then empty captcha, then a case-sensitive
	 * captcha mismatch. Only when all pass is the network call made.
	 */
	private void login() {
		nsrsbh = nsrsbhEdit.getText().toString();
		password = nsrPasswordEdit.getText().toString();
		loginCode = nsrLoginCode.getText().toString();
		String orignalCode = RandomCode.getInstance().getGenerateCode();
		if ("".equals(nsrsbh) || "".equals(password)) {
			loginMsgTextview.setText("企业税号及密码不能为空!");
		} else {
			if ("".equals(loginCode)) {
				loginMsgTextview.setText("登录验证码不能为空!");
			} else {
				// 此处添加验证码判断信息
				if (!loginCode.equals(orignalCode)) {
					loginMsgTextview.setText("请输入正确的验证码!点击图片可以切换");
				} else {
					// The first call builds the dialog through onCreateDialog and caches it per
					// id. Later calls reuse that same instance, which the handler dismisses.
					showDialog(1);
					// 根据登录响应确定是否已经开通手机业务
					new Thread() {
						public void run() {
							try {
								loginXmlParse.getLoginReqXml(nsrsbh, password);
								ArrayList<String> params = new ArrayList<String>();
								params.add(nsrsbh);
								params.add(password);
								// The handler reads this field whether or not the call succeeded,
								// because the catch below still lets the message be sent.
								returnWebServiceXml = ksoapUtil.getWebServiceXml(
										"wsbsLogin", params);
							} catch (Exception e) {
							}
							// Both the posted runnable and the resulting message run on the main
							// thread. The message's what value is not inspected.
							handler.post(new Runnable() {
								public void run() {
									try {
										handler.sendEmptyMessage(0);
									} catch (Exception e) {
									}
								}
							});
						};
					}.start();
				}

			}

		}
	}

	/**
	 * Only id 1 produces a dialog; any other id returns null. Because the dialog is cancelable,
	 * the user can close it while the request runs, and the handler still fires later.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			this.dialog = new ProgressDialog(this);
			this.dialog.setMessage("登录中...请稍后");
			this.dialog.setIndeterminate(true);
			this.dialog.setCancelable(true);
			dialog = this.dialog;
			break;
		default:
			break;
		}
		return dialog;
	}
}
