/*
 * Lays out a horizontal row of square thumbnails for camera photos, followed by the camera button.
 * After the caller sets the photo path and the camera returns, onCameraPageBack adds the thumbnail
 * and starts its upload. Each upload reports to uploadDone on the main thread, which lowers the
 * pending count and keeps the address. Callers should wait for isFinishUpload before reading the
 * joined addresses, whose order follows upload completion, not photo order.
 */
package cn.mirero.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mirero.utils.ApiInterface;
import cn.mirero.utils.System_Out;

import com.androidquery.util.Constants;
import com.external.androidquery.AQuery;
import com.external.androidquery.callback.AjaxCallback;
import com.external.androidquery.callback.AjaxStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONObject;

/**
 * 拍照并上传的一行图片。有上传地址时POST到该地址，否则通过FTP上传到MainActivity取得的FTP服务器。
 */
public class MyCameraView extends LinearLayout {

	/**
	 * 80dp in pixels: at density 2.0 a tile is 160 pixels square.
	 */
	private final int tileSize;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<String> uploadedUrls = new ArrayList<String>();
	private TextView cameraBtn;
	private String currentOpenCameraFile;
	private String uploadServiceUrl;
	/**
	 * Uploads started but not yet finished; raised in onCameraPageBack and lowered only in
	 * uploadDone.
	 */
	private int uploading;

	public MyCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		tileSize = (int) (80 * getResources().getDisplayMetrics().density);
	}

	public void addCaremaBtn(OnClickListener listener) {
		cameraBtn = new TextView(getContext());
		cameraBtn.setText("拍照");
		cameraBtn.setGravity(Gravity.CENTER);
		cameraBtn.setTextColor(Color.WHITE);
		cameraBtn.setBackgroundColor(Color.parseColor("#5f646e"));
		cameraBtn.setOnClickListener(listener);
		addView(cameraBtn, new LayoutParams(tileSize, tileSize));
	}

	public void setCurrentOpenCameraFile(String path) {
		this.currentOpenCameraFile = path;
	}

	public void setUploadServiceUrl(String url) {
		this.uploadServiceUrl = url;
	}

	/** 相机返回：显示刚拍的照片并上传 */
	public void onCameraPageBack() {
		File file = new File(currentOpenCameraFile);
		// No file means the camera gave no photo, so nothing is shown or counted.
		if (!file.exists()) {
			return;
		}
		ImageView photo = new ImageView(getContext());
		photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at a quarter of each side: a 4000x3000 photo loads as 1000x750, a sixteenth of
		// the pixels.
		options.inSampleSize = 4;
		photo.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
		LayoutParams params = new LayoutParams(tileSize, tileSize);
		params.rightMargin = tileSize / 10;
		// Inserting at the button's index keeps the button last; with no button, the photo is
		// appended.
		addView(photo, cameraBtn == null ? getChildCount() : indexOfChild(cameraBtn), params);
		uploading++;
		if (TextUtils.isEmpty(uploadServiceUrl)) {
			uploadByFtp(file);
		} else {
			uploadByHttp(file);
		}
	}

	private void uploadByHttp(File file) {
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// A null reply, as after a network error, counts as a failure.
				if (jo != null && jo.optString("state", "").equals("success")) {
					uploadDone(jo.optString("dataList", ""));
				} else {
					uploadDone(null);
				}
			}
		};
		cb.url(uploadServiceUrl).type(JSONObject.class).method(Constants.METHOD_POST);
		cb.param("file", file);
		new AQuery(getContext()).ajax(cb);
	}

	private void uploadByFtp(final File file) {
		// Network work can't run on the main thread, so the FTP transfer runs on its own thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String address = null;
				FTPClient ftp = new FTPClient();
				try {
					InputStream in = new FileInputStream(file);
					try {
						// A port that isn't a number throws here, and the catch below turns it
						// into a failed upload.
						ftp.connect(ApiInterface.FTPURL, Integer.parseInt(ApiInterface.FTPPORT));
						if (ftp.login(ApiInterface.FTPUSER, ApiInterface.FTPPWD)) {
							ftp.enterLocalPassiveMode();
							ftp.setFileType(FTP.BINARY_FILE_TYPE);
							if (ftp.storeFile(file.getName(), in)) {
								address = "ftp://" + ApiInterface.FTPURL + ":" + ApiInterface.FTPPORT + "/"
										+ file.getName();
							}
						}
						ftp.logout();
					} finally {
						in.close();
						if (ftp.isConnected()) {
							ftp.disconnect();
						}
					}
				} catch (Exception e) {
					System_Out.systemOut("ftp upload failed-->" + e);
				}
				final String result = address;
				// uploadDone touches the counter, the list and a toast, so it is posted back to
				// the main thread.
				handler.post(new Runnable() {

					@Override
					public void run() {
						uploadDone(result);
					}
				});
			}
		}).start();
	}

	private void uploadDone(String address) {
		uploading--;
		// A null or empty address means failure: the user gets a toast and nothing is stored.
		if (TextUtils.isEmpty(address)) {
			Toast.makeText(getContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
		} else {
			uploadedUrls.add(address);
		}
	}

	/** 没有正在上传的图片时为true */
	public boolean isFinishUpload() {
		return uploading == 0;
	}

	/** 已上传图片的地址，逗号分隔 */
	public String getHasUploadImageUrl() {
		return TextUtils.join(",", uploadedUrls);
	}
}
