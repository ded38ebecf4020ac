/*
 * One pager page of a daily business report. It reads its position, department id and day from its
 * arguments. On its first view creation it inflates the layout, looks up nine value fields and
 * asks a BusinessDailyModel for that day's list. The reply hides the progress layout and shows
 * either the first list entry's nine values or the none layout. The text views, the model and the
 * department id are static, so initViewValue1 re-requests with the model and department of the
 * most recently created instance.
 */
package cn.mirero.businessdaily;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mirero.client.R;
import cn.mirero.model.BusinessDailyModel;
import cn.mirero.utils.System_Out;

import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessDaily1Fragment extends Fragment implements BusinessResponse
{

	/**
	 * These views are static, so each instance that inflates its view replaces them, and replies
	 * always write into the latest inflated views.
	 */
	private static TextView tvItem1;
	private static TextView tvItem2;
	private static TextView tvItem3;
	private static TextView tvItem4;
	private static TextView tvItem5;
	private static TextView tvItem6;
	private static TextView tvItem7;
	private static TextView tvItem8;
	private static TextView tvItem9;
	private static String str1;
	private static String str2;
	private static String str3;
	private static String str4;
	private static String str5;
	private static String str6;
	private static String str7;
	private static String str8;
	private static String str9;
	/**
	 * Assigned only when a view is first created, so initViewValue1 needs at least one created
	 * view before it is called.
	 */
	private static BusinessDailyModel businessDailyModel;
	
	/**　标志符*/
	private static final String FRAGMENT_POSITION = "position";
	private static final String FRAGMENT_ID ="id";
	private static final String FRAGMENT_DAY ="day";
	
	/**　此Fragment(VP页)的位置*/
	private int position;
	
	private RelativeLayout businessDaily1Layout;
	private View businessDaily1View;
	private RelativeLayout businessDaily1ProgerssLayout;
	private RelativeLayout businessDaily1NoneLayout;
	private TextView tvBusinessDaily1None;
	
	/**
	 * Static, so the onCreate of each new instance overwrites it, and initViewValue1 uses the
	 * department of the latest created instance.
	 */
	private static String depId;
	/**
	 * Per instance, and used only for the first request made when the view is created.
	 */
	private  String nowDay;
	
	/**　创建此Fragment实例方法*/
	public static BusinessDaily1Fragment newInstance(Context context,int position,String depId,String nowDay)
	{
		// The values go into the arguments Bundle so that onCreate can read them, including after
		// the fragment is recreated by the system.
		BusinessDaily1Fragment businessDaily1Fragment = new BusinessDaily1Fragment();
		Bundle bundle = new Bundle();
		bundle.putInt(FRAGMENT_POSITION, position);
		bundle.putString(FRAGMENT_ID, depId);
		bundle.putString(FRAGMENT_DAY, nowDay);
		businessDaily1Fragment.setArguments(bundle);
		return businessDaily1Fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		/**　获取到此Fragment位置*/
		position = getArguments().getInt(FRAGMENT_POSITION);
		/** 获取传递data*/
		depId = getArguments().getString(FRAGMENT_ID);
		nowDay = getArguments().getString(FRAGMENT_DAY);
		System_Out.systemOut("BusinessDaily1Fragment-->onCreate()-->position-->" + position);
		System_Out.systemOut("BusinessDaily1Fragment-->onCreate()-->depId-->" + depId);
		System_Out.systemOut("BusinessDaily1Fragment-->onCreate()-->nowDay-->" + nowDay);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) 
	{
		// The inflated view is cached in a field, so inflation, the widget lookups and the first
		// request happen once per instance, and later calls reuse the view.
		if (businessDaily1View== null) 
		{
			businessDaily1View =  inflater.inflate(R.layout.business_daily_fragment1_layout, container, false);
			/** 获取父Relative */
			businessDaily1Layout = (RelativeLayout)businessDaily1View.findViewById(R.id.id_business_daily1_layout);
			businessDaily1ProgerssLayout = (RelativeLayout)businessDaily1View.findViewById(R.id.id_business_daily1_ing);
			businessDaily1NoneLayout = (RelativeLayout)businessDaily1View.findViewById(R.id.id_business_daily1_none);
			// The content layout is hidden until a reply decides between content and the none
			// layout.
			businessDaily1Layout.setVisibility(View.GONE);
			
			tvItem1 = (TextView)businessDaily1View.findViewById(R.id.id_business_daily1_item1_text);
			tvItem2 = (TextView)businessDaily1View.findViewById(R.id.id_business_daily1_item2_text);
			tvItem3 = (TextView)businessDaily1View.findViewById(R.id.id_business_daily1_item3_text);
			tvItem4 = (TextView)businessDaily1View.findViewById(R.id.id_business_daily1_item4_text);
			tvItem5 = (TextView)businessDaily1View.findViewById(R.id.id_business_daily1_item5_text);
			tvItem6 = (TextView)businessDaily1View.findViewById(R.id.id_business_daily1_item6_text);
			tvItem7 = (TextView)businessDaily1View.findViewById(R.id.id_business_daily1_item7_text);
			tvItem8 = (TextView)businessDaily1View.findViewById(R.id.id_business_daily1_item8_text);
			tvItem9 = (TextView)businessDaily1View.findViewById(R.id.id_business_daily1_item9_text);
			
			
			// Each new model is bound to the host activity and reports back to this instance, so
			// replies to later initViewValue1 calls also arrive here.
			businessDailyModel = new BusinessDailyModel(getActivity());
			businessDailyModel.addResponseListener(this);
			businessDailyModel.getBusinessDailyList(depId,nowDay);
		}
		
		
		
		/**　缓存的View需要判断是否已经被加载过parent,
		 * 
		 * 如果有，需要从父布局中重移除，才能添加到当前布局中
		 * 
		 * 否则会发生父控件已有子控件的异常
		 *
		 */
		ViewGroup parent = (ViewGroup)businessDaily1View.getParent();
		if (null != parent) {
			parent.removeView(businessDaily1View);
		}
		
		return businessDaily1View;
	}

	
	/** 对该businessDaily1Fragment数据利用businessDailyModel更新 */
	public static void initViewValue1(String nowDay)
	{
		// Requests the list for the given day with the static department id. The reply goes to the
		// instance that registered on this model.
		businessDailyModel.getBusinessDailyList(depId,nowDay);
		
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)	throws JSONException 
	{
		// Only replies from the list request are handled; other URLs are ignored.
		if (url.contains("getBusinessDailyList"))
		{
			// A failed reply, or one with no entry for the day, shows the none layout.
			if (jo.optString("state", "").equals("success") && !businessDailyModel.listBusinessDaily.isEmpty()) 
			{
				businessDaily1ProgerssLayout.setVisibility(View.GONE);
				businessDaily1NoneLayout.setVisibility(View.GONE);
				businessDaily1Layout.setVisibility(View.VISIBLE);
				
				System_Out.systemOut("1-->url-->" + url);
				System_Out.systemOut("1-->jo-->" + jo);
				System_Out.systemOut("1-->businessDailyModel.listBusinessDaily-->" + businessDailyModel.listBusinessDaily.size());
				// Only the first entry is shown. Each key must be present, as toString is called on
				// every value.
				HashMap<String, Object> map = businessDailyModel.listBusinessDaily.get(0);
				tvItem1.setText(map.get("TotalVotes").toString());
				tvItem2.setText(map.get("TotalWeight").toString());
				tvItem3.setText(map.get("TotalVolume").toString());
				tvItem4.setText(map.get("TotalNumber").toString());
				tvItem5.setText(map.get("NetTurnover").toString());
				tvItem6.setText(map.get("Cashmoney").toString());
				tvItem7.setText(map.get("Resignmoney").toString());
				tvItem8.setText(map.get("Arrpaymoney").toString());	
				tvItem9.setText(map.get("Owemoney").toString());	
			}
			else
			{
				// The progress layout is hidden in both branches, so loading always ends in either
				// the content or the none layout.
				businessDaily1ProgerssLayout.setVisibility(View.GONE);
				businessDaily1Layout.setVisibility(View.GONE);
				businessDaily1NoneLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
}
