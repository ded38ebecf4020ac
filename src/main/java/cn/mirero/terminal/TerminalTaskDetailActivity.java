/*
 * Displays one terminal task taken from the HashMap passed as the data extra, laid out with
 * TerminalLayoutUtil into an info block and a charge block. The type extra picks the state text
 * and, when it is "2", hides the action buttons. The out button opens OutwardSignActivity; the in
 * button starts SignEnteringActivity for a result, and when that returns RESULT_OK this screen
 * sets RESULT_OK too and finishes, passing the completed sign-off back to its own caller. The
 * title's right button opens FeedbackExceptionActivity for the same waybill.
 */
package cn.mirero.terminal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mirero.client.R;

import com.BeeFramework.activity.BaseActivity;

import java.util.HashMap;

public class TerminalTaskDetailActivity extends BaseActivity implements
		OnClickListener {

	private TerminalLayoutUtil layoutUtil;

	private TextView yidTv;
	private TextView orderStateTv;
	private LinearLayout inforLayout;
	private LinearLayout chargeLayout;
	private LinearLayout btnLayout;
	private Button outBtn;
	private Button inBtn;
	/**
	 * Request code for SignEnteringActivity; onActivityResult acts only on this code.
	 */
	private int ACTIVITY_REQUEST_SIGN_CODE = 100;

	private HashMap<String, Object> map;
	/**
	 * Kept as a field because onClick forwards the receiver name to SignEnteringActivity.
	 */
	private String Receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_terminal_task_detail);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setupView() {

		yidTv = (TextView) findViewById(R.id.terminal_task_detail_yid_tv);
		orderStateTv = (TextView) findViewById(R.id.terminal_task_detail_state_tv);

		inforLayout = (LinearLayout) findViewById(R.id.terminal_task_detail_infor_ll);
		chargeLayout = (LinearLayout) findViewById(R.id.terminal_task_detail_charge_ll);
		btnLayout = (LinearLayout) findViewById(R.id.terminal_task_detail_btn_ll);

		outBtn = (Button) findViewById(R.id.terminal_task_detail_out_btn);
		inBtn = (Button) findViewById(R.id.terminal_task_detail_in_btn);
	}

	@Override
	public void initValue() {
		setActivityTitleValue("任务详情");
		openActivityBack();

		map = (HashMap<String, Object>) getIntent().getSerializableExtra(
				"data");

		String type = getIntent().getStringExtra("type");

		layoutUtil = new TerminalLayoutUtil(this);

		valuationView(map, type);

		// Type "1" shows the unsigned state with buttons; "2" shows signed with buttons hidden;
		// any other value shows signed but keeps the buttons.
		if (type.equals("2")) {
			btnLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Each field is read from the map by key and shown through toString, so any value type appears
	 * in its string form.
	 */
	private void valuationView(HashMap<String, Object> map, String type) {

		// 运单号和状态
		String waybillid = map.get("waybillid").toString();
		yidTv.setText("运单号：" + waybillid);
		if (type.equals("1")) {
			orderStateTv.setText("未签收");
		} else {
			orderStateTv.setText("已签收");
		}

		// 目的网点-------------------------------
		String Station = map.get("Station").toString();
		inforLayout.addView(layoutUtil.createContentTextView(new String[] {
				"开单网点：", "目的网点：" + Station }));
		inforLayout.addView(layoutUtil.createLineViwe());

		// 收货地址-------------------------------
		String ReceiverAddress = map.get("ReceiverAddress").toString();
		Receiver = map.get("Receiver").toString();
		// Declared final so the call button's anonymous listener can capture the number.
		final String ReceiveTel = map.get("ReceiveTel").toString();
		String ArriveTime = map.get("ArriveTime").toString();
		// Address, receiver, phone and arrival time sit in a column beside a call icon; tapping
		// the icon dials ReceiveTel.
		inforLayout.addView(layoutUtil.createNaviView(new String[] {
				"收货地址：" + ReceiverAddress, "收货人：" + Receiver,
				"联系电话：" + ReceiveTel, "到达时间：" + ArriveTime },
				R.drawable.call_icon, new OnClickListener() {

					@Override
					public void onClick(View v) {
						startCallPhone(ReceiveTel);
					}
				}));
		inforLayout.addView(layoutUtil.createLineViwe());

		// 开单件数/已到件数-------------------------------
		String Number = map.get("Number").toString();
		String ArriveNumber = map.get("ArriveNumber").toString();
		String Weight = map.get("Weight").toString();
		String Volume = map.get("Volume").toString();
		inforLayout
				.addView(layoutUtil.createContentTextView(new String[] {
						"开单件数/已到件数：" + Number + "/" + ArriveNumber,
						"重量/体积：" + Weight + "/" + Volume }));
		inforLayout.addView(layoutUtil.createLineViwe());

		// 回单类型------------------------------
		String ReceipType = map.get("ReceipType").toString();
		String GoodsState = map.get("GoodsState").toString();
		// GoodsState is wrapped in a font color tag, which createBodyTextView renders through
		// Html.fromHtml.
		inforLayout.addView(layoutUtil.createContentTextView(new String[] {
				"回单类型：" + ReceipType,
				"货物状态：<font color='#dd0101'>" + GoodsState + "<font>" }));

		// 应收费用-------------------------------
		String ReceTotal = map.get("ReceTotal").toString();
		String ReceFreight = map.get("ReceFreight").toString();
		String ReceCollection = map.get("ReceCollection").toString();
		String ReceOther = map.get("ReceOther").toString();
		chargeLayout
				.addView(layoutUtil.createContentTextView(new String[] {
						"应收总费用：<font color='#dd0101'>" + ReceTotal + "元<font>",
						"应收费用：" + ReceFreight, "应收货款：" + ReceCollection,
						"应收其它：" + ReceOther }));
		chargeLayout.addView(layoutUtil.createLineViwe());

		// 结算收入-------------------------------
		String SettlementIncome = map.get("SettlementIncome").toString();
		// A bare body line, so unlike the blocks above it gets no white background or row padding.
		chargeLayout.addView(layoutUtil.createBodyTextView("结算收入："
				+ SettlementIncome));
	}

	/**
	 * 拨打电话
	 */
	private void startCallPhone(String phoneNumber) {
		Intent intent = new Intent();
		// ACTION_CALL starts the call directly instead of opening the dialer, which Android allows
		// only with the CALL_PHONE permission.
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + phoneNumber));
		startActivity(intent);
	}

	@Override
	public void setListener() {

		outBtn.setOnClickListener(this);
		inBtn.setOnClickListener(this);

		setRightButton("反馈异常", new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TerminalTaskDetailActivity.this,
						FeedbackExceptionActivity.class);
				intent.putExtra("waybillid", map.get("waybillid").toString());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.terminal_task_detail_out_btn:

			Intent outintent = new Intent(this, OutwardSignActivity.class);
			outintent.putExtra("waybillid", map.get("waybillid").toString());
			startActivity(outintent);

			break;
		case R.id.terminal_task_detail_in_btn:// 签收录入

			Intent inintent = new Intent(this, SignEnteringActivity.class);
			inintent.putExtra("Receiver", Receiver);
			inintent.putExtra("waybillid", map.get("waybillid").toString());

			startActivityForResult(inintent, ACTIVITY_REQUEST_SIGN_CODE);

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ACTIVITY_REQUEST_SIGN_CODE) {

			if (resultCode == Activity.RESULT_OK) {
				// Passes the successful sign-off on to this screen's caller and closes the detail,
				// since the task is now signed.
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

}
