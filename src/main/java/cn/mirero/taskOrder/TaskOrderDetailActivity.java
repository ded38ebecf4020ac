/*
 * Shows one order, passed in as a HashMap under the "data" extra, and lets the user act on it.
 * initValue fixes the order number, department and user name once, and they are reused by every
 * request. Accept, report error and confirm go through TaskOrderModel, and the replies come back
 * to OnMessageResponse. Cancel and generate open other screens for a result, which
 * onActivityResult handles. A successful accept, error, confirm or cancel returns RESULT_OK to the
 * caller and closes this screen.
 */
package cn.mirero.taskOrder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mirero.activity.LocationNavigationActivity;
import cn.mirero.client.R;
import cn.mirero.model.TaskOrderModel;
import cn.mirero.utils.System_Out;

import com.BeeFramework.BeeFrameworkApp;
import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskOrderDetailActivity extends BaseActivity implements
		View.OnClickListener, BusinessResponse {
	private BeeFrameworkApp app;
	private TextView yidTv, addressTv, stateTv, manTv, phoneTv, numberTv,
			weightTv, volumeTv, moneyTv, remarkTv, waytv;
	private ImageButton navigationIb, callIb;
	private Button acceptButton, orderErrorBtn, orderCancelBtn,
			orderVerifyBtn, orderNewOrderBtn;
	/**
	 * The two request codes let onActivityResult tell which child screen returned.
	 */
	private static final int REQUEST_CODE_CANCEL_ORDER = 100;
	private static final int REQUEST_CODE_GENERATE_ORDER = 200;
	private LinearLayout task_order_detail_btn_ll1, task_order_detail_btn_ll2;

	private HashMap<String, Object> map;
	private String deptId, userName, orderId;
	private TaskOrderModel dataModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setupView looks views up by id, which only works once this layout is set, so it is set
		// before the base onCreate runs.
		setContentView(R.layout.activity_task_order_detail);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setupView() {
		yidTv = (TextView) findViewById(R.id.task_order_detail_yid_tv);
		addressTv = (TextView) findViewById(R.id.task_order_detail_addr_tv);
		stateTv = (TextView) findViewById(R.id.task_order_detail_state_tv);
		manTv = (TextView) findViewById(R.id.task_order_detail_man_tv);
		phoneTv = (TextView) findViewById(R.id.task_order_detail_phone_tv);
		numberTv = (TextView) findViewById(R.id.task_order_detail_number_tv);
		weightTv = (TextView) findViewById(R.id.task_order_detail_weight_tv);
		volumeTv = (TextView) findViewById(R.id.task_order_detail_volume_tv);
		moneyTv = (TextView) findViewById(R.id.task_order_detail_money_tv);
		waytv = (TextView) findViewById(R.id.task_order_detail_way_tv);
		remarkTv = (TextView) findViewById(R.id.task_order_detail_remark_tv);
		navigationIb = (ImageButton) findViewById(R.id.task_order_detail_navigation_ib);
		callIb = (ImageButton) findViewById(R.id.task_order_detail_call_ib);
		acceptButton = (Button) findViewById(R.id.task_order_detail_accept_btn);
		task_order_detail_btn_ll1 = (LinearLayout)findViewById(R.id.task_order_detail_btn_ll1);
		task_order_detail_btn_ll2 = (LinearLayout)findViewById(R.id.task_order_detail_btn_ll2);
		orderErrorBtn = (Button)findViewById(R.id.task_order_detail_error_btn);
		orderCancelBtn = (Button)findViewById(R.id.task_order_detail_cancel_btn);
		orderVerifyBtn = (Button)findViewById(R.id.task_order_detail_verify_btn);
		orderNewOrderBtn = (Button)findViewById(R.id.task_order_detail_neworder_btn);
	}

	@Override
	public void initValue() {
		openActivityBack();
		setActivityTitleValue("任务详情");
		app = BeeFrameworkApp.getInstance();
		// Every key read below must be present with a non-null value, because each toString() on a
		// missing entry throws NullPointerException.
		map = (HashMap<String, Object>) getIntent().getSerializableExtra("data");
		deptId = app.getUser_2().getDeptid();
		userName = app.getUser_2().getUsername();
		orderId = map.get("OrderNo").toString();
		
		dataModel = new TaskOrderModel(this);
		dataModel.addResponseListener(this);
		// The "type" extra must be present, since equals is called on it. Only type "1" changes
		// button visibility. A state containing the character 未 shows the accept button, and any
		// other state shows both button rows.
		if (getIntent().getStringExtra("type").equals("1")) {
			if (map.get("orderstate").toString().contains("未")) {
				acceptButton.setVisibility(View.VISIBLE);
			} else {
				task_order_detail_btn_ll1.setVisibility(View.VISIBLE);
				task_order_detail_btn_ll2.setVisibility(View.VISIBLE);
			}
		}

		yidTv.setText("订单号：" + map.get("OrderNo").toString());
		addressTv.setText("发货人地址：" + map.get("shipperAddress").toString());
		stateTv.setText("订单状态：" + map.get("orderstate").toString());
		manTv.setText("联系人：" + map.get("Contact").toString());
		phoneTv.setText("联系电话：" + map.get("ContactTel").toString());
		numberTv.setText("件数：" + map.get("Number").toString() + "件");
		weightTv.setText("重量：" + map.get("Weight").toString() + "吨");
		volumeTv.setText("体积：" + map.get("Volume").toString() + "方");
		moneyTv.setText("金额（元）：" + map.get("Money").toString());
		waytv.setText("提货方式：" + map.get("PayWay").toString());
		remarkTv.setText("备注：" + map.get("Remark").toString());
	}

	@Override
	public void setListener() {
		navigationIb.setOnClickListener(this);
		callIb.setOnClickListener(this);
		acceptButton.setOnClickListener(this);
		orderErrorBtn.setOnClickListener(this);
		orderCancelBtn.setOnClickListener(this);
		orderVerifyBtn.setOnClickListener(this);
		orderNewOrderBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by view id, and an id not listed here is ignored.
		if (v.getId() == R.id.task_order_detail_navigation_ib) {
			Intent intent = new Intent(TaskOrderDetailActivity.this,
					LocationNavigationActivity.class);
			intent.putExtra("address", map.get("shipperAddress").toString());
			startActivity(intent);
		} else if (v.getId() == R.id.task_order_detail_call_ib) {
			startCallPhone(map.get("ContactTel").toString());
		} else if (v.getId() == R.id.task_order_detail_accept_btn) {
			dataModel.orderAcceptance(deptId, orderId, userName);
		} else if (v.getId() == R.id.task_order_detail_error_btn) {
			dataModel.sendOrderError(deptId, orderId, userName);
		} else if (v.getId() == R.id.task_order_detail_cancel_btn) {
			Intent intent = new Intent(TaskOrderDetailActivity.this,
					CancelOrderConfirmationActivity.class);
			intent.putExtra("orderId", orderId);
			// The cancel screen gets only the order number, and its RESULT_OK closes this screen
			// as well.
			startActivityForResult(intent, REQUEST_CODE_CANCEL_ORDER);
		} else if (v.getId() == R.id.task_order_detail_verify_btn) {
			dataModel.orderConfirm(deptId, orderId, userName);
		} else if (v.getId() == R.id.task_order_detail_neworder_btn) {
			Intent intent = new Intent(TaskOrderDetailActivity.this,
					GenerateOrderActivity.class);
			intent.putExtra("orderId", orderId);
			startActivityForResult(intent, REQUEST_CODE_GENERATE_ORDER);
		}
	}

	/**
	 * ACTION_CALL dials at once instead of opening the dialer, so Android requires the CALL_PHONE
	 * permission for it.
	 */
	private void startCallPhone(String phone) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + phone));
		startActivity(intent);
	}

	/**
	 * A reply is routed by a substring of its request URL, and replies for other URLs are ignored.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		System_Out.systemOut(jo.toString());
		if (url.contains("orderAcceptance")) {
			// On success the result is set and finish() is requested, but finish() returns
			// normally, so the toast below is still shown. On failure only the toast appears.
			if (jo.optString("state", "").equals("success")) {
				setResult(RESULT_OK);
				finish();
			}
			showToast(jo.optString("dataList", ""));
		} else if (url.contains("sendOrderError")) {
			if (jo.optString("state", "").equals("success")) {
				setResult(RESULT_OK);
				finish();
			}
			showToast(jo.optString("dataList", ""));
		} else if (url.contains("orderConfirm")) {
			if (jo.optString("state", "").equals("success")) {
				setResult(RESULT_OK);
				finish();
			}
			showToast(jo.optString("dataList", ""));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a back press in the child screen, leave this
		// screen unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_CANCEL_ORDER) {
				setResult(RESULT_OK);
				finish();
			} else if (requestCode == REQUEST_CODE_GENERATE_ORDER) {
				// Generating an order does not close the screen. It marks the state as completed
				// both on screen and in the map, so later reads of "orderstate" see the new value.
				stateTv.setText("订单状态：" + "已完成");
				map.put("orderstate", "已完成");
			}
		}
	}
	
}
