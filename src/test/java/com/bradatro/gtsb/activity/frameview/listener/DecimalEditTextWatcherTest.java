/*
 * Checks DecimalEditTextWatcher on a bare EditText. An amount keeps a leading minus and up to two
 * decimals. An edit is undone when it adds a third decimal, inserts a letter in front, or adds a
 * ninth digit to an eight-digit whole amount.
 */
package com.bradatro.gtsb.activity.frameview.listener;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DecimalEditTextWatcherTest {

	@Test
	public void keepsSignedAmountsWithTwoDecimalsAndUndoesOtherKeys() {
		EditText amount = new EditText(RuntimeEnvironment.getApplication());
		amount.addTextChangedListener(new DecimalEditTextWatcher());
		amount.getText().append("-12.3");
		amount.getText().append("4");
		assertEquals("-12.34", amount.getText().toString());
		amount.getText().append("5");
		assertEquals("-12.34", amount.getText().toString());
		amount.getText().insert(0, "a");
		assertEquals("-12.34", amount.getText().toString());
		amount.setText("12345678");
		amount.getText().append("9");
		assertEquals("12345678", amount.getText().toString());
	}
}
