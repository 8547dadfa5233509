/*
 * Drives GssbActivity under Robolectric against answers set through TaxStubServer, with one tab of
 * the screen per test: 0 is home, 1 the declaration form, 2 the payment list and 3 the query list.
 * Each test logs a taxpayer in through open, reaches a tab with tab, and checks that tab's views,
 * toasts and dialogs. dialogSaying, payments and rows wait for results that arrive later through
 * waitFor, so each assertion runs after the server reply has reached the main thread. pay carries
 * a payment row through PayActivity and hands PayActivity's result back to the screen.
 */
package com.bradatro.gtsb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bradatro.TestSupport;
import com.bradatro.gtsb.activity.frameview.ChaXunFrame;
import com.bradatro.gtsb.activity.ui.AlertDialogCustom;
import com.bradatro.gtsb.activity.ui.DatePickerDialogCustom;
import com.bradatro.gtsb.activity.widge.WheelView;
import com.bradatro.myf.activity.R;
import com.bradatro.stub.TaxStubServer;
import com.unionpay.uppay.PayActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 个体申报: version check, home, 申报, 缴款 and 查询. */
@RunWith(RobolectricTestRunner.class)
public class GssbActivityTest extends TestSupport {

	/**
	 * Taxpayer number that most tests log in with; the payment fixtures (two rows, the first
	 * 20260901001) and the query fixtures asserted below are the ones returned for it.
	 */
	private static final String GOODS = "120101000000001";

	/**
	 * Calls loggedIn and then openGssb with the same nsrsbh and nsrmc; the password given to
	 * loggedIn is "x".
	 */
	private GssbActivity open(String nsrsbh, String nsrmc) throws Exception {
		loggedIn(nsrsbh, "x", nsrmc);
		return openGssb(nsrsbh, nsrmc);
	}

	/**
	 * Matches on a substring of the dialog's whole text, so a fragment such as "本地校验通过" is enough.
	 * The dialog must still be showing, so one that was already dismissed does not satisfy the
	 * wait.
	 */
	private static AlertDialogCustom dialogSaying(final String text) throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialogCustom && ShadowDialog.getLatestDialog().isShowing()
				&& allText(content(ShadowDialog.getLatestDialog())).contains(text));
		return (AlertDialogCustom) ShadowDialog.getLatestDialog();
	}

	private static void type(View frame, int id, String value) {
		((TextView) frame.findViewById(id)).setText(value);
	}

	/**
	 * Both helpers cast to TextView, which also covers the form's EditText fields because EditText
	 * extends TextView.
	 */
	private static String text(View frame, int id) {
		return ((TextView) frame.findViewById(id)).getText().toString();
	}

	@Test
	public void versionCheckAnswers() throws Exception {
		// With version.bbh at 1.1 the version check only advises an upgrade: the toast names 1.1,
		// the screen stays open, and home shows the period, the deadline and the 未申报 status.
		TaxStubServer.set("version.bbh", "1.1");
		GssbActivity screen = open(GOODS, "天津市和平区利民百货商店");
		assertTrue(ShadowToast.showedToast("发现新版本1.1，请尽快升级。"));
		assertTrue(!screen.isFinishing());
		String home = text(screen.getWindow().getDecorView(), R.id.txtNSTS);
		assertTrue(home, home.contains("2026-11-01 至 2026-11-30") && home.contains("申报截止日期：2026-12-15") && home.contains("未申报"));

		// version.bbh is still 1.1 from above. Raising version.lowestBbh to the same value turns
		// the advice into a stop: the second screen finishes and its toast names the version
		// required.
		TaxStubServer.set("version.lowestBbh", "1.1");
		GssbActivity stopped = open(GOODS, "天津市和平区利民百货商店");
		assertTrue(stopped.isFinishing());
		assertEquals("当前版本已停止使用，请升级到1.1版后再申报。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void generalTaxpayerIsTurnedAway() throws Exception {
		// This taxpayer is not a small-scale user, so the screen finishes as soon as it opens and
		// its latest toast says that only small-scale users may declare here.
		GssbActivity screen = open("120104000000004", "天津津诚机械制造有限公司");
		assertTrue(screen.isFinishing());
		assertEquals("只有小规模用户才可以使用移动端申报。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void declarationFillsTheSumsAndIsStored() throws Exception {
		// Row 1 is 40000, row 9 is 1000, row 12 is empty and row 13 is 1300. The click fills the
		// derived rows before the check fails: row 12 becomes 1200.00 (3% of 40000) and row 14
		// becomes 30.00 (3% of 1000). The check then fails because 1200.00 is below 1300.
		GssbActivity screen = open(GOODS, "天津市和平区利民百货商店");
		View form = tab(screen, 1);
		type(form, R.id.txt1, "40000");
		type(form, R.id.txt9, "1000");
		type(form, R.id.txt12, "");
		type(form, R.id.txt13, "1300");
		click(form, "申报");
		assertEquals("第12栏 \"本期应纳税额\" 应大于等于 第13栏 \"本期应纳税额减征额\"", ShadowToast.getTextOfLatestToast());
		assertEquals("1200.00", text(form, R.id.txt12));
		assertEquals("1000.00", text(form, R.id.txt6));
		assertEquals("30.00", text(form, R.id.txt14));

		// With row 13 at 0 the local check passes. Rows 17 and 19 show the 1200.00 payable, and
		// two dialogs follow: the confirmation, then the success notice.
		type(form, R.id.txt13, "0");
		click(form, "申报");
		assertEquals("1200.00", text(form, R.id.txt17));
		assertEquals("1200.00", text(form, R.id.txt19));
		click(content(dialogSaying("本地校验通过，是否执行申报？")), "申报");
		click(content(dialogSaying("申报成功。")), "知道了");

		// syncJCSJ is called directly to refresh home. Its status turns to 已申报，未缴款, and the
		// payment list grows from the two fixture rows to 3.
		View home = tab(screen, 0);
		screen.syncJCSJ();
		waitFor(() -> text(home, R.id.txtNSTS).contains("已申报，未缴款"));
		assertEquals(3, payments(screen).getAdapter().getCount());
		// ShenBaoFrame shows a failed check's toast again 3 s later (execToast): let it pass before the next test.
		Thread.sleep(3100);
	}

	@Test
	public void serverChecksRefuseOrHoldTheDeclaration() throws Exception {
		// A row 2 of -100 passes the local check, but after confirmation the server refuses it
		// with a dialog closed by 确定.
		GssbActivity screen = open(GOODS, "天津市和平区利民百货商店");
		View form = tab(screen, 1);
		type(form, R.id.txt1, "40000");
		type(form, R.id.txt2, "-100");
		type(form, R.id.txt12, "1200");
		click(form, "申报");
		click(content(dialogSaying("本地校验通过")), "申报");
		click(content(dialogSaying("货物及劳务第2栏不能为负数。")), "确定");

		// With rows 2 and 3 at 30000 and 20000, the server only warns twice: row 1 should be at
		// least their 50000.00 sum, and then the same point about the rows. Continuing past both
		// warnings ends in success.
		type(form, R.id.txt2, "30000");
		type(form, R.id.txt3, "20000");
		click(form, "申报");
		click(content(dialogSaying("应大于等于50000.00")), "继续申报");
		click(content(dialogSaying("货物及劳务第1栏小于第2栏与第3栏之和，请核实。")), "继续申报");
		waitFor(() -> ShadowToast.showedToast("申报成功。"));
		// Declaring the same figures again brings back the first warning but ends in the failure
		// toast instead of success.
		click(form, "申报");
		click(content(dialogSaying("应大于等于50000.00")), "继续申报");
		waitFor(() -> ShadowToast.showedToast("申报失败，请稍后再试。"));
	}

	@Test
	public void tabBarComesBackASecondAfterTheKeyboardHides() throws Exception {
		// Halving bottomlayout's height is how the test makes the keyboard appear to open, and the
		// tab bar hides at once. Restoring the height must return within 500 ms with the bar still
		// hidden. The bar becomes visible only after the main looper idles one second, so the
		// delay is posted on the looper rather than slept.
		GssbActivity screen = open(GOODS, "天津市和平区利民百货商店");
		View form = tab(screen, 1);
		View tabBar = screen.findViewById(R.id.mainlayout);
		View sized = form.findViewById(R.id.bottomlayout);
		int width = sized.getWidth(), height = sized.getHeight();
		sized.layout(0, 0, width, height / 2);
		assertEquals(View.INVISIBLE, tabBar.getVisibility());
		long start = System.currentTimeMillis();
		sized.layout(0, 0, width, height);
		assertTrue(System.currentTimeMillis() - start < 500);
		assertEquals(View.INVISIBLE, tabBar.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, tabBar.getVisibility());
	}

	private static ListView payments(GssbActivity screen) throws Exception {
		// Waits until querylist has at least one row, so callers never read the list before the
		// server reply.
		View frame = tab(screen, 2);
		final ListView list = (ListView) frame.findViewById(R.id.querylist);
		waitFor(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	/** The rows as the list draws them. */
	private static List<View> rows(ListView list) {
		// getView with a null convertView inflates a fresh row each time, so the views returned
		// are snapshots; call rows again after the data changes.
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	/**
	 * Runs PayActivity on the very intent the row's jkbtn started for result. Its result code and
	 * intent are then delivered back through ShadowActivity.receiveResult, which reaches the
	 * screen's onActivityResult.
	 */
	private static void pay(GssbActivity screen, View row) throws Exception {
		final ShadowActivity shadow = shadowOf(screen);
		row.findViewById(R.id.jkbtn).performClick();
		waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
		Intent payment = shadow.getNextStartedActivityForResult().intent;
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, payment).setup().get();
		shadow.receiveResult(payment, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
	}

	@Test
	public void paymentFailsUnlessTheStandInIsToldToPay() throws Exception {
		// The first row is the overdue unpaid declaration 20260901001. A plain PayActivity run
		// reports failure. After answerNext("success") the same row reports success, its status
		// becomes 已缴款 and its button 凭证下载, while the second row stays unpaid.
		GssbActivity screen = open(GOODS, "天津市和平区利民百货商店");
		ListView list = payments(screen);
		List<View> rows = rows(list);
		assertEquals(2, rows.size());
		assertEquals("20260901001", text(rows.get(0), R.id.zpzxh));
		assertEquals("未缴款", text(rows.get(0), R.id.status));
		assertEquals("逾期", text(rows.get(0), R.id.sfyq));

		pay(screen, rows.get(0));
		click(content(dialogSaying("缴款失败")), "确定");

		PayActivity.answerNext("success");
		pay(screen, rows.get(0));
		click(content(dialogSaying("缴款成功")), "确定");
		// The row views fetched before paying keep their old text, so each poll reopens tab 2 and
		// reads the rows afresh.
		waitFor(() -> "已缴款".equals(text(rows(payments(screen)).get(0), R.id.status)));
		List<View> after = rows(list);
		assertEquals("凭证下载", ((Button) after.get(0).findViewById(R.id.jkbtn)).getText().toString());
		assertEquals("未缴款", text(after.get(1), R.id.status));
	}

	@Test
	public void queryListsTheYearAndOpensTheTable() throws Exception {
		final GssbActivity screen = open(GOODS, "天津市和平区利民百货商店");
		final ChaXunFrame frame = tab(screen, 3);
		final ListView list = (ListView) frame.findViewById(R.id.querylist);
		// The query tab opens with the year's two declarations. The first is the 2026-09-01 period
		// with 1200.00 tax, unpaid.
		waitFor(() -> list.getAdapter().getCount() == 2);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("2026-09-01", text(first, R.id.ssq));
		assertEquals("1200.00", text(first, R.id.se));
		assertEquals("未缴款", text(first, R.id.jkqkmc));

		// btnQuery opens DatePickerDialogCustom, and its WheelViews are collected in view order.
		// Setting the second wheel to index 9 selects month 10 (the index counts from 0) while the
		// end month stays 12, which narrows the result to one row.
		frame.findViewById(R.id.btnQuery).performClick();
		DatePickerDialogCustom picker = (DatePickerDialogCustom) ShadowDialog.getLatestDialog();
		List<WheelView> wheels = new ArrayList<WheelView>();
		for (View v : views(content(picker))) {
			if (v instanceof WheelView) {
				wheels.add((WheelView) v);
			}
		}
		assertEquals("2026", picker.getSelectedYear());
		wheels.get(1).setCurrentItem(9);
		assertEquals("10", picker.getSelectedMonth());
		assertEquals("12", picker.getSelectedEndMonth());
		click(content(picker), "查询");
		waitFor(() -> list.getAdapter().getCount() == 1);

		// Clicking that row starts ChaXunDetailActivity, built here from the started intent. Its
		// WebView data covers October, and row 12 holds 1050.00.
		list.performItemClick(null, 0, 0);
		ChaXunDetailActivity detail = Robolectric.buildActivity(ChaXunDetailActivity.class, awaitStarted(screen)).setup().get();
		String page = shadowOf((WebView) detail.findViewById(R.id.chaxundetailWeb)).getLastLoadData().data;
		assertTrue(page, page.contains("税款所属期：2026-10-01 至 2026-10-31") && page.contains("<td>12</td><td>1050.00</td>"));

		// syncSBDetail for January, a period with no declaration, still starts the detail
		// activity, which shows the not-found dialog and is finishing once that dialog is
		// confirmed.
		frame.syncSBDetail("2026-01-01", "2026-01-31");
		ChaXunDetailActivity missing = Robolectric.buildActivity(ChaXunDetailActivity.class, awaitStarted(screen)).setup().get();
		click(content(dialogSaying("未查询到该属期的申报表。")), "确定");
		assertTrue(missing.isFinishing());
	}
}
