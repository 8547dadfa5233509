/*
 * Shows the query result screen: onCreate sets a custom title and back button, then showResult
 * fills the list with two fixed WsbsQueryResult records through WsbsResultAdapter. Tapping any row
 * opens WsbsDetailActivity without passing which row was tapped.
 */
package com.bradatro.myf.wsbs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bradatro.myf.activity.R;
import com.bradatro.myf.wsbs.adapter.WsbsResultAdapter;
import com.bradatro.myf.wsbs.po.WsbsQueryResult;

import java.util.ArrayList;
import java.util.List;

public class WsbsQueryResultActivity extends Activity{
	
	private ImageButton backArrow;
	private TextView customTitleText;
	private ListView listView;
	/**
	 * Starts empty and is filled only by showResult, which onCreate calls once, so it holds two
	 * records after creation.
	 */
	private List<WsbsQueryResult> data=new ArrayList<WsbsQueryResult>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 允许显示自定义标题
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list_common);
		// 自定义标题显示
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_back_title);
		
		customTitleText = (TextView) this.findViewById(R.id.custom_backTextViewId);
		customTitleText.setText("审批事项查询结果");
		
		backArrow = (ImageButton) findViewById(R.id.custom_backArrowId);
		backArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WsbsQueryResultActivity.this.finish();
			}
		});
		listView= (ListView) findViewById(R.id.News_ListView);
		listView.setOnItemClickListener(new wsbsResultListenern());
		showResult();
	}
	

	/**
	 * Each record sets item name, time, status text and a status code string ("00" or "10"); the
	 * list and this activity go to WsbsResultAdapter.
	 */
	private void showResult() {
		WsbsQueryResult queryResult = new WsbsQueryResult();
		queryResult.setSssxmc("增值税税控发票调整月领购量");
		queryResult.setSqsj("2015-03-01 15:25:00");
		queryResult.setRwzt("申请失败");
		queryResult.setRwztdm("00");
		data.add(queryResult);
		WsbsQueryResult queryResult1 = new WsbsQueryResult();
		queryResult1.setSssxmc("防伪税控专用发票最高开票限额变更（千万元）");
		queryResult1.setSqsj("2015-03-03 10:30:00");
		queryResult1.setRwzt("申请成功");
		queryResult1.setRwztdm("10");
		data.add(queryResult1);
		
		WsbsResultAdapter adapter=new WsbsResultAdapter(data,this);
		listView.setAdapter(adapter);
	}


	class wsbsResultListenern implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			// The intent carries no extras and position and id are not read, so every row opens
			// the same detail screen.
			startActivity(new Intent(WsbsQueryResultActivity.this,WsbsDetailActivity.class));
	
			
		}
		
	}
}
