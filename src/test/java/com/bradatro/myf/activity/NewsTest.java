/*
 * Follows news columns from the main list and the second-level menus into CommonNewsListActivity,
 * and the tax-query menu into its query screens and CommonNewsContentActivity. Along the way it
 * checks titles, rows read from the server and the URL each web view loads. Lists fill
 * asynchronously, so each test waits for an adapter before counting rows. withExtra builds the
 * launching intent for a screen that needs a single extra.
 */
package com.bradatro.myf.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradatro.TestSupport;
import com.bradatro.myf.ssxxcx.activity.FplgbggcxActivity;
import com.bradatro.myf.ssxxcx.activity.NsrrdjcggcxActivity;
import com.bradatro.myf.ssxxcx.activity.NsrrdxxggcxActivity;
import com.bradatro.myf.ssxxcx.activity.PtfpggcxActivity;
import com.bradatro.myf.ssxxcx.activity.SwdjzggcxActivity;
import com.bradatro.myf.ssxxcx.activity.SwzjsxfpskggcxActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** News columns, the 涉税查询 menu and the web pages they open. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends TestSupport {

	private static Intent withExtra(Class<?> screen, String name, String value) {
		// Uses the Robolectric application as context, so no activity has to exist before the
		// screen is built.
		return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen).putExtra(name, value);
	}

	@Test
	public void columnListsTheServersTitlesAndOpensAnArticle() throws Exception {
		TaxMainActivity main = Robolectric.buildActivity(TaxMainActivity.class).setup().get();
		((ListView) main.findViewById(R.id.listViewNormalId)).performItemClick(null, 0, 0);
		// The list screen is built from the intent the main screen started, so it gets the same
		// extras a real launch would pass.
		final CommonNewsListActivity list = Robolectric.buildActivity(CommonNewsListActivity.class, nextStarted(main)).setup().get();
		assertEquals("通知公告", ((TextView) list.findViewById(R.id.custom_backTextViewId)).getText().toString());
		final ListView rows = (ListView) list.findViewById(R.id.News_ListView);
		// The adapter is set only once the server's answer arrives, so counting before this wait
		// would hit a null adapter.
		waitFor(() -> rows.getAdapter() != null);
		assertEquals(2, rows.getAdapter().getCount());
		// Each row is a map, and the test reads its "title" and "time" keys.
		Map<?, ?> first = (Map<?, ?>) rows.getAdapter().getItem(0);
		assertEquals("关于2026年12月征期的通知", first.get("title"));
		assertEquals("2026-11-20", first.get("time"));

		// Clicking the second row starts the article with that row's link in the "url" extra. The
		// content screen must load exactly that URL and keep the column's title.
		rows.performItemClick(null, 1, 1);
		Intent article = nextStarted(list);
		assertEquals("http://www.tjsat.gov.cn/art/2026/11/06/020008-2.html", article.getStringExtra("url"));
		CommonNewsContentActivity content = Robolectric.buildActivity(CommonNewsContentActivity.class, article).setup().get();
		assertEquals(article.getStringExtra("url"), shadowOf((WebView) content.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals("通知公告", ((TextView) content.findViewById(R.id.custom_backTextViewId)).getText().toString());
	}

	@Test
	public void secondLevelMenusOpenTheirColumns() throws Exception {
		// The three arrays are parallel: index i pairs a menu screen with the "type" extra its
		// second row sends and with the title of that column's first row.
		Class<?>[] menus = { XxgkZfxxgkActivity.class, BsznBsznActivity.class, BsznBsztActivity.class };
		String[] second = { "xxgk_zfxxgk_zfxxgkzn", "bszn_bszn_rdyw", "bszn_bszt_xgmnsr" };
		String[] firstItem = { "天津市国家税务局政府信息公开指南", "增值税一般纳税人资格认定指南", "小规模纳税人按季申报说明" };
		for (int i = 0; i < menus.length; i++) {
			android.app.Activity menu = Robolectric.buildActivity(menus[i].asSubclass(android.app.Activity.class)).setup().get();
			((ListView) menu.findViewById(R.id.News_ListView)).performItemClick(null, 1, 1);
			Intent column = nextStarted(menu);
			assertEquals(CommonNewsListActivity.class.getName(), column.getComponent().getClassName());
			assertEquals(second[i], column.getStringExtra("type"));
			// The column is opened from the intent the menu started, so its rows come from the
			// type it was given.
			final ListView rows = (ListView) launch(column).findViewById(R.id.News_ListView);
			waitFor(() -> rows.getAdapter() != null);
			assertEquals(2, rows.getAdapter().getCount());
			assertEquals(firstItem[i], ((Map<?, ?>) rows.getAdapter().getItem(0)).get("title"));
		}
	}

	@Test
	public void taxQueryMenuOpensQueriesAndWebPages() {
		SssxcxListActivity menu = Robolectric.buildActivity(SssxcxListActivity.class).setup().get();
		ListView rows = (ListView) menu.findViewById(R.id.listViewNormalId);
		// The first seven rows of the tax-query menu open native query screens in this order. Each
		// click's started intent is checked right after that click.
		Class<?>[] screens = { FpxxbdActivity.class, SwdjzggcxActivity.class, PtfpggcxActivity.class, FplgbggcxActivity.class,
				NsrrdxxggcxActivity.class, SwzjsxfpskggcxActivity.class, NsrrdjcggcxActivity.class };
		for (int i = 0; i < screens.length; i++) {
			rows.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), nextStarted(menu).getComponent().getClassName());
		}
		// Row 8 opens a web page instead of a native screen. The content screen gets the page in
		// the "url" extra and shows the tax-matters title.
		rows.performItemClick(null, 8, 8);
		Intent page = nextStarted(menu);
		assertEquals("http://wzcx.tjsat.gov.cn/ssxxcx/xydjcx.jsp", page.getStringExtra("url"));
		CommonNewsContentActivity content = Robolectric.buildActivity(CommonNewsContentActivity.class, page).setup().get();
		assertEquals("涉税事项", ((TextView) content.findViewById(R.id.custom_backTextViewId)).getText().toString());
	}

	@Test
	public void invoiceTransitionLoadsItsUrl() throws Exception {
		InvoiceTransitionActivity page = Robolectric.buildActivity(InvoiceTransitionActivity.class,
				withExtra(InvoiceTransitionActivity.class, "url", "http://fplxcx.tjsat.gov.cn/fpxxbd")).setup().get();
		final WebView web = (WebView) page.findViewById(R.id.InvoiceTransitionWebView);
		// The page loads its URL asynchronously, so the test passes only once the web view's last
		// loaded URL equals the extra it was started with.
		waitFor(() -> "http://fplxcx.tjsat.gov.cn/fpxxbd".equals(shadowOf(web).getLastLoadedUrl()));
	}
}
