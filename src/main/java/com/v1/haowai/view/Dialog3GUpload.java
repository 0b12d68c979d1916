/*
 * Confirmation dialog built from the dialog_3g_upload layout, with cancel and OK buttons. The
 * caller's OnConfirmAction runs only when OK is tapped, while cancel or a tap on the root layout
 * just closes the dialog.
 */
package com.v1.haowai.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.iss.app.AbsDialog;
import com.v1.haowai.R;

public class Dialog3GUpload extends AbsDialog implements View.OnClickListener {

	private Context mContext;
	private OnConfirmAction mAction;

	public Dialog3GUpload(Context context) {
		super(context, R.style.dialog_menu);
		mContext = context;
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_3g_upload, null);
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

	/**
	 * Every handled click dismisses first; only textView_ok then runs the action, and a null
	 * action means OK simply closes the dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_root:
			dismiss();
			break;
		case R.id.textView_cancel:
			dismiss();
			break;
		case R.id.textView_ok:
			dismiss();
			if (mAction != null) {
				mAction.onConfirm();
			}

			break;
		}
	}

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
