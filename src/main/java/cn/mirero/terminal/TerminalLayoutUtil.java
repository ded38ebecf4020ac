/*
 * Builds the text blocks, dividers and button rows of the task detail screens in code, using a
 * spacing size and colors read from resources once in the constructor. Body lines are parsed as
 * HTML so callers can embed font tags, and createNaviView pairs a weighted column of body lines
 * with an image button on its right.
 */
package cn.mirero.terminal;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.mirero.client.R;

public class TerminalLayoutUtil {

	private Context mContext;
	/**
	 * Spacing in pixels: getDimension converts the resource to px and the cast drops the fraction;
	 * paddings use this value or half of it, e.g. 16 px gives 8 px for the vertical padding of
	 * rows.
	 */
	private int divideSize;

	/**
	 * Text sizes are applied in sp, so they scale with the user's font setting.
	 */
	private int titleTextSize = 20;
	private float bodyTextSize = 18;

	private int titleTextColor;
	private int lineColor;
	private int bodyTextColor;

	public TerminalLayoutUtil(Context mContext) {

		this.mContext = mContext;
		this.divideSize = (int) mContext.getResources().getDimension(
				R.dimen.activity_edge_distanse_size);

		this.titleTextColor = mContext.getResources().getColor(
				R.color.goods_detail_title_color);

		this.lineColor = mContext.getResources().getColor(
				R.color.goods_detail_line_color);

		// Body text uses the same color resource as titles.
		this.bodyTextColor = mContext.getResources().getColor(
				R.color.goods_detail_title_color);
	}

	public TextView createTitleView(String title) {
		TextView tv = new TextView(mContext);
		// Bottom padding is half the others, e.g. a divideSize of 16 gives 16, 16, 16, 8.
		tv.setPadding(divideSize, divideSize, divideSize, divideSize / 2);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
		tv.setTextColor(titleTextColor);
		tv.setText(title);

		return tv;
	}

	public View createLineViwe() {
		View view = new View(mContext);
		// A full-width divider exactly one pixel high, colored by its background.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		view.setLayoutParams(params);
		view.setBackgroundColor(lineColor);

		return view;

	}

	public LinearLayout createNaviView(String[] dataArray, int resourceId,
			OnClickListener listener) {

		LinearLayout linearLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(params);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout.setPadding(0, divideSize / 2, 0, divideSize / 2);
		linearLayout.setBackgroundColor(Color.WHITE);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.addView(createContentView(dataArray));
		linearLayout.addView(createImageButton(resourceId, listener));

		return linearLayout;
	}

	public LinearLayout createContentView(String[] dataArray) {

		LinearLayout linearLayout = new LinearLayout(mContext);
		// Zero width with weight 1 makes the text column take whatever width the button beside it
		// leaves.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1.0f);
		linearLayout.setLayoutParams(params);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		// An empty array yields an empty column.
		for (int i = 0; i < dataArray.length; i++) {
			linearLayout.addView(createBodyTextView(dataArray[i]));
		}

		return linearLayout;
	}

	public LinearLayout createContentTextView(String[] dataArray) {

		LinearLayout linearLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(params);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		linearLayout.setBackgroundColor(Color.WHITE);

		for (int i = 0; i < dataArray.length; i++) {
			linearLayout.addView(createBodyTextView(dataArray[i]));
		}

		linearLayout.setPadding(0, divideSize / 2, 0, divideSize / 2);

		return linearLayout;
	}

	public TextView createBodyTextView(String str) {

		TextView tv = new TextView(mContext);
		tv.setPadding(0, 1, 0, 1);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSize);
		tv.setTextColor(bodyTextColor);
		// Html.fromHtml renders markup in the string, so a literal < in the data is read as the
		// start of a tag.
		tv.setText(Html.fromHtml(str));

		return tv;

	}

	public ImageButton createImageButton(int resID, OnClickListener listener) {
		ImageButton ib = new ImageButton(mContext);
		ib.setBackgroundColor(Color.TRANSPARENT);
		ib.setPadding(divideSize / 2, divideSize / 2, divideSize / 2,
				divideSize / 2);
		ib.setImageResource(resID);

		// A null listener leaves the button without a click handler, as a plain icon.
		if (listener != null) {
			ib.setOnClickListener(listener);
		}

		return ib;
	}
}
