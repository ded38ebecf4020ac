/*
 * Reads and writes one per-department value, strWeb, through the setting/getSettingWeb and
 * setting/setSettingWeb POST endpoints, each sending deptid. On a "success" state, each callback
 * parses the nested dataList JSON text and stores strWeb in its own public field. It then passes
 * the reply to OnMessageResponse with a url tagged by the method's flag. Both fields are filled
 * inside the callbacks, so they hold new values only after the reply arrives.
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

public class SettingModel extends BaseModel{
	
	private Activity mContext;
	
	/**
	 * Set to "" and then to the reply's strWeb; stays "" if parsing fails.
	 */
	public String strGetSettingWeb;
	/**
	 * Holds strWeb as echoed back in the setSettingWeb reply's dataList.
	 */
	public String strSetSettingWeb;
	
	public SettingModel(Context context) {
		super(context);
		
		// The cast throws ClassCastException unless context is an Activity.
		mContext = (Activity)context;
	}
	
	public void getSettingWeb(String depId) {
		String url = ApiInterface.SERVER_ROOT + "setting/getSettingWeb";
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					if (jo.optString("state", "").equals("success")) {
						strGetSettingWeb = "";
						// Nulls become empty strings before parsing, e.g. {"strWeb":null} turns
						// into {"strWeb":""}. An empty dataList makes new JSONObject throw, so
						// OnMessageResponse is not called for this request.
						String dataList = jo.optString("dataList").replace("\"null\"", "\"\"").replace(":null", ":\"\"");
						
						JSONObject subItemJsonObj;
						
						subItemJsonObj = new JSONObject(dataList);
						if(dataList != null){
							strGetSettingWeb = subItemJsonObj.optString("strWeb", "");
							System_Out.systemOut("strGetSettingWeb-->" + strGetSettingWeb);
						}
					}

					// Tags the url with the method name before it goes to OnMessageResponse.
					url = url + "?flag=getSettingWeb";
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		try {
			// This endpoint takes lowercase deptid, unlike the deptId used by the order endpoints.
			cb.param("deptid", depId);
			
			cb.url(url).type(JSONObject.class).method(Constants.METHOD_POST);
			aq.ajax(cb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setSettingWeb(String depId, String strWeb) {
		String url = ApiInterface.SERVER_ROOT + "setting/setSettingWeb";
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					if (jo.optString("state", "").equals("success")) {
						strSetSettingWeb = "";
						String dataList = jo.optString("dataList").replace("\"null\"", "\"\"").replace(":null", ":\"\"");
						
						JSONObject subItemJsonObj;
						
						// An empty dataList is parsed as {} here, so strSetSettingWeb becomes ""
						// and OnMessageResponse still runs.
						subItemJsonObj = new JSONObject(dataList.equals("") ? "{}" : dataList);
						if(dataList != null){
							strSetSettingWeb = subItemJsonObj.optString("strWeb", "");
						}
					}

					url = url + "?flag=setSettingWeb";
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		try {
			cb.param("deptid", depId);
			// strWeb is sent as given; the reply's echo is what ends up in strSetSettingWeb.
			cb.param("strWeb", strWeb);
			
			cb.url(url).type(JSONObject.class).method(Constants.METHOD_POST);
			aq.ajax(cb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
