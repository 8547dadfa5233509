/*
 * Lists fifteen tax-matter query titles and opens a screen for the one tapped. The item listener
 * maps each position to a URL and a title. Positions 0–6 start dedicated query activities, and
 * 7–14 pass the URL and title in a bundle to CommonNewsContentActivity. Because the titles array
 * index, the list position and the listener's case labels all line up, the three must change
 * together. The analytics agent is told about each resume and pause.
 */
package com.bradatro.myf.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bradatro.myf.R;
import com.bradatro.myf.ssxxcx.activity.FplgbggcxActivity;
import com.bradatro.myf.ssxxcx.activity.NsrrdjcggcxActivity;
import com.bradatro.myf.ssxxcx.activity.NsrrdxxggcxActivity;
import com.bradatro.myf.ssxxcx.activity.PtfpggcxActivity;
import com.bradatro.myf.ssxxcx.activity.SwzjsxfpskggcxActivity;
import com.bradatro.myf.ssxxcx.activity.SwdjzggcxActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SssxcxListActivity extends Activity {
	private TextView customTitleText;
	private ListView listview;
	private ImageButton backArrow;

	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set. That is why this call
		// comes first and setFeatureInt follows setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_normal);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_back_title);
		customTitleText = (TextView) findViewById(R.id.custom_backTextViewId);
		customTitleText.setText("涉税事项");
		listview = (ListView) findViewById(R.id.listViewNormalId);
		listview.setOnItemClickListener(new XxgkFirstLevelListener());
		setFirstLevelData();
		backArrow = (ImageButton) findViewById(R.id.custom_backArrowId);
		backArrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SssxcxListActivity.this.finish();
			}
		});
	}

	/**
	 * Each row binds the map's "title" entry to the configListViewTitle view inside the row
	 * layout.
	 */
	private void setFirstLevelData() {
		SimpleAdapter adapter = new SimpleAdapter(this, getMapData(),
				R.layout.config_listview_style_1, new String[] { "title" },
				new int[] { R.id.configListViewTitle });
		listview.setAdapter(adapter);
	}

	private List<Map<String, String>> getMapData() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Index i becomes list position i. Adding a title needs a matching case and branch in
		// XxgkFirstLevelListener, or the tap reuses stale values.
		String[] firstLevelTitle =new String [15];
				firstLevelTitle[0]="发票比对查询";
				firstLevelTitle[1]="纳税人遗失税务登记证件公告查询";
				firstLevelTitle[2]="纳税人遗失普通发票公告查询";
				firstLevelTitle[3]="纳税人遗失发票领购簿公告查询";
				firstLevelTitle[4]="非正常户纳税人认定信息公告查询";
				firstLevelTitle[5]="非正常户税务证件失效发票失控公告查询";
				firstLevelTitle[6]="非正常户纳税人认定解除公告查询";
				firstLevelTitle[7]="税务文书送达公告查询";
				firstLevelTitle[8]="纳税信用登记查询";
				firstLevelTitle[9]="丢失被盗发票查询";
				firstLevelTitle[10]="一般纳税人资格查询";
				firstLevelTitle[11]="纳税人状态查询";
				firstLevelTitle[12]="出口退税查询";
				firstLevelTitle[13]="普通发票票样查询";
				firstLevelTitle[14]="欠税公告查询";
		for (int i = 0; i < firstLevelTitle.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", firstLevelTitle[i]);
			list.add(map);
		}
		return list;
	}

	/**
	 * url and title are fields, so they keep the values from the previous tap until the switch
	 * overwrites them.
	 */
	class XxgkFirstLevelListener implements AdapterView.OnItemClickListener {

		String url = "";
		String title = "";

		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			// Every case sets the same title. The url only matters for positions 7–14, since the
			// branches for 0–6 ignore it.
			switch (position) {
			case 0:
				url = "http://fplxcx.tjsat.gov.cn/fpxxbd";
				title = "涉税事项";
				break;
			case 1:
				url = "http://wzcx.tjsat.gov.cn/ssggcx.action?cxgglx=1";
				title = "涉税事项";
				break;
			case 2:
				url = "http://wzcx.tjsat.gov.cn/ssggcx.action?cxgglx=2";
				title = "涉税事项";
				break;
			case 3:
				url = "http://wzcx.tjsat.gov.cn/ssggcx.action?cxgglx=3";
				title = "涉税事项";
				break;
			case 4:
				url = "http://wzcx.tjsat.gov.cn/ssggcx.action?cxgglx=4";
				title = "涉税事项";
				break;
			case 5:
				url = "http://wzcx.tjsat.gov.cn/ssggcx.action?cxgglx=5";
				title = "涉税事项";
				break;
			case 6:
				url = "http://wzcx.tjsat.gov.cn/ssggcx.action?cxgglx=6";
				title = "涉税事项";
				break;
			case 7:
				url = "http://wzcx.tjsat.gov.cn/ssggcx.action?cxgglx=7";
				title = "涉税事项";
				break;
			case 8:
				url = "http://wzcx.tjsat.gov.cn/ssxxcx/xydjcx.jsp";
				title = "涉税事项";
				break;
			case 9:
				url = "http://wzcx.tjsat.gov.cn/ssxxcx/dsbdfpcx.jsp";
				title = "涉税事项";
				break;
			case 10:
				url = "http://wzcx.tjsat.gov.cn/ssxxcx/ybnsrzgCx.jsp";
				title = "涉税事项";
				break;
			case 11:
				url = "http://wzcx.tjsat.gov.cn/ssxxcx/nsrztCx.jsp";
				title = "涉税事项";
				break;
			case 12:
				url = "http://wzcx.tjsat.gov.cn/cktslCx.action";
				title = "涉税事项";
				break;
			case 13:
				url = "http://wzcx.tjsat.gov.cn/ssxxcx/ptfppyCx.html";
				title = "涉税事项";
				break;
			case 14:
				url = "http://wzcx.tjsat.gov.cn/ssggcx.action?cxgglx=8";
				title = "涉税事项";
				break;
			}
			// Positions 0, 1 and 2 each open a screen of their own.
			if (position == 0) {
				Intent intent = new Intent();
				intent.setClass(SssxcxListActivity.this,
						FpxxbdActivity.class);
				startActivity(intent);
			} else if (position == 1) {
				// 涉税公告查询
				Intent intent = new Intent();
				intent.setClass(SssxcxListActivity.this,
						SwdjzggcxActivity.class);
				startActivity(intent);
			} else if (position == 2) {
				Intent intent = new Intent();
				intent.setClass(SssxcxListActivity.this,
						PtfpggcxActivity.class);
				startActivity(intent);
			} else if (position >= 3 && position <= 6) {
				// 发票领购簿遗失、非正常户认定、证件失效发票失控、认定解除公告查询
				Class[] noticeQueries = { FplgbggcxActivity.class, NsrrdxxggcxActivity.class,
						SwzjsxfpskggcxActivity.class, NsrrdjcggcxActivity.class };
				startActivity(new Intent(SssxcxListActivity.this, noticeQueries[position - 3]));
			} else {
				Intent intent = new Intent();
				intent.setClass(SssxcxListActivity.this,
						CommonNewsContentActivity.class);
				// The page address and header text travel under the keys "url" and "customTitle".
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("customTitle", title);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	/**
	 * Reporting resume and pause for every activity lets the analytics agent measure session time.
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
