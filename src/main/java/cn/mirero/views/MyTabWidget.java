/*
 * Builds a row of three equal-width text tabs from TABS and marks one tab as chosen, by colour and
 * selected state. A click first restyles every tab through setTabsDisplay, then reports that tab's
 * index to the optional listener. The constructor selects index 0 without notifying anyone.
 */
package cn.mirero.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 主界面底部的三个Tab：首页、消息、报表 */
public class MyTabWidget extends LinearLayout {

	private static final String[] TABS = { "首页", "消息", "报表" };
	private OnTabSelectedListener onTabSelectedListener;

	public MyTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < TABS.length; i++) {
			TextView tab = new TextView(context);
			tab.setText(TABS[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setPadding(0, 24, 0, 24);
			// Captured on each iteration so that each click handler reports its own position, from
			// 0 to 2.
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setTabsDisplay(getContext(), index);
					if (onTabSelectedListener != null) {
						onTabSelectedListener.onTabSelected(index);
					}
				}
			});
			// Width 0 with weight 1 splits the row evenly among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		setTabsDisplay(context, 0);
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		this.onTabSelectedListener = listener;
	}

	/** 标出选中的Tab */
	public void setTabsDisplay(Context context, int index) {
		// Children are walked by position, so an index matches the order of TABS; an index outside
		// 0..2 leaves every tab unselected.
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == index);
			tab.setTextColor(i == index ? Color.parseColor("#1a8a86") : Color.parseColor("#5f646e"));
		}
	}

	public interface OnTabSelectedListener {
		void onTabSelected(int index);
	}
}
