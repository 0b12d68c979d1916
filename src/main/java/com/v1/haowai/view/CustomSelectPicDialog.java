/*
 * A bottom-anchored sheet for choosing where a picture comes from. The take row reports TYPE_TAKE
 * and the local row reports TYPE_LOCAL through OnSelectItemClick. The cancel row dismisses without
 * a callback. A choice does not close the sheet, so the listener decides when to dismiss.
 */
package com.v1.haowai.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.v1.haowai.R;
import com.v1.haowai.widgets.MyDialog;

public class CustomSelectPicDialog extends MyDialog implements
        View.OnClickListener
{
    /**
     * Codes passed to the listener: 1 for the take row, 2 for the local row.
     */
    public final static int    TYPE_TAKE        = 1;
    public final static int    TYPE_LOCAL       = 2;

    private OnSelectItemClick  mOnSelectItemClick;

    /**
     * Holds the chosen code between the switch and the callback; -1 means none.
     */
    private int                mSelItem         = -1;

    private TextView           tv_takepic;
    private TextView           tv_localpic;
    private TextView           tv_quxiao;
    private Context            mCxt;

    public CustomSelectPicDialog(Context cxt)
    {
        super(cxt, R.style.dialog_headsetting);
        mCxt = cxt;
        LayoutInflater inflater = LayoutInflater.from(cxt);
        LinearLayout viewLay = (LinearLayout) inflater.inflate(R.layout.custom_selectpic_dialog,
                null);
        tv_takepic = (TextView) viewLay.findViewById(R.id.tv_takepic);
        tv_localpic = (TextView) viewLay.findViewById(R.id.tv_localpic);
        tv_quxiao = (TextView) viewLay.findViewById(R.id.tv_quxiao);

        // The oversized minimum width stretches the root to the full width its parent allows.
        viewLay.setMinimumWidth(10000);

        // 设置显示位置
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.x = 0;
        layoutParams.y = -1000;
        // Bottom gravity anchors the window to the bottom edge, and onWindowAttributesChanged
        // applies the edit.
        layoutParams.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(layoutParams);
        setCanceledOnTouchOutside(true);
        setContentView(viewLay);
        // The three rows share this dialog as their click listener, and onClick tells them apart
        // by view id.
        tv_takepic.setOnClickListener(this);
        tv_localpic.setOnClickListener(this);
        tv_quxiao.setOnClickListener(this);
    }

    public void setOnSelectItemClick(OnSelectItemClick onSelectItemClick)
    {
        this.mOnSelectItemClick = onSelectItemClick;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_takepic:
                mSelItem = TYPE_TAKE;
                break;
            case R.id.tv_localpic:
                mSelItem = TYPE_LOCAL;
                break;
            case R.id.tv_quxiao:
                // Cancel dismisses and returns early, so the listener never hears about it.
                if (isShowing())
                {
                    dismiss();
                }
                return;
            default:
                break;
        }

        // Example: a tap on tv_localpic sets 2, reports 2 and resets the field to -1. Without a
        // listener, nothing is reported and the field is not reset.
        if (mOnSelectItemClick != null)
        {
            mOnSelectItemClick.onClick(mSelItem);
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

    public interface OnSelectItemClick
    {
        public void onClick(int type);
    }

}
