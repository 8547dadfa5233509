/*
 * Collects the fields of an ordinary VAT invoice, checks them locally and sends them to a SOAP web
 * service for comparison. queryZzsptfp validates the fields and the typed captcha, builds the
 * request XML with InvoiceXmlParse, fills invoiceParcelable and shows progress dialog 1. It then
 * calls getWebServiceInvoiceXml on a worker thread. The worker stores the reply in
 * returnWebServiceXml, and handler, on the main thread, dismisses the dialog. It then either opens
 * InvoiceComparisonActivity with the parcel and the XML, or shows a timeout toast when the reply
 * is empty.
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
 * 增值税普通发票比对
 */
public class FpxxbdZzsfpActivity extends Activity {
	
	private TextView customTitleText;
	private EditText zzsptfpFpdm;
	private EditText zzsptfpFphm;
	private EditText zzsptfpKprq;
	private EditText zzsptfpGhfNsrsbh;
	private EditText zzsptfpNsrsbh;
	private EditText zzsptfpNsrmc;
	private EditText zzsptfpJe;
	private EditText zzsptfpSe;
	private EditText zzsptfpJshj;
	
	private ImageButton backArrow;
	private ImageView randomCodeIamgeView;
	private EditText editText;
	private Button queryButton;
	
	private RandomCode randomCode;
	
	private InvoiceXmlParse invoiceXmlParse = new InvoiceXmlParse();
	/**
	 * One instance is reused for every query; each query that passes all checks overwrites its
	 * fields before the request is sent.
	 */
	private InvoiceParcelable invoiceParcelable = new InvoiceParcelable();
	
	private ProgressDialog dialog;
	
	/**
	 * Written by the worker thread and read by handler; an empty string is the failure signal.
	 */
	private String returnWebServiceXml ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Android only accepts a window feature request before content is set, so this must stay
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); //自定义顶部标题栏
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fpxxdb_zzsptfp_scroll);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_back_title);
		customTitleText = (TextView) findViewById(R.id.custom_backTextViewId);
		customTitleText.setText("增值税普通发票");
		//zzs普通发票询单
		zzsptfpFpdm = (EditText) findViewById(R.id.ZzsptfpFpdmEditText);
		zzsptfpFphm = (EditText) findViewById(R.id.ZzsptfpFphmEditText);
		zzsptfpKprq = (EditText) findViewById(R.id.ZzsptfpKprqEditText);
		zzsptfpGhfNsrsbh = (EditText) findViewById(R.id.ZzsptfpGhfNsrsbhEditText);
		zzsptfpNsrsbh= (EditText) findViewById(R.id.ZzsptfpXhfNsrsbhEditText);
		zzsptfpNsrmc= (EditText) findViewById(R.id.ZzsptfpXhfNsrmcEditText);
		zzsptfpJe= (EditText) findViewById(R.id.ZzsptfpJeEditText);
		zzsptfpSe= (EditText) findViewById(R.id.ZzsptfpSeEditText);

		backArrow = (ImageButton) findViewById(R.id.custom_backArrowId);
		backArrow.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {			
				finish();
			}		
		});
		
		//创建验证码
		randomCodeIamgeView = (ImageView) findViewById(R.id.fpxxbdZzsptfpRandomCode);
		// The image and the code that queryZzsptfp later compares against both come from the
		// shared RandomCode instance, and tapping the image draws a new one.
		randomCodeIamgeView.setImageBitmap(RandomCode.getInstance().createRandomCode());

		// 验证码图片的单击事件
		randomCodeIamgeView.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						randomCodeIamgeView.setImageBitmap(RandomCode.getInstance().createRandomCode());
					}
        });	
		editText = (EditText) findViewById(R.id.ZzsptfpCodeEditText);
		queryButton = (Button) findViewById(R.id.ZzsptfpQueryButton);
		queryButton.setOnClickListener(new OnClickListener(){
			public void onClick(View view) {			
				queryZzsptfp();
			}		
		});
	}
	
	private void queryZzsptfp(){
		
		final String inputCode = editText.getText().toString();
		final String orignalCode = RandomCode.getInstance().getGenerateCode();
		
		final String fpdm = zzsptfpFpdm.getText().toString();
		final String fphm = zzsptfpFphm.getText().toString();
		final String kprq = zzsptfpKprq.getText().toString();
		final String ghfNsrsbh = zzsptfpGhfNsrsbh.getText().toString();
		final String nsrsbh = zzsptfpNsrsbh.getText().toString();
		final String nsrmc = zzsptfpNsrmc.getText().toString();
		final String je = zzsptfpJe.getText().toString();
		final String se = zzsptfpSe.getText().toString();
		
		//判断必填项是否为空
		if(fpdm.equals("")){
			
			Toast.makeText(FpxxbdZzsfpActivity.this, "发票代码不能为空！", 2000).show(); 
			
		}else if(fphm.equals("")){
				
			Toast.makeText(FpxxbdZzsfpActivity.this, "发票号码不能为空！", 2000).show(); 
					
		}else if(kprq.equals("")){
					
			Toast.makeText(FpxxbdZzsfpActivity.this, "开票日期不能为空！", 2000).show(); 
					
		
		}else if(nsrsbh.equals("")){
						
			Toast.makeText(FpxxbdZzsfpActivity.this, "销货方税号不能为空！", 2000).show(); 
						
        }else if(nsrmc.equals("")){
							
			Toast.makeText(FpxxbdZzsfpActivity.this, "销货方名称不能为空！", 2000).show(); 
							
        }else if(je.equals("")){
		
			Toast.makeText(FpxxbdZzsfpActivity.this, "金额不能为空！", 2000).show(); 
		
		}else if(se.equals("")){
								
			Toast.makeText(FpxxbdZzsfpActivity.this, "税额不能为空！", 2000).show(); 
								
    	}else{
    		
    		//购货方税号不为空时，判断里面非法数字和字符
    		String reg = "[^0-9xX]+";  //除去0-9和x、X以外的
			Pattern pattern = Pattern.compile(reg);
			// find() is true if any character other than a digit, x or X appears: "12A4X" fails on
			// "A", while "1234X" passes.
			Matcher matcher = pattern.matcher(nsrsbh);
			Matcher ghfMatcher = pattern.matcher(ghfNsrsbh);
			
			//开票日期，判断里面非法数字和字符
			String kprqReg = "[^-0-9]+";  //除去0-9和-以外的
			Pattern pattern2 = Pattern.compile(kprqReg);
			// The leading hyphen in the class is literal, so only digits and '-' are allowed:
			// "12-3" passes and "12/3" fails. The layout of the date is not checked.
			Matcher kprqMatcher = pattern2.matcher(kprq);
			
			// The purchaser number is checked only when it was entered, because it may be left
			// empty.
			if(!ghfNsrsbh.equals("")&& ghfMatcher.find()){
				
				Toast.makeText(FpxxbdZzsfpActivity.this, "请输入正确的购货方税号！", 2000).show(); 
				
			}else if(matcher.find()){
			
				Toast.makeText(FpxxbdZzsfpActivity.this, "请输入正确的销货方税号！", 2000).show(); 
			
			}
			//开票日期
			else if(kprqMatcher.find()){
				
				Toast.makeText(FpxxbdZzsfpActivity.this, "请按格式输入正确的开票日期！", 2000).show(); 
				
			}
			//对验证码进行判断
    		else if(orignalCode.equals( inputCode)){
        	
				// These keys are what getZzsptfpXml receives for building the request XML.
				Map<String,String> zzsptfpInputElements = new HashMap<String,String>();
										
				zzsptfpInputElements.put("fpdm",fpdm);
				zzsptfpInputElements.put("fphm",fphm);
				zzsptfpInputElements.put("kprq",kprq);
				zzsptfpInputElements.put("ghfNsrsbh",ghfNsrsbh);
				zzsptfpInputElements.put("nsrsbh",nsrsbh);
				zzsptfpInputElements.put("nsrmc",nsrmc);
				zzsptfpInputElements.put("je",je);
				zzsptfpInputElements.put("se",se);
				
				//放入InvoiceParcelable
				invoiceParcelable.setInvoiceType("zzsptfp");
				invoiceParcelable.setFpdm(fpdm);
				invoiceParcelable.setFphm(fphm);
				invoiceParcelable.setKprq(kprq);
				invoiceParcelable.setGhfNsrsbh(ghfNsrsbh);
				invoiceParcelable.setNsrsbh(nsrsbh);
				invoiceParcelable.setNsrmc(nsrmc);
				invoiceParcelable.setJe(je);
				invoiceParcelable.setSe(se);
							
				//获取zzs普通发票比对查询的XML
				final String sendXml = invoiceXmlParse.getZzsptfpXml(zzsptfpInputElements);
											
		
				// The first call builds the dialog through onCreateDialog case 1 and assigns the
				// dialog field that handler later dismisses.
				showDialog(1);
							
				 // The SOAP call blocks on the network, so it runs off the main thread.
				 Thread thread = new Thread()     
				    {     
				        public void run()     
				        {     				        	    		
				    		try{
				    			System.out.println("sendXml: "+sendXml);
				    			returnWebServiceXml = getWebServiceInvoiceXml(sendXml);
						
				    		}catch(Exception e){
				    			// Any exception is mapped to the empty string, which handler
				    			// reports to the user as a timeout.
				    			returnWebServiceXml = "";
				    		}
							
				    		// Posts to the main looper, which then queues message 0; handleMessage
				    		// does not look at the message, only at returnWebServiceXml.
				    		handler.post(new Runnable(){  
				        	
				    			public void run(){    
				            	 
				    				try {  
				    					handler.sendEmptyMessage(0);     

				    				} catch (Exception e) {  
				    				}   	 
				    			}       
				    		}); 
				        }     
				    };  
		    
				    thread.start();
	    	
    		}else{
	
    			Toast.makeText(FpxxbdZzsfpActivity.this, "验证码不正确！", 2000).show();  
	
    		}
    	}
	}
	
	/**
	 * 调用WebService进行发票比对查询，返回结果XML，失败时返回空串
	 */
	public String getWebServiceInvoiceXml(String sendXml){
		 
		// Stays empty if getResponse throws a SoapFault. Other exceptions propagate to the
		// caller's catch in queryZzsptfp.
		String returnXml = "";
		String nameSpaces = "HtWebServiceCenter";//命名空间
		String methodName = "htWebServiceXmlUsingXml";//调用方法名称
		String endPoint = "http://wsbspt.tjsat.gov.cn/HtWebServiceCenter/services/HtWebServiceCenter"; //调用地址
		
		SoapObject rpc = new SoapObject(nameSpaces,methodName);    
		//设置需调用WebService接口需要传入的参数
		rpc.addProperty("in0","02");
		rpc.addProperty("in1","zzsptfp");//发票类型
		rpc.addProperty("in2",sendXml);
		
		//授权：设置发送授权验证的报头  
        Element[] header = new Element[1];  
        // The SOAP header is an AuthenticationToken element with Username and Password child
        // elements.
        header[0] = new Element().createElement("", "AuthenticationToken");  
       
        Element user = new Element().createElement("", "Username");  
        user.addChild(Node.TEXT, "YOUR_USERNAME");  
        header[0].addChild(Node.ELEMENT, user);  
       
        Element password = new Element().createElement("", "Password");  
        password.addChild(Node.TEXT, "YOUR_PASSWORD");  
        header[0].addChild(Node.ELEMENT, password);  
		
		//实例化SoapSerializationEnvelope，传入WebService的SOAP协议的版本号
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			    SoapEnvelope.VER10);
		
		//设置soap中的头部Header信息  
        envelope.headerOut = header;  
         
		
		envelope.bodyOut = rpc;
		envelope.setOutputSoapObject(rpc);
		
		//实例化HttpTransportSE，传入WebService的地址
		HttpTransportSE ht = new HttpTransportSE(endPoint);
		//用HttpTransportSE对象调用WebService方法 
		try {
			// A failure here is only printed, and execution still continues to getResponse below.
			ht.call(null, envelope);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		 
		SoapObject bodyIn = (SoapObject)envelope.bodyIn;
		try {
			// Takes the response object's string form as the result XML.
			returnXml = envelope.getResponse().toString();
			System.out.println("returnXml: "+returnXml);			
			
		} catch (SoapFault e) {
			e.printStackTrace();
		}
				
		return returnXml;	
	}
	
			
    @Override
    protected Dialog onCreateDialog(int id) {
       
        switch(id) {
        // Only id 1 is used; any other id yields no dialog.
        case 1:       
            dialog = new ProgressDialog(this);
            dialog.setMessage("比对查询中...请稍等");
            dialog.setIndeterminate(true);
            // The user can dismiss the dialog, but the worker keeps running and handler still acts
            // on the result.
            dialog.setCancelable(true); 
            return dialog;
        default:
            return null;
        }
    }

	
	
	/**
	 * Built during field initialisation on the main thread, so it is bound to the main looper and
	 * may touch views.
	 */
	private Handler handler = new Handler()
   {       	
       public void handleMessage(Message msg)
       {
    	   // dialog is non-null here because showDialog(1) always runs before the worker thread
    	   // starts.
    	   dialog.dismiss();
    	   if(!returnWebServiceXml.equals("")){
    		   
   			Intent intent = new Intent(FpxxbdZzsfpActivity.this, InvoiceComparisonActivity.class);
 								
			Bundle bundle = new Bundle();
			// Passes both the typed invoice fields and the raw service XML to the comparison
			// screen.
			bundle.putParcelable("invoiceParcelable", invoiceParcelable);
			bundle.putString("returnXml", returnWebServiceXml);
			intent.putExtras(bundle);
					
			startActivity(intent);
    	   }else{
    		   Toast.makeText(FpxxbdZzsfpActivity.this, "数据请求超时！请稍后再试！", 2000).show(); 
    	   }
       }
   };

   @Override
	public void onResume() {
		super.onResume();
		// Starts the analytics session for this screen; it is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
   
   
}
