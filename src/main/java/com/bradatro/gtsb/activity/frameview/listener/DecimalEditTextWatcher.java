/*
 * Keeps a decimal input field within the signed-number pattern by remembering the last acceptable
 * text. beforeTextChanged and onTextChanged update the saved text, and afterTextChanged puts the
 * saved text back whenever the finished edit fails regexNumber.
 */
package com.bradatro.gtsb.activity.frameview.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import java.util.regex.Pattern;

public class DecimalEditTextWatcher implements TextWatcher {

	CharSequence beforeCharSequence = null;
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		beforeCharSequence = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!"".equals(s.toString())) {
			if (Pattern.matches(regexNumber,s)) {
				beforeCharSequence = s;
			} else {
				// The saved text drops the characters this edit just inserted. For example, typing
				// "5" at start 5 in "12.34" gives "12.345", which fails the pattern, so "12.34" is
				// saved.
				beforeCharSequence = s.toString().substring(0, start)
						+ s.toString().substring(start + count);
			}
		}

	}

	// Optional sign, up to 8 integer digits and up to 2 decimal places
	final String regexNumber = "^(\\+|\\-){0,1}(\\d{0,8}|0)(\\.\\d{0,2}){0,1}$";

	@Override
	public void afterTextChanged(Editable s) {
		String str = s.toString();
		if (str != null && str.length() > 0
				&& !Pattern.matches(regexNumber,str)) {
			try {
				// Replacing the whole Editable fires this watcher again; the restored text should
				// match the pattern, which ends the cycle.
				s.replace(0, str.length(), beforeCharSequence.toString());
				Log.i("tag", s.toString());
				
			} catch (Exception e) {
				Log.e("error", "未知错误！", e);
			}
		}

	}

}
