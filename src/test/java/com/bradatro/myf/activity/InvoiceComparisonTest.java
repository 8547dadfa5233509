/*
 * Walks each invoice type from FpxxbdActivity's menu to InvoiceComparisonActivity, driven by
 * TYPES. queryScreen opens a type's form. compare fills the form, enters RandomCode's generated
 * code, clicks query and builds the result activity from the intent that click starts. icon reads
 * the drawable resource an ImageView was created from. The tests check per-field ok and error
 * icons and the message for matching, mismatched, unknown, timed-out and flagless replies, plus
 * the empty-code and wrong-captcha toasts.
 */
package com.bradatro.myf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradatro.TestSupport;
import com.bradatro.myf.po.InvoiceParcelable;
import com.bradatro.myf.util.RandomCode;
import com.bradatro.stub.TaxStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 发票比对: all eight invoice types, from FpxxbdActivity's buttons to the result page. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceComparisonTest extends TestSupport {

	/**
	 * Seller or issuer name matching the records whose seller number is 120104000000004.
	 */
	private static final String SELLER = "天津津诚机械制造有限公司";

	/** button, code field, query button, then pairs of field id and a value matching the record. */
	private static final Object[][] TYPES = {
			{ R.id.jdptfpButton, R.id.JdptfpCodeEditText, R.id.JdptfpQueryButton, R.id.JdptfpFpdmEditText, "112001470001",
					R.id.JdptfpFphmEditText, "00012345", R.id.JdptfpDzfphmEditText, "1120014700010012345",
					R.id.JdptfpKphjjeEditText, "580", R.id.JdptfpKpfshEditText, "120101000000001" },
			{ R.id.tysgfpButton, R.id.TysgfpCodeEditText, R.id.TysgfpQueryButton, R.id.TysgFpdmEditText, "212001471002",
					R.id.TysgFphmEditText, "00300001", R.id.TysgfpKpfshEditText, "120102000000002" },
			{ R.id.defpButton, R.id.DefpCodeEditText, R.id.DefpQueryButton, R.id.DeFpdmEditText, "312001470010",
					R.id.DeFphmEditText, "00500001", R.id.DefpKpfshEditText, "120102000000002" },
			{ R.id.xtfpButton, R.id.XtfpCodeEditText, R.id.XtfpQueryButton, R.id.XtfpFpdmEditText, "412001470003",
					R.id.XtfpFphmEditText, "00700001", R.id.XtfpKpfshEditText, "120104000000004", R.id.XtfpKphjjeEditText, "1250.00" },
			{ R.id.zzsptfpButton, R.id.ZzsptfpCodeEditText, R.id.ZzsptfpQueryButton, R.id.ZzsptfpFpdmEditText, "1200143130",
					R.id.ZzsptfpFphmEditText, "01234567", R.id.ZzsptfpKprqEditText, "2026-10-08", R.id.ZzsptfpGhfNsrsbhEditText,
					"120101000000001", R.id.ZzsptfpXhfNsrsbhEditText, "120104000000004", R.id.ZzsptfpXhfNsrmcEditText, SELLER,
					R.id.ZzsptfpJeEditText, "1000", R.id.ZzsptfpSeEditText, "170" },
			{ R.id.zzszyfpButton, R.id.ZzszyfpCodeEditText, R.id.ZzszyfpQueryButton, R.id.ZzszyfpFpdmEditText, "1200143140",
					R.id.ZzszyfpFphmEditText, "02345678", R.id.ZzszyfpKprqEditText, "2026-10-12", R.id.ZzszyfpGhfNsrsbhEditText,
					"120102000000002", R.id.ZzszyfpXhfNsrsbhEditText, "120104000000004", R.id.ZzszyfpXhfNsrmcEditText, SELLER,
					R.id.ZzszyfpJeEditText, "20000", R.id.ZzszyfpSeEditText, "3400" },
			{ R.id.hwysyzzszyfpButton, R.id.HwysyfpCodeEditText, R.id.HwysyfpQueryButton, R.id.HwysyfpFpdmEditText, "1200143150",
					R.id.HwysyfpFphmEditText, "03456789", R.id.HwysyfpKprqEditText, "2026-10-20", R.id.HwysyfpGhfNsrsbhEditText,
					"120101000000001", R.id.HwysyfpXhfNsrsbhEditText, "120104000000004", R.id.HwysyfpXhfNsrmcEditText, SELLER,
					R.id.HwysyfpJeEditText, "5000", R.id.HwysyfpSeEditText, "550" },
			{ R.id.skjdcxstyfpButton, R.id.SkjdcfpCodeEditText, R.id.SkjdcfpQueryButton, R.id.SkjdcfpFpdmEditText, "1200143160",
					R.id.SkjdcfpFphmEditText, "04567890", R.id.SkjdcfpKprqEditText, "2026-10-25", R.id.SkjdcfpsfzhEditText,
					"120225198001011234", R.id.SkjdcfpKprNsrsbhEditText, "120104000000004", R.id.SkjdcfpKprNsrmcEditText, SELLER,
					R.id.SkjdcfpBhsjEditText, "85470.09", R.id.SkjdcfpZzsseEditText, "14529.91" } };

	private Activity queryScreen(FpxxbdActivity menu, Object[] type) throws Exception {
		// type[0] is the menu button. The form is launched from the intent that click started, so
		// one menu opens every type in turn.
		menu.findViewById((Integer) type[0]).performClick();
		return launch(nextStarted(menu));
	}

	/** Fills the form (the last field changed when wrongLast), queries, and opens the result. */
	private InvoiceComparisonActivity compare(Activity form, Object[] type, boolean wrongLast) throws Exception {
		// Pairs start at index 3, after the button, code field and query button. With wrongLast
		// the last value changes: under 9 characters it gains a leading 1 (580 → 1580, 1250.00 →
		// 11250.00); otherwise its last character becomes 9 (120101000000001 → 120101000000009).
		// No last value ends in 9, so the change always alters it.
		for (int i = 3; i < type.length; i += 2) {
			String value = (String) type[i + 1];
			if (wrongLast && i == type.length - 2) {
				value = value.length() < 9 ? "1" + value : value.substring(0, value.length() - 1) + "9";
			}
			((EditText) form.findViewById((Integer) type[i])).setText(value);
		}
		((EditText) form.findViewById((Integer) type[1])).setText(RandomCode.getInstance().getGenerateCode());
		// The code field holds RandomCode's generated code, the value the form accepts, unlike the
		// 0000 that fails below. The result is built from the intent the query starts once the
		// reply is in.
		form.findViewById((Integer) type[2]).performClick();
		return Robolectric.buildActivity(InvoiceComparisonActivity.class, awaitStarted(form)).setup().get();
	}

	private static int icon(Activity result, int id) {
		// getCreatedFromResId gives the R.drawable id the icon was inflated from, so icons compare
		// as resource ids.
		return shadowOf(((ImageView) result.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void everyTypeComparesWithTheRecord() throws Exception {
		FpxxbdActivity menu = Robolectric.buildActivity(FpxxbdActivity.class).setup().get();
		for (Object[] type : TYPES) {
			Activity form = queryScreen(menu, type);
			// Querying the still-empty form toasts the empty invoice-code message before any field
			// is filled.
			form.findViewById((Integer) type[2]).performClick();
			assertEquals("发票代码不能为空！", ShadowToast.getTextOfLatestToast());

			// A matching fill echoes the invoice code in fpdmResult, shows ok icons for code and
			// number, and shows the matching message.
			InvoiceComparisonActivity ok = compare(form, type, false);
			assertEquals(type[4], ((TextView) ok.findViewById(R.id.fpdmResult)).getText().toString());
			assertEquals(R.drawable.result_ok_64, icon(ok, R.id.fpdmImageView));
			assertEquals(R.drawable.result_ok_64, icon(ok, R.id.fphmImageView));
			assertEquals("发票信息与税务机关登记信息一致。", ((TextView) ok.findViewById(R.id.returnMsgTextView)).getText().toString());

			// Only the last field is wrong, so fpdm stays ok. The flagged icon depends on that
			// field. The Kpfsh fields of tysgfp and defp share TysgfpNsrsbhImageView. The four
			// 19-element rows, which have eight fields, flag seImageView. jdptfp's Kpfsh flags
			// nsrsbhImageView, and xtfp's amount flags kphjjeImageView.
			InvoiceComparisonActivity wrong = compare(form, type, true);
			assertEquals(R.drawable.result_ok_64, icon(wrong, R.id.fpdmImageView));
			int lastField = (Integer) type[type.length - 2];
			int flagIcon = lastField == R.id.TysgfpKpfshEditText || lastField == R.id.DefpKpfshEditText ? R.id.TysgfpNsrsbhImageView
					: type.length == 19 ? R.id.seImageView : lastField == R.id.JdptfpKpfshEditText ? R.id.nsrsbhImageView : R.id.kphjjeImageView;
			assertEquals(R.drawable.result_error_64, icon(wrong, flagIcon));
			assertEquals("发票信息与税务机关登记信息不一致，请注意核实。", ((TextView) wrong.findViewById(R.id.returnMsgTextView)).getText().toString());
		}
	}

	@Test
	public void wrongCaptchaUnknownInvoiceAndHelp() throws Exception {
		FpxxbdActivity menu = Robolectric.buildActivity(FpxxbdActivity.class).setup().get();
		Object[] jdptfp = TYPES[0];
		Activity form = queryScreen(menu, jdptfp);
		// Captcha 0000 gives the wrong-captcha toast. Then the number becomes 99999999, and
		// compare gets a row with no field pairs, so its loop skips and only the code and query
		// run on the already filled form.
		for (int i = 3; i < jdptfp.length; i += 2) {
			((EditText) form.findViewById((Integer) jdptfp[i])).setText((String) jdptfp[i + 1]);
		}
		((EditText) form.findViewById(R.id.JdptfpCodeEditText)).setText("0000");
		form.findViewById(R.id.JdptfpQueryButton).performClick();
		assertEquals("验证码不正确！", ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.JdptfpFphmEditText)).setText("99999999");
		InvoiceComparisonActivity unknown = compare(form, new Object[] { 0, R.id.JdptfpCodeEditText, R.id.JdptfpQueryButton }, false);
		// An unknown invoice flags fpdm with the error icon and shows the not-found message.
		// questionImageButton then starts InvoiceHelpActivity, which is also set up here without
		// an intent.
		assertEquals(R.drawable.result_error_64, icon(unknown, R.id.fpdmImageView));
		assertEquals("未查询到该发票信息，请核实后再查。", ((TextView) unknown.findViewById(R.id.returnMsgTextView)).getText().toString());

		unknown.findViewById(R.id.questionImageButton).performClick();
		assertEquals(InvoiceHelpActivity.class.getName(), nextStarted(unknown).getComponent().getClassName());
		Robolectric.buildActivity(InvoiceHelpActivity.class).setup();
	}

	@Test
	public void aFailedQueryOrAReplyWithoutFlagsShowsNoResultOfItsOwn() throws Exception {
		FpxxbdActivity menu = Robolectric.buildActivity(FpxxbdActivity.class).setup().get();
		Activity form = queryScreen(menu, TYPES[0]);
		compare(form, TYPES[0], false);
		// After one good comparison, outage busy makes the next query time out. The timeout toast
		// appears and no result activity starts.
		TaxStubServer.set("outage", "busy");
		((EditText) form.findViewById(R.id.JdptfpCodeEditText)).setText(RandomCode.getInstance().getGenerateCode());
		form.findViewById(R.id.JdptfpQueryButton).performClick();
		waitFor(() -> "数据请求超时！请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(nextStarted(form));

		// A reply with returnMsg but no per-field flags still puts the error icon on fpdm and
		// shows the server's message as it stands.
		InvoiceParcelable invoice = new InvoiceParcelable();
		invoice.setInvoiceType("jdptfp");
		Intent reply = new Intent().putExtra("invoiceParcelable", invoice).putExtra("returnXml", "<root><returnMsg>系统繁忙，请稍后再查。</returnMsg></root>");
		InvoiceComparisonActivity shown = Robolectric.buildActivity(InvoiceComparisonActivity.class, reply).setup().get();
		assertEquals(R.drawable.result_error_64, icon(shown, R.id.fpdmImageView));
		assertEquals("系统繁忙，请稍后再查。", ((TextView) shown.findViewById(R.id.returnMsgTextView)).getText().toString());
	}
}
