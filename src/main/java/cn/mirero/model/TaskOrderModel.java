/*
 * Wraps the delivery-order endpoints under order/. One search call fills searchResultOrderdData,
 * and five action calls (accept, exception report, cancel, pickup confirm, finish) only post
 * parameters. Every method builds a BeeCallback, adds POST parameters and passes it to aq. When
 * the reply arrives, the callback appends a "?flag=" tag naming the method to the url and passes
 * the reply to OnMessageResponse, so the url differs for each of the six requests. The action
 * calls always create a MyProgressDialog from mContext, while orderSearch does so only when isShow
 * is true.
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

public class TaskOrderModel extends BaseModel {
	
	/**
	 * Kept as an Activity because MyProgressDialog is built from it.
	 */
	private Activity mContext;
	
	// 查询运单时
	public ArrayList<HashMap<String, Object>> searchResultOrderdData = new ArrayList<HashMap<String,Object>>();
	

	public TaskOrderModel(Context context) {
		super(context);
		
		// The cast throws ClassCastException for any Context that is not an Activity.
		mContext = (Activity)context;
	}
	
	// 查询运单
	public void orderSearch(String deptId, String type, boolean isShow) {
		String url = ApiInterface.SERVER_ROOT + "order/orderSearch";
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					if (jo.optString("state", "").equals("success")) {
						// Cleared only on a "success" reply, so a failed or non-success reply
						// leaves the previous results in place.
						searchResultOrderdData.clear();
						// optJSONArray gives null when dataList is missing or is not an array; the
						// list then stays empty after the clear.
						JSONArray dataList = jo.optJSONArray("dataList");
						
						JSONObject subItemJsonObj;
						if(dataList != null){
							for(int i = 0; i < dataList.length(); ++i){
								
								// getJSONObject throws JSONException if an element is not an
								// object; the loop then stops with the rows added so far, and
								// OnMessageResponse is skipped.
								subItemJsonObj = dataList.getJSONObject(i);
								
								// Each row is a fresh map with 14 keys, named exactly as the
								// reply's fields, each value taken through transferJSONData, e.g.
								// row.get("OrderNo").
								HashMap<String,Object> hm = new HashMap<String, Object>();
								
								hm.put("Money", transferJSONData(subItemJsonObj, "Money"));						// 金额
								hm.put("orderstate", transferJSONData(subItemJsonObj, "orderstate"));			// 订单状态
								hm.put("Volume", transferJSONData(subItemJsonObj, "Volume"));					// 体积
								hm.put("Number", transferJSONData(subItemJsonObj, "Number"));					// 件数
								hm.put("Contact", transferJSONData(subItemJsonObj, "Contact"));					// 联系人
								hm.put("shipper", transferJSONData(subItemJsonObj, "shipper"));					// 发货人
								hm.put("PayWay", transferJSONData(subItemJsonObj, "PayWay"));					// 付款方式
								hm.put("Weight", transferJSONData(subItemJsonObj, "Weight"));					// 重量
								hm.put("OrderNo", transferJSONData(subItemJsonObj, "OrderNo"));					// 订单号
								hm.put("shipperAddress", transferJSONData(subItemJsonObj, "shipperAddress"));	// 地址
								hm.put("Latitude", transferJSONData(subItemJsonObj, "Latitude"));				// 纬度
								hm.put("Longitude", transferJSONData(subItemJsonObj, "Longitude"));				// 经度
								hm.put("Remark", transferJSONData(subItemJsonObj, "Remark"));					// 备注
								hm.put("ContactTel", transferJSONData(subItemJsonObj, "ContactTel"));			// 联系人电话
								
								searchResultOrderdData.add(hm);
							}
						}
					}
					
					// url here is the callback's own parameter, so each reply gets exactly one
					// flag appended.
					url = url + "?flag=orderSearch";
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		try {
			cb.param("deptId", deptId);						// 配送站点ID
			cb.param("type", type);							// 查询方式
			
			cb.url(url).type(JSONObject.class).method(Constants.METHOD_POST);
			
			// With isShow false the request is sent without a dialog; with true, a new dialog is
			// created for each call and passed to aq.progress.
			if (isShow) {
				MyProgressDialog mPro = new MyProgressDialog(mContext, "加载中...");
				
				aq.progress(mPro.mDialog).ajax(cb);
			} else {
				aq.ajax(cb);
			}
		} catch (Exception e) {
			// An exception while building or sending is only printed; the callback then never
			// runs, so searchResultOrderdData keeps its old contents.
			e.printStackTrace();
		}
	}
	
	// 接单
	public void orderAcceptance(String deptId, String orderId, String userName) {
		String url = ApiInterface.SERVER_ROOT + "order/orderAcceptance";
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					// This callback does not read state; the whole reply goes to OnMessageResponse
					// unchanged.
					url = url + "?flag=orderAcceptance";
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		try {
			cb.param("deptId", deptId);						// 配送站点ID
			cb.param("orderId", orderId);					// 订单ID
			cb.param("userName", userName);					// 配送员用户名
			
			cb.url(url).type(JSONObject.class).method(Constants.METHOD_POST);
			
			// Unlike orderSearch, this call always creates the dialog, so mContext is needed here.
			MyProgressDialog mPro = new MyProgressDialog(mContext, "加载中...");
			aq.progress(mPro.mDialog).ajax(cb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 派件异常
	public void sendOrderError(String deptId, String orderId, String userName) {
		String url = ApiInterface.SERVER_ROOT + "order/sendOrderError";
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					// As with accepting, the reply is forwarded without checking state.
					url = url + "?flag=sendOrderError";
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		try {
			cb.param("deptId", deptId);						// 配送站点ID
			cb.param("orderId", orderId);					// 订单ID
			// Same three identifying parameters as orderAcceptance; only the endpoint differs.
			cb.param("userName", userName);					// 配送员用户名
			
			cb.url(url).type(JSONObject.class).method(Constants.METHOD_POST);
			
			MyProgressDialog mPro = new MyProgressDialog(mContext, "加载中...");
			aq.progress(mPro.mDialog).ajax(cb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 取消订单
	public void cancleOrder(String deptId, String orderId, String userName, String cancleReasons) {
		String url = ApiInterface.SERVER_ROOT + "order/cancleOrder";
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					// The flag spelling matches the endpoint name cancleOrder.
					url = url + "?flag=cancleOrder";
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		try {
			cb.param("deptId", deptId);						// 配送站点ID
			cb.param("orderId", orderId);					// 订单ID
			cb.param("userName", userName);					// 配送员用户名
			// cancleReasons is sent verbatim as one string.
			cb.param("cancleReasons", cancleReasons);		// 取消原因
			
			cb.url(url).type(JSONObject.class).method(Constants.METHOD_POST);
			
			MyProgressDialog mPro = new MyProgressDialog(mContext, "加载中...");
			aq.progress(mPro.mDialog).ajax(cb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 确认取货
	public void orderConfirm(String deptId, String orderId, String userName) {
		String url = ApiInterface.SERVER_ROOT + "order/orderConfirm";
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					// The reply is forwarded unchanged, tagged with this method's flag.
					url = url + "?flag=orderConfirm";
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		try {
			cb.param("deptId", deptId);						// 配送站点ID
			cb.param("orderId", orderId);					// 订单ID
			cb.param("userName", userName);					// 配送员用户名
			
			cb.url(url).type(JSONObject.class).method(Constants.METHOD_POST);
			
			MyProgressDialog mPro = new MyProgressDialog(mContext, "加载中...");
			// A new dialog is created on every call, as in the other action methods.
			aq.progress(mPro.mDialog).ajax(cb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 完成订单
	public void orderFinsh(String deptId, String orderId, String userName, String waybillId, String imageAddrs) {
		String url = ApiInterface.SERVER_ROOT + "order/orderFinsh";
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					// The flag uses the endpoint's spelling orderFinsh.
					url = url + "?flag=orderFinsh";
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		try {
			cb.param("deptId", deptId);						// 配送站点ID
			cb.param("orderId", orderId);					// 订单ID
			cb.param("userName", userName);					// 用户名
			// waybillId is sent alongside orderId, tying the finished order to a waybill.
			cb.param("waybillId", waybillId);				// 运单ID
			// imageAddrs is a single string; whatever list format the caller builds is passed
			// through unchanged.
			cb.param("imageAddrs", imageAddrs);				// 运单附件图片地址
			
			cb.url(url).type(JSONObject.class).method(Constants.METHOD_POST);
			
			MyProgressDialog mPro = new MyProgressDialog(mContext, "加载中...");
			aq.progress(mPro.mDialog).ajax(cb);
		} catch (Exception e) {
			// Failures while building or sending are only printed, and no callback follows.
			e.printStackTrace();
		}
	}
	
}
