/*
 * Shows two side-by-side options, exactly one of them selected, starting with the right. select
 * restyles both items from a single boolean. Each click derives that boolean from which item was
 * tapped, applies it, then passes it to the optional listener.
 */
package cn.mirero.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 左右两个选项，开始时选中右边 */
public class MyToggleView extends LinearLayout implements View.OnClickListener {

	private final TextView leftTv;
	private final TextView rightTv;
	private MyToggleChangeListener myToggleChangeListener;

	public MyToggleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		leftTv = createItem("本人签收");
		rightTv = createItem("他人代签");
		// Both items must exist before this call, because select writes to both fields.
		select(false);
	}

	private TextView createItem(String text) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 16, 0, 16);
		tv.setOnClickListener(this);
		addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return tv;
	}

	/**
	 * Each item always gets the opposite state of the other, so the two can never be selected at
	 * the same time.
	 */
	private void select(boolean isLeftSelect) {
		leftTv.setSelected(isLeftSelect);
		rightTv.setSelected(!isLeftSelect);
		leftTv.setBackgroundColor(isLeftSelect ? Color.parseColor("#1a8a86") : Color.parseColor("#e6e6e6"));
		rightTv.setBackgroundColor(isLeftSelect ? Color.parseColor("#e6e6e6") : Color.parseColor("#1a8a86"));
		leftTv.setTextColor(isLeftSelect ? Color.WHITE : Color.BLACK);
		rightTv.setTextColor(isLeftSelect ? Color.BLACK : Color.WHITE);
	}

	@Override
	public void onClick(View v) {
		// A tap on the right item yields false. Tapping the item that is already selected still
		// restyles both items and notifies the listener again.
		boolean isLeftSelect = v == leftTv;
		select(isLeftSelect);
		if (myToggleChangeListener != null) {
			myToggleChangeListener.changeState(isLeftSelect);
		}
	}

	public void setMyToggleChangeListener(MyToggleChangeListener listener) {
		this.myToggleChangeListener = listener;
	}

	public interface MyToggleChangeListener {
		void changeState(boolean isLeftSelect);
	}
}
