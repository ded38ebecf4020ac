/*
 * Records the sign-off for one waybill, whose id and receiver name come from the launching intent.
 * The user takes photos through the system camera app, which writes each shot to a file in the
 * public DCIM folder whose path is handed to the camera view, picks a certificate type from a
 * popup list, and flips the sign type with the toggle. On confirm, if the camera view reports its
 * uploads finished, the fields are sent through TerminalTaskModel. The reply reaches
 * OnMessageResponse because this activity registered as the model's listener, and a success reply
 * sets RESULT_OK and finishes, which TerminalTaskDetailActivity waits for.
 */
package cn.mirero.terminal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.mirero.client.R;
import cn.mirero.model.TerminalTaskModel;
import cn.mirero.utils.System_Out;
import cn.mirero.views.MyCameraView;
import cn.mirero.views.MyToggleView;
import cn.mirero.views.MyToggleView.MyToggleChangeListener;

import com.BeeFramework.BeeFrameworkApp;
import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签收录入
 * 
 */
public class SignEnteringActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, BusinessResponse,
		MyToggleChangeListener {

	private static final int OPEN_CAMERA_REQUEST = 100;
	private BeeFrameworkApp app;
	private HorizontalScrollView hScrollView;
	private MyCameraView myCameraView;
	private EditText signManEt;
	private EditText certificateNoEt;
	private TerminalTaskModel dataModel;
	private String waybillid;
	private Button signOkBtn;
	/**
	 * Starts at 2, the value changeState uses when the toggle's left side is not selected, and
	 * keeps it until the toggle first changes.
	 */
	private int signType = 2;
	private TextView certificateTypeTv;
	private String[] certificatData;
	private ListView listView;
	private PopupWindow pw;
	private MyToggleView myToggleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sign_entering);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setupView() {

		hScrollView = (HorizontalScrollView) findViewById(R.id.sign_entering_hs);
		myCameraView = (MyCameraView) findViewById(R.id.sign_entering_carema_ll);
		signManEt = (EditText) findViewById(R.id.sign_entering_man_et);
		certificateNoEt = (EditText) findViewById(R.id.sign_entering_certificat_no_et);
		certificateTypeTv = (TextView) findViewById(R.id.sign_entering_certificat_type_tv);
		signOkBtn = (Button) findViewById(R.id.sign_entering_ok_btn);
		myToggleView = (MyToggleView) findViewById(R.id.sign_entering_toggle_ev);
	}

	@Override
	public void initValue() {
		openActivityBack();
		setActivityTitleValue("签收录入");
		app = BeeFrameworkApp.getInstance();
		waybillid = getIntent().getStringExtra("waybillid");
		dataModel = new TerminalTaskModel(this);
		// Registering here routes the model's server replies to OnMessageResponse.
		dataModel.addResponseListener(this);

		myCameraView.addCaremaBtn(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openCamera();
			}
		});

		// 证件类型的list
		listView = new ListView(this);
		// The first entry is the preset choice; onItemClick indexes this same array with the
		// tapped row position, so the adapter and the array must stay in the same order.
		certificatData = new String[] { "身份证", "结婚证", "好人证", "其它" };
		certificateTypeTv.setText(certificatData[0]);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, certificatData));
		listView.setBackgroundColor(Color.parseColor("#cccccc"));

		// 获取接收人
		String Receiver = getIntent().getStringExtra("Receiver");
		signManEt.setText(Receiver);
		signManEt.setSelection(Receiver.length());
	}

	@Override
	public void setListener() {

		signOkBtn.setOnClickListener(this);
		certificateTypeTv.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		myToggleView.setMyToggleChangeListener(this);
	}

	// 打开相机
	private void openCamera() {
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

		File saveDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

		Date date = new Date();
		// The name is the 14-digit local timestamp down to seconds followed by the waybill id, and
		// ".png" is appended below.
		String photoName = format.format(date) + waybillid;

		File file = new File(saveDir, photoName + ".png");
		// The camera view is given the target path before the camera app starts, because the
		// returned intent is never read and the photo is found only through this file.
		myCameraView.setCurrentOpenCameraFile(file.getAbsolutePath());
		Uri uriFile = Uri.fromFile(file);
		// With EXTRA_OUTPUT set, the camera app writes the full-size picture to this file instead
		// of returning a thumbnail in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFile);
		startActivityForResult(intent, OPEN_CAMERA_REQUEST);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed captures fall through without touching the camera view.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case OPEN_CAMERA_REQUEST:
				// 延时滚动到最右侧
				myCameraView.onCameraPageBack();
				Handler handler = new Handler();
				// Posted 500 ms later on the main thread, so the scroll runs after
				// onCameraPageBack's changes have had a chance to be laid out.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						hScrollView.fullScroll(ScrollView.FOCUS_RIGHT);
					}
				}, 500);

				break;
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// listview的弹窗
	public void showCertificatList() {
		// A new popup is built on each tap, as wide as the certificate type label and as tall as
		// its rows.
		pw = new PopupWindow(listView, certificateTypeTv.getWidth(),
				LayoutParams.WRAP_CONTENT);
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		// Giving the popup a background lets outside touches and the back key dismiss it.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.showAsDropDown(certificateTypeTv);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		certificateTypeTv.setText(certificatData[position]);
		// pw is set here because the list is only ever shown through showCertificatList.
		pw.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_entering_ok_btn:// 签收录入

			// Submission waits until the camera view reports its uploads complete; the request
			// carries the addresses from getHasUploadImageUrl, not local files.
			if (myCameraView.isFinishUpload()) {
				String deptId = app.getUser_2().getDeptid();
				String userName = app.getUser_2().getUsername();
				String signMan = signManEt.getText().toString();
				String idCardType = certificateTypeTv.getText().toString();
				String idCardNo = certificateNoEt.getText().toString();
				String imageAddrs = myCameraView.getHasUploadImageUrl();

				dataModel.terminalSignEntry(deptId, userName, signMan,
						idCardType, idCardNo, imageAddrs, signType, waybillid);
			} else {
				showToast("图片没有上传完成");
			}

			break;
		case R.id.sign_entering_certificat_type_tv:

			showCertificatList();

			break;
		default:
			break;
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {

		System_Out.systemOut(jo.toString());
		// Only a state of exactly "success" counts; a missing state defaults to empty and is
		// handled as a failure, whose message is taken from the dataList field.
		if (jo.optString("state", "").equals("success")) {
			showToast("录入成功");
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			showToast(jo.optString("dataList", ""));
		}
	}

	// 切换签收类型：选中为1，否则为2
	@Override
	public void changeState(boolean isLeftSelect) {

		if (isLeftSelect) {
			signType = 1;
		} else {
			signType = 2;
		}
	}

}
