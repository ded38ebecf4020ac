/*
 * Builds a horizontal pair of text tabs in code and keeps exactly one of them selected. The
 * constructor adds both tabs and selects the left one. Each click restyles both tabs through
 * select, then tells the MyTabViewChangeScene callback which side was chosen.
 */
package cn.mirero.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 标题栏中的两个Tab：未签收、已签收 */
public class MyTabView extends LinearLayout implements View.OnClickListener {

	private final TextView leftTv;
	private final TextView rightTv;
	private final MyTabViewChangeScene changeScene;

	public MyTabView(Context context, MyTabViewChangeScene changeScene) {
		super(context);
		this.changeScene = changeScene;
		setOrientation(HORIZONTAL);
		leftTv = createTab("未签收");
		rightTv = createTab("已签收");
		// This runs only after both fields are assigned, because select loops over leftTv and
		// rightTv; calling it earlier would pass it a null.
		select(leftTv);
	}

	private TextView createTab(String text) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(32, 12, 32, 12);
		tv.setOnClickListener(this);
		addView(tv);
		return tv;
	}

	private void select(TextView selected) {
		for (TextView tv : new TextView[] { leftTv, rightTv }) {
			tv.setSelected(tv == selected);
			tv.setTextColor(tv == selected ? Color.WHITE : Color.parseColor("#5f646e"));
			tv.setBackgroundColor(tv == selected ? Color.parseColor("#5f646e") : Color.TRANSPARENT);
		}
	}

	@Override
	public void onClick(View v) {
		// The style changes before the callback runs, so the callback already sees the new
		// selection. Any view other than leftTv counts as the right tab.
		select((TextView) v);
		if (v == leftTv) {
			changeScene.goleft();
		} else {
			changeScene.goright();
		}
	}

	public interface MyTabViewChangeScene {
		void goleft();

		void goright();
	}
}
