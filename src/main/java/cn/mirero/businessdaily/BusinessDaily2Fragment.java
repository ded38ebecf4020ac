/*
 * Second pager page of the daily business report, showing four settlement values from the first
 * entry of the model's list. Arguments carry the position, department id and day. The view, its
 * widgets and the first request are created once per instance. The model and department id are
 * static while the text views belong to each instance. So initViewValue2 re-requests with the most
 * recently created model and department, and the reply updates the views of the instance
 * registered on that model.
 */
package cn.mirero.businessdaily;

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

public class BusinessDaily2Fragment extends Fragment implements BusinessResponse
{

	private TextView tvItem1;
	private TextView tvItem2;
	private TextView tvItem3;
	private TextView tvItem4;
	/**
	 * Static and replaced on each first view creation, so initViewValue2 needs a created view
	 * first and always uses the latest model.
	 */
	private static BusinessDailyModel businessDailyModel;
	
	/**　标志符*/
	private static final String FRAGMENT_POSITION = "position";
	private static final String FRAGMENT_ID ="id";
	private static final String FRAGMENT_DAY ="day";
	
	/**　此Fragment(VP页)的位置*/
	private int position;
	
	private RelativeLayout businessDaily2Layout;
	private View businessDaily2View;
	private RelativeLayout businessDaily2ProgerssLayout;
	private RelativeLayout businessDaily2NoneLayout;
	
	/** 对应的部门Id */
	private static String depId;
	/**
	 * Per instance, and used only for the first request made when the view is created.
	 */
	private String nowDay;
	
	/**　创建此Fragment实例方法*/
	public static BusinessDaily2Fragment newInstance(Context context,int position,String depId,String nowDay)
	{
		// The arguments Bundle carries the position, department and day to onCreate, and it
		// survives recreation of the fragment.
		BusinessDaily2Fragment businessDaily2Fragment = new BusinessDaily2Fragment();
		Bundle bundle = new Bundle();
		bundle.putInt(FRAGMENT_POSITION, position);
		bundle.putString(FRAGMENT_ID, depId);
		bundle.putString(FRAGMENT_DAY, nowDay);
		businessDaily2Fragment.setArguments(bundle);
		return businessDaily2Fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Arguments must have been set by newInstance; the department read here overwrites the
		// static one shared by all instances.
		super.onCreate(savedInstanceState);
		/**　获取到此Fragment位置*/
		position = getArguments().getInt(FRAGMENT_POSITION);
		/** 获取传递data*/
		depId = getArguments().getString(FRAGMENT_ID);
		nowDay = getArguments().getString(FRAGMENT_DAY);
		System_Out.systemOut("BusinessDaily2Fragment-->onCreate()-->position-->" + position);
		System_Out.systemOut("BusinessDaily3Fragment-->onCreate()-->depId-->" + depId);
		System_Out.systemOut("BusinessDaily2Fragment-->onCreate()-->nowDay-->" + nowDay);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) 
	{
		// The cached view means inflation and the first request run once per instance, even when
		// the pager calls onCreateView again.
		if (businessDaily2View== null) 
		{
			businessDaily2View =  inflater.inflate(R.layout.business_daily_fragment2_layout, container, false);
			/** 获取父Relative */
			businessDaily2Layout = (RelativeLayout)businessDaily2View.findViewById(R.id.id_business_daily2_layout);
			businessDaily2ProgerssLayout = (RelativeLayout)businessDaily2View.findViewById(R.id.id_business_daily2_ing);
			businessDaily2NoneLayout = (RelativeLayout)businessDaily2View.findViewById(R.id.id_business_daily2_none);
			// The content stays hidden until a reply picks either the values or the none layout.
			businessDaily2Layout.setVisibility(View.GONE);
			
			tvItem1 = (TextView)businessDaily2View.findViewById(R.id.id_business_daily2_item1_text);
			tvItem2 = (TextView)businessDaily2View.findViewById(R.id.id_business_daily2_item2_text);
			tvItem3 = (TextView)businessDaily2View.findViewById(R.id.id_business_daily2_item3_text);
			tvItem4 = (TextView)businessDaily2View.findViewById(R.id.id_business_daily2_item4_text);
			
			// The new model reports to this instance, so later initViewValue2 replies update this
			// instance's views.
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
		ViewGroup parent = (ViewGroup)businessDaily2View.getParent();
		if (null != parent) {
			parent.removeView(businessDaily2View);
		}
		
		return businessDaily2View;
	}
	
	/** 对该businessDaily2Fragment数据利用businessDailyModel更新 */
	public static void initViewValue2(String nowDay)
	{
		// Re-requests the list for the new day with the static department id and model.
		businessDailyModel.getBusinessDailyList(depId,nowDay);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)	throws JSONException 
	{
		// Only the list request's replies are handled; other URLs are ignored.
		if (url.contains("getBusinessDailyList")) 
		{
			// A failed reply, or one with no entry for the day, shows the none layout.
			if (jo.optString("state", "").equals("success") && !businessDailyModel.listBusinessDaily.isEmpty()) 
			{
				businessDaily2ProgerssLayout.setVisibility(View.GONE);
				businessDaily2NoneLayout.setVisibility(View.GONE);
				businessDaily2Layout.setVisibility(View.VISIBLE);
				
				System_Out.systemOut("2-->url-->" + url);
				System_Out.systemOut("2-->jo-->" + jo);
				System_Out.systemOut("2-->businessDailyModel.listBusinessDaily-->" + businessDailyModel.listBusinessDaily.size());
				
				
				// Only the first entry is shown. All four keys must be present, as toString is
				// called on each.
				HashMap<String, Object> map = businessDailyModel.listBusinessDaily.get(0);
				tvItem1.setText(map.get("SettlementIncome").toString());
				tvItem2.setText(map.get("SettlementCost").toString());
				tvItem3.setText(map.get("Difference").toString());
				tvItem4.setText(map.get("Balance").toString());					
						
			}
			else
			{
				// The progress layout is hidden in both branches, so loading ends with either the
				// values or the none layout showing.
				businessDaily2ProgerssLayout.setVisibility(View.GONE);
				businessDaily2Layout.setVisibility(View.GONE);
				businessDaily2NoneLayout.setVisibility(View.VISIBLE);
			}
		}
	}

}
