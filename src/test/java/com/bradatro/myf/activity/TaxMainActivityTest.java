/*
 * Checks the main screen's sixteen-row list and what its entries open. The individual declaration
 * entry must send a user who is not logged in to the login screen, and a logged-in user to
 * GssbActivity with the taxpayer's id and name. open clicks a row and returns the intent that
 * click started.
 */
package com.bradatro.myf.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bradatro.TestSupport;
import com.bradatro.gtsb.activity.GssbActivity;
import com.bradatro.myf.wsbs.activity.WsbsQueryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaxMainActivityTest extends TestSupport {

	private Intent open(TaxMainActivity main, int position) {
		ListView list = (ListView) main.findViewById(R.id.listViewNormalId);
		list.performItemClick(null, position, position);
		return nextStarted(main);
	}

	@Test
	public void entriesOpenTheirScreensAndLoginComesFirst() {
		TaxMainActivity main = Robolectric.buildActivity(TaxMainActivity.class).setup().get();
		assertEquals("天津国税", ((TextView) main.findViewById(R.id.custom_backTextViewId)).getText().toString());
		ListView list = (ListView) main.findViewById(R.id.listViewNormalId);
		// The positions clicked below (1, 10, 11, 13 and 15 in other tests) are fixed indexes into
		// these sixteen rows, so reordering the menu changes them.
		assertEquals(16, list.getAdapter().getCount());

		Intent news = open(main, 1);
		assertEquals(CommonNewsListActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("swzx_swyw", news.getStringExtra("type"));
		assertEquals(SssxcxListActivity.class.getName(), open(main, 10).getComponent().getClassName());
		assertEquals(WsbsQueryActivity.class.getName(), open(main, 11).getComponent().getClassName());
		// nobody logged in: 个体申报 asks for the login first
		assertEquals(NsrLoginActivity.class.getName(), open(main, 13).getComponent().getClassName());

		// Once loggedIn records a taxpayer, the same row 13 goes to GssbActivity. It passes the id
		// under the "nssbh" key and the name under "nsrmc".
		loggedIn("120101000000001", "lm2026", "天津市和平区利民百货商店");
		Intent gssb = open(main, 13);
		assertEquals(GssbActivity.class.getName(), gssb.getComponent().getClassName());
		assertEquals("120101000000001", gssb.getStringExtra("nssbh"));
		assertEquals("天津市和平区利民百货商店", gssb.getStringExtra("nsrmc"));
	}
}
