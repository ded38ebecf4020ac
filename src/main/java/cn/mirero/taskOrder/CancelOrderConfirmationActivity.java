/*
 * Screen for cancelling an order. The user picks a reason from a drop-down list, or types one when
 * the last option is chosen. Confirming sends the reason through TaskOrderModel.cancleOrder,
 * together with the logged-in user's dept id and user name and the orderId from the launching
 * intent. The activity registers itself as the model's response listener. A "success" state sets
 * RESULT_OK and closes the screen; any other state shows the server's msg as a toast.
 */
package cn.mirero.taskOrder;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.mirero.client.R;
import cn.mirero.model.TaskOrderModel;
import cn.mirero.utils.System_Out;

import com.BeeFramework.BeeFrameworkApp;
import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelOrderConfirmationActivity extends BaseActivity implements
											View.OnClickListener,AdapterView.OnItemClickListener,BusinessResponse{

	private Button okBtn;
	private Button cancelBtn;
	private TextView reasonTv;
	private ListView listView;
	private TaskOrderModel dataModel;
	private BeeFrameworkApp app;
	private EditText reasonEt;
	private PopupWindow pw;
	private String selectReason;
	private String[] reasonData;
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before setContentView, or Android throws, which is
		// why these lines come in this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cancel_order_confirmation);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setupView() {
		reasonTv = (TextView) findViewById(R.id.cancel_order_reason_tv);
		reasonEt = (EditText) findViewById(R.id.cancel_order_reason_et);
		okBtn = (Button) findViewById(R.id.cancel_order_ok_btn);
		cancelBtn = (Button) findViewById(R.id.cancel_order_cancel_btn);
	}

	@Override
	public void initValue() {
		isAnimation = false;
		// The list is built in code and reused as the popup's content each time the popup opens.
		// setListener attaches a listener to it, so initValue has to run before setListener.
		listView = new ListView(this);
		listView.setBackgroundColor(Color.parseColor("#cccccc"));
		reasonData = new String[]{"货物有吴","不想接","其它"};
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, reasonData));
		dataModel = new TaskOrderModel(this);
		dataModel.addResponseListener(this);
		app = BeeFrameworkApp.getInstance();
		orderId = getIntent().getStringExtra("orderId");
	}

	@Override
	public void setListener() {
		reasonTv.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_order_reason_tv:
			showReasonList();
			break;
		case R.id.cancel_order_ok_btn:
			// The reason is read from the label, which onItemClick sets. When the label is "其它",
			// the typed text replaces it.
			String cancleReasons = reasonTv.getText().toString();
			if (cancleReasons.equals("其它")) {
				cancleReasons = reasonEt.getText().toString();
			}
			// An empty reason, including empty typed text, shows a toast and sends no request.
			if (TextUtils.isEmpty(cancleReasons)) {
				showToast("请输入取消原因");
				return;
			}
			dataModel.cancleOrder(app.getUser_2().getDeptid(),orderId,app.getUser_2().getUsername(),cancleReasons);
			break;
		case R.id.cancel_order_cancel_btn:
			finish();
			break;
		default:
			break;
		}
	}

	public void showReasonList(){
		// A new popup is built on each tap, as wide as the label and as tall as the list needs.
		pw = new PopupWindow(listView, reasonTv.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT);
	    pw.setOutsideTouchable(true);
	    pw.setFocusable(true);
	    // Setting a background drawable together with outside-touchable lets a touch outside the
	    // popup close it.
	    pw.setBackgroundDrawable(new BitmapDrawable());
		pw.showAsDropDown(reasonTv); 
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectReason = reasonData[position];
		reasonTv.setText(selectReason);
		// Comparing with the last array entry keeps this check in step with the "其它" check in
		// onClick, as long as that string stays last in reasonData.
		if (selectReason.equals(reasonData[reasonData.length - 1])) {
			reasonEt.setVisibility(View.VISIBLE);
		}else {
			reasonEt.setVisibility(View.GONE);
		}
		pw.dismiss();
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		System_Out.systemOut(jo.toString());
		if (jo.optString("state", "").equals("success")) {
			setResult(RESULT_OK);
			finish();
		}else {
			showToast(jo.optString("msg", ""));
		}
	}
	
}
