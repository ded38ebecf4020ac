/*
 * Requests one department's daily report for one day and keeps the rows in listBusinessDaily. The
 * callback copies the KEYS fields of each returned item into a map. It then passes the reply to
 * OnMessageResponse with a flag appended to the url, so listeners can tell this request apart.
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

public class BusinessDailyModel extends BaseModel {

	/**
	 * Every row map gets exactly these thirteen keys, each read through transferJSONData.
	 */
	private static final String[] KEYS = { "TotalVotes", "TotalWeight", "TotalVolume", "TotalNumber",
			"NetTurnover", "Cashmoney", "Resignmoney", "Arrpaymoney", "Owemoney", "SettlementIncome",
			"SettlementCost", "Difference", "Balance" };

	private Activity mContext;

	// 业务日报
	public ArrayList<HashMap<String, Object>> listBusinessDaily = new ArrayList<HashMap<String, Object>>();

	public BusinessDailyModel(Context context) {
		super(context);

		// The context must be an Activity, or this cast throws.
		mContext = (Activity) context;
	}

	// 查询某部门某天的业务日报
	public void getBusinessDailyList(String depId, String day) {
		String url = ApiInterface.SERVER_ROOT + "report/getBusinessDailyList";
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					if (jo.optString("state", "").equals("success")) {
						// Cleared only on success, so a failed reply leaves the previous day's
						// rows in place.
						listBusinessDaily.clear();
						JSONArray dataList = jo.optJSONArray("dataList");
						if (dataList != null) {
							for (int i = 0; i < dataList.length(); ++i) {
								JSONObject subItemJsonObj = dataList.getJSONObject(i);
								HashMap<String, Object> hm = new HashMap<String, Object>();
								for (String key : KEYS) {
									hm.put(key, transferJSONData(subItemJsonObj, key));
								}
								listBusinessDaily.add(hm);
							}
						}
					}

					url = url + "?flag=getBusinessDailyList";
					// Also reached when the state is not success, so listeners see failed replies
					// as well.
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		try {
			cb.param("depId", depId);
			cb.param("nowDay", day);

			cb.url(url).type(JSONObject.class).method(Constants.METHOD_POST);
			aq.ajax(cb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
