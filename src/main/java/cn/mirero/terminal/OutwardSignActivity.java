/*
 * Collects outsourced-carrier details for the waybill given in the "waybillid" extra and submits
 * them through TerminalTaskModel. A background thread loads past carriers from OutboundCarrierDao
 * into a list shown as a popup under the carrier field. Picking a row fills the carrier, phone and
 * address fields, and a row's delete link removes it from the store and the list. After a
 * successful submission the carrier, phone and address are saved back to the store on another
 * thread. The in-memory list is only filled once, so new entries appear in the popup the next time
 * this screen loads.
 */
package cn.mirero.terminal;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.mirero.client.R;
import cn.mirero.model.TerminalTaskModel;
import cn.mirero.utils.System_Out;

import com.BeeFramework.BeeFrameworkApp;
import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OutwardSignActivity extends BaseActivity implements
		BusinessResponse {

	private EditText carNoEt, yidEt, loadAddrEt, phoneEt, tExpenseEt,
			goodsExpenseEt, otherExpenseEt, remarkEt;
	private Button okBtn;
	private ImageView historyOutboundIv;
	private PopupWindow historyPw;
	private ListView historyListView;
	private HistoryAdapter adapter;
	private OutboundCarrierDao carrierDao;
	private List<OutboundCarrier> historyDatas;

	private String waybillid;
	private BeeFrameworkApp app;
	private TerminalTaskModel dataModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_ourwrad_sign);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setupView() {
		carNoEt = (EditText) findViewById(R.id.ourward_carno_et);
		yidEt = (EditText) findViewById(R.id.ourward_yid_et);
		loadAddrEt = (EditText) findViewById(R.id.ourward_loadaddr_et);
		phoneEt = (EditText) findViewById(R.id.ourward_phone_et);
		tExpenseEt = (EditText) findViewById(R.id.ourward_texpense_et);
		goodsExpenseEt = (EditText) findViewById(R.id.ourward_goodsexpense_et);
		otherExpenseEt = (EditText) findViewById(R.id.ourward_otherexpense_et);
		remarkEt = (EditText) findViewById(R.id.ourward_remark_et);
		okBtn = (Button) findViewById(R.id.ourward_ok_btn);
		historyOutboundIv = (ImageView) findViewById(R.id.out_entering_history_iv);
	}

	@Override
	public void initValue() {
		openActivityBack();
		setActivityTitleValue("外发信息录入");
		app = BeeFrameworkApp.getInstance();
		waybillid = getIntent().getStringExtra("waybillid");

		dataModel = new TerminalTaskModel(this);
		dataModel.addResponseListener(this);
		
		carrierDao = new OutboundCarrierDao(this);
		// the list view must exist before the loader thread's rows are set as its adapter
		historyListView = new ListView(this);
		historyListView.setBackgroundColor(Color.parseColor("#cccccc"));
		// historyDatas stays null until this query returns, so the history icon checks for null
		// before opening the popup. The rows and the adapter are set on the UI thread, and the
		// loader thread then ends.
		new Thread(new Runnable() {

			@Override
			public void run() {
				final List<OutboundCarrier> datas = carrierDao.queryDatas();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						historyDatas = datas;
						adapter = new HistoryAdapter();
						historyListView.setAdapter(adapter);
					}
				});
			}
		}).start();
	}

	@Override
	public void setListener() {
		historyOutboundIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup opens only after loading has finished and found at least one carrier.
				if (historyDatas != null && historyDatas.size() > 0) {
					showCarrierHistoryList();
				}
			}
		});
		
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OutboundCarrier outboundCarrier = historyDatas.get(position);
				carNoEt.setText(outboundCarrier.getCarrier());
				// The cursor goes to the end of the filled carrier text.
				carNoEt.setSelection(outboundCarrier.getCarrier().length());
				phoneEt.setText(outboundCarrier.getPhone());
				loadAddrEt.setText(outboundCarrier.getAddress());
				historyPw.dismiss();
			}
		});
		
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String deptId = app.getUser_2().getDeptid();
				String userName = app.getUser_2().getUsername();
				String supplierName = carNoEt.getText().toString();
				String outGoingOrderNo = yidEt.getText().toString();
				String pickTel = phoneEt.getText().toString();
				String pickAddr = loadAddrEt.getText().toString();
				String payableFreight = tExpenseEt.getText().toString();
				String payableSendCost = goodsExpenseEt.getText().toString();
				String payableOtherCosts = otherExpenseEt.getText().toString();
				String remark = remarkEt.getText().toString();
				
				// Only the carrier name is required, and the other fields are sent as typed, empty
				// strings included.
				if (TextUtils.isEmpty(supplierName)) {
					showToast("外发承运商不能为空");
				} else {
					dataModel
							.addOutGoingEntrty(deptId, userName, supplierName,
									outGoingOrderNo, pickTel, pickAddr,
									payableFreight, payableSendCost,
									payableOtherCosts, remark, waybillid);
				}
				
			}
		});
	}

	/**
	 * A new window is built on each open around the same list view, with its width matched to the
	 * carrier field. A background drawable together with outside-touchable lets a tap outside
	 * dismiss it, and focusable lets back close it.
	 */
	public void showCarrierHistoryList() {
		historyPw = new PopupWindow(historyListView,
				carNoEt.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		historyPw.setOutsideTouchable(true);
		historyPw.setFocusable(true);
		historyPw.setBackgroundDrawable(new BitmapDrawable());
		historyPw.showAsDropDown(carNoEt);
	}

	/**
	 * The URL is not checked, so any reply is treated as the result of the submission.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus ajaxStatus)
			throws JSONException {
		System_Out.systemOut(jo.toString());
		if (jo.optString("state", "").equals("success")) {
			showToast("录入成功");
			saveHistoryCarrier();
		} else {
			showToast(jo.optString("dataList", ""));
		}
	}

	/**
	 * The field values are read on the UI thread before the worker starts. deleteData is called
	 * with the carrier name before saveData, so the new entry is written after any removal for
	 * that name.
	 */
	private void saveHistoryCarrier() {
		final String carrier = carNoEt.getText().toString();
		final String phone = phoneEt.getText().toString();
		final String address = loadAddrEt.getText().toString();
		new Thread(new Runnable() {

			@Override
			public void run() {
				carrierDao.deleteData(carrier);
				carrierDao.saveData(carrier, phone, address);
			}
		}).start();
	}

	/**
	 * Every method reads historyDatas, which is assigned before this adapter is created, so it is
	 * never null here.
	 */
	private class HistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return historyDatas.size();
		}

		@Override
		public OutboundCarrier getItem(int position) {
			return historyDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions and do not match stored ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(OutwardSignActivity.this,
						R.layout.activity_sign_enter_history, null);
				holder.valueTv = (TextView) convertView
						.findViewById(R.id.sign_history_value_tv);
				holder.deleteTv = (TextView) convertView
						.findViewById(R.id.sign_history_delete_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reused rows get a fresh delete listener, so each link always deletes the item now
			// shown in its row.
			final OutboundCarrier item = getItem(position);
			holder.valueTv.setText(item.getCarrier());
			holder.deleteTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row leaves the list and the view refreshes only when deleteData returns
					// 1. Any other result keeps the row.
					int result = carrierDao.deleteData(item.getId());
					if (result == 1) {
						historyDatas.remove(item);
						adapter.notifyDataSetChanged();
					}
				}
			});

			return convertView;
		}

		private class ViewHolder {
			TextView valueTv, deleteTv;
		}
	}

}
