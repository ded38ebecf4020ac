/*
 * Collects what is needed to finish a pickup order: photos taken with the system camera and
 * uploaded through MyCameraView, and a waybill number that is scanned or typed. Both the camera
 * and the scanner are started for a result. onActivityResult then passes the photo back to the
 * view, or puts the scanned code into the text field. The finish button checks the number and the
 * uploads before calling TaskOrderModel.orderFinsh, and a "success" reply sets RESULT_OK and
 * closes the screen.
 */
package cn.mirero.taskOrder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import cn.mirero.utils.ApiInterface;
import cn.mirero.activity.MipcaActivityCapture;
import cn.mirero.client.R;
import cn.mirero.model.TaskOrderModel;
import cn.mirero.utils.System_Out;
import cn.mirero.views.MyCameraView;

import com.BeeFramework.BeeFrameworkApp;
import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GenerateOrderActivity extends BaseActivity implements 
												View.OnClickListener,BusinessResponse{
	
	/**
	 * These request codes let onActivityResult tell a camera result from a scanner result.
	 */
	private static final int OPEN_CAMERA_REQUEST = 100;
	private static final int REQUEST_SCANNIN_CODE = 200;
	private TextView inforTv;
	private Button scannerBtn;
	private Button noneBtn;
	private Button overBtn;
	private MyCameraView myCameraView;
	private TaskOrderModel dataModel;
	private BeeFrameworkApp app;
	private String orderId;
	private String deptId;
	private String userName;
	private EditText yidTv;
	private HorizontalScrollView hs;
	/**
	 * This url is given to MyCameraView in initValue as its upload address.
	 */
	private String ImageUrl = ApiInterface.SERVER_ROOT + "newUploadOrderImage.action";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_generate_order);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setupView() {
		inforTv = (TextView) findViewById(R.id.generate_order_orderid_tv);
		yidTv = (EditText) findViewById(R.id.generate_order_yid_tv);
		scannerBtn = (Button) findViewById(R.id.generate_order_scanner_btn);
		noneBtn = (Button) findViewById(R.id.generate_order_none_btn);
		overBtn = (Button) findViewById(R.id.generate_order_over_btn);
		hs = (HorizontalScrollView) findViewById(R.id.generate_order_hs);
		myCameraView = (MyCameraView) findViewById(R.id.generate_order_carema_ll);
	}

	@Override
	public void initValue() {
		openActivityBack();
		setActivityTitleValue("揽货制单");
		app = BeeFrameworkApp.getInstance();
		orderId = getIntent().getStringExtra("orderId");
		// The dept id and user name are read once here from the logged-in user and reused in the
		// finish request.
		deptId = app.getUser_2().getDeptid();
		userName = app.getUser_2().getUsername();
		inforTv.setText("订单号："+orderId);
		myCameraView.setUploadServiceUrl(ImageUrl);
		myCameraView.addCaremaBtn(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openCamera();
			}
		});
		dataModel = new TaskOrderModel(this);
		dataModel.addResponseListener(this);
	}

	@Override
	public void setListener() {
		scannerBtn.setOnClickListener(this);
		noneBtn.setOnClickListener(this);
		overBtn.setOnClickListener(this);
	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		System_Out.systemOut(jo.toString());
		if (jo.optString("state", "").equals("success")) {
			setResult(RESULT_OK);
			finish();
		}else {
			// On failure this screen shows the dataList value, while the cancel screen shows msg.
			showToast(jo.optString("dataList", ""));
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are ignored for both request codes, but super still runs.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case OPEN_CAMERA_REQUEST:
				myCameraView.onCameraPageBack();
				// The scroll waits 500 ms after onCameraPageBack, then fullScroll moves the strip
				// to its right end.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						hs.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
					}
				}, 500);
				break;
			case REQUEST_SCANNIN_CODE:
				Bundle bundle = data.getExtras();
				// The scanner returns its code under the "result" extra.
				yidTv.setText(bundle.getString("result"));
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.generate_order_scanner_btn:
			Intent intent = new Intent();
			intent.setClass(this, MipcaActivityCapture.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, REQUEST_SCANNIN_CODE);
			break;
		case R.id.generate_order_over_btn:
			boolean finishUpload = myCameraView.isFinishUpload();
			String waybillId = yidTv.getText().toString();
			String imageAddrs = myCameraView.getHasUploadImageUrl();
			// "运单号" is treated like an empty field, so the placeholder text alone never passes
			// this check.
			if (waybillId.equals("运单号") || TextUtils.isEmpty(waybillId)) {
				showToast("请扫描运单号");
				return;
			}
			// The checks run in order: a missing number first, then unfinished uploads, then no
			// uploaded image url. The request is sent only when all three pass.
			if (finishUpload) {
				if (TextUtils.isEmpty(imageAddrs)) {
					showToast("请拍照上传必要图片");
					return;
				}
				dataModel.orderFinsh(deptId, orderId, userName,waybillId, imageAddrs);
			}else {
				showToast("等待图片上传完成");
			}
			System_Out.systemOut("finishUpload="+finishUpload+"/url="+myCameraView.getHasUploadImageUrl());
			break;

		default:
			break;
		}
	}
	
	private void openCamera(){
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		File saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// The file name is the 14-digit timestamp followed by orderId and ".png". For example,
		// orderId "A1" gives 14 digits, then "A1.png".
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");  
		Date date = new Date();  
		String str = simpleDateFormat.format(date);
		str += orderId;
		File file = new File(saveDir,str+".png");
		// The path is passed to the view before the camera starts, because with EXTRA_OUTPUT the
		// camera writes the photo to this file instead of returning it in the result.
		myCameraView.setCurrentOpenCameraFile(file.getAbsolutePath());
		Uri uriFile = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFile);
		startActivityForResult(intent, OPEN_CAMERA_REQUEST);
	}
	
}
