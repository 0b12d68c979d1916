/*
 * Builds and shows a modal alert through chained setters that start from builder(). The private
 * constructor creates the Dialog, inflates its layout, looks up the text views once and fills them
 * with the default field values. Each setter then overwrites a view and returns this, so calls
 * chain and end in show(). Cancel always just dismisses. The OK button is made visible by
 * setOKTitle with a non-empty title, and it gets its click action only from setOkListener.
 */
package com.v1.haowai.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.v1.haowai.R;

public class CustomAlertDialog
{
    /**
     * Defaults copied into the views at construction. The setters change the views, not these
     * fields.
     */
    private String       mTitle      = "提示";
    private String       mMsg        = "系统消息";
    private String       mOkTitle    = "确定";
    private String       mCancelTitle= "取消";
    private OnClickListener mOkListener;
    private OnClickListener mCancelListener;
    private Context    mCxt;
    private Dialog     mDialog;

    private TextView   mTitleTxt;
    private TextView   mMsgTxt;
    private TextView   mCancelTxt;
    private TextView   mOkTxt;
    private View       mOkLine;

    private CustomAlertDialog(Context cxt)
    {
        mCxt = cxt;
        mDialog = new Dialog(mCxt, R.style.dialog_custom);
        mDialog.setContentView(R.layout.custom_alert_dialog_lay);
        // Neither the back key nor an outside touch closes this dialog; only the buttons do.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        mTitleTxt = (TextView) mDialog.findViewById(R.id.titleTxt);
        mMsgTxt = (TextView) mDialog.findViewById(R.id.msgTxt);
        mCancelTxt = (TextView) mDialog.findViewById(R.id.cancelTxt);
        mOkTxt = (TextView) mDialog.findViewById(R.id.okTxt);
        mOkLine =  mDialog.findViewById(R.id.okline);

        mTitleTxt.setText(mTitle);
        mMsgTxt.setText(mMsg);
        mOkTxt.setText(mOkTitle);
        mCancelTxt.setText(mCancelTitle);

        // The cancel button has no callback path here; it only dismisses the dialog.
        mCancelTxt.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                 mDialog.dismiss();
            }
        });

    }

    /**
     * The only way to create an instance, because the constructor is private.
     */
    public static CustomAlertDialog builder(Context cxt)
    {
        return new CustomAlertDialog(cxt);
    }

    /**
     * A null or empty title is ignored and the current text stays. setMsg and setCancelTitle
     * follow the same rule.
     */
    public CustomAlertDialog setTitle(String title)
    {
        if (!TextUtils.isEmpty(title))
        {
            mTitleTxt.setText(title);
        }
        return this;
    }

    public CustomAlertDialog setMsg(String msg)
    {
        if (!TextUtils.isEmpty(msg))
        {
            mMsgTxt.setText(msg);
        }
        return this;
    }

    /**
     * A non-empty title also reveals the OK button and its separator line. An empty title changes
     * nothing.
     */
    public CustomAlertDialog setOKTitle(String okTitle)
    {
        if (!TextUtils.isEmpty(okTitle))
        {
            mOkTxt.setText(okTitle);
            mOkLine.setVisibility(View.VISIBLE);
            mOkTxt.setVisibility(View.VISIBLE);
        }
        return this;
    }

    
    public CustomAlertDialog setCancelTitle(String cancelTitle)
    {
        if(!TextUtils.isEmpty(cancelTitle))
        {
            mCancelTxt.setText(cancelTitle);
        }
        return this;
    }
    
    /**
     * Reveals the OK button unconditionally. Its click runs okListener when that is non-null and
     * then dismisses, so a null listener gives a button that only closes the dialog. A second call
     * replaces the earlier click handler.
     */
    public CustomAlertDialog setOkListener(final OnClickListener okListener)
    {
        mOkLine.setVisibility(View.VISIBLE);
        mOkTxt.setVisibility(View.VISIBLE);
        mOkTxt.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (okListener != null)
                {
                    okListener.onClick(v);
                }
                mDialog.dismiss();
            }
        });
        return this;
    }
    
    public void show()
    {
        if(mDialog != null)
        {
            mDialog.show();
        }
    }
    

}
