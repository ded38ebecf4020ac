/*
 * Renders one table row. setData replaces all existing cells with one centred, equally weighted
 * TextView per string, so repeated calls on a reused row never pile up cells.
 */
package cn.mirero.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 报表的一行：每个文字一个等宽单元格 */
public class MyTableLinearlayout extends LinearLayout {

	public MyTableLinearlayout(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public MyTableLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setData(String[] cells, float textSize) {
		// Clearing first lets a recycled row be filled again; an empty array leaves the row with
		// no cells.
		removeAllViews();
		for (String cell : cells) {
			TextView tv = new TextView(getContext());
			tv.setText(cell);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(4, 12, 4, 12);
			addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
