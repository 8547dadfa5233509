/*
 * Runs a lookup by the number in nsrsbhEdit, guarded by an image code, and opens
 * SwzjsxfpskggcxResultActivity with the XML reply. query checks the input, opens progress dialog 1
 * and hands the SOAP call to a worker thread. The worker writes the reply into returnWebServiceXml
 * and then signals the handler. On the main thread, the handler dismisses the dialog held in the
 * field that onCreateDialog filled. It then shows an error or "not found" toast, or opens the
 * result screen. The request differs from the registration query only in its in0 and in1 values
 * and in the screen it opens.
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

public class SwzjsxfpskggcxActivity extends Activity {
    
    private EditText randomEdit;
    private EditText nsrmcEdit;
    private EditText nsrsbhEdit;
    private ImageView randomCodeIamgeView;
    private Button queryButton;
    private ImageButton backArrow;
    private TextView customTitleText;
    private RandomCode randomCode;
    private ProgressDialog dialog;
	/**
	 * Shared between the worker and the main thread. It is null after a caught exception, "" or
	 * "anyType{}" when empty, and otherwise the XML passed to the result screen.
	 */
	private String returnWebServiceXml = "";
	private SssxcxXmlParse sssxcxXmlParse = new SssxcxXmlParse();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sssxcx_swzjsxfpsk_query);
    	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_back_title);
    	
    	customTitleText = (TextView)findViewById(R.id.custom_backTextViewId);
    	customTitleText.setText("涉税事项查询");
    	
        randomEdit = (EditText)findViewById(R.id.SssxcxSwzjsxfpskCodeEditText);
        nsrsbhEdit = (EditText)findViewById(R.id.SssxcxSwzjsxfpskNsrsbh);
        backArrow = (ImageButton)findViewById(R.id.custom_backArrowId);
        backArrow.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
           	finish();
            }
        });
        
        randomCodeIamgeView = (ImageView)this.findViewById(R.id.SssxcxSwzjsxfpskRandomCode);
        // The code image comes from the shared RandomCode instance, which is also where query
        // reads the expected code. A tap on the image draws a fresh code.
        randomCodeIamgeView.setImageBitmap(RandomCode.getInstance().createRandomCode());
        randomCodeIamgeView.setOnClickListener(new OnClickListener() {
        	public void onClick(View view) {
        		randomCodeIamgeView.setImageBitmap(randomCode.getInstance().createRandomCode());
        	}
        });
        
        queryButton = (Button)findViewById(R.id.SssxcxSwzjsxfpskQueryButton);
        queryButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
            	query();
            }
        });
    }
    
    /**
     * Reads the code, the expected code and nsrsbh, then rejects an empty nsrsbh before testing
     * the code. The code comparison is exact and case-sensitive. A failed check shows a toast and
     * starts no thread. generateSssxcxReqXml gets an empty second argument.
     */
    private void query(){
        String inputCode = randomEdit.getText().toString();
        String orignalCode = randomCode.getInstance().getGenerateCode();
        String nsrsbh = nsrsbhEdit.getText().toString();
        if("".equals(nsrsbh)){
        	Toast.makeText(this, "纳税人识别号必须录入！", 2000).show();
        }
        else{
            if (orignalCode.equals(inputCode)) {
            	// Showing the dialog before the thread starts guarantees that this.dialog is set
            	// when the handler dismisses it.
            	this.showDialog(1);
            	final String requestXml = sssxcxXmlParse.generateSssxcxReqXml(nsrsbh, "");
    			//联网获取查询信息
    			new Thread(){
    	            public void run(){
    	            	try{
    	        			returnWebServiceXml = getWebServiceInvoiceXml(requestXml);
    	            	}catch(Exception e){
    	            		// A null reply tells the handler that the call threw, as opposed to
    	            		// returning no data.
    	            		returnWebServiceXml = null;
    	            		
    	            	}
    	                // The result is stored before this post, so the message that the main
    	                // thread queues sees this query's reply.
    	                handler.post(new Runnable(){
    	                	public void run(){
    	    	        		try{
    	    	        			handler.sendEmptyMessage(0);
    	    	        		}
    	    	        		catch(Exception e){
    	    	        		}
    	                	}
    	                });
    	            }
    			}.start();
            }
            else{
            	Toast.makeText(this, "验证码不正确！", 2000).show();
            }
        }
    }
    
    /**
     * Sends a SOAP 1.0 call to htWebServiceXmlUsingXml with in0 "06", in1 "swzjsxfpsk" and in2 the
     * request XML, under an AuthenticationToken header with Username and Password children. A
     * failure in ht.call is printed and not rethrown. A SoapFault from getResponse makes the
     * method return "", which the handler shows as no data found.
     */
    public String getWebServiceInvoiceXml(String sendXml){
        String NAMESPACE = "HtWebServiceCenter";
        String methodName = "htWebServiceXmlUsingXml";
        
        String endPoint = "http://wsbspt.tjsat.gov.cn/HtWebServiceCenter/services/HtWebServiceCenter";
            
    	SoapObject soapObject = new SoapObject(NAMESPACE, methodName);    
		soapObject.addProperty("in0", "06");
		soapObject.addProperty("in1", "swzjsxfpsk");
		soapObject.addProperty("in2", sendXml);
		
		Element[] header = new Element[1];
        // The header elements use an empty namespace, so they go out unqualified.
        header[0] = new Element().createElement("", "AuthenticationToken");
        Element username = new Element().createElement("", "Username");
        username.addChild(Node.TEXT, "YOUR_USERNAME"); 
        header[0].addChild(Node.ELEMENT, username);
        Element password = new Element().createElement("", "Password");
        password.addChild(Node.TEXT, "YOUR_PASSWORD"); 
        header[0].addChild(Node.ELEMENT, password);
        
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
		SoapEnvelope.VER10 );
        envelope.headerOut = header;
		envelope.bodyOut = soapObject;
		envelope.setOutputSoapObject(soapObject);
		
        //创建HttpTransportSE对象对于HTTP的POST方式。通过HTTP通信访问Web服务。
		HttpTransportSE ht = new HttpTransportSE(endPoint);
		try
		{
			ht.call(null, envelope);//调用webservice
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		//获取返回的数据
		SoapObject result = (SoapObject) envelope.bodyIn;
		
		String returnXml = "";
		try {
			// The response is converted with toString, so an empty SOAP object comes back as the
			// text "anyType{}".
			returnXml = envelope.getResponse().toString();
			System.out.println("returnXml: " + returnXml);
		} catch (SoapFault e) {
			e.printStackTrace();
		}
		
		return returnXml;
    }
    
    /**
     * Created on the main thread along with the activity, so handleMessage runs there. It looks
     * only at returnWebServiceXml, not at the message.
     */
    private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();
			
			if (returnWebServiceXml == null) {
				//请求失败（网络或服务异常）
				Toast.makeText(SwzjsxfpskggcxActivity.this, "发生异常,数据查询失败", 2500).show();
			} else if("".equals(returnWebServiceXml) || "anyType{}".equals(returnWebServiceXml)){
				Toast.makeText(SwzjsxfpskggcxActivity.this, "没有查找到该企业信息！", 2500).show();
			}
			else{
	            Intent intent = new Intent();
	            intent.setClass(SwzjsxfpskggcxActivity.this, SwzjsxfpskggcxResultActivity.class);
	            Bundle bundle = new Bundle();
				// The result screen reads these extras under "title" and "returnXml".
				bundle.putString("title", "非正常户税务证件失效发票失控公告");
				bundle.putString("returnXml", returnWebServiceXml);
				intent.putExtras(bundle);
	            startActivity(intent);
			}
		}
    };
    
    @Override 
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1:
                this.dialog = new ProgressDialog(this);
                this.dialog.setMessage("查询中...请稍等");
                this.dialog.setIndeterminate(true);
                this.dialog.setCancelable(true);
                dialog = this.dialog;
                break;
        }
        return dialog;
    }
    
    /**
     * Forwards resume and pause to the analytics agent to record time on this screen.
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
