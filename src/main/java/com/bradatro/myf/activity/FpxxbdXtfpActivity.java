/*
 * Screen that checks a header invoice, identified by code, number, issuer tax id and total amount,
 * against a remote SOAP service. onCreate binds the four fields, the captcha image and the query
 * button. queryXtfp validates the input and copies it into invoiceParcelable, then hands the
 * request XML to a background thread running getWebServiceInvoiceXml. The reply lands in
 * returnWebServiceXml, and handler, on the main thread, dismisses the progress dialog kept by
 * onCreateDialog. handler then either opens InvoiceComparisonActivity or reports a timeout when
 * the reply is empty.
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
 * 发票信息比对——衔头发票模块
 * */
public class FpxxbdXtfpActivity extends Activity{
	private ImageButton backArrow;
	private TextView customTitleText;
	private RandomCode randomCode;		//验证码
	private ImageView randomCodeIamgeView;
	private EditText editText;			//验证码输入框
	private Button queryButton;			//查询按钮
	private EditText xtfpFpdm;
	private EditText xtfpFphm;
	private EditText xtfpNsrsbh;
	/**
	 * The issued total amount. Unlike the other three fields, it is sent to the service without
	 * any format check.
	 */
	private EditText xtfpKphjje;
	private ProgressDialog dialog;
	/**
	 * Builds the request XML from the parameter map, here including kphjje.
	 */
	private InvoiceXmlParse invoiceXmlParse=new InvoiceXmlParse();
	/**
	 * Shared across queries: each valid query overwrites the type and all four fields, then the
	 * object is parcelled to the result screen.
	 */
	private InvoiceParcelable invoiceParcelable=new InvoiceParcelable();
	/**
	 * The only channel from the worker thread to handler. "" means the call failed or threw.
	 */
	private String returnWebServiceXml="";			//返回的发票信息字符串（xml）
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Set by onCreateDialog when showDialog(1) ran just before the thread was started.
			dialog.dismiss();		//关闭ProgressDialog
			if (!returnWebServiceXml.equals("")) {
				Intent intent=new Intent(FpxxbdXtfpActivity.this,InvoiceComparisonActivity.class);
				Bundle bundle=new Bundle();
				bundle.putParcelable("invoiceParcelable", invoiceParcelable);
				// The comparison screen receives the entered fields under invoiceParcelable and
				// the service reply under returnXml.
				bundle.putString("returnXml", returnWebServiceXml);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Toast.makeText(FpxxbdXtfpActivity.this, "数据请求超时！请稍后再试！", 2000).show();
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//自定义标题栏
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);  
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and its layout set with
		// setFeatureInt afterwards, so the back arrow and title views exist for findViewById.
		setContentView(R.layout.fpxxdb_xtfp);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_back_title);
		customTitleText=(TextView) findViewById(R.id.custom_backTextViewId);
		customTitleText.setText("衔头发票");
		xtfpFpdm=(EditText) findViewById(R.id.XtfpFpdmEditText);
		xtfpFphm=(EditText) findViewById(R.id.XtfpFphmEditText);
		xtfpNsrsbh=(EditText) findViewById(R.id.XtfpKpfshEditText);
		xtfpKphjje=(EditText) findViewById(R.id.XtfpKphjjeEditText);
		backArrow=(ImageButton) findViewById(R.id.custom_backArrowId);
		backArrow.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				FpxxbdXtfpActivity.this.finish();
			}
		});
		randomCodeIamgeView=(ImageView) findViewById(R.id.fpxxbdXtfpRandomCode);
		randomCodeIamgeView.setImageBitmap(RandomCode.getInstance().createRandomCode());	//生成验证码图片
		// Each tap replaces the captcha. The code queryXtfp compares against is read back from the
		// same RandomCode singleton.
		randomCodeIamgeView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				randomCodeIamgeView.setImageBitmap(RandomCode.getInstance().createRandomCode());	//刷新验证码
			}
			
		});
		editText=(EditText) findViewById(R.id.XtfpCodeEditText);
		queryButton=(Button) findViewById(R.id.XtfpQueryButton);
		queryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				queryXtfp();
			}

		});
	}
	//查询衔头发票信息
	private void queryXtfp(){
		// The text is taken as typed, so leading or trailing spaces are kept and sent to the
		// service.
		String inputCode=editText.getText().toString();
		String orignalCode=RandomCode.getInstance().getGenerateCode();
		String fpdm=xtfpFpdm.getText().toString();
    	String fphm=xtfpFphm.getText().toString();
    	String nsrsbh=xtfpNsrsbh.getText().toString();
    	String kphjje=xtfpKphjje.getText().toString();
    	// Reports only the first empty field, in the order code, number, amount, tax id. Note that
    	// amount is checked before tax id even though it is read last.
    	if(fpdm.equals("")){
			Toast.makeText(FpxxbdXtfpActivity.this, "发票代码不能为空！", 2000).show();
    	}else if (fphm.equals("")) {
			Toast.makeText(FpxxbdXtfpActivity.this, "发票号码不能为空！", 2000).show();
		}else if(kphjje.equals("")){
			Toast.makeText(FpxxbdXtfpActivity.this, "开票合计金额不能为空！", 2000).show();
		}else if(nsrsbh.equals("")){
			Toast.makeText(FpxxbdXtfpActivity.this, "开票方税号不能为空！", 2000).show();
		}else{
			//正则表达式
			String reg = "[^0-9xX]+"; 
			// find() succeeds on any character outside 0-9, x and X. "9112A" is rejected because
			// of "A", while "91120000X" passes.
			Pattern pattern = Pattern.compile(reg);
			Matcher matcher = pattern.matcher(nsrsbh);
			if(matcher.find()){
				Toast.makeText(FpxxbdXtfpActivity.this, "请输入正确的开票方税号！", 2000).show();
			}else{
				// An exact, case-sensitive match against the current captcha. A mismatch only
				// shows a toast and leaves the image unchanged.
				if(orignalCode.equals(inputCode)){
					//填充参数
					Map <String ,String> map = new HashMap <String ,String > ();    
		            map.put("fpdm", fpdm);
		            map.put("fphm", fphm);
		            map.put("nsrsbh", nsrsbh);
		            map.put("kphjje", kphjje);
		            //传递发票相关信息到InvoiceComparisonActivity展示界面
		            invoiceParcelable.setInvoiceType("xtfp");
					invoiceParcelable.setFpdm(fpdm);
					invoiceParcelable.setFphm(fphm);
					invoiceParcelable.setNsrsbh(nsrsbh);
					invoiceParcelable.setKphjje(kphjje);
		            //传送参数
		            final String sendXml=invoiceXmlParse.getJdptfpXml(map);
					// This must precede the thread so the dialog field is populated before handler
					// can run.
					showDialog(1);
					// Keeps the blocking network call off the main thread. Thrown exceptions reset
					// the result to "", which handler shows as a timeout.
					new Thread() {
						public void run() {
							try {
								returnWebServiceXml=getWebServiceInvoiceXml(sendXml);
							} catch (Exception e) {
								returnWebServiceXml = "";
							}
							// The posted runnable runs on the main thread and queues message 0, so
							// handleMessage also runs there.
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
				}else{
					Toast.makeText(FpxxbdXtfpActivity.this, "验证码不正确！", 2000).show();
				}
			}
		}
	}
	//调用webService接口方法查询发票信息
	public String getWebServiceInvoiceXml(String sendXml){
		// The request carries three properties: in0 is the service code, in1 names the invoice
		// type "xtfp" (matching invoiceParcelable), and in2 is the XML from InvoiceXmlParse.
		String returnXml="";
		String nameSpaces = "HtWebServiceCenter";    //命名空间
		String methodName = "htWebServiceXmlUsingXml";	//根据WSDL地址中包含的方法名称
		String endPoint= "http://wsbspt.tjsat.gov.cn/HtWebServiceCenter/services/HtWebServiceCenter";	//根据WSDL地址
		SoapObject rpc = new SoapObject(nameSpaces, methodName);//创建一个soap消息对象
        rpc.addProperty("in0","02");	//"02"发票服务代码
        rpc.addProperty("in1","xtfp");	//"xtfp"衔头发票服务类型
        rpc.addProperty("in2",sendXml);	//请求的xml参数传递到所需要调用的方法的参数
        //设置安全认证
        Element[] header = new Element[1];
        // The authentication header wraps Username and Password elements, each with one text
        // child, inside AuthenticationToken.
        header[0] = new Element().createElement("",	//命名空间
        		"AuthenticationToken");		//头元素名
        Element username = new Element().createElement("", "Username");	//设置用户名
        username.addChild(Node.TEXT, "YOUR_USERNAME");	//用户名
        header[0].addChild(Node.ELEMENT, username);
        Element password = new Element().createElement("", "Password");	//设置密码
        password.addChild(Node.TEXT, "YOUR_PASSWORD");	//密码
        header[0].addChild(Node.ELEMENT, password);
        //构造SoapSerializationEnvelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        // rpc becomes the body both directly and through setOutputSoapObject, which assigns
        // bodyOut as well.
        envelope.headerOut = header;
        envelope.bodyOut = rpc;
        envelope.setOutputSoapObject(rpc);	
		HttpTransportSE se = new HttpTransportSE(endPoint);
		try {
			// The call uses a null SOAP action. A network or transport exception is only printed,
			// and execution continues to the response read below.
			se.call(null, envelope);//调用webservice
		} catch (Exception e) {
			e.printStackTrace();
		}   
        SoapObject bodyIn = (SoapObject)envelope.bodyIn; 
		try {
			// A SoapFault keeps returnXml as "". Other exceptions escape to the worker thread,
			// which maps them to "" too.
			returnXml = envelope.getResponse().toString();	//返回xml
			System.out.println("returnXml: " + returnXml);  
		} catch (SoapFault e) {
			e.printStackTrace();
		}
		return returnXml; 
	}
	//显示等待信息框
    @Override
	protected Dialog onCreateDialog(int id){
		// id 1 yields a cancelable, indeterminate progress dialog; other ids yield null.
		// Cancelling does not stop the request, so handler still runs when it finishes.
		ProgressDialog dialog = null;
		switch (id) {
		case 1:
			dialog = new ProgressDialog(FpxxbdXtfpActivity.this);
			dialog.setMessage("比对查询中...请稍等");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			// Activity caches managed dialogs, so this runs only on the first showDialog(1), and
			// the field keeps the same instance afterwards.
			this.dialog=dialog;
			break;
		}
		return dialog;
	}
    public void onResume() {
		super.onResume();
		// Starts the analytics session for this screen. It is ended by the matching call in
		// onPause.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
