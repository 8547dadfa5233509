/*
 * Shows a fixed list of eight tax-topic titles under a custom title bar, and starts
 * CommonNewsListActivity with a "type" extra chosen by the tapped row. onCreate sets up the title
 * bar and the back arrow, attaches ListViewClickListener, then calls setContent, which builds the
 * rows from getData. Row positions are the only link between a title and its type string, so
 * getData's order and the switch cases must change together.
 */
package com.bradatro.myf.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BsznBsztActivity extends Activity{

	private SimpleAdapter adapter;
	private  ListView listView;
	//自定义抬头
	private TextView customTitleText;//自定义抬头文字
	private ImageButton backArrow;//向左的箭头
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// This request must come before setContentView, since window features can't be requested
		// once content exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_seconditem_list);
		// Placed after setContentView, and the title text and arrow lookups below depend on it.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_back_title);
		
		customTitleText = (TextView) findViewById(R.id.custom_backTextViewId);
		customTitleText.setText("办税专题各级栏目");
		
		// 获取ListView
		listView = (ListView) findViewById(R.id.News_ListView);
		// 绑定Listener
		listView.setOnItemClickListener(new ListViewClickListener());
		
		//自定义抬头上的返回上一页
		backArrow = (ImageButton)findViewById(R.id.custom_backArrowId);
		// The back arrow just closes this activity, returning to whichever screen started it.
		backArrow.setOnClickListener( new  OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//返回上级
				finish();
				
			}
		});
		
		// Called after listView is assigned, because setContent sets the adapter on it.
		setContent();

	}
	
	private void setContent(){
		// The from-keys and to-ids are matched by index: "title" goes to the text view and "arrow"
		// to the image view. If anything throws, the error is logged and the list stays empty.
		try{
			// 设置Adapter需要用到SimpleAdapter的getData()方法
			adapter = new SimpleAdapter(this, getData(), R.layout.common_seconditem_listitem,
					new String[] { "title", "arrow" }, new int[] {
							R.id.AllMessageListTextView, R.id.AllMessageListImage });
			listView.setAdapter(adapter);
		}catch(Exception e){
			Log.e("error", "error", e);
		}
		
	}
	
	private List<Map<String, Object>> getData() {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Eight titles give positions 0 to 7, and these are the only positions the switch in
		// onItemClick handles.
		String[] titles = (String[]) new String[]{"一般纳税人","小规模纳税人","个体户纳税人","增值税","所得税","消费税","车购税","网上课堂"};

		for (int i = 0; i < titles.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", titles[i]);
			map.put("arrow", R.drawable.right_arrow_32);
			list.add(map);
		}

		return list;
	}
	
	class ListViewClickListener implements OnItemClickListener{
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			Intent intent = new Intent();
			intent.setClass(BsznBsztActivity.this, CommonNewsListActivity.class);
			// arg2 is the row position. For example, tapping the first row (position 0) sends
			// "bszn_bszt_ybnsr", while any position past 7 reaches default and starts nothing.
			switch(arg2){
			case 0:
				Bundle bd = new Bundle();
				bd.putString("type", "bszn_bszt_ybnsr");
				intent.putExtras(bd);
				startActivity(intent);
				break;
			case 1:
				Bundle bd1 = new Bundle();
				bd1.putString("type", "bszn_bszt_xgmnsr");
				intent.putExtras(bd1);
				startActivity(intent);
				break;
			case 2:
				Bundle bd2 = new Bundle();
				bd2.putString("type", "bszn_bszt_gthnsr");
				intent.putExtras(bd2);
				startActivity(intent);
				break;
			case 3:
				Bundle bd3 = new Bundle();
				bd3.putString("type", "bszn_bszt_zzs");
				intent.putExtras(bd3);
				startActivity(intent);
				break;
			case 4:
				Bundle bd4 = new Bundle();
				bd4.putString("type", "bszn_bszt_sds");
				intent.putExtras(bd4);
				startActivity(intent);
				break;
			case 5:
				Bundle bd5 = new Bundle();
				bd5.putString("type", "bszn_bszt_xfs");
				intent.putExtras(bd5);
				startActivity(intent);
				break;
			case 6:
				Bundle bd6 = new Bundle();
				bd6.putString("type", "bszn_bszt_cgs");
				intent.putExtras(bd6);
				startActivity(intent);
				break;
			case 7:
				Bundle bd7 = new Bundle();
				bd7.putString("type", "bszn_bszt_wskt");
				intent.putExtras(bd7);
				startActivity(intent);
				break;
			default:
				break;	
			}
		}
	}
	

}
