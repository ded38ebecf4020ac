/*
 * Shows a paged table of report rows for the user's department: a fixed four-column header over an
 * XListView whose rows come from FormsModel.listForms. The first getFormsList request goes out
 * when the view is first built. Each reply lands in OnMessageResponse, which binds the adapter on
 * page 1 and only notifies it on later pages. Pull to refresh clears the list and asks for page 1
 * again, while pull to load asks for the next page of 30 only when the rows so far fill every page
 * already asked.
 */
package cn.mirero.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import cn.mirero.client.R;
import cn.mirero.model.FormsModel;
import cn.mirero.utils.System_Out;
import cn.mirero.views.MyTableLinearlayout;

import com.BeeFramework.BeeFrameworkApp;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报表
 * 
 */
public class FormsFragment extends BaseFragment implements BusinessResponse,
		XListView.IXListViewListener {

	private View viewForms;
	private MyAdapter adapter;
	private MyTableLinearlayout headerLinearlayout;
	private XListView listView;
	/**
	 * Page last asked for, starting at 1; onLoadMore uses it together with total to decide whether
	 * another page exists.
	 */
	private int pageNow = 1;
	private int total;
	private FormsModel formsModel;
	private BeeFrameworkApp beeFrameworkApp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept in viewForms, so the first request and the list setup run only
		// on the first call; later calls return the same view with its rows intact.
		if (viewForms == null) {
			viewForms = inflater.inflate(R.layout.fragment_forms, container,
					false);

			beeFrameworkApp = BeeFrameworkApp.getInstance();

			headerLinearlayout = (MyTableLinearlayout) viewForms
					.findViewById(R.id.list_header);
			listView = (XListView) viewForms.findViewById(R.id.listview);
			listView.setRefreshTime();
			listView.setPullLoadEnable(true);
			listView.setPullRefreshEnable(true);
			listView.setXListViewListener(this, 1);

			formsModel = new FormsModel(getActivity());
			formsModel.addResponseListener(this);
			formsModel.getFormsList(beeFrameworkApp.getUser_2().getDeptid(),
					pageNow, 30);

			headerLinearlayout.setData(new String[] { "单号", "项目", "金额（元）",
					"余额（元）" }, 15.0F);
			headerLinearlayout.setBackgroundColor(Color.parseColor("#95d3d1"));

			adapter = new MyAdapter();
		}

		// 防止重复添加到父容器
		ViewGroup parent = (ViewGroup) viewForms.getParent();
		if (parent != null) {
			parent.removeView(viewForms);
		}
		return viewForms;
	}

	@Override
	public void setupView(View v) {

	}

	@Override
	public void initValue(View v) {

	}

	@Override
	public void setListener(View v) {

	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		listView.stopRefresh();
		if (url.contains("getFormsList")) {
			String result = jo.optString("state", "");
			if (result.equals("success")) {
				System_Out.systemOut("getFormsList-->url-->" + url);
				System_Out.systemOut("getFormsList-->jo-->" + jo);

				// total is the number of rows the model holds after this response. onLoadMore
				// compares it with what the pages asked so far would hold when full.
				total = formsModel.listForms.size();
				System_Out.systemOut("getFormsList-->total-->" + total);
				// Page 1, whether from the first load or a refresh, binds the adapter; later pages
				// only notify it of the appended rows.
				if (1 == pageNow) {
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onRefresh(int id) {
		// The list is cleared and the adapter notified before the request, so the old rows
		// disappear while page 1 loads.
		formsModel.listForms.clear();
		adapter.notifyDataSetChanged();
		pageNow = 1;
		formsModel.getFormsList(beeFrameworkApp.getUser_2().getDeptid(),
				pageNow, 30);
	}

	@Override
	public void onLoadMore(int id) {
		pageNow++;
		System_Out.systemOut("onLoadMore-->pageNow-->" + pageNow);
		// When the last page was not full no request is sent. For example, total 18 only shows
		// "加载完成".
		if (total < 30 * (pageNow - 1)) {
			Toast.makeText(getActivity(), "加载完成", Toast.LENGTH_SHORT).show();
		} else {
			formsModel.getFormsList(beeFrameworkApp.getUser_2().getDeptid(),
					pageNow, 30);
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return formsModel.listForms.size();
		}

		@Override
		public HashMap<String, Object> getItem(int position) {
			return formsModel.listForms.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyTableLinearlayout linearlayout = new MyTableLinearlayout(
					getActivity());
			HashMap<String, Object> map = getItem(position);

			// Each map must hold BillNum, ProjectName, OccurTime, Money and Balance, or toString
			// on a missing value throws NullPointerException; the project name and time share the
			// second cell on two lines, following the header order.
			String[] strs = { map.get("BillNum").toString(),
					map.get("ProjectName").toString() + "\n"
							+ map.get("OccurTime").toString(),
					map.get("Money").toString(), map.get("Balance").toString() };
			linearlayout.setData(strs, 12.0F);

			return linearlayout;
		}

	}

}
