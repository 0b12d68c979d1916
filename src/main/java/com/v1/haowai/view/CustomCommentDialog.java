/*
 * A bottom-anchored dialog with a text field for writing a comment. Submitting through the publish
 * button or the keyboard's Go/Enter key applies the same check. Trimmed text of 1 to 300
 * characters hides the keyboard, is passed to OnCommentItemClick and closes the dialog. Empty or
 * longer text is also passed to the listener, but the dialog and keyboard stay open, so the
 * listener has to tell the cases apart by length. The constructor requests focus and toggles the
 * keyboard, and show() forces focus and keyboard visibility again once the window is up.
 */
package com.v1.haowai.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.v1.haowai.R;
import com.v1.haowai.widgets.MyDialog;

public class CustomCommentDialog extends MyDialog implements
        View.OnClickListener
{
    private EditText           et_content;                                               // 输入内容
    private TextView           tv_publish;
    private Context            mCxt;

    private OnCommentItemClick mOnCommentItemClick;

    public CustomCommentDialog(Context cxt)
    {
        super(cxt, R.style.dialog_headsetting);
        mCxt = cxt;
        LayoutInflater inflater = LayoutInflater.from(cxt);
        LinearLayout viewLay = (LinearLayout) inflater.inflate(R.layout.custom_comment_dialog,
                null);
        et_content = (EditText) viewLay.findViewById(R.id.et_content);
        tv_publish = (TextView) viewLay.findViewById(R.id.tv_publish);
        // The oversized minimum width stretches the root to the full width its parent allows.
        viewLay.setMinimumWidth(10000);
        // 设置显示位置
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.x = 0;
        layoutParams.y = -1000;
        layoutParams.gravity = Gravity.BOTTOM;
        // Bottom gravity anchors the window to the bottom edge, and onWindowAttributesChanged
        // applies the change to this dialog's window.
        onWindowAttributesChanged(layoutParams);
        setCanceledOnTouchOutside(true);
        setContentView(viewLay);

        // Focus goes to the field before any show. toggleSoftInput flips the keyboard's current
        // state instead of forcing it open, which is why show() requests the keyboard explicitly.
        et_content.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) et_content.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        tv_publish.setOnClickListener(this);

        /**
         * 在Edittext中增加监听，响应输入法的动作键
         */
        et_content.setOnEditorActionListener(new EditText.OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event)
            {

                // Trimming means whitespace-only input counts as empty.
                String content = et_content.getText().toString().trim();

                // The Go action key arrives as IME_ACTION_GO. Enter is matched through the
                // KeyEvent, which can be null for action-key callbacks, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {
                    // Text of 1 to 300 characters after trimming hides the keyboard, goes to the
                    // listener and closes the dialog.
                    if (!TextUtils.isEmpty(content) && content.length() <= 300)
                    {
                        InputMethodManager inputManager = (InputMethodManager) mCxt.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(v.getWindowToken(),
                                0);
                        if (mOnCommentItemClick != null)
                        {
                            mOnCommentItemClick.onClick(content);
                        }
                        dismiss();
                        // Returning true marks the action as consumed, so the editor applies no
                        // default handling.
                        return true;
                    }
                    else if ((!TextUtils.isEmpty(content) && content.length() > 300)
                            || TextUtils.isEmpty(content))
                    {

                        // Reached for anything outside 1..300: for example "   " trims to "" and
                        // 301 characters exceeds the limit. Both are passed to the listener while
                        // the dialog stays open.
                        if (mOnCommentItemClick != null)
                        {
                            mOnCommentItemClick.onClick(content);
                        }
                        return true;
                    }
                }

                // Other editor actions, and keys other than Enter, are left to default handling.
                return false;
            }
        });
    }

    /**
     * Read at submit time, so the listener can be set after construction. With a null listener,
     * valid text still closes the dialog.
     */
    public void setOnCommentItemClick(OnCommentItemClick onCommentItemClick)
    {
        mOnCommentItemClick = onCommentItemClick;
    }

    /**
     * Publish-button path with the same rules as the editor listener. Here v is the publish
     * button, and its window token is used to hide the keyboard.
     */
    @Override
    public void onClick(View v)
    {
        String content = et_content.getText().toString().trim();
        if (!TextUtils.isEmpty(content) && content.length() <= 300)
        {
            InputMethodManager inputManager = (InputMethodManager) mCxt.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            if (mOnCommentItemClick != null)
            {
                mOnCommentItemClick.onClick(content);
            }
            dismiss();
        }
        else if ((!TextUtils.isEmpty(content) && content.length() > 300)
                || TextUtils.isEmpty(content))
        {

            // Empty or over-300 text reaches the listener here without hiding the keyboard or
            // dismissing.
            if (mOnCommentItemClick != null)
            {
                mOnCommentItemClick.onClick(content);
            }
        }

    }

    public interface OnCommentItemClick
    {
        public void onClick(String content);
    }

    /**
     * Runs after super.show(), so the window exists and both the VISIBLE soft-input mode and
     * showSoftInput can take effect on the field.
     */
    @Override
    public void show()
    {
        super.show();
        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager inputManager = (InputMethodManager) et_content.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(et_content, 0);
    }

}
