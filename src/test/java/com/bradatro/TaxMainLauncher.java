package com.bradatro;

import android.widget.ListView;
import android.widget.TextView;

import com.bradatro.myf.activity.R;
import com.bradatro.myf.activity.TaxMainActivity;
import com.bradatro.stub.TaxStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not a test): starts the stub server and TaxMainActivity under Robolectric and prints
 * the screen's title and entries. README: mvn -q test -Dtest=TaxMainLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class TaxMainLauncher {

	@Test
	public void start() throws Exception {
		// Ensures the stub server is up before setup() runs the activity's onCreate.
		TaxStubServer.ensureStarted();
		TaxMainActivity main = Robolectric.buildActivity(TaxMainActivity.class).setup().get();
		System.out.println("== " + ((TextView) main.findViewById(R.id.custom_backTextViewId)).getText());
		ListView list = (ListView) main.findViewById(R.id.listViewNormalId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Adapter items are the maps built in onCreate, each holding its text under "title".
			System.out.println(" " + (i + 1) + ". " + ((java.util.Map) list.getAdapter().getItem(i)).get("title"));
		}
	}
}
