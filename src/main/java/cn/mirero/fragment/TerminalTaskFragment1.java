/*
 * Lists terminal tasks of one type for the logged-in user's department, showing each task's
 * waybill number, receiver, address and sign state. The model owns the list: searches fill
 * searchResultTaskdData and the adapter reads that list directly, so a successful reply needs only
 * notifyDataSetChanged. Pulling down reloads the list. Tapping a row opens its detail, and a
 * RESULT_OK from that screen reloads as well. A subclass sets the type field in its constructor,
 * before the view exists, to list another type.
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
import cn.mirero.model.TerminalTaskModel;
import cn.mirero.terminal.TerminalTaskDetailActivity;
import cn.mirero.utils.System_Out;

import com.BeeFramework.BeeFrameworkApp;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 终端任务列表（类型1：未签收）
 * 
 */
public class TerminalTaskFragment1 extends BaseFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener,
		BusinessResponse {

	/**
	 * Tags detail requests so that onActivityResult reacts only to them.
	 */
	private static final int REQUEST_DETAIL_CODE = 100;

	private XListView listView;
	private MyAdapter adapter;
	private BeeFrameworkApp app;
	private TerminalTaskModel dataModel;

	/** 查询条件，TerminalTaskFragment2为"2" */
	protected String type = "1";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_task_order1, container, false);
	}

	@Override
	public void setupView(View v) {
		listView = (XListView) v.findViewById(R.id.listview);
		// Paging is off and the whole list comes from one search, which is why onLoadMore does
		// nothing.
		listView.setPullLoadEnable(false);
		listView.setRefreshTime();
		listView.setPullRefreshEnable(true);
	}

	@Override
	public void initValue(View v) {
		// Kept so each search reads the current user, so a change of logged-in user shows on the
		// next refresh.
		app = BeeFrameworkApp.getInstance();

		dataModel = new TerminalTaskModel(getActivity());
		dataModel.addResponseListener(this);
		search(true);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
	}

	private void search(boolean isShow) {
		// isShow is true on the first load and false for refreshes; the same department, type and
		// username are sent each time.
		dataModel.getAllTaskInSearch(app.getUser_2().getDeptid(), type, app.getUser_2().getUsername(), isShow);
	}

	@Override
	public void setListener(View v) {
		listView.setXListViewListener(this, 0);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onRefresh(int id) {
		search(false);
	}

	@Override
	public void onLoadMore(int id) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent detailIntent = new Intent(getActivity(), TerminalTaskDetailActivity.class);
		// 第0行是下拉刷新的头
		detailIntent.putExtra("data", dataModel.searchResultTaskdData.get(position - 1));
		detailIntent.putExtra("type", type);
		// 签收成功返回RESULT_OK，列表重新加载
		startActivityForResult(detailIntent, REQUEST_DETAIL_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both must match, so a cancelled detail screen or any other request leaves the list as it
		// is.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_DETAIL_CODE) {
			search(false);
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		System_Out.systemOut(jo.toString());
		// Stopped on every reply, failed ones included, so the pull header does not stay spinning.
		listView.stopRefresh();
		if (jo.optString("state", "").equals("success")) {
			adapter.notifyDataSetChanged();
		} else {
			showToast(jo.optString("dataList", ""));
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataModel.searchResultTaskdData.size();
		}

		@Override
		public HashMap<String, Object> getItem(int position) {
			return dataModel.searchResultTaskdData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.fragment_task_order1_list, null);
			}
			// Rows are recycled, and all four fields are set every time so a reused row shows no
			// stale text.
			HashMap<String, Object> item = getItem(position);
			((TextView) convertView.findViewById(R.id.task_order_list1_yid_tv)).setText("运单号：" + item.get("waybillid"));
			((TextView) convertView.findViewById(R.id.task_order_list1_man_tv)).setText("收货人：" + item.get("Receiver"));
			((TextView) convertView.findViewById(R.id.task_order_list1_addr_tv)).setText("收货地址：" + item.get("ReceiverAddress"));
			((TextView) convertView.findViewById(R.id.task_order_list1_state_tv)).setText("签收状态：" + item.get("SignState"));
			return convertView;
		}
	}

}
