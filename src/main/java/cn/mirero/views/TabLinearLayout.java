/*
 * A segmented tab bar that builds one centered TextView per entry of the tabTexts attribute once
 * inflation ends. On the first measure it splits the width evenly among the tabs, and onDraw draws
 * vertical dividers between them. Clicking a tab first reports its index to an optional listener,
 * then restyles every tab so that only the clicked one looks selected. The tab's index is stored
 * as its id and tag, and onClick uses it to locate the tab again.
 */
package cn.mirero.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mirero.client.R;
import cn.mirero.utils.System_Out;

public class TabLinearLayout extends LinearLayout implements View.OnClickListener {

	/**
	 * Stays true until the first onMeasure has written the child widths; later measures leave
	 * those widths alone.
	 */
	private boolean isOne = true;
	private CharSequence[] tabItems;
	private int defaultColor;
	private int selectedColor;

	private Drawable leftDrawable;
	private Drawable rightDrawable;
	private int tab_padding_size;

	public TabLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initValue(context, attrs, 0);
	}

	public TabLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initValue(context, attrs, defStyle);
	}

	private void initValue(Context context, AttributeSet attrs, int defStyle) {
		setBackgroundResource(R.drawable.stroke_black_border_corner_bg);
		tab_padding_size = (int) context.getResources().getDimension(R.dimen.tab_padding_size);
		// Used for unselected tab text, for the divider lines and as the fill of a selected middle
		// tab.
		defaultColor = Color.parseColor("#5f646e");
		selectedColor = Color.WHITE;

		leftDrawable = getResources().getDrawable(R.drawable.tab_left_bg);
		rightDrawable = getResources().getDrawable(R.drawable.tab_right_bg);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabLinearLayoutWidget, defStyle, 0);
		// The labels array decides the tab count; onMeasure and onDraw divide by its length, so it
		// needs at least one entry.
		tabItems = ta.getTextArray(R.styleable.TabLinearLayoutWidget_tabTexts);
		ta.recycle();

		lienPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		lienPaint.setColor(defaultColor);
		lienPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		lienPaint.setStrokeWidth(2);
	}

	/**
	 * Appends one tab per item after any children already present; each item's array index becomes
	 * that tab's id and tag.
	 */
	public void setTab(CharSequence items[]) {
		for (int i = 0; i < items.length; i++) {
			addView(createTabView(i, items[i]));
		}
	}

	private boolean isOneInflate = true;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (isOneInflate) {
			System.out.println("length==" + tabItems.length);
		}
		// Tabs are built only once inflation finishes, after the constructor has read the tabTexts
		// array.
		setTab(tabItems);
	}

	private int viewWidth;
	private int viewHeight;

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewWidth = w;
		this.viewHeight = h;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// on the first pass give every tab an equal share of the width
		if (isOne) {
			for (int i = 0; i < getChildCount(); i++) {
				// The width is written into the layout params after super.onMeasure has already
				// run, so it takes effect on a later measure pass; for example, 600 px with 3 tabs
				// gives each tab 200.
				getChildAt(i).getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec) / tabItems.length;
			}
			isOne = !isOne;
		}
	}

	private Paint lienPaint;

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float startX = 0;
		float startY = 0;
		float stopX = 0;
		float stopY = viewHeight;
		// Starting at 1 draws n-1 dividers for n tabs, with none on the outer edges; integer
		// division places them at 200 and 400 when the width is 601 and there are 3 tabs.
		for (int i = 1; i < tabItems.length; i++) {
			startX = viewWidth / tabItems.length * i;
			stopX = startX;
			canvas.drawLine(startX, startY, stopX, stopY, lienPaint);
		}
	}

	private View createTabView(final int position, final CharSequence string) {
		TextView tabView = new TextView(getContext());
		tabView.setPadding(0, tab_padding_size, 0, tab_padding_size);
		tabView.setText(string);
		tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		tabView.setGravity(Gravity.CENTER);
		tabView.setId(position);
		tabView.setTag(position);
		// The first tab starts in the selected style, which matches what onClick would apply for
		// index 0.
		if (position == 0) {
			tabView.setTextColor(selectedColor);
			tabView.setBackgroundDrawable(leftDrawable);
		} else {
			tabView.setTextColor(defaultColor);
			tabView.setBackgroundColor(Color.TRANSPARENT);
		}
		tabView.setOnClickListener(this);
		return tabView;
	}

	@Override
	public void onClick(View v) {
		TextView tv = (TextView) v;
		// Relies on every child being a TextView whose tag is the Integer position set by
		// createTabView.
		int index = (Integer) tv.getTag();
		System_Out.systemOut("click index=" + index);
		if (linearLayoutClick != null) {
			linearLayoutClick.tabOnClick(index);
		}
		for (int i = 0; i < getChildCount(); i++) {
			TextView tempTv = (TextView) getChildAt(i);
			if (i == index) {
				tempTv.setTextColor(selectedColor);
				// The outer tabs use shaped left and right drawables, and the middle tabs get a
				// plain defaultColor fill; with a single tab, index 0 takes the left drawable.
				if (i == 0) {
					tempTv.setBackgroundDrawable(leftDrawable);
				} else if (i == getChildCount() - 1) {
					tempTv.setBackgroundDrawable(rightDrawable);
				} else {
					tempTv.setBackgroundColor(defaultColor);
				}
			} else {
				tempTv.setTextColor(defaultColor);
				tempTv.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

	private MyTabLinearLayoutClick linearLayoutClick;

	public void setTabLinearLayoutClick(MyTabLinearLayoutClick linearLayoutClick) {
		this.linearLayoutClick = linearLayoutClick;
	}

	public static interface MyTabLinearLayoutClick {
		public void tabOnClick(int index);
	}

}
