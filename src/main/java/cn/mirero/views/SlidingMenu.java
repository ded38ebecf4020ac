/*
 * Turns a horizontal scroll view into a side menu: its single child holds the menu pane and the
 * content pane side by side, and scrollX decides how much of the menu shows. The first measure
 * sizes both panes from the screen width. Layout and toggle scroll to the end that isOpen names,
 * and releasing a drag snaps to the nearer end. Scroll changes reach the listener as scrollX
 * divided by menuWidth.
 */
package cn.mirero.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 侧边栏：横向滚动视图，内含菜单和内容两部分。滚到菜单宽度处为关闭，滚到0为打开。
 */
public class SlidingMenu extends HorizontalScrollView {

	public boolean isOpen;
	private boolean enableScroll = true;
	private int menuWidth;
	private boolean measured;
	private OnSlidingMenuListener onSlidingMenuListener;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!measured) {
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			// Worked example: a screen 1080 pixels wide gives a menu 864 pixels wide, while the
			// content pane takes the full 1080, so the scroll range equals the menu width.
			menuWidth = screenWidth * 4 / 5;
			ViewGroup wrapper = (ViewGroup) getChildAt(0);
			wrapper.getChildAt(0).getLayoutParams().width = menuWidth;
			wrapper.getChildAt(1).getLayoutParams().width = screenWidth;
			measured = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			scrollTo(isOpen ? 0 : menuWidth, 0);
		}
	}

	public void toggle() {
		isOpen = !isOpen;
		smoothScrollTo(isOpen ? 0 : menuWidth, 0);
	}

	/** 只有为true时才能滑动打开 */
	public void setEnableScroll(boolean enableScroll) {
		this.enableScroll = enableScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return enableScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!enableScroll) {
			return false;
		}
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Snap rule: with menuWidth 864 the halfway mark is 432, so releasing at scrollX 400
			// opens the menu and releasing at 500 closes it.
			isOpen = getScrollX() < menuWidth / 2;
			smoothScrollTo(isOpen ? 0 : menuWidth, 0);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onSlidingMenuListener != null && menuWidth > 0) {
			onSlidingMenuListener.onScrollListener(l * 1.0f / menuWidth);
		}
	}

	public void setOnSlidingMenuListener(OnSlidingMenuListener listener) {
		this.onSlidingMenuListener = listener;
	}

	/** offset: 1 关闭, 0 完全打开 */
	public interface OnSlidingMenuListener {
		void onScrollListener(float offset);
	}
}
