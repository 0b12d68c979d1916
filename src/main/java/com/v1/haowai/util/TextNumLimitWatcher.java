package com.v1.haowai.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Keeps the input within 300 characters and shows how many are left in numView. Text past the
 * limit is cut just before the cursor. Two watchers on one box write the same count.
 */
public class TextNumLimitWatcher implements TextWatcher {

	private static final int MAX_NUM = 300;

	private TextView numView;
	private EditText editText;
	private Context context;

	public TextNumLimitWatcher(TextView numView, EditText editText, Context context) {
		this.numView = numView;
		this.editText = editText;
		this.context = context;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > MAX_NUM) {
			int end = editText.getSelectionEnd();
			if (end < s.length() - MAX_NUM) {
				end = s.length();
			}
			// The delete calls this watcher again with the shortened text.
			s.delete(end - (s.length() - MAX_NUM), end);
			Toast.makeText(context, "字数过多", Toast.LENGTH_SHORT).show();
			return;
		}
		numView.setText(String.valueOf(MAX_NUM - s.length()));
	}
}
