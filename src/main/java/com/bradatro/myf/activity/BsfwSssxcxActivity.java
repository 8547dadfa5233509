/*
 * Fetches a list of records for the taxpayer id held by the application and opens a detail screen
 * for a tapped row. The query button shows dialog 1, then a worker thread POSTs to queryUrl and
 * stores sssxcxBean.sssxcxList from the JSON reply in jsonArray. The worker then reaches the
 * handler, whose handleMessage runs on the main thread, dismisses the dialog and builds the list.
 * setSssxData fills the adapter rows and detailList in the same order, so a row's position indexes
 * its detail entry, and isHasDataFlag turns off taps while the single placeholder row is shown.
 */
package com.bradatro.myf.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.bradatro.myf.application.ApplicationParemeter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * 涉税事项查询
 */
public class BsfwSssxcxActivity extends Activity {
	
	//定义一些成员变量
	private ImageButton backArrow;
	private Button queryButton;
	private ListView listView;
	private SimpleAdapter adapter;
	private ProgressDialog dialog;							//加载进度条
	private ApplicationParemeter ap;
	private JSONArray jsonArray;							//JSON解析用到的数组
	private String nsrsbh;  								//纳税人识别号
	private EditText nsrsbhEdit;
	/**
	 * Host and port come from the tjtax.server system property, falling back to a built-in
	 * default; query appends the taxpayer id to this URL.
	 */
	private String queryUrl = "http://" + System.getProperty("tjtax.server", "192.168.0.1:7001") + "/TjTaxServer/sssxcxAction.do?method=getSssxcxData";
	//将跳转到详细列表的数据信息在这里存储，ArrayList<ArrayList<>>嵌套的形式
	private ArrayList<ArrayList<String>> detailList = new ArrayList<ArrayList<String>>();
	private boolean isHasDataFlag = true;					//是否有数据，默认为true，true:有数据;false:无数据；无数据的时候，点击ListView要失效
	
	/**
	 * The handler is created with the activity on the main thread, so handleMessage may touch
	 * views; it relies on dialog having been created by showDialog(1).
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			setSssxcxListData();
		}
	};
	
	
	//活动第一次被创建的时候被调用,开始加载。。。
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);													//是否自定义标题栏
        setContentView(R.layout.bsfw_sssxcx);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_back_title);                 //绑定自定义的标题
        //建立关联
        backArrow = (ImageButton)findViewById(R.id.custom_backArrowId);
        queryButton = (Button)findViewById(R.id.sssxcxQueryButton);
        listView = (ListView)findViewById(R.id.bsfw_sssxcx_ListView);
        
        //添加ListView监听事件
        listView.setOnItemClickListener(new ListViewClickListener());
        
        //返回箭头事件
        backArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BsfwSssxcxActivity.this.finish();
			}
		});
        
        queryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				query();
			}
		});
        
        ap = (ApplicationParemeter) getApplication();
        ap.addActivity(this);							//添加进Activity链表管理
    }
    
    private void query(){
    	//1:获得登录人的纳税人识别号等参数信息
    	ap = (ApplicationParemeter) getApplication();
        nsrsbh = ap.getNsrsbh();
        // The string starts with & because queryUrl already has a query string, so an id X gives
        // ...getSssxcxData&nsrsbh=X.
        final String paremeters = "&nsrsbh=" + nsrsbh;
    	
    	//2. 与服务器连接
    	//显示进度条
    	showDialog(1);
    	new Thread(){
			@Override
			public void run() {
				// Reset first, so a failed request leaves null here rather than the previous
				// query's result.
				jsonArray = null;
				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpPost httpPost = new HttpPost(queryUrl + paremeters);
					HttpResponse response = httpClient.execute(httpPost);
					// Only a 200 reply is parsed; any other status, or any exception below, leaves
					// jsonArray null.
					if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
						StringBuilder sb = new StringBuilder();
						BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
						String readLine = null;
						while((readLine=br.readLine()) != null){
							sb.append(readLine);
						}
						//根据内容创建一个JSONObject对象
						JSONObject jsonObject = new JSONObject(sb.toString());
						// The reply is expected to look like {"sssxcxBean":{"sssxcxList":[...]}}.
						jsonObject = jsonObject.getJSONObject("sssxcxBean");
						jsonArray = jsonObject.getJSONArray("sssxcxList");
					}
				} catch (Exception e) {
				} finally {
					// The client is shut down on every path before the UI is told to refresh.
					httpClient.getConnectionManager().shutdown();
				}
				// The posted Runnable runs on the main thread and sends message 0, which
				// handleMessage receives; the message's content is not read.
				handler.post(new Runnable() {
					@Override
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
    
    private void setSssxcxListData(){
    	try {
    		// Maps the keys sqsj, sqzt and bussinessmc of each row map to the three text views of
    		// the row layout.
    		adapter = new SimpleAdapter(BsfwSssxcxActivity.this, setSssxData(), R.layout.bsfw_sssxcx_list, new String[]{"sqsj","sqzt","bussinessmc"}, new int[]{R.id.sssxcx_list_sqsj,R.id.sssxcx_list_sqzt,R.id.sssxcx_list_bussinessmc});
    		listView.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("error", "error", e);
			Toast.makeText(BsfwSssxcxActivity.this, "发生异常,数据查询失败", 2).show();
		}
    }
    
    //设置涉税事项查询的数据
   	private List<Map<String, Object>> setSssxData(){
   		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
   		//详细数据与本次列表一一对应，先清除上次查询的数据
   		detailList.clear();
   		// When the request failed jsonArray is null, so length() throws, the catch below shows a
   		// toast and the method returns whatever rows were built.
   		try {
   			//解析JSON数据
   			if(jsonArray.length() > 0){			//有数据
   				for(int i=0;i<jsonArray.length();i++){
   					JSONObject jo = (JSONObject) jsonArray.opt(i);			//取出第i条记录
   					Map<String, Object> map = new HashMap<String, Object>();
   					//名称太长时，截取
   					if( !"".equals(jo.getString("bussinessmc")) && jo.getString("bussinessmc").length()>18 ){
   						map.put("bussinessmc", (jo.getString("bussinessmc")).subSequence(0, 18)+"...");
   					}else{
   						map.put("bussinessmc", jo.getString("bussinessmc"));
   					}
   					//申请时间，只显示日期部分，时间部分不显示
   					if( ("".equals(jo.getString("sqsj")) || jo.getString("sqsj")==null) ){
   						map.put("sqsj", jo.getString("sqsj"));
   					}else{
   						// Keeps the first 10 characters, so a 19-character value shows 10.
   						map.put("sqsj", ( jo.getString("sqsj")).subSequence(0, 10));
   					}
   					
   					map.put("sqzt", jo.getString("sqzt"));
   					
   					ArrayList<String> tempList = new ArrayList<String>();			//点击某个item，将该item的数据存入到这个ArrayList内部,然后在放入到detailList；
   					// Each row adds its detail entry and its display map in the same iteration,
   					// keeping both lists aligned by position.
   					tempList.add(jo.getString("bussinessmc"));
   					tempList.add(jo.getString("sqsx"));
   					tempList.add(jo.getString("sqsj"));
   					tempList.add(jo.getString("sqzt"));
   					tempList.add(jo.getString("ztdm"));
   					tempList.add(jo.getString("ksdm"));
   					tempList.add(jo.getString("zgswrydm"));
   					detailList.add(tempList);
   					list.add(map);
   				}
   				isHasDataFlag = true;
   			}else{								//无数据
   				// An empty result still shows one row, with the placeholder text in the sqsj
   				// column.
   				Map<String, Object> map = new HashMap<String, Object>();
				map.put("bussinessmc", "");						
				map.put("sqsj", "暂无信息");
				map.put("sqzt", "");
   				list.add(map);
   				// Turns off row taps, since detailList stays empty and position 0 has no entry.
   				isHasDataFlag = false;
   			}
		} catch (Exception e) {
			Log.i("error", "error", e);
			Toast.makeText(BsfwSssxcxActivity.this, "解析数据时发生异常,已终止", 2).show();
		}
   		return list;
   	}
    
    /** 
   	 * 显示进度条Dialog
   	 */
   	@Override
   	protected Dialog onCreateDialog(int id) {
   		// Only id 1 creates a dialog; any other id returns null.
   		Dialog dialog = null;
   		switch (id) {
   		case 1:
   			this.dialog = new ProgressDialog(BsfwSssxcxActivity.this);
	        this.dialog.setMessage("查询中,请稍后...");
	        this.dialog.setIndeterminate(true);
	        // The user can close the dialog with back; the handler's dismiss later still runs and
	        // the list is still built.
	        this.dialog.setCancelable(true);
	        dialog = this.dialog;
	        break;
   		}
   		return dialog;
   	}
   	
   	//ListView监听绑定内部类
   	class ListViewClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes detailList directly because rows and entries were added in the same
			// order.
			if( isHasDataFlag ){			//有数据的时候点击才有效果,点击跳转到详细列表
				//根据点击的Item，跳转到详细列表中
				ArrayList<String> tempList = detailList.get(position);					//取出所点击Item的数据，Item下标从0开始	   				
	   			Bundle bundle = new Bundle();											//跳转传值用
	   			bundle.putStringArrayList("detailList", tempList);
	   			Intent intent = new Intent();
	   			intent.setClass(BsfwSssxcxActivity.this,BsfwSssxcxDetailActivity.class);
	   			intent.putExtras(bundle);          				//设置传递的相关数据
	   			BsfwSssxcxActivity.this.startActivity(intent);    	//启动该意图
			}
		}
    }
}
