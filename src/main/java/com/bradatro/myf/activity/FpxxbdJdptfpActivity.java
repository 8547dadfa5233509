/*
 * Collects the fields of a machine-printed ordinary invoice and checks them, together with a drawn
 * captcha, on the UI thread. It then sends them as XML in a SOAP call on a background thread. The
 * worker stores the reply in returnWebServiceXml and signals handler. The handler dismisses the
 * progress dialog built by onCreateDialog(1), then either opens InvoiceComparisonActivity with the
 * entered invoice and the reply or shows a timeout toast. An empty reply string is the only
 * failure signal, and showDialog(1) runs before the thread starts so that the dialog field is set
 * before the handler dismisses it.
 */
package com.bradatro.myf.activity;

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

import com.bradatro.myf.po.InvoiceParcelable;
import com.bradatro.myf.util.InvoiceXmlParse;
import com.bradatro.myf.util.RandomCode;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * 机打普通发票验证界面
 */
public class FpxxbdJdptfpActivity extends Activity {
	//机打普通发票信息输入EditText
	private EditText jdptfpFpdm;
	private EditText jdptfpFphm;
	private EditText jdptfpDzfphm;
	private EditText jdptfpKphjje;
	private EditText jdptfpNsrsbh;
	//自定义标题布局组件
	private TextView customTitleText;
	private ImageButton backArrow;
	//显示验证码图片布局控件
	private ImageView randomCodeIamgeView;
	//验证码操作类实例
	private RandomCode randomCode;
	//填入验证码的EditText控件
	private EditText editText;
	//机打普通发票查询按钮
	private Button queryButton;
	//发送机打普通发票查询请求进度条
	private ProgressDialog dialog;

	//生成机打普通发票验证输入XML类对象
	private InvoiceXmlParse invoiceXmlParse = new InvoiceXmlParse();
	//封装机打普通发票发票信息实体对象
	private InvoiceParcelable invoiceParcelable = new InvoiceParcelable();
	//接收调用WebService方法返回报文
	private String returnWebServiceXml = "";

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires the custom-title feature to be requested before content is added, so
		// this call must stay ahead of setContentView; the title layout can only be installed
		// afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		//加载NONE布局资源(不包括标题栏的布局文件)
		setContentView(R.layout.fpxxdb_jdptfp);
		//加载自定义标题栏布局文件
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_back_title);
		//设置标题布局控件内容
		customTitleText = (TextView)findViewById(R.id.custom_backTextViewId);
		customTitleText.setText("机打普通发票");
		
		jdptfpFpdm = (EditText)findViewById(R.id.JdptfpFpdmEditText);
		jdptfpFphm = (EditText)findViewById(R.id.JdptfpFphmEditText);
		jdptfpDzfphm = (EditText)findViewById(R.id.JdptfpDzfphmEditText);
		jdptfpKphjje = (EditText)findViewById(R.id.JdptfpKphjjeEditText);
		jdptfpNsrsbh = (EditText)findViewById(R.id.JdptfpKpfshEditText);
		
		//返回按钮监听
		backArrow = (ImageButton)findViewById(R.id.custom_backArrowId);
		backArrow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//点击加载生成验证码
		randomCodeIamgeView = (ImageView)findViewById(R.id.fpxxbdJdptfpRandomCode);
		// The RandomCode singleton remembers the code it drew last, and queryJdptfp compares
		// against that code. Each tap on the image redraws it, so any code typed for an earlier
		// image no longer matches.
		randomCodeIamgeView.setImageBitmap(RandomCode.getInstance().createRandomCode());
		randomCodeIamgeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				randomCodeIamgeView.setImageBitmap(RandomCode.getInstance().createRandomCode());
			}
		});

		editText = (EditText)findViewById(R.id.JdptfpCodeEditText);
		queryButton = (Button)findViewById(R.id.JdptfpQueryButton);

		queryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				queryJdptfp();
			}
		});

	}
	
	/**
	 * 增加监听发送机打普通发票查询请求
	 */
	private void queryJdptfp(){
		String inputCode = editText.getText().toString();
		String orignalCode = RandomCode.getInstance().getGenerateCode();
		String fpdm = jdptfpFpdm.getText().toString();
		String fphm = jdptfpFphm.getText().toString();
		String dzfphm = jdptfpDzfphm.getText().toString();
		String kphjje = jdptfpKphjje.getText().toString();
		String nsrsbh = jdptfpNsrsbh.getText().toString();
		// The checks stop at the first empty field and show one toast for it. The electronic
		// invoice number (dzfphm) is not checked, so it may be sent empty.
		if (fpdm.equals("")) {
			Toast.makeText(this, "发票代码不能为空！", 2000).show();
		} else if (fphm.equals("")) {
			Toast.makeText(this, "发票号码不能为空！", 2000).show();
		} else if (kphjje.equals("")) {
			Toast.makeText(this, "开票合计金额不能为空！", 2000).show();
		} else if (nsrsbh.equals("")) {
			Toast.makeText(this, "开票方税号不能为空！", 2000).show();
		} else {
			// The pattern matches any run of characters other than digits, x and X, so find()
			// succeeding means the tax number holds an illegal character: "12A3" fails on "A",
			// while "1234X" passes. The captcha check after it is an exact, case-sensitive string
			// comparison.
			String reg = "[^0-9xX]+";
			Pattern pattern = Pattern.compile(reg);
			Matcher matcher = pattern.matcher(nsrsbh);
			if (matcher.find()) {
				Toast.makeText(this, "请输入正确的开票方税号！", 2000).show();
			} else if (orignalCode.equals(inputCode)) {
				//调起网络线程发送机打发票信息查询请求XML
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("fpdm", fpdm);
				map.put("fphm", fphm);
				map.put("dzfphm", dzfphm);
				map.put("kphjje", kphjje);
				map.put("nsrsbh", nsrsbh);
				
				//将影响发票信息封装至InvoicePacelable-->机打普通发票
				invoiceParcelable.setInvoiceType("jdptfp");
				invoiceParcelable.setFpdm(fpdm);
				invoiceParcelable.setFphm(fphm);
				invoiceParcelable.setDzfphm(dzfphm);
				invoiceParcelable.setKphjje(kphjje);
				invoiceParcelable.setNsrsbh(nsrsbh);
				
				final String sendXml = invoiceXmlParse.getJdptfpXml(map);
				
				 // On first use, showDialog(1) makes onCreateDialog set this.dialog, which
				 // handleMessage later dismisses.
				 showDialog(1);
				
				// The network call runs off the main thread, because Android does not allow
				// blocking network I/O on the UI thread.
				new Thread(){
					public void run() {
						try {
							returnWebServiceXml = getWebServiceInvoiceXml(sendXml);
						} catch (Exception e) {
							// Any exception becomes an empty reply, which handleMessage reports as
							// a timeout.
							returnWebServiceXml = "";
						}
						// 更新显示的界面，因为实在子线程中调用的，所以要post到handler中更新UI
						handler.post(new Runnable() {
							@Override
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
				Toast.makeText(this, "验证码不正确！", 2000).show();
			}

		}
	}
	
	/**
	 * 数据请求线程通知UI更新线程
	 */
	private Handler handler = new Handler() {
    	// The handler is created during field initialisation with no looper argument, so it binds
    	// to the thread that builds the activity, the main thread, and its toast and startActivity
    	// calls run there.
    	@Override  
        public void handleMessage(Message msg) {
    		dialog.dismiss();
    		// A non-empty reply is passed on with the keys "invoiceParcelable" and "returnXml",
    		// which the receiving activity reads.
    		if(!returnWebServiceXml.equals("")){
    			//处理接收报文中响应的信息
    			Intent intent = new Intent(FpxxbdJdptfpActivity.this, InvoiceComparisonActivity.class);
    			Bundle mBundle = new Bundle();
    			mBundle.putParcelable("invoiceParcelable", invoiceParcelable);
    			mBundle.putString("returnXml", returnWebServiceXml);
    			intent.putExtras(mBundle);
    			startActivity(intent);
    		}else{
    			Toast.makeText(FpxxbdJdptfpActivity.this, "数据请求超时！请稍后再试！", 2000).show();
    		}
        }       
    }; 
    
  //调用web services，包括创建soap client，绑定参数，调用目标方法，处理返回结果
	public String getWebServiceInvoiceXml(String sendXml) {
		String returnXml = "";

		String nameSpace = "HtWebServiceCenter";
		String methodName = "htWebServiceXmlUsingXml";
		String endPoint = "http://wsbspt.tjsat.gov.cn/HtWebServiceCenter/services/HtWebServiceCenter";
		// 创建SoapObject，设置请求的方法名
		SoapObject rpc = new SoapObject(nameSpace, methodName);

		// 第一个参数表示参数的名字，一般写服务器那边定义好的就行
		// 第二个参数表示参数的值
		rpc.addProperty("in0", "02");
		rpc.addProperty("in1", "jdptfp");
		rpc.addProperty("in2", sendXml);
		// 设置WebService的请求头部信息
		Element[] header = new Element[1];
		// The header is one AuthenticationToken element with an empty namespace; the credentials
		// are added as child elements, not attributes.
		header[0] = new Element().createElement("", "AuthenticationToken");

		Element username = new Element().createElement("", "Username");
		username.addChild(Node.TEXT, "user1");
		header[0].addChild(Node.ELEMENT, username);

		Element password = new Element().createElement("", "Password");
		password.addChild(Node.TEXT, "YOUR_PASSWORD");
		header[0].addChild(Node.ELEMENT, password);

		// 生成调用WebService方法的SOAP请求信息，并指定SOAP协议版本
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.headerOut = header;// 请求头部
		envelope.bodyOut = rpc;// 类似与header，这个是SOAP主体
		envelope.setOutputSoapObject(rpc);

		HttpTransportSE se = new HttpTransportSE(endPoint);
		try {
			// A null SOAPAction is passed, so the service is picked by the endpoint and the body's
			// method name.
			se.call(null, envelope);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SoapObject bodyIn = (SoapObject) envelope.bodyIn;
		try {
			// 调用WebService方法结果信息
			returnXml = envelope.getResponse().toString();
			System.out.println("returnXml: " + returnXml);
		} catch (SoapFault e) {
			e.printStackTrace();
		}
		return returnXml;
	}
	
	/**
	 * 配置发送机打普通发票信息查询加载进度条
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 1 builds a dialog, and other ids return null. Because the dialog can be
		// cancelled, the user can close it while the request goes on; handleMessage still calls
		// dismiss when the reply arrives.
		Dialog dialog = null;
		switch (id) {
		case 1:
			this.dialog = new ProgressDialog(this);
			this.dialog.setMessage("比对查询中...请稍等");
			this.dialog.setIndeterminate(true);
			this.dialog.setCancelable(true);
			dialog = this.dialog;
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	public void onResume() {
	    super.onResume();
	    // Each analytics onResume is paired with onPause so that the library can measure time
	    // spent on this screen.
	    MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
    	MobclickAgent.onPause(this);
	}

}
