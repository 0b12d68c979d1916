/*
 * Title bar view that inflates layout_edit_title into itself and fills its title text and its back
 * and next button backgrounds from the edit_title XML attributes.
 */
package com.v1.haowai.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v1.haowai.R;

public class EditTitleView extends RelativeLayout {

	public EditTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray tArray = context.obtainStyledAttributes(attrs,
				R.styleable.edit_title);

		// Indexes 0 to 2 follow the attribute order in R.styleable.edit_title. The array is
		// recycled once the values are copied out, and an absent attribute yields null, so the
		// layout's own text or background stays.
		String title = tArray.getString(0);
		Drawable backDrawable = tArray.getDrawable(1);
		Drawable nextDrawable = tArray.getDrawable(2);
		tArray.recycle();

		View.inflate(context, R.layout.layout_edit_title, this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
		ImageButton ib_next = (ImageButton) findViewById(R.id.ib_next);
		if (title != null) {
			tv_title.setText(title);
		}
		if (backDrawable != null) {
			ib_back.setBackgroundDrawable(backDrawable);
		}
		if (nextDrawable != null) {
			ib_next.setBackgroundDrawable(nextDrawable);
		}
	}

}
