/*
 * Lists push messages for the logged-in user and department in a pull-to-refresh list whose rows
 * come from UserModel.searchResult. initValue sends the first getPushMessage request and each
 * refresh sends another, both passing the time kept from the last successful reply.
 * OnMessageResponse stops the refresh indicator. On success it saves requestTime under
 * last_message_time and redraws the list; on failure it shows the dataList text as a toast and
 * leaves the saved time alone, so the next refresh asks from the same earlier time.
 */
package cn.mirero.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mirero.client.R;
import cn.mirero.model.UserModel;
import cn.mirero.utils.PreferencesUtil;
import cn.mirero.utils.System_Out;

import com.BeeFramework.BeeFrameworkApp;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表
 * 
 */
public class MessagesFragment extends BaseFragment implements
		XListView.IXListViewListener, BusinessResponse {

	/**
	 * Preferences key holding the time sent with the next request.
	 */
	private static final String PF_MESSAGE_TIME = "last_message_time";
	private XListView listView;
	private UserModel dataModel;
	private BeeFrameworkApp app;
	private MyAdapter adapter;
	/** The time of the request in flight, stored as the last request time once it succeeds. */
	private String requestTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.fragment_message, container, false);
	}

	@Override
	public void setupView(View v) {

		listView = (XListView) v.findViewById(R.id.listview);
		// Loading more is switched off, so onLoadMore is left empty.
		listView.setPullLoadEnable(false);
		listView.setRefreshTime();
		listView.setPullRefreshEnable(true);

	}

	@Override
	public void initValue(View v) {
		app = BeeFrameworkApp.getInstance();

		dataModel = new UserModel(getActivity());
		dataModel.addResponseListener(this);
		// getDateTime returns the previous request time and keeps the current time for the reply, so
		// call it once per request.
		dataModel.getPushMessage(app.getUser_2().getDeptid(), app.getUser_2()
				.getUsername(), getDateTime(), true);

		adapter = new MyAdapter();
		// listView is assigned in setupView, so setupView must run before initValue.
		listView.setAdapter(adapter);

	}

	// 返回上次保存的时间，当前时间待请求成功后保存为新的上次时间
	private String getDateTime() {
		// On the first run nothing is stored, so the current time is returned. Either way the
		// current time is kept and saved only when the reply succeeds.
		String time = PreferencesUtil.getStr(getActivity(), PF_MESSAGE_TIME);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (TextUtils.isEmpty(time)) {
			time = format.format(new Date());
			requestTime = time;
		} else {
			requestTime = format.format(new Date());
		}

		return time;
	}

	@Override
	public void setListener(View v) {
		// With this listener registered, a pull calls onRefresh, which sends a new request.
		listView.setXListViewListener(this, 0);
	}

	@Override
	public void onRefresh(int id) {
		dataModel.getPushMessage(app.getUser_2().getDeptid(), app.getUser_2()
				.getUsername(), getDateTime(), true);
	}

	@Override
	public void onLoadMore(int id) {

	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		System_Out.systemOut(jo.toString());
		listView.stopRefresh();
		// Every reply from dataModel reaches here without a url check, so any response whose state
		// is success saves the pending time.
		String result = jo.optString("state", "");
		if (result.equals("success")) {
			PreferencesUtil.saveStr(getActivity(), PF_MESSAGE_TIME, requestTime);
			adapter.notifyDataSetChanged();
		} else {
			showToast(jo.optString("dataList", ""));
		}

	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataModel.searchResult.size();
		}

		@Override
		public HashMap<String, Object> getItem(int position) {
			return dataModel.searchResult.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when no view is recycled; the holder stored as the row's
			// tag spares the findViewById lookups on reuse.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.fragment_message_list, null);

				holder.timeTv = (TextView) convertView
						.findViewById(R.id.message_time_tv);
				holder.contentTv = (TextView) convertView
						.findViewById(R.id.message_content_tv);
				holder.redCircleV = convertView.findViewById(R.id.message_red_v);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			HashMap<String, Object> item = getItem(position);
			// The first view shows the MessageType value; both keys must be present or toString
			// throws NullPointerException.
			holder.timeTv.setText(item.get("MessageType").toString());
			holder.contentTv.setText(item.get("MessageComment").toString());

			return convertView;
		}

		private class ViewHolder {
			TextView timeTv;
			TextView contentTv;
			View redCircleV;
		}

	}

}
