/*
 * Shows a fixed five-row menu under a custom back-arrow title bar and, when a row is tapped, opens
 * CommonNewsListActivity with a "type" extra that selects which listing column to load. getData
 * builds the rows, setContent binds them to the ListView through a SimpleAdapter, and
 * ListViewClickListener maps each row position to its type key. The order of titles in getData
 * must therefore match the case order in the click switch, or a row will open the wrong listing.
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

/**
 * <p>政府信息公开</p>
 */
public class XxgkZfxxgkActivity extends Activity {
	
	private ListView listView;
	private SimpleAdapter adapter;
	private ImageButton backArrow; 
	private TextView customTitleText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom-title feature has to be requested before super.onCreate and setContentView;
		// only after that can setFeatureInt install the title layout and its views be looked up.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_seconditem_list);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_back_title);
		customTitleText = (TextView)findViewById(R.id.custom_backTextViewId);
		customTitleText.setText("政府信息公开栏目");
		listView = (ListView) findViewById(R.id.News_ListView);
		
		
		//为listView绑定监听
		listView.setOnItemClickListener(new ListViewClickListener());
		
		//为界面返回箭头添加监听事件
	    backArrow = (ImageButton)findViewById(R.id.custom_backArrowId);
	    backArrow.setOnClickListener(new OnClickListener(){  
			public void onClick(View v) {
				//隐藏当前的activity画面
				finish();
			}  
	    });  

		
		// setContent must run after listView is assigned, because it attaches the adapter directly
		// to that field.
		setContent();
	}
	
	private void setContent(){
		// Any failure while building or attaching the adapter is only logged, so the screen opens
		// with an empty list instead of crashing.
		try{
			/** The data used to populate the views of the list items. */ 
			adapter = new SimpleAdapter(
					this, 								//上下文 
					getData(), 							//数据源 
					R.layout.common_seconditem_listitem,//item_list控件
					//每个HashMap将把2个object映射到两个text view中(item_list的标题和箭头按钮)
					new String[] {"title","arrow"},    
					new int[] {R.id.AllMessageListTextView,R.id.AllMessageListImage}	 
			);
			//将adapter链接到ListView
			listView.setAdapter (adapter);  
		}catch(Exception e){
			Log.e("error", "error",e); 
		}
	}

	/**
	 * Builds one map per title with a "title" string and an "arrow" drawable id, keys that must
	 * match the from-array in setContent; for example index 2 yields title 政府信息公开目录 with the
	 * right_arrow_32 drawable.
	 */
	private List<Map<String, Object>> getData(){  
		List<Map<String, Object>> data = new ArrayList<Map<String,Object>>();
		String [] titles = {"政府信息公开规定", "政府信息公开指南", "政府信息公开目录", "依申请公开", "政府信息公开年报"};

		for(int i=0;i<titles.length;i++){
			Map<String, Object> item = new HashMap<String, Object>();  
			item.put("title",titles[i]);
			item.put("arrow", R.drawable.right_arrow_32);
			data.add(item);
		}
		
		return data;
	}  
	
	/** 
	 *	点击列表中的每一行的监听接口 
	 */
	class ListViewClickListener implements OnItemClickListener{
		//onItemClick 参数说明：
		// parent：就是AdapterView 这里是ListView
		// view：就是点击的item里的布局
		// position：点击的item在列表中的位置 
		// id：点击的item在列表中的id
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			//网页新闻列表跳转类
			Intent intent=new Intent();
			// The same explicit intent targets the list screen for every row; only the extra
			// bundle differs between cases.
			intent.setClass(XxgkZfxxgkActivity.this, CommonNewsListActivity.class); 
			// position is the row index from getData, so 0 to 4 match the five titles in order;
			// any other position matches no case and nothing is started.
			switch(position){
				case 0:		//政府信息公开规定
					Bundle zfxxgkgd = new Bundle();
					zfxxgkgd.putString("type", "xxgk_zfxxgk_zfxxgkgd");
					intent.putExtras(zfxxgkgd);					
					startActivity(intent);
					break;
				case 1:		//政府信息公开指南
					Bundle zfxxgkzn = new Bundle();
					zfxxgkzn.putString("type", "xxgk_zfxxgk_zfxxgkzn");
					intent.putExtras(zfxxgkzn);					
					startActivity(intent);				
					break;
				case 2:		//政府信息公开目录
					Bundle zfxxgkml = new Bundle();
					zfxxgkml.putString("type", "xxgk_zfxxgk_zfxxgkml");
					intent.putExtras(zfxxgkml);					
					startActivity(intent);				
					break;
				case 3:		//依申请公开
					Bundle ysqgk = new Bundle();
					ysqgk.putString("type", "xxgk_zfxxgk_ysqgk");
					intent.putExtras(ysqgk);					
					startActivity(intent);								
					break;
				case 4:		//政府信息公开年报
					Bundle zfxxgknb = new Bundle();
					zfxxgknb.putString("type", "xxgk_zfxxgk_zfxxgknb");
					intent.putExtras(zfxxgknb);					
					startActivity(intent);				
					break;
			}
		}
	}
}
