/*
 * Fetches a statement text from the forbidden/getForbiddenStatement endpoint and keeps it in
 * strForbiddenStatement. The POST callback checks for a "success" state, parses the nested
 * dataList JSON text and copies its Embgo value. It then passes the reply to OnMessageResponse
 * with a flag-tagged url.
 */
package cn.mirero.model;

import android.app.Activity;
import android.content.Context;

import cn.mirero.utils.ApiInterface;
import cn.mirero.utils.System_Out;

import com.BeeFramework.model.BaseModel;
import com.BeeFramework.model.BeeCallback;
import com.androidquery.util.Constants;
import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class ProhibitedGoodsModel extends BaseModel{
	
	private Activity mContext;
	
	/**
	 * Reset to "" on each "success" reply before parsing, so a failed parse leaves it empty, while
	 * a non-success reply leaves the previous value in place.
	 */
	public String strForbiddenStatement;
	
	public ProhibitedGoodsModel(Context context) {
		super(context);
		
		// The cast requires an Activity; any other Context throws ClassCastException here.
		mContext = (Activity)context;
	}
	
	public void getForbiddenStatementList() {
		String url = ApiInterface.SERVER_ROOT + "forbidden/getForbiddenStatement";
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					if (jo.optString("state", "").equals("success")) {
						strForbiddenStatement = "";
						// dataList arrives as JSON text, so nulls become empty strings first, e.g.
						// {"Embgo":null} turns into {"Embgo":""}. A missing dataList gives "",
						// which makes new JSONObject throw, and then OnMessageResponse is skipped.
						String dataList = jo.optString("dataList").replace("\"null\"", "\"\"").replace(":null", ":\"\"");
						
						JSONObject subItemJsonObj;
						
						subItemJsonObj = new JSONObject(dataList);
						if(dataList != null){
							strForbiddenStatement = subItemJsonObj.optString("Embgo", "");
							System_Out.systemOut("strForbiddenStatement-->" + strForbiddenStatement);
						}
					}

					// The flag names this request in the url handed to OnMessageResponse.
					url = url + "?flag=getForbiddenStatementList";
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		try {
			cb.url(url).type(JSONObject.class).method(Constants.METHOD_POST);
			aq.ajax(cb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
