// Stand-in for the mobile framework's model base: an AQuery on the model's context and the
// listeners that each reply is handed to.
package com.BeeFramework.model;

import android.content.Context;

import cn.mirero.utils.MyJSONObjectUtil;

import com.external.androidquery.AQuery;
import com.external.androidquery.callback.AjaxStatus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseModel implements BusinessResponse {

	protected AQuery aq;
	private final ArrayList<BusinessResponse> listeners = new ArrayList<BusinessResponse>();

	public BaseModel(Context context) {
		aq = new AQuery(context);
	}

	public void addResponseListener(BusinessResponse listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		for (BusinessResponse listener : listeners) {
			listener.OnMessageResponse(url, jo, status);
		}
	}

	protected String transferJSONData(JSONObject jsonObject, String key) {
		return MyJSONObjectUtil.transferJSONData(jsonObject, key);
	}
}
