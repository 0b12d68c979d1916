/*
 * A bottom-anchored sheet of seven share targets plus a cancel control. Each target tap sets
 * mSelItem to the matching TYPE_ constant and reports it through OnShareSheetItemClick, then
 * resets mSelItem to -1. Cancel dismisses without a callback. A target tap leaves the sheet open,
 * so dismissal after a choice is left to the listener.
 */
package com.v1.haowai.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.v1.haowai.R;
import com.v1.haowai.widgets.MyDialog;

public class CustomShareSheetDialog extends MyDialog implements
        View.OnClickListener
{
    /**
     * Codes 1 to 7, one per wired target row, passed to the listener.
     */
    public final static int    TYPE_WEIXIN          = 1;
    public final static int    TYPE_QQ_SPACE        = 2;
    public final static int    TYPE_WEIXIN_MOMENTS  = 3;
    public final static int    TYPE_SINA_WEIBO      = 4;
    public final static int    TYPE_QQ              = 5;
    public final static int    TYPE_TENCET_WEIBO    = 6;
    public final static int    TYPE_COPY            = 7;

    private OnShareSheetItemClick mOnShareSheetItemClick;

    /**
     * Holds the chosen code between the switch and the callback; -1 means none.
     */
    private int                mSelItem      = -1;

    private Context            mCxt;

    public CustomShareSheetDialog(Context cxt)
    {
        super(cxt, R.style.dialog_headsetting);
        mCxt = cxt;
        LayoutInflater inflater = LayoutInflater.from(cxt);
        LinearLayout viewLay = (LinearLayout) inflater.inflate(R.layout.custom_share_sheet_dialog,
                null);
        // Eight controls share this dialog as their click listener: cancel plus the seven targets,
        // which onClick tells apart by view id.
        viewLay.findViewById(R.id.tv_cancel).setOnClickListener(this);
        viewLay.findViewById(R.id.ly_weixin).setOnClickListener(this);
        viewLay.findViewById(R.id.ly_qq_space).setOnClickListener(this);
        viewLay.findViewById(R.id.ly_weixin_moments).setOnClickListener(this);
        viewLay.findViewById(R.id.ly_sina_weibo).setOnClickListener(this);
        viewLay.findViewById(R.id.ly_qq).setOnClickListener(this);
        viewLay.findViewById(R.id.ly_tencet_weibo).setOnClickListener(this);
        viewLay.findViewById(R.id.tv_copy).setOnClickListener(this);

        // The oversized minimum width stretches the root to the full width its parent allows.
        viewLay.setMinimumWidth(10000);
        // 设置显示位置
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.x = 0;
        layoutParams.y = -1000;
        // Bottom gravity anchors the window to the bottom edge, and onWindowAttributesChanged
        // applies the change.
        layoutParams.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(layoutParams);
        setCanceledOnTouchOutside(true);
        setContentView(viewLay);
    }

    public void setOnShareSheetItemClick(OnShareSheetItemClick onShareSheetItemClick)
    {
        this.mOnShareSheetItemClick = onShareSheetItemClick;
    }

    @Override
    public void onClick(View v)
    {
        // Example: a tap on ly_qq_space sets mSelItem to 2, and 2 is then reported to the
        // listener.
        switch (v.getId())
        {
            case R.id.ly_weixin:
                mSelItem = TYPE_WEIXIN;
                break;
            case R.id.ly_qq_space:
                mSelItem = TYPE_QQ_SPACE;
                break;
            case R.id.ly_weixin_moments:
                mSelItem = TYPE_WEIXIN_MOMENTS;
                break;
            case R.id.ly_sina_weibo:
                mSelItem = TYPE_SINA_WEIBO;
                break;
            case R.id.ly_qq:
                mSelItem = TYPE_QQ;
                break;
            case R.id.ly_tencet_weibo:
                mSelItem = TYPE_TENCET_WEIBO;
                break;
            case R.id.tv_copy:
                mSelItem = TYPE_COPY;
                break;
            case R.id.tv_cancel:
                // The isShowing check makes a repeated cancel tap harmless. The return skips the
                // callback.
                if (isShowing())
                {
                    dismiss();
                }
                return;
            default:
                break;
        }

        // The reset to -1 happens only when a listener exists. Without one, the last code stays
        // until the next target tap overwrites it.
        if (mOnShareSheetItemClick != null)
        {
            mOnShareSheetItemClick.onClick(mSelItem);
            mSelItem = -1;
        }
    }

    /**
     * Only delegates to the base show().
     */
    @Override
    public void show()
    {
        super.show();
    }

    /**
     * Receives one of the TYPE_ codes for each target tap.
     */
    public interface OnShareSheetItemClick
    {
        public void onClick(int type);
    }

}
