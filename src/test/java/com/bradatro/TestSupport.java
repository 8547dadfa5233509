package com.bradatro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bradatro.myf.application.ApplicationParemeter;
import com.bradatro.stub.TaxStubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Shared by the tests: the stub server, waiting for the screens' threads, finding views. */
public abstract class TestSupport {

	@Before
	public void startServer() throws Exception {
		TaxStubServer.ensureStarted();
		TaxStubServer.reset();
	}

	protected static ApplicationParemeter app() {
		return (ApplicationParemeter) RuntimeEnvironment.getApplication();
	}

	/** Logged in as the given taxpayer, as NsrLoginActivity leaves it. */
	protected static void loggedIn(String nsrsbh, String password, String nsrmc) {
		app().setNsrsbh(nsrsbh);
		app().setNsrPassword(password);
		app().setNsrmc(nsrmc);
		app().setSjyybz("Y");
	}

	/** Runs the main looper until the condition holds (the screens post back from their threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Every TextView under the view, depth first. */
	protected static List<TextView> texts(View root) {
		List<TextView> found = new ArrayList<TextView>();
		if (root instanceof TextView) {
			found.add((TextView) root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return found;
	}

	protected static String allText(View root) {
		StringBuilder sb = new StringBuilder();
		for (TextView t : texts(root)) {
			if (t.getVisibility() == View.VISIBLE) {
				sb.append(t.getText()).append('\n');
			}
		}
		return sb.toString();
	}

	/** Clicks the visible button with that text under the view. */
	protected static void click(View root, String text) {
		for (TextView t : texts(root)) {
			if (t instanceof Button && t.getVisibility() == View.VISIBLE && text.contentEquals(t.getText())) {
				t.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no button " + text + " in\n" + allText(root));
	}
}
