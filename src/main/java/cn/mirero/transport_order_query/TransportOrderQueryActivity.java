/*
 * Looks up a waybill and shows its tracking and goods details in one list. The query is sent from
 * the button, or right away when the screen opens with an orderNo extra. The model fills
 * transportOrderData, and a successful reply only refreshes the adapter. That list mixes three
 * kinds of item (String headings, TrackInfo entries and lists of GoodsInfo), and getView builds a
 * different view for each kind.
 */
package cn.mirero.transport_order_query;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.mirero.client.R;
import cn.mirero.model.TransportOrderQueryModel;
import cn.mirero.transport_order_query.entity.GoodsInfo;
import cn.mirero.transport_order_query.entity.TrackInfo;

import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运单查询：跟踪信息和货物信息
 *
 */
public class TransportOrderQueryActivity extends BaseActivity implements View.OnClickListener, BusinessResponse {

	private EditText orderNoEt;
	private Button queryBtn;
	private ListView listView;
	private TransportOrderQueryModel dataModel;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_transport_order_query);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setupView() {
		orderNoEt = (EditText) findViewById(R.id.transport_order_query_et);
		queryBtn = (Button) findViewById(R.id.transport_order_query_btn);
		listView = (ListView) findViewById(R.id.transport_order_query_lv);
	}

	@Override
	public void initValue() {
		openActivityBack();
		setActivityTitleValue("运单查询");
		dataModel = new TransportOrderQueryModel(this);
		dataModel.addResponseListener(this);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);

		String orderNo = getIntent().getStringExtra("orderNo");
		// Without the extra, the screen waits for the user to type a number.
		if (!TextUtils.isEmpty(orderNo)) {
			orderNoEt.setText(orderNo);
			dataModel.getTransportOrderList(orderNo);
		}
	}

	@Override
	public void setListener() {
		queryBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Trimmed so a number made only of spaces counts as empty.
		String orderNo = orderNoEt.getText().toString().trim();
		if (TextUtils.isEmpty(orderNo)) {
			showToast("请输入运单号");
			return;
		}
		dataModel.getTransportOrderList(orderNo);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if (jo.optString("state", "").equals("success")) {
			adapter.notifyDataSetChanged();
		} else {
			showToast(jo.optString("dataList", ""));
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataModel.transportOrderData.size();
		}

		@Override
		public Object getItem(int position) {
			return dataModel.transportOrderData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows are for display only and can't be tapped or selected.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored and a new view is built each time, because the three item
			// kinds need different views.
			Object item = getItem(position);
			if (item instanceof String) {
				TextView titleTv = createTextView((String) item, 18, Color.parseColor("#1a8a86"));
				titleTv.setBackgroundColor(Color.parseColor("#eeeeee"));
				return titleTv;
			}
			if (item instanceof TrackInfo) {
				TrackInfo track = (TrackInfo) item;
				// Date and time go on the first line and the place on the second.
				return createTextView(track.getDate() + " " + track.getTime() + "\n" + track.getAddr(), 15, Color.BLACK);
			}
			// Any item that is neither a String nor a TrackInfo is taken as a list of GoodsInfo;
			// any other type in the list would throw a ClassCastException here.
			LinearLayout goodsLayout = new LinearLayout(TransportOrderQueryActivity.this);
			goodsLayout.setOrientation(LinearLayout.VERTICAL);
			for (Object goods : (ArrayList<?>) item) {
				GoodsInfo info = (GoodsInfo) goods;
				// One line per goods entry, with label and value joined by a full-width colon.
				goodsLayout.addView(createTextView(info.getDisplayProject() + "：" + info.getDisplayValue(), 15, Color.BLACK));
			}
			return goodsLayout;
		}

		private TextView createTextView(String text, float size, int color) {
			TextView tv = new TextView(TransportOrderQueryActivity.this);
			tv.setText(text);
			// Size is in sp, the unit TextView.setTextSize(float) uses; the padding is in raw
			// pixels.
			tv.setTextSize(size);
			tv.setTextColor(color);
			tv.setPadding(24, 12, 24, 12);
			return tv;
		}
	}

}
