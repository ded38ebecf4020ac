/*
 * Posts a waybill id to the order/wayBillSearch endpoint and turns a "success" reply's dataList
 * into tracking rows and goods rows. The callback fills three public lists: listTrackInfo and
 * listGoodsInfo hold the typed rows, and transportOrderData mixes section header strings with
 * those rows for display. Every reply, whether or not it succeeded, is then passed to
 * OnMessageResponse with a flag query appended.
 */
package cn.mirero.model;

import android.app.Activity;
import android.content.Context;

import cn.mirero.utils.ApiInterface;
import cn.mirero.transport_order_query.entity.GoodsInfo;
import cn.mirero.transport_order_query.entity.TrackInfo;

import com.BeeFramework.model.BaseModel;
import com.BeeFramework.model.BeeCallback;
import com.androidquery.util.Constants;
import com.external.androidquery.callback.AjaxStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransportOrderQueryModel extends BaseModel {
	
	public ArrayList<Object> transportOrderData = new ArrayList<Object>();
	public ArrayList<TrackInfo> listTrackInfo = new ArrayList<TrackInfo>();
	public ArrayList<GoodsInfo> listGoodsInfo = new ArrayList<GoodsInfo>();
	private Activity mContext;
	
	/**
	 * The context is cast to Activity, so callers must pass an Activity.
	 */
	public TransportOrderQueryModel(Context context) {
		super(context);
		mContext = (Activity) context;
	}

	public void getTransportOrderList(String wayBillId){
		String url = ApiInterface.SERVER_ROOT + "order/wayBillSearch";
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					// The lists are cleared only here, so a failed reply leaves the previous
					// result in place.
					if (jo.optString("state", "").equals("success")) {
						listTrackInfo.clear();
						listGoodsInfo.clear();
						transportOrderData.clear();
						String orderData = jo.optString("dataList");
						// Turn JSON nulls into empty strings before parsing
						orderData = orderData.replace("\"null\"", "\"\"");
						orderData = orderData.replace(":null", ":\"\"");
						JSONObject dataObject = new JSONObject(orderData);
						JSONArray jAListTrackInfo = dataObject.optJSONArray("list2");
						JSONArray jAListGoodsInfo = dataObject.optJSONArray("list1");
						// Rows are added only when both arrays are present. If either is missing,
						// transportOrderData stays empty after the clears above.
						if (jAListTrackInfo != null && jAListGoodsInfo != null) {
							transportOrderData.add("跟踪信息");
							for (int i = 0; i < jAListTrackInfo.length(); i++) {
								JSONObject trackObject = jAListTrackInfo.getJSONObject(i);
								TrackInfo trackInfo = new TrackInfo();
								// tracetime is split at spaces: "A B" gives date "A" and time "B".
								// A value with no space becomes the whole date, and the time is
								// set to an empty string.
								String[] dateTime = transferJSONData(trackObject, "tracetime").split(" ");
								trackInfo.setDate(dateTime[0]);
								trackInfo.setTime(dateTime.length > 1 ? dateTime[1] : "");
								trackInfo.setAddr(transferJSONData(trackObject, "TRACEremark"));
								trackInfo.setWaybillid(transferJSONData(trackObject, "waybillid"));
								listTrackInfo.add(trackInfo);
								transportOrderData.add(trackInfo);
							}
							transportOrderData.add("货物信息");
							for (int i = 0; i < jAListGoodsInfo.length(); i++) {
								JSONObject goodsObject = jAListGoodsInfo.getJSONObject(i);
								GoodsInfo goodsInfo = new GoodsInfo();
								goodsInfo.setDisplayProject(transferJSONData(goodsObject, "DisplayProject"));
								goodsInfo.setDisplayValue(transferJSONData(goodsObject, "DisplayValue"));
								goodsInfo.setWaybillid(transferJSONData(goodsObject, "waybillid"));
								listGoodsInfo.add(goodsInfo);
							}
							// The goods go in as one element, the whole listGoodsInfo list. For
							// example, 2 tracks and 3 goods give 5 entries: header, track, track,
							// header, list of 3.
							transportOrderData.add(listGoodsInfo);
						}
					}
					// The flag suffix lets the listener tell this reply apart from the model's
					// other requests.
					url = url + "?flag=getTransportOrderList";
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		try {
			cb.param("wayBillId", wayBillId);
			cb.url(url).type(JSONObject.class).method(Constants.METHOD_POST);
			aq.ajax(cb);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
