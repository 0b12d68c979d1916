/*
 * Shows a bottom-anchored list dialog of caller-supplied action labels, with a fixed "取消" entry
 * always appended last. The constructor copies the labels into mActions, inflates the layout,
 * positions the window and attaches the inner adapter, which reads mActions for every row it
 * binds. A tap on any row dismisses the dialog. Taps on rows other than the last go to the
 * OnActionSheetItemClick listener with the row index and label. changeTitleByIndex rewrites an
 * entry in the same list the adapter reads.
 */
package com.v1.haowai.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.v1.haowai.R;
import com.v1.haowai.widgets.MyDialog;

import java.util.ArrayList;
import java.util.List;

public class CustomActionSheetDialog extends MyDialog
{
    private LayoutInflater mInflater;
    private ListView       mActionLv;

    private Context        mCxt;
    /**
     * Backing list shared by the adapter, the click handler and changeTitleByIndex. Its last
     * element is always the cancel entry, so its size is at least 1.
     */
    private List<String>   mActions        = new ArrayList<String>();
    private OnActionSheetItemClick  onActionSheetItemClick;

    public CustomActionSheetDialog(Context cxt, String[] actions)
    {
        super(cxt, R.style.dialog_headsetting);
        mCxt = cxt;
        // A null array gives a sheet holding only the cancel entry, and a tap on that entry never
        // reaches the listener.
        if (actions == null)
        {
            mActions.add("取消");
        }
        else
        {
            for (int i = 0; i < actions.length; i++)
            {
                mActions.add(actions[i]);
            }
            mActions.add("取消");
        }
        mInflater = LayoutInflater.from(cxt);
        LinearLayout viewLay = (LinearLayout) mInflater.inflate(R.layout.custom_action_sheet_dialog_lay,
                null);
        // The oversized minimum width makes the root measure to the widest width its parent
        // allows, so the sheet spans the window.
        viewLay.setMinimumWidth(10000);

        // 设置显示位置
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Bottom gravity anchors the window to the bottom edge. onWindowAttributesChanged then
        // applies the edited attributes to this dialog's window.
        layoutParams.x = 0;
        layoutParams.y = -1000;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.alpha = 1.0f; // 设置透明度
        onWindowAttributesChanged(layoutParams);
        // An outside touch closes the sheet without calling the listener.
        setCanceledOnTouchOutside(true);

        mActionLv = (ListView) viewLay.findViewById(R.id.listView1);
        mActionLv.setAdapter(new MyAdapter());
        mActionLv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // Dismissal happens first and for every row, cancel included, so the listener runs
                // while the sheet is already closing.
                if (isShowing())
                {
                    dismiss();
                }
                // The last index is the cancel entry. Example: actions {"A","B"} gives [A, B, 取消]
                // with size 3, so position 2 is skipped, while positions 0 and 1 report (0, "A")
                // and (1, "B").
                if (position != mActions.size() - 1)
                {
                    if (onActionSheetItemClick != null)
                    {
                        onActionSheetItemClick.onClick(position,
                                mActions.get(position));
                    }
                }
            }
        });

        setContentView(viewLay);
    }

    /**
     * The click handler reads this field at tap time, so the listener can be set after
     * construction. With a null listener, taps only dismiss.
     */
    public void setOnActionSheetItemClick(OnActionSheetItemClick onActionSheetItemClick)
    {
        this.onActionSheetItemClick = onActionSheetItemClick;
    }

    /**
     * Adapter with one row per mActions entry. Item ids are the positions.
     */
    private class MyAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return mActions.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mActions.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            PlaceHolder placeHolder;
            // A recycled row reuses the holder stored in its tag. A new row inflates the item
            // layout and caches its child views in a fresh holder.
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.custom_action_sheet_dialog_lay_item,
                        null);

                placeHolder = new PlaceHolder();
                placeHolder.cancelLine = convertView.findViewById(R.id.cancelLine);
                placeHolder.actionName = (TextView) convertView.findViewById(R.id.actionName);
                placeHolder.line = convertView.findViewById(R.id.line);
                convertView.setTag(placeHolder);
            }
            else
            {
                placeHolder = (PlaceHolder) convertView.getTag();
            }

            // Visibility is set in both branches because a recycled row may carry the previous
            // row's state. Only the last (cancel) row shows cancelLine.
            if (position == mActions.size() - 1)
            {
                placeHolder.cancelLine.setVisibility(View.VISIBLE);
            }
            else
            {
                placeHolder.cancelLine.setVisibility(View.GONE);
            }

            placeHolder.actionName.setText(mActions.get(position));
            return convertView;
        }

        private class PlaceHolder
        {
            private View     cancelLine;
            private TextView actionName;
            private View     line;
        }

    }

    /**
     * Receives taps on non-cancel rows: the row index and that row's label at tap time.
     */
    public interface OnActionSheetItemClick
    {
        void onClick(int position,String actionName);
    }

    public void changeTitleByIndex(int index,String title)
    {
        // A size above 1 means at least one caller action exists besides cancel. The index goes
        // straight to List.set, which throws IndexOutOfBoundsException outside 0..size-1. Index
        // size-1 renames the cancel entry. Rows show the new text when the adapter next binds
        // them.
        if(mActions.size() > 1)
        {
            mActions.set(index, title);
        }
    }

}
