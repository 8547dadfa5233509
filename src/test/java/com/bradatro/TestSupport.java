package com.bradatro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bradatro.gtsb.activity.GssbActivity;
import com.bradatro.gtsb.activity.ui.AlertDialogCustom;
import com.bradatro.myf.activity.R;
import com.bradatro.myf.application.ApplicationParemeter;
import com.bradatro.stub.TaxStubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import android.support.v4.view.ViewPager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared by the tests: the stub server, waiting for the screens' threads, finding views. */
public abstract class TestSupport {

	@Before
	public void startServer() throws Exception {
		// Reset before every test so server state from one test never reaches the next.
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
			// Runs whatever the screens' threads have posted, then checks. It fails the assertion
			// after 15 s and sleeps 20 ms between rounds so those threads can progress.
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

	/** Waits for the screen to start another (its threads post back first). */
	protected static Intent awaitStarted(final Activity activity) throws Exception {
		final Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the intent is kept here rather
		// than fetched again.
		waitFor(() -> (started[0] = nextStarted(activity)) != null);
		return started[0];
	}

	/** Starts the screen the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static Activity launch(Intent intent) throws ClassNotFoundException {
		// The intent must name its component by class, as setClassName does.
		Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** 个体申报 as TaxMainActivity opens it, once its start-up requests have been answered. */
	protected static GssbActivity openGssb(String nsrsbh, String nsrmc) throws Exception {
		Intent intent = new Intent().setClassName(app(), GssbActivity.class.getName()).putExtra("nssbh", nsrsbh).putExtra("nsrmc", nsrmc);
		final GssbActivity screen = Robolectric.buildActivity(GssbActivity.class, intent).setup().get();
		// Returns either when the screen finishes or when a dialog is shown; callers check
		// isFinishing to tell which.
		waitFor(() -> screen.isFinishing() || ShadowDialog.getLatestDialog() instanceof AlertDialogCustom);
		return screen;
	}

	/** Shows the tab of 个体申报 and returns its frame. */
	@SuppressWarnings("unchecked")
	protected static <T extends View> T tab(GssbActivity screen, int index) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.gtsb_paper);
		pager.setCurrentItem(index);
		// The cast is unchecked: the caller picks the view type, and a wrong choice fails where
		// the result is assigned.
		return (T) pager.getAdapter().instantiateItem(pager, index);
	}

	protected static View content(Dialog dialog) {
		return dialog.getWindow().getDecorView();
	}

	/** Every view under the root, the root first. */
	protected static List<View> views(View root) {
		List<View> found = new ArrayList<View>();
		found.add(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i)));
			}
		}
		return found;
	}

	/** Every TextView under the view, depth first. */
	protected static List<TextView> texts(View root) {
		List<TextView> found = new ArrayList<TextView>();
		for (View view : views(root)) {
			if (view instanceof TextView) {
				found.add((TextView) view);
			}
		}
		return found;
	}

	protected static String allText(View root) {
		StringBuilder sb = new StringBuilder();
		for (TextView t : texts(root)) {
			// Checks only each view's own visibility, not its parents'.
			if (t.getVisibility() == View.VISIBLE) {
				sb.append(t.getText()).append('\n');
			}
		}
		return sb.toString();
	}

	/** Clicks the visible button with that text under the view. */
	protected static void click(View root, String text) {
		for (TextView t : texts(root)) {
			// contentEquals compares against a CharSequence, so styled button text still matches.
			// The first match wins.
			if (t instanceof Button && t.getVisibility() == View.VISIBLE && text.contentEquals(t.getText())) {
				t.performClick();
				// Idles the main looper so work posted by the click is done before returning.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no button " + text + " in\n" + allText(root));
	}
}
