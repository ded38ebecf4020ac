/*
 * Draws a gray border over a RelativeLayout, with each edge's thickness set on its own through XML
 * attributes. initValue reads the four sizes and prepares a fill paint. onMeasure caches the
 * measured size, and onDraw uses that size to paint one filled strip per edge.
 */
package cn.mirero.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.mirero.client.R;

public class StrokeRelativeLayout extends RelativeLayout {

	/**
	 * Edge thicknesses in pixels, read from the strokeTop, strokeRight, strokeBottom and
	 * strokeLeft attributes; an attribute that is absent gives 0, and that edge draws nothing.
	 */
	private int topSize;
	private int rightSize;
	private int leftSize;
	private int bottomSize;
	private Paint mPaint;
	/**
	 * Measured size cached by onMeasure, so onDraw can place the right and bottom strips.
	 */
	private int mWidht;
	private int mHeight;

	public StrokeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initValue(context, attrs);
	}

	public StrokeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initValue(context, attrs);
	}

	public StrokeRelativeLayout(Context context) {
		super(context);
	}

	private void initValue(Context context, AttributeSet attrs) {
		// A ViewGroup skips onDraw unless it has something to draw; giving it a background, even a
		// transparent one, keeps onDraw running.
		setBackgroundColor(Color.TRANSPARENT);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StrokeMyRelativeLayout, 0, 0);
		topSize = ta.getDimensionPixelSize(R.styleable.StrokeMyRelativeLayout_strokeTop, 0);
		rightSize = ta.getDimensionPixelSize(R.styleable.StrokeMyRelativeLayout_strokeRight, 0);
		bottomSize = ta.getDimensionPixelSize(R.styleable.StrokeMyRelativeLayout_strokeBottom, 0);
		leftSize = ta.getDimensionPixelSize(R.styleable.StrokeMyRelativeLayout_strokeLeft, 0);
		ta.recycle();

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(getResources().getColor(R.color.person_gray));
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidht = getMeasuredWidth();
		mHeight = getMeasuredHeight();
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each strip spans the full length of its edge, so strips meet and overlap at the corners;
		// for example, with width 200 and rightSize 4 the right strip fills x 196 to 200 over the
		// whole height. Children are drawn after onDraw, so they can cover the strips.
		canvas.drawRect(0, 0, leftSize, mHeight, mPaint);
		canvas.drawRect(0, 0, mWidht, topSize, mPaint);
		canvas.drawRect(mWidht - rightSize, 0, mWidht, mHeight, mPaint);
		canvas.drawRect(0, mHeight - bottomSize, mWidht, mHeight, mPaint);
	}

}
