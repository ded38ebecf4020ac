/*
 * Lists task orders of type "1" for the user's department and opens a detail screen for a tapped
 * row. initValue creates a TaskOrderModel, sends orderSearch and binds an adapter that reads the
 * model's searchResultOrderdData. Each reply reaches OnMessageResponse, which stops the refresh
 * indicator and then either redraws the list or toasts the dataList text. A pull to refresh, or a
 * return from the detail screen with RESULT_OK, sends orderSearch again. Tapping a row's order
 * number instead opens the transport order query for that number.
 */
package cn.mirero.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mirero.client.R;
import cn.mirero.model.TaskOrderModel;
import cn.mirero.taskOrder.TaskOrderDetailActivity;
import cn.mirero.transport_order_query.TransportOrderQueryActivity;
import cn.mirero.utils.System_Out;

import com.BeeFramework.BeeFrameworkApp;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务订单列表（类型1）
 * 
 */
public class TaskOrderFragment1 extends BaseFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener,
		BusinessResponse {

	private XListView listView;
	private MyAdapter adapter;
	private BeeFrameworkApp app;
	private TaskOrderModel dataModel;

	/**
	 * Sent with every orderSearch and passed to the detail screen under the key type.
	 */
	private String type = "1";
	/**
	 * Marks the detail request so onActivityResult reloads only for that screen's result.
	 */
	private static final int REQUEST_DETAIL_CODE = 100;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.fragment_task_order1, container, false);
	}

	@Override
	public void setupView(View v) {

		listView = (XListView) v.findViewById(R.id.listview);
		listView.setPullLoadEnable(false);
		listView.setRefreshTime();
		listView.setPullRefreshEnable(true);

	}

	@Override
	public void initValue(View v) {
		app = BeeFrameworkApp.getInstance();

		dataModel = new TaskOrderModel(getActivity());
		dataModel.addResponseListener(this);
		// initValue passes true here, while onRefresh and onActivityResult pass false.
		dataModel.orderSearch(app.getUser_2().getDeptid(), type, true);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);

	}

	@Override
	public void setListener(View v) {
		listView.setXListViewListener(this, 0);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onRefresh(int id) {
		dataModel.orderSearch(app.getUser_2().getDeptid(), type, false);
	}

	@Override
	public void onLoadMore(int id) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent detailIntent = new Intent(getActivity(),
				TaskOrderDetailActivity.class);
		// Click positions count the XListView header row, so position 1 is index 0 of the model
		// list; without the - 1 a tap would open the next order.
		HashMap<String, Object> map = dataModel.searchResultOrderdData
				.get(position - 1);
		// HashMap is Serializable, so the whole row map travels in the Intent under the key data.
		detailIntent.putExtra("data", map);
		detailIntent.putExtra("type", type);
		startActivityForResult(detailIntent, REQUEST_DETAIL_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both checks are needed, so a detail screen that ends without RESULT_OK leaves the list
		// as it is.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_DETAIL_CODE) {
			dataModel.orderSearch(app.getUser_2().getDeptid(), type, false);
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		System_Out.systemOut(jo.toString());
		listView.stopRefresh();
		// Replies from other model calls are ignored, but the refresh indicator is stopped for any
		// reply.
		if (url.contains("orderSearch")) {
			String result = jo.optString("state", "");
			if (result.equals("success")) {
				adapter.notifyDataSetChanged();
			} else {
				showToast(jo.optString("dataList", ""));
			}
		}

	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataModel.searchResultOrderdData.size();
		}

		@Override
		public HashMap<String, Object> getItem(int position) {
			return dataModel.searchResultOrderdData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.fragment_task_order1_list, null);
				holder.yidTv = (TextView) convertView
						.findViewById(R.id.task_order_list1_yid_tv);
				holder.manTv = (TextView) convertView
						.findViewById(R.id.task_order_list1_man_tv);
				holder.addrTv = (TextView) convertView
						.findViewById(R.id.task_order_list1_addr_tv);
				holder.stateTv = (TextView) convertView
						.findViewById(R.id.task_order_list1_state_tv);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			setListItemValue(position, holder);

			return convertView;
		}

		private void setListItemValue(int position, ViewHolder holder) {

			final HashMap<String, Object> item = getItem(position);
			// Each row map must carry OrderNo, Contact, shipperAddress and orderstate, or toString
			// throws NullPointerException.
			holder.yidTv.setText("订单号：" + item.get("OrderNo").toString());
			holder.manTv.setText("发货人：" + item.get("Contact").toString());
			holder.addrTv.setText("发货人地址："
					+ item.get("shipperAddress").toString());
			holder.stateTv.setText("订单状态：" + item.get("orderstate").toString());

			// The listener is set on every bind, not only when the row is created, so a recycled
			// row opens the order of its current item rather than the one it first showed.
			holder.yidTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent queryIntent = new Intent(getActivity(),
							TransportOrderQueryActivity.class);
					queryIntent.putExtra("orderNo", item.get("OrderNo")
							.toString());
					startActivity(queryIntent);
				}
			});
		}

		private class ViewHolder {
			private TextView yidTv;
			private TextView manTv;
			private TextView addrTv;
			private TextView stateTv;
		}

	}

}
