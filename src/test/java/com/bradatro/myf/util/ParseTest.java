/*
 * Exercises the myf.util parsers directly on literal strings. InvoiceXmlParse reads the root's
 * children, SssxcxXmlParse reads inside returnData and builds request XML, LoginXmlParse reads
 * login JSON, and KsoapUtil gets empty input. The last test checks StatusUtil's login check and
 * redirect against the Robolectric application.
 */
package com.bradatro.myf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bradatro.myf.activity.NsrLoginActivity;
import com.bradatro.myf.activity.NsrChangePwdActivity;
import com.bradatro.myf.application.ApplicationParemeter;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The XML and JSON parsers of myf.util, and StatusUtil. */
@RunWith(RobolectricTestRunner.class)
public class ParseTest {

	@Test
	public void xmlParsersReadTheRootOrReturnDataAndSurviveBadInput() {
		// One document serves both parsers. The invoice parser takes the root's children, so
		// returnData maps to "" because it holds elements, not text. The announcement parser
		// returns only what lies inside returnData.
		String xml = "<?xml version=\"1.0\" encoding=\"GBK\"?><root><fpdmFlag>0</fpdmFlag><returnData><fzjgmc>和平</fzjgmc></returnData></root>";
		Map<String, String> invoice = new InvoiceXmlParse().parseResultXml(xml);
		assertEquals("0", invoice.get("fpdmFlag"));
		assertEquals("", invoice.get("returnData"));
		assertEquals(Collections.singletonMap("fzjgmc", "和平"), new SssxcxXmlParse().parseResultXml(xml));
		// Empty input, a malformed document and "anyType{}" (how an empty SoapObject prints) each
		// give an empty map rather than an exception.
		assertTrue(new KsoapUtil().parseResultXml("").isEmpty());
		assertTrue(new InvoiceXmlParse().parseResultXml("<root><a>1</root>").isEmpty());
		assertTrue(new SssxcxXmlParse().parseResultXml("anyType{}").isEmpty());
		assertEquals("<?xml version=\"1.0\" encoding=\"GBK\"?><root><nsrsbh>1201</nsrsbh><nsrmc>利民</nsrmc></root>",
				new SssxcxXmlParse().generateSssxcxReqXml("1201", "利民"));
	}

	@Test
	public void loginJsonNeedsEveryField() {
		// All seven fields are present here. An object with only nsrsbh, or text that is not JSON,
		// gives an empty map instead.
		String full = "{\"nsrsbh\":\"1\",\"nsrmc\":\"m\",\"scjydz\":\"d\",\"zcsj\":\"z\",\"frmc\":\"f\",\"frdh\":\"t\",\"sjyybz\":\"Y\"}";
		assertEquals("Y", new LoginXmlParse().parseResultJson(full).get("sjyybz"));
		assertTrue(new LoginXmlParse().parseResultJson("{\"nsrsbh\":\"1\"}").isEmpty());
		assertTrue(new LoginXmlParse().parseResultJson("not json").isEmpty());
	}

	@Test
	public void loginRedirectDependsOnTheTaxpayerAndTheFlag() {
		ApplicationParemeter ap = (ApplicationParemeter) RuntimeEnvironment.getApplication();
		android.app.Activity from = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
		// A null application and an application with no taxpayer id both count as logged out.
		assertFalse(StatusUtil.checkNsrLoginStatus(null));
		assertFalse(StatusUtil.checkNsrLoginStatus(ap));
		// With the flag false, the target opens directly even when nobody is logged in.
		StatusUtil.isLoginRedirect(ap, from, NsrChangePwdActivity.class, null, false);
		assertEquals(NsrChangePwdActivity.class.getName(), next(from).getComponent().getClassName());
		// With the flag true and nobody logged in, the login screen is started instead, and the
		// map's "k" entry does not reach it.
		StatusUtil.isLoginRedirect(ap, from, NsrChangePwdActivity.class, Collections.singletonMap("k", "v"), true);
		Intent login = next(from);
		assertEquals(NsrLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(null, login.getStringExtra("k"));

		ap.setNsrsbh("120101000000001");
		assertTrue(StatusUtil.checkNsrLoginStatus(ap));
		// After an id is set, the same call starts the target itself and passes the map's entry as
		// a string extra.
		StatusUtil.isLoginRedirect(ap, from, NsrChangePwdActivity.class, Collections.singletonMap("k", "v"), true);
		assertEquals("v", next(from).getStringExtra("k"));
	}

	private static Intent next(android.app.Activity from) {
		// Pops the activity's next started intent from Robolectric's shadow.
		return Shadows.shadowOf(from).getNextStartedActivity();
	}
}
