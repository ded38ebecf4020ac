// Stand-in for the framework's bundled pull-to-refresh list: a ListView with a refresh header
// (so data row n sits at position n + 1) that calls onRefresh when pulled down past its height,
// and an optional "load more" footer that calls onLoadMore.
package com.external.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class XListView extends ListView {

	private static final float OFFSET_RADIO = 1.8f;

	private final TextView header;
	private final TextView footer;
	private final int refreshHeight;
	private IXListViewListener listener;
	private int listenerId;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private String refreshTime = "";
	private float lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
		footer.setText("加载更多");
		footer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onLoadMore(listenerId);
				}
			}
		});
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		if (enable && !pullLoadEnable) {
			addFooterView(footer, null, false);
		} else if (!enable && pullLoadEnable) {
			removeFooterView(footer);
		}
		pullLoadEnable = enable;
	}

	public void setRefreshTime() {
		refreshTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public void setXListViewListener(IXListViewListener listener, int id) {
		this.listener = listener;
		this.listenerId = id;
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setRefreshTime();
		}
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) header.getLayoutParams();
		params.height = height;
		header.setLayoutParams(params);
		if (refreshing) {
			header.setText("正在刷新...");
		} else {
			header.setText((height > refreshHeight ? "松开刷新" : "下拉刷新") + "\n最后更新：" + refreshTime);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY < 0) {
				lastY = ev.getRawY();
			}
			float pulled = (ev.getRawY() - lastY) / OFFSET_RADIO;
			if (pullRefreshEnable && !refreshing && atTop() && pulled > 0) {
				setHeaderHeight((int) pulled);
				return true;
			}
			break;
		default:
			lastY = -1;
			if (header.getLayoutParams().height > 0 && !refreshing) {
				// the pull was the header's, not a tap on a row
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			if (pullRefreshEnable && !refreshing && header.getLayoutParams().height > refreshHeight) {
				refreshing = true;
				setHeaderHeight(refreshHeight);
				if (listener != null) {
					listener.onRefresh(listenerId);
				}
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** Nothing above is scrolled away: the header is first, or the first row when the header is closed. */
	private boolean atTop() {
		int first = getFirstVisiblePosition();
		return first == 0 || (first == 1 && getChildCount() > 0 && getChildAt(0).getTop() >= 0);
	}

	public interface IXListViewListener {
		void onRefresh(int id);

		void onLoadMore(int id);
	}
}
