/*
 * Wraps the terminal-task endpoints under order/. getAllTaskInSearch fills searchResultTaskdData
 * with one map per waybill, while addOutGoingEntrty and terminalSignEntry post a record and keep
 * nothing locally. Each method builds a BeeCallback, sets POST parameters and passes it to aq. The
 * callback tags the url with "?flag=" plus the method name before handing the reply to
 * OnMessageResponse. The search creates a MyProgressDialog only when isShow is true, the two write
 * calls always do, and both uses need mContext to be an Activity.
 */
package cn.mirero.model;

import android.app.Activity;
import android.content.Context;

import cn.mirero.utils.ApiInterface;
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

public class TerminalTaskModel extends BaseModel {

	/**
	 * Kept as an Activity so MyProgressDialog can be built from it.
	 */
	private Activity mContext;

	// 终端任务查询结果
	public ArrayList<HashMap<String, Object>> searchResultTaskdData = new ArrayList<HashMap<String, Object>>();

	public TerminalTaskModel(Context context) {
		super(context);

		// The cast throws ClassCastException for any Context that is not an Activity.
		mContext = (Activity) context;
	}

	// 查询任务
	public void getAllTaskInSearch(String deptId, String searchType, String userName, boolean isShow) {
		String url = ApiInterface.SERVER_ROOT + "order/getAllTaskInSearch";
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					if (jo.optString("state", "").equals("success")) {
						// Cleared only on a "success" reply; any other reply keeps the previous
						// rows.
						searchResultTaskdData.clear();
						// A missing or non-array dataList gives null, leaving the list empty after
						// the clear.
						JSONArray dataList = jo.optJSONArray("dataList");

						JSONObject subItemJsonObj;
						if (dataList != null) {
							for (int i = 0; i < dataList.length(); ++i) {

								// A non-object element makes getJSONObject throw, which stops the
								// loop with the rows added so far and skips OnMessageResponse.
								subItemJsonObj = dataList.getJSONObject(i);

								// Each map gets 21 keys, named as in the reply, with values passed
								// through transferJSONData; totals such as ReceTotal are copied,
								// not computed here.
								HashMap<String, Object> hm = new HashMap<String, Object>();

								// 运单信息
								hm.put("waybillid", transferJSONData(subItemJsonObj, "waybillid"));					// 运单ID
								hm.put("Station", transferJSONData(subItemJsonObj, "Station"));						// 配送站点
								hm.put("Receiver", transferJSONData(subItemJsonObj, "Receiver"));					// 收件人
								hm.put("ReceiverAddress", transferJSONData(subItemJsonObj, "ReceiverAddress"));		// 收件人地址
								hm.put("ReceiveTel", transferJSONData(subItemJsonObj, "ReceiveTel"));				// 收件人电话
								hm.put("Number", transferJSONData(subItemJsonObj, "Number"));						// 运单件数
								hm.put("ArriveNumber", transferJSONData(subItemJsonObj, "ArriveNumber"));			// 到达件数
								hm.put("ArriveTime", transferJSONData(subItemJsonObj, "ArriveTime"));				// 运单到达时间
								hm.put("Weight", transferJSONData(subItemJsonObj, "Weight"));						// 运单重量
								hm.put("Volume", transferJSONData(subItemJsonObj, "Volume"));						// 运单体积
								hm.put("ReceipType", transferJSONData(subItemJsonObj, "ReceipType"));				// 回单类型 
								hm.put("ReceipNumber", transferJSONData(subItemJsonObj, "ReceipNumber"));			// 回单数量
								hm.put("GoodsState", transferJSONData(subItemJsonObj, "GoodsState"));				// 运单货物状态
								hm.put("SignState", transferJSONData(subItemJsonObj, "SignState"));					// 运单签收状态
								hm.put("ReceFreight", transferJSONData(subItemJsonObj, "ReceFreight"));				// 应收运费
								hm.put("ReceCollection", transferJSONData(subItemJsonObj, "ReceCollection"));		// 应收代收款
								hm.put("ReceOther", transferJSONData(subItemJsonObj, "ReceOther"));					// 应收其他费用
								hm.put("ReceTotal", transferJSONData(subItemJsonObj, "ReceTotal"));					// 应收合计
								hm.put("SettlementIncome", transferJSONData(subItemJsonObj, "SettlementIncome"));	// 结算收入
								// ifwf is copied under its own name like the other fields.
								hm.put("ifwf", transferJSONData(subItemJsonObj, "ifwf"));
								hm.put("DeliveryMode", transferJSONData(subItemJsonObj, "DeliveryMode"));			// 配送方式
								searchResultTaskdData.add(hm);
							}
						}
					}

					// The flag is appended to the callback's own url parameter, once per reply.
					url = url + "?flag=getAllTaskInSearch";
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		try {
			cb.param("deptId", deptId); 				// 配送站点ID
			cb.param("searchType", searchType); 		// 查询条件
			cb.param("userName", userName); 			// 用户名称

			cb.url(url).type(JSONObject.class).method(Constants.METHOD_POST);

			// isShow false sends the request with no dialog; true creates a new dialog for this
			// call.
			if (isShow) {
				MyProgressDialog mPro = new MyProgressDialog(mContext, "加载中...");

				aq.progress(mPro.mDialog).ajax(cb);
			} else {
				aq.ajax(cb);
			}
		} catch (Exception e) {
			// An exception here is only printed; no callback runs, and the old search results
			// stay.
			e.printStackTrace();
		}
	}
	
	// 新增外发记录
	public void addOutGoingEntrty(String deptId, String userName, String supplierName, String outGoingOrderNo,
			String pickTel, String pickAddr, String payableFreight, String payableSendCost,
			String payableOtherCosts, String remark, String waybillId) {
		String url = ApiInterface.SERVER_ROOT + "order/addOutGoingEntrty";
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					// The reply is not checked for state; OnMessageResponse receives it unchanged.
					url = url + "?flag=addOutGoingEntrty";
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		try {
			cb.param("deptId", deptId); 				// 配送站点ID
			cb.param("userName", userName); 			// 用户名
			cb.param("supplierName", supplierName); 	// 承运商
			cb.param("outGoingOrderNo", outGoingOrderNo); // 外发订单号
			cb.param("pickTel", pickTel); 				// 取货电话
			cb.param("pickAddr", pickAddr); 			// 取货地址
			// The three payable amounts are strings, sent without parsing or validation.
			cb.param("payableFreight", payableFreight); // 应付运费
			cb.param("payableSendCost", payableSendCost); // 应付派送费用
			cb.param("payableOtherCosts", payableOtherCosts); // 应付其他费用
			cb.param("remark", remark); 				// 备注
			// waybillId ties the out-going record to the waybill it was raised for.
			cb.param("waybillId", waybillId); 			// 运单ID

			cb.url(url).type(JSONObject.class).method(Constants.METHOD_POST);

			MyProgressDialog mPro = new MyProgressDialog(mContext, "加载中...");
			// The dialog is always created for this call.
			aq.progress(mPro.mDialog).ajax(cb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 终端签收
	public void terminalSignEntry(String deptId, String userName, String signMan, String idCardType,
			String idCardNo, String imageAddrs, int signType, String waybillId) {
		String url = ApiInterface.SERVER_ROOT + "order/terminalSignEntry";
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					// Like the out-going entry, this forwards the reply without reading state.
					url = url + "?flag=terminalSignEntry";
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		try {
			cb.param("deptId", deptId); 				// 配送站点ID
			cb.param("waybillId", waybillId); 			// 运单ID
			cb.param("userName", userName); 			// 用户名
			cb.param("signMan", signMan); 				// 签收人
			cb.param("idCardType", idCardType); 		// 证件类型
			cb.param("idCardNo", idCardNo); 			// 证件号
			// imageAddrs is one string, passed through unchanged.
			cb.param("imageAddrs", imageAddrs); 		// 运单附件图片地址
			// signType is the only int parameter; every other value is sent as a string.
			cb.param("signType", signType); 			// 签收类型

			cb.url(url).type(JSONObject.class).method(Constants.METHOD_POST);

			MyProgressDialog mPro = new MyProgressDialog(mContext, "加载中...");
			// A new dialog is created per call, so mContext must be an Activity.
			aq.progress(mPro.mDialog).ajax(cb);
		} catch (Exception e) {
			// Failures while building or sending are only printed; no request follows.
			e.printStackTrace();
		}
	}
}
