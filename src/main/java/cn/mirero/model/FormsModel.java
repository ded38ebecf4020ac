/*
 * Requests one page of a department's report entries and appends the rows to listForms. Each
 * returned item becomes a map of bill number, project, time, money and balance. The reply is then
 * passed to OnMessageResponse with a flag added to the url.
 */
package cn.mirero.model;

import android.app.Activity;
import android.content.Context;

import cn.mirero.utils.ApiInterface;

import com.BeeFramework.model.BaseModel;
import com.BeeFramework.model.BeeCallback;
import com.androidquery.util.Constants;
import com.external.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormsModel extends BaseModel {

	private Activity mContext;

	// 报表（分页追加）
	public ArrayList<HashMap<String, Object>> listForms = new ArrayList<HashMap<String, Object>>();

	public FormsModel(Context context) {
		super(context);

		// This cast fails unless the context is an Activity.
		mContext = (Activity) context;
	}

	// 报表分页查询
	public void getFormsList(String deptId, int pageNow, int pageSize) {
		String url = ApiInterface.SERVER_ROOT + "report/getFormsList";
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					if (jo.optString("state", "").equals("success")) {
						JSONArray dataList = jo.optJSONArray("dataList");
						if (dataList != null) {
							for (int i = 0; i < dataList.length(); ++i) {
								JSONObject subItemJsonObj = dataList.getJSONObject(i);
								HashMap<String, Object> hm = new HashMap<String, Object>();
								hm.put("BillNum", transferJSONData(subItemJsonObj, "BillNum"));			// 单号
								hm.put("ProjectName", transferJSONData(subItemJsonObj, "ProjectName"));	// 项目
								hm.put("OccurTime", transferJSONData(subItemJsonObj, "OccurTime"));		// 发生时间
								hm.put("Money", transferJSONData(subItemJsonObj, "Money"));				// 金额
								hm.put("Balance", transferJSONData(subItemJsonObj, "Balance"));			// 余额
								listForms.add(hm);
							}
						}
					}

					url = url + "?flag=getFormsList";
					// Called whether or not the state was success, so listeners also see failures.
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		try {
			cb.param("deptId", deptId);
			// Page number and size are sent as given; nothing here checks them.
			cb.param("pageNow", pageNow);
			cb.param("pageSize", pageSize);

			cb.url(url).type(JSONObject.class).method(Constants.METHOD_POST);
			aq.ajax(cb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
