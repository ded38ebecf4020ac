/*
 * Wraps four POST calls to user and push endpoints, each built the same way. A BeeCallback may
 * parse dataList into searchResult and then passes the reply to OnMessageResponse with a "?flag="
 * name appended to the url. getAppUserList and getPushMessage both write the same searchResult
 * list, so the reply that arrives last decides its contents. Login and the FTP lookup always show
 * a progress dialog while the call runs, and the push fetch shows one when isShow is true.
 */
package cn.mirero.model;

import android.app.Activity;
import android.content.Context;

import cn.mirero.utils.ApiInterface;
import cn.mirero.utils.MD5;

import com.BeeFramework.model.BaseModel;
import com.BeeFramework.model.BeeCallback;
import com.BeeFramework.view.MyProgressDialog;
import com.androidquery.util.Constants;
import com.external.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserModel extends BaseModel {
	
	/**
	 * Each entry maps field names to values read with transferJSONData. User-list entries hold
	 * deptname, username and deptid, and push entries hold MessageType and MessageComment.
	 */
	public ArrayList<HashMap<String, Object>> searchResult = new ArrayList<HashMap<String, Object>>();
	private Activity mContext;
	
	public UserModel(Context context) {
		super(context);
		// The context is cast to Activity, so callers must pass an Activity, which the progress
		// dialogs below also use.
		mContext = (Activity) context;
	}

	public void getAppUserList(String userCode, String returnMsg){
		
		String url = ApiInterface.SERVER_ROOT + "user/getAppUserList";
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					// The list is cleared before the state check, so a failed reply leaves it
					// empty. getPushMessage clears only on success instead.
					searchResult.clear();
					if (jo.optString("state", "").equals("success")) {
						JSONArray jAsearchResult = jo.optJSONArray("dataList");
						// A missing or non-array dataList leaves the list empty, but the reply is
						// still passed on below.
						if (jAsearchResult != null) {
							for (int i = 0; i < jAsearchResult.length(); i++) {
								JSONObject subItemObject = jAsearchResult.getJSONObject(i);
								HashMap<String,	Object> item = new HashMap<String,	Object>();
								item.put("deptname", transferJSONData(subItemObject, "deptname"));
								item.put("username", transferJSONData(subItemObject, "username"));
								item.put("deptid", transferJSONData(subItemObject, "deptid"));
								searchResult.add(item);
							}
						}	
					}
					url = url + "?flag=getAppUserList";
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		try {
			cb.param("userCode", userCode);
			cb.param("returnMsg", returnMsg);
			cb.url(url).type(JSONObject.class).method(Constants.METHOD_POST);
			aq.ajax(cb);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void userLogin(String userName,String passWord,String userCode) {
		String url = ApiInterface.SERVER_ROOT + "user/userLogin";
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					// Login does no parsing, so the listener receives the raw reply.
					url = url + "?flag=userLogin";
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		try {
			cb.param("userName", userName);
			cb.param("userCode", userCode);
			// The server receives the result of MD5.Md5 for the password, not the password as
			// typed.
			cb.param("passWord", MD5.Md5(passWord));
			cb.url(url).type(JSONObject.class).method(Constants.METHOD_POST);
			MyProgressDialog mPro = new MyProgressDialog(mContext, "加载中...");
			// The dialog is attached through aq.progress so that it is tied to this request.
			aq.progress(mPro.mDialog).ajax(cb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void getPushMessage(String deptid, String username,String datetime,boolean isShow) {
		String url = ApiInterface.SERVER_ROOT + "push/getPushMessage";
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					if (jo.optString("state", "").equals("success")) {
						// Only a successful reply replaces the previously loaded messages.
						searchResult.clear();
						JSONArray jAsearchResult = jo.optJSONArray("dataList");
						if (jAsearchResult != null) {
							for (int i = 0; i < jAsearchResult.length(); i++) {
								JSONObject subItemObject = jAsearchResult.getJSONObject(i);
								HashMap<String,	Object> item = new HashMap<String,	Object>();
								item.put("MessageType", transferJSONData(subItemObject, "MessageType"));
								item.put("MessageComment", transferJSONData(subItemObject, "MessageComment"));
								searchResult.add(item);
							}
						}	
					}
					url = url + "?flag=getPushMessage";
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		try {
			cb.param("deptid", deptid);
			cb.param("username", username);
			cb.param("datetime", datetime);
			cb.url(url).type(JSONObject.class).method(Constants.METHOD_POST);
			// When isShow is false, the same request runs without any progress dialog.
			if (isShow) {
				MyProgressDialog mPro = new MyProgressDialog(mContext, "加载中...");
				aq.progress(mPro.mDialog).ajax(cb);
			}else {
				aq.ajax(cb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void searchFtpAddress() {
		String url = ApiInterface.SERVER_ROOT + "user/searchFtpAddress";
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					// The reply is passed on unparsed, and the request itself sends no parameters.
					url = url + "?flag=searchFtpAddress";
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		try {
			cb.url(url).type(JSONObject.class).method(Constants.METHOD_POST);
			MyProgressDialog mPro = new MyProgressDialog(mContext, "加载中...");
			aq.progress(mPro.mDialog).ajax(cb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

}
