// Bridge for the framework's bundled copy of android-query: wraps the served library's status.
package com.external.androidquery.callback;

public class AjaxStatus {

	private final com.androidquery.callback.AjaxStatus status;

	public AjaxStatus(com.androidquery.callback.AjaxStatus status) {
		this.status = status;
	}
}
