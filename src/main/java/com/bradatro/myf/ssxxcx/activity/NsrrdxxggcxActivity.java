/*
 * Lets the user look up abnormal-taxpayer notices by taxpayer ID, behind an image captcha. A query
 * first checks that the ID is filled in and that the typed code equals the one RandomCode
 * generated last. It then shows a progress dialog and calls the SOAP service on a background
 * thread. That thread stores the reply in returnWebServiceXml and signals the main-thread handler.
 * The handler closes the dialog and either shows a toast or opens NsrrdxxggcxResultActivity with
 * the reply.
 */
package com.bradatro.myf.ssxxcx.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradatro.myf.activity.R;
import com.bradatro.myf.util.RandomCode;
import com.bradatro.myf.util.SssxcxXmlParse;
import com.umeng.analytics.MobclickAgent;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * 非正常户纳税人信息公告查询
 *
 */
public class NsrrdxxggcxActivity extends Activity {
	private TextView customTitleText;// 自定义标题
	private ImageButton backArrow;

	private EditText randomEdit;// 验证码输入框
	private ImageView randomCodeIamgeView;// 验证码
	private EditText nsrsbhEdit;// 纳税人识别号
	private EditText nsrmcEdit;// 纳税人名称
	private Button queryButton;// 查询按钮
	private RandomCode randomCode;

	/**
	 * Written by the query thread and read by the handler. It is null after an exception, "" or
	 * "anyType{}" when no data came back, and otherwise holds the reply XML that is passed on to
	 * the result screen.
	 */
	private String returnWebServiceXml = "";// webService 返回的结果xml

	private ProgressDialog dialog;// 进度条
	private SssxcxXmlParse sssxcxXmlParse = new SssxcxXmlParse();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, hence this order ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sssxcx_nsrrdxx_query);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_back_title);
		customTitleText = (TextView) findViewById(R.id.custom_backTextViewId);
		customTitleText.setText("涉税事项查询");
		randomEdit = (EditText) findViewById(R.id.SssxcxNsrrdxxCodeEditText);
		nsrsbhEdit = (EditText) findViewById(R.id.SssxcxNsrrdxxNsrsbh);
		backArrow = (ImageButton) findViewById(R.id.custom_backArrowId);
		backArrow.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				NsrrdxxggcxActivity.this.finish();
			}
		});
		this.randomCodeIamgeView = (ImageView) findViewById(R.id.SssxcxNsrrdxxRandomCode);
		// Shows a fresh captcha when the screen opens. Tapping the image replaces it, and query
		// always compares against the code generated most recently.
		this.randomCodeIamgeView.setImageBitmap(randomCode.getInstance()
				.createRandomCode());
		this.randomCodeIamgeView.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				randomCodeIamgeView.setImageBitmap(randomCode.getInstance()
						.createRandomCode());
			}
		});
		this.queryButton = (Button) findViewById(R.id.SssxcxNsrrdxxQueryButton);
		this.queryButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				query();
			}
		});
	}

	/**
	 * 点查询时触发的方法
	 */
	private void query() {
		// 获取输入的验证码
		String inputCode = randomEdit.getText().toString();
		// 获取生成的验证码
		String orignalCode = randomCode.getInstance().getGenerateCode();
		// 获取纳税人识别号
		final String nsrsbh = nsrsbhEdit.getText().toString();
		// 判断输入的纳税人识别号是否为空
		if ("".equals(nsrsbh)) {
			// The ID check runs before the captcha check, so an empty ID is rejected even when the
			// code is right. The ID is not trimmed, so an ID of only spaces passes. The code
			// comparison is exact, letter case included.
			Toast.makeText(NsrrdxxggcxActivity.this, "纳税人识别号必须录入！", 2000)
					.show();
		} else if (orignalCode.equals(inputCode)) {
			// showDialog(1) builds the dialog through onCreateDialog and stores it in the dialog
			// field, which the handler later dismisses. This is why it runs before the thread
			// starts.
			this.showDialog(1);
			// Only the taxpayer ID is supplied; on this screen the second argument is always
			// empty.
			final String requestXml = sssxcxXmlParse.generateSssxcxReqXml(
					nsrsbh, "");
			new Thread() {
				public void run() {
					try {
						// Runs the blocking SOAP call off the main thread. Any exception that
						// escapes getWebServiceInvoiceXml turns into null, which the handler
						// reports as a failed query.
						returnWebServiceXml = getWebServiceInvoiceXml(requestXml);
					} catch (Exception e) {
						returnWebServiceXml = null;
					}
					// The handler was created on the main thread as a field initializer, so
					// handleMessage runs there after the field above has been written. The message
					// code 0 is never inspected.
					handler.post(new Runnable() {
						public void run() {
							try {
								handler.sendEmptyMessage(0);
							} catch (Exception e) {
							}
						}
					});
				}
			}.start();
		} else {
			Toast.makeText(NsrrdxxggcxActivity.this, "验证码不正确！", 2000).show();
		}
	}

	/**
	 * Sends sendXml to the SOAP service and returns the response as text. A failed HTTP call is
	 * only printed, and a SoapFault from getResponse leaves the "" default in place. Any other
	 * exception propagates to the thread in query, which then stores null.
	 */
	public String getWebServiceInvoiceXml(String sendXml) {
		String returnXml = "";
		// 命名空间
		String nameSpace = "HtWebServiceCenter";
		// 调用的方法名称
		String methodName = "htWebServiceXmlUsingXml";
		// EndPoint
		String endPoint = "http://tax-service.example/HtWebServiceCenter/services/HtWebServiceCenter";

		SoapObject soapObject = new SoapObject(nameSpace, methodName);
		// in0 and in1 are fixed for this screen: "05" and "nsrrdxx" here, against "03" and "ptfp"
		// on the lost-invoice screen. in2 carries the request XML.
		soapObject.addProperty("in0", "05");// 接口编号
		soapObject.addProperty("in1", "nsrrdxx");
		soapObject.addProperty("in2", sendXml);// 请求xml

		Element[] header = new Element[1];
		// The SOAP header is a single AuthenticationToken element holding Username and Password
		// children with text values. It is attached through headerOut below.
		header[0] = new Element().createElement("", "AuthenticationToken");
		Element username = new Element().createElement("", "Username");
		username.addChild(Node.TEXT, "<username>");
		header[0].addChild(Node.ELEMENT, username);
		Element password = new Element().createElement("", "Password");
		password.addChild(Node.TEXT, "<password>");
		header[0].addChild(Node.ELEMENT, password);

		// ===========创建SoapSerializationEnvelope 对象，10版本=============
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		// 添加Soap头部
		envelope.headerOut = header;
		// 由于是发送请求，所以是设置bodyOut
		envelope.bodyOut = soapObject;
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE httpSE = new HttpTransportSE(endPoint);

		try {
			httpSE.call(null, envelope);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SoapObject response = (SoapObject) envelope.bodyIn;
		try {
			// The handler tests this toString result directly, and treats the text "anyType{}"
			// like an empty reply.
			returnXml = envelope.getResponse().toString();
			System.out.println("returnXml: " + returnXml);
		} catch (SoapFault e) {
			e.printStackTrace();
		}
		return returnXml;
	}

	// 创建Handler
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissing first closes the dialog on every outcome. The dialog field was set by
			// onCreateDialog when query called showDialog(1).
			dialog.dismiss();

			// null means the call threw an exception. "" or "anyType{}" means nothing usable came
			// back. Any other text is forwarded to the result screen.
			if (returnWebServiceXml == null) {
				//请求失败（网络或服务异常）
				Toast.makeText(NsrrdxxggcxActivity.this, "发生异常,数据查询失败", 2500).show();
			} else if ("".equals(returnWebServiceXml)
					|| "anyType{}".equals(returnWebServiceXml)) {
				Toast.makeText(NsrrdxxggcxActivity.this, "没有查找到该企业信息！",
						2500).show();
			} else {
				// 输入参数
				Intent intent = new Intent();
				intent.setClass(NsrrdxxggcxActivity.this,
						NsrrdxxggcxResultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", "非正常户纳税人认定信息公告");
				// The whole raw reply is forwarded under "returnXml", and the title under "title";
				// the result screen reads the same two keys and does the parsing.
				bundle.putString("returnXml", returnWebServiceXml);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}
	};

	/**
	 * 显示进度条
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			// Only id 1 is used. The activity keeps the dialog after the first showDialog(1), so
			// later queries reuse this instance. Because it is cancelable, the back key hides it
			// without stopping the worker thread, and the handler still acts on the result.
			dialog = new ProgressDialog(this);
			dialog.setMessage("查询中...请稍等");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			return dialog;
		default:
			return null;
		}
	}

	/*
	 * 友盟统计
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
