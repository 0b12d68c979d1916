/*
 * Two-button tip dialog inflated from dialog_wifi_off: tapping OK closes it and then calls the
 * registered OnConfirmAction, while cancel or the root layout only close it.
 */
package com.v1.haowai.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.iss.app.AbsDialog;
import com.v1.haowai.R;

public class DialogWIFIOffTips extends AbsDialog implements View.OnClickListener {

	private Context mContext;
	private OnConfirmAction mAction;

	public DialogWIFIOffTips(Context context) {
		super(context, R.style.dialog_menu);
		mContext = context;
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_wifi_off, null);
		setContentView(contentView);
		setProperty(1, 1);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		findViewById(R.id.layout_root).setOnClickListener(this);
		findViewById(R.id.textView_cancel).setOnClickListener(this);
		findViewById(R.id.textView_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_root:
			dismiss();
			break;
		case R.id.textView_cancel:
			dismiss();
			break;
		// Dismissal happens before the callback, so the action runs with the dialog already
		// closing.
		case R.id.textView_ok:
			dismiss();
			if (mAction != null) {
				mAction.onConfirm();
			}

			break;
		}
	}

	/**
	 * The action is stored after super.show(), replacing any set through setOnConfirmAction;
	 * passing null leaves OK with nothing to call.
	 */
	public void show(OnConfirmAction action) {
		super.show();
		mAction = action;
	}

	public void setOnConfirmAction(OnConfirmAction action) {
		mAction = action;
	}

	public static interface OnConfirmAction {
		public void onConfirm();
	}

}
