/*
 * The main menu: a list of sixteen titles where the tapped position decides what happens.
 * Positions 0 to 6 open the news list with the matching NEWS_TYPES entry through
 * StatusUtil.isLoginRedirect. Positions 7 to 11 start screens directly, and 12 to 14 go through
 * isLoginRedirect. Position 15 runs the update check. On creation the screen registers with the
 * application and runs an update check.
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

import com.bradatro.gtsb.activity.GssbActivity;
import com.bradatro.myf.application.ApplicationParemeter;
import com.bradatro.myf.util.StatusUtil;
import com.bradatro.myf.util.UpdateAppUtil;
import com.bradatro.myf.wsbs.activity.WsbsQueryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面
 */
public class TaxMainActivity extends Activity {
	/**
	 * Order matters because MainListener switches on list position. 个体申报 must stay at index 13,
	 * and the first seven titles must line up with NEWS_TYPES.
	 */
	static final String[] TITLES = { "通知公告", "税务要闻", "市局动态", "基层动态", "总局文件", "市局文件", "政策解读",
			"政府信息公开", "办税指南", "办税专题", "涉税查询", "审批事项查询", "涉税事项查询", "个体申报", "修改密码", "检查更新" };
	/**
	 * Indexed by list position 0 to 6, so tapping 总局文件 at position 4 sends type xxgk_zjwj.
	 */
	private static final String[] NEWS_TYPES = { "swzx_tzgg", "swzx_swyw", "swzx_sjdt", "swzx_jcdt", "xxgk_zjwj",
			"xxgk_sjwj", "xxgk_zcjd" };
	private TextView customTitleText;
	private ListView listview;
	private ImageButton backArrow;
	private ApplicationParemeter ap;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_normal);
		// Fills the custom title area requested before super.onCreate, which only works after
		// setContentView.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_back_title);
		customTitleText = (TextView) findViewById(R.id.custom_backTextViewId);
		customTitleText.setText(R.string.app_name);
		ap = (ApplicationParemeter) getApplication();
		ap.addActivity(this);
		listview = (ListView) findViewById(R.id.listViewNormalId);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String title : TITLES) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", title);
			list.add(map);
		}
		// Each row is a one-entry map whose title value is bound to configListViewTitle.
		listview.setAdapter(new SimpleAdapter(this, list, R.layout.config_listview_style_1,
				new String[] { "title" }, new int[] { R.id.configListViewTitle }));
		listview.setOnItemClickListener(new MainListener());
		backArrow = (ImageButton) findViewById(R.id.custom_backArrowId);
		backArrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TaxMainActivity.this.finish();
			}
		});
		// Runs the update check tagged TaxMain on every creation of this screen; the menu entry
		// uses the tag CheckUpdate instead.
		new UpdateAppUtil(this).updateApp("TaxMain");
	}

	class MainListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			Map<String, String> params = new HashMap<String, String>();
			switch (position) {
			// The last argument to isLoginRedirect is false only for these news lists; positions
			// 12 to 14 pass true.
			case 0: case 1: case 2: case 3: case 4: case 5: case 6:
				params.put("type", NEWS_TYPES[position]);
				StatusUtil.isLoginRedirect(ap, TaxMainActivity.this, CommonNewsListActivity.class, params, false);
				break;
			case 7:
				startActivity(new Intent(TaxMainActivity.this, XxgkZfxxgkActivity.class));
				break;
			case 8:
				startActivity(new Intent(TaxMainActivity.this, BsznBsznActivity.class));
				break;
			case 9:
				startActivity(new Intent(TaxMainActivity.this, BsznBsztActivity.class));
				break;
			case 10:
				startActivity(new Intent(TaxMainActivity.this, SssxcxListActivity.class));
				break;
			case 11:
				startActivity(new Intent(TaxMainActivity.this, WsbsQueryActivity.class));
				break;
			case 12:
				StatusUtil.isLoginRedirect(ap, TaxMainActivity.this, BsfwSssxcxActivity.class, params, true);
				break;
			case 13:
				// The taxpayer id goes under the key nssbh and the name under nsrmc. Both are read
				// from the application at click time, so they reflect the current login.
				params.put("nssbh", ap.getNsrsbh());
				params.put("nsrmc", ap.getNsrmc());
				StatusUtil.isLoginRedirect(ap, TaxMainActivity.this, GssbActivity.class, params, true);
				break;
			case 14:
				StatusUtil.isLoginRedirect(ap, TaxMainActivity.this, NsrChangePwdActivity.class, params, true);
				break;
			case 15:
				new UpdateAppUtil(TaxMainActivity.this).updateApp("CheckUpdate");
				break;
			}
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
