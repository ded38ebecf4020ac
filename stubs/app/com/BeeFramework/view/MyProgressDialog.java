// Stand-in for the mobile framework's progress dialog: a plain ProgressDialog with the message.
package com.BeeFramework.view;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog {

	public ProgressDialog mDialog;

	public MyProgressDialog(Context context, String message) {
		mDialog = new ProgressDialog(context);
		mDialog.setMessage(message);
		mDialog.setCancelable(false);
	}
}
