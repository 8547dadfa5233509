/*
 * Shows a fixed list of ten tax-guide section titles under a custom title bar, and opens
 * CommonNewsListActivity with a row-specific "type" extra when a row is tapped. onCreate installs
 * the title bar, wires the back arrow to finish() and the list to ListViewClickListener, then
 * calls setContent, which fills the list from getData through a SimpleAdapter. The click handler
 * goes by row position only, so the order of titles in getData and the case numbers in onItemClick
 * must stay aligned.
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

public class BsznBsznActivity extends Activity{

	private SimpleAdapter adapter;
	
	private  ListView listView;
	//自定义抬头
	private TextView customTitleText;//自定义抬头文字
	private ImageButton backArrow;//向左的箭头
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// A window feature must be requested before content is added, so this comes ahead of
		// super.onCreate and setContentView; Android rejects the request once content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_seconditem_list);
		
		// This has to follow setContentView, and the title views looked up below exist only after
		// it runs.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_back_title);
		
		customTitleText = (TextView) findViewById(R.id.custom_backTextViewId);
		customTitleText.setText("办税指南各级栏目");
		
		// 获取ListView
		listView = (ListView) findViewById(R.id.News_ListView);
		// 绑定Listener
		listView.setOnItemClickListener(new ListViewClickListener());
		
		//自定义抬头上的返回上一页
		backArrow = (ImageButton)findViewById(R.id.custom_backArrowId);
		backArrow.setOnClickListener( new  OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//返回上级
				finish();
				
			}
		});
		
		// Runs last, because it needs listView to already be found.
		setContent();

	}
	
	private void setContent(){
		// SimpleAdapter pairs "title" with the text view and "arrow" with the image view by array
		// position, and shows the Integer drawable id as an image. Any exception is only logged,
		// leaving the list with no adapter and no rows.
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
		// The index of each title is the position that onItemClick receives for its row, so
		// inserting or reordering titles changes which type string each row sends.
		String[] titles = (String[]) new String[]{"税务登记","认定业务","税收优惠","申报征收","纳税检查","税务代理","发票业务","证明业务","行政救济","帐薄管理"};

		for (int i = 0; i < titles.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", titles[i]);
			// Every row gets the same arrow drawable.
			map.put("arrow", R.drawable.right_arrow_32);
			list.add(map);
		}

		return list;
	}
	
	class ListViewClickListener implements OnItemClickListener{
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Each click builds its own Intent, so extras from an earlier tap never carry over.
			Intent intent = new Intent();
			intent.setClass(BsznBsznActivity.this, CommonNewsListActivity.class);
			// arg2 is the clicked row position, 0 to 9 here, and any other value falls to default
			// and opens nothing. For example, the fourth row (position 3) sends "bszn_bszn_sbzs".
			switch(arg2){
			case 0:
				Bundle bd = new Bundle();
				bd.putString("type", "bszn_bszn_swdj");
				intent.putExtras(bd);
				startActivity(intent);
				break;
			case 1:
				Bundle bd1 = new Bundle();
				bd1.putString("type", "bszn_bszn_rdyw");
				intent.putExtras(bd1);
				startActivity(intent);
				break;
			case 2:
				Bundle bd2 = new Bundle();
				bd2.putString("type", "bszn_bszn_ssyh");
				intent.putExtras(bd2);
				startActivity(intent);
				break;
			case 3:
				Bundle bd3 = new Bundle();
				bd3.putString("type", "bszn_bszn_sbzs");
				intent.putExtras(bd3);
				startActivity(intent);
				break;
			case 4:
				Bundle bd4 = new Bundle();
				bd4.putString("type", "bszn_bszn_nsjc");
				intent.putExtras(bd4);
				startActivity(intent);
				break;
			case 5:
				Bundle bd5 = new Bundle();
				bd5.putString("type", "bszn_bszn_swdl");
				intent.putExtras(bd5);
				startActivity(intent);
				break;
			case 6:
				Bundle bd6 = new Bundle();
				bd6.putString("type", "bszn_bszn_fpyw");
				intent.putExtras(bd6);
				startActivity(intent);
				break;
			case 7:
				Bundle bd7 = new Bundle();
				bd7.putString("type", "bszn_bszn_zmyw");
				intent.putExtras(bd7);
				startActivity(intent);
				break;
			case 8:
				Bundle bd8 = new Bundle();
				bd8.putString("type", "bszn_bszn_xzjj");
				intent.putExtras(bd8);
				startActivity(intent);
				break;
			case 9:
				Bundle bd9 = new Bundle();
				bd9.putString("type", "bszn_bszn_zbgl");
				intent.putExtras(bd9);
				startActivity(intent);
				break;
			default:
				break;	
			}
		}
	}
	

}
