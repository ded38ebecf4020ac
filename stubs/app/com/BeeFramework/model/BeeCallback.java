// Stand-in for the mobile framework's request callback: a failed request (no reply) shows a short
// toast and is not handed on, since the models read the reply without a null check.
package com.BeeFramework.model;

import android.widget.Toast;

import com.BeeFramework.BeeFrameworkApp;
import com.external.androidquery.callback.AjaxCallback;

public class BeeCallback<T> extends AjaxCallback<T> {

	@Override
	public void callback(String url, T object, com.androidquery.callback.AjaxStatus status) {
		if (object == null) {
			Toast.makeText(BeeFrameworkApp.getInstance(), "网络连接失败", Toast.LENGTH_SHORT).show();
			return;
		}
		super.callback(url, object, status);
	}
}
