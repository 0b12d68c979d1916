/*
 * A bottom-anchored sheet of share targets. A tap on a target row maps that row to one of the
 * TYPE_ constants and reports it through OnShareSheetItemClick. The close control only dismisses.
 * mSelItem carries the chosen type from the switch to the callback and is reset to -1 after each
 * report. A target tap does not dismiss the sheet, so closing after a choice is left to the
 * listener.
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

public class CustomMyPageShareDialog extends MyDialog implements
        View.OnClickListener
{
    /**
     * Type codes passed to the listener. This class's onClick produces only TYPE_WEIXIN,
     * TYPE_WEIXIN_MOMENTS, TYPE_SINA_WEIBO and TYPE_QQ.
     */
    public final static int    TYPE_WEIXIN          = 1;
    public final static int    TYPE_QQ_SPACE        = 2;
    public final static int    TYPE_WEIXIN_MOMENTS  = 3;
    public final static int    TYPE_SINA_WEIBO      = 4;
    public final static int    TYPE_QQ              = 5;
    public final static int    TYPE_TENCET_WEIBO    = 6;
    public final static int    TYPE_COPY            = 7;

    /**
     * Public, so it can be assigned directly as well as through the setter.
     */
    public OnShareSheetItemClick mOnShareSheetItemClick;

    /**
     * -1 means no target has been chosen.
     */
    private int                mSelItem      = -1;

    private Context            mCxt;

    public CustomMyPageShareDialog(Context cxt)
    {
        super(cxt, R.style.dialog_headsetting);
        mCxt = cxt;
        LayoutInflater inflater = LayoutInflater.from(cxt);
        LinearLayout viewLay = (LinearLayout) inflater.inflate(R.layout.view_share_mypage_dialog,
                null);
        viewLay.findViewById(R.id.close).setOnClickListener(this);
        viewLay.findViewById(R.id.ly_weixin).setOnClickListener(this);
        viewLay.findViewById(R.id.ly_weixin_moments).setOnClickListener(this);
        viewLay.findViewById(R.id.ly_sina_weibo).setOnClickListener(this);
        viewLay.findViewById(R.id.ly_qq).setOnClickListener(this);

        // Both minimums are oversized, so the root stretches to the width and height its parent
        // allows.
        viewLay.setMinimumWidth(10000);
        viewLay.setMinimumHeight(10000);
        // 设置显示位置
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.x = 0;
        // Unlike the other sheets, no y offset is set; only bottom gravity positions the window.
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
        switch (v.getId())
        {
            case R.id.ly_weixin:
                mSelItem = TYPE_WEIXIN;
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
            case R.id.close:
            case R.id.tv_cancel:
                // The isShowing check makes a repeated close tap harmless. The return skips the
                // callback.
                if (isShowing())
                {
                    dismiss();
                }
                return;
            // Unmapped views land here, so the listener receives -1 for them and has to treat -1 as
            // "no target".
            default:
                break;
        }

        // The reset to -1 happens only when a listener exists. Without one, mSelItem keeps the
        // last type until the next target tap overwrites it.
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

    public interface OnShareSheetItemClick
    {
        public void onClick(int type);
    }

}
