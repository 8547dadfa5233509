/*
 * Walks the approval-item query screen: choosing a category, an item name and a status from
 * popups, running the query, and opening a result's detail. The popup is taken from the screen's
 * private popWindowUtil field by reflection, so the test clicks the same list the screen's
 * listeners read from.
 */
package com.bradatro.myf.wsbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradatro.TestSupport;
import com.bradatro.myf.activity.R;
import com.bradatro.myf.wsbs.po.WsbsQueryResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 审批事项查询: the popups, the query, the result list and its detail. */
@RunWith(RobolectricTestRunner.class)
public class WsbsQueryTest extends TestSupport {

	/** The list of the popup the screen shows (its own field, as the screen's listeners use it). */
	private static ListView popupList(WsbsQueryActivity screen) throws Exception {
		// The field is private, so reflection with setAccessible is needed, and renaming the field
		// in the screen breaks this helper.
		java.lang.reflect.Field util = WsbsQueryActivity.class.getDeclaredField("popWindowUtil");
		util.setAccessible(true);
		PopupWindow popup = ((com.bradatro.myf.util.PopWindowUtil) util.get(screen)).getPopupWindow();
		// Asserting the popup is showing confirms the preceding click opened it before a row is
		// clicked.
		assertTrue(popup.isShowing());
		return (ListView) popup.getContentView().findViewById(R.id.wsbsPopListView);
	}

	@Test
	public void choosesCategoryNameAndStatusThenQueries() throws Exception {
		final WsbsQueryActivity screen = Robolectric.buildActivity(WsbsQueryActivity.class).setup().get();
		TextView category = (TextView) screen.findViewById(R.id.sssxflTextview);
		TextView name = (TextView) screen.findViewById(R.id.sssxmcTextView);
		name.performClick();
		// Item names depend on the chosen category, so before a category is chosen this click only
		// shows a toast.
		assertEquals("请先选择事项分类!", ShadowToast.getTextOfLatestToast());

		category.performClick();
		// Category row 3 is the invoice category, whose name popup then lists eight items.
		popupList(screen).performItemClick(null, 3, 3);
		assertEquals("发票类", category.getText().toString());
		name.performClick();
		ListView names = popupList(screen);
		assertEquals(8, names.getAdapter().getCount());
		names.performItemClick(null, 1, 1);
		assertEquals("增值税税控系统开具发票最高开票限额变更", name.getText().toString());
		screen.findViewById(R.id.rwztTextView).performClick();
		popupList(screen).performItemClick(null, 1, 1);
		assertEquals("审批中", ((TextView) screen.findViewById(R.id.rwztTextView)).getText().toString());

		screen.findViewById(R.id.wsbsQueryButton).performClick();
		// The result screen is built from the intent the query started. Its list holds two rows at
		// once, with no wait.
		WsbsQueryResultActivity results = Robolectric.buildActivity(WsbsQueryResultActivity.class, awaitStarted(screen)).setup().get();
		ListView rows = (ListView) results.findViewById(R.id.News_ListView);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("申请成功", ((WsbsQueryResult) rows.getAdapter().getItem(1)).getRwzt());
		// allText gathers a row view's text, and the first row must show the item, its time and
		// its status.
		String row = allText(rows.getAdapter().getView(0, null, rows));
		assertTrue(row, row.contains("增值税税控发票调整月领购量") && row.contains("2015-03-01 15:25:00") && row.contains("申请失败"));
		rows.performItemClick(null, 0, 0);
		Intent detail = nextStarted(results);
		assertEquals(WsbsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Building the detail screen from the started intent checks only that it sets up without
		// failing.
		Robolectric.buildActivity(WsbsDetailActivity.class, detail).setup();
	}
}
