// Bridge for the framework's bundled copy of android-query: the served library's callback, whose
// reply is handed on with this package's AjaxStatus.
package com.external.androidquery.callback;

public class AjaxCallback<T> extends com.androidquery.callback.AjaxCallback<T> {

	@Override
	public void callback(String url, T object, com.androidquery.callback.AjaxStatus status) {
		callback(url, object, new AjaxStatus(status));
	}

	public void callback(String url, T object, AjaxStatus status) {
	}
}
