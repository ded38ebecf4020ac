/*
 * Main screen that hosts three tab pages in one container and a sliding side menu. A tab selection
 * comes either from MyTabWidget or from onResume. It builds a fragment transaction that hides
 * every page created so far, adds or shows the chosen one, records mIndex and rewrites the header.
 * The header button toggles the side menu, and the menu's scroll offset fades that button. Back
 * closes an open menu before leaving. At init a UserModel asks for the FTP address, and
 * OnMessageResponse copies four fields of the reply into static fields of ApiInterface.
 */
package cn.mirero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.mirero.client.R;
import cn.mirero.fragment.FormsFragment;
import cn.mirero.fragment.HomeFragment;
import cn.mirero.fragment.MessagesFragment;
import cn.mirero.goods_associate.InfoSelectedConstant;
import cn.mirero.model.UserModel;
import cn.mirero.utils.ApiInterface;
import cn.mirero.utils.MyJSONObjectUtil;
import cn.mirero.utils.System_Out;
import cn.mirero.views.MyTabWidget;
import cn.mirero.views.SlidingMenu;

import com.BeeFramework.BeeFrameworkApp;
import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener,MyTabWidget.OnTabSelectedListener,SlidingMenu.OnSlidingMenuListener, BusinessResponse
{

	private MyTabWidget mTabWidget;
	
	private FragmentManager mFragmentManager;
	private HomeFragment homeFragment;
	private MessagesFragment messagesFragment;
	private FormsFragment formsFragment;
	/**
	 * Selected tab, 0 to 2. It is saved and restored under the key "index", and onResume reselects
	 * it, so the page shown after recreation matches the restored value.
	 */
	private int mIndex = 0;
	
	private ImageButton ibLogo;
	private SlidingMenu slidingMenu;
	private TextView main_menu_logout_tv;
	private TextView main_menu_setting_tv;
	private TextView main_header_title_tv;
	private ImageButton main_header_back_ib;

	private UserModel dataModel;
	
	/** 控制商品搜索被选择数据的变化 */
	private InfoSelectedConstant infoSelectedConstant;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The layout is set before super.onCreate, so it is already in place when the base class's
		// onCreate runs.
		setContentView(R.layout.activity_main);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setupView()
	{
		mFragmentManager = getSupportFragmentManager();

		mTabWidget = (MyTabWidget) findViewById(R.id.tab_widget);
		
		// ibLogo and main_header_back_ib are looked up by the same id, so they are one button. It
		// gets the click listener and alpha through ibLogo, and is shown or hidden per tab through
		// main_header_back_ib.
		ibLogo = (ImageButton) findViewById(R.id.main_header_back_ib);
		slidingMenu = (SlidingMenu) findViewById(R.id.id_menu);
		main_menu_logout_tv = (TextView) findViewById(R.id.main_menu_logout_tv);
		main_menu_setting_tv = (TextView) findViewById(R.id.main_menu_setting_tv);
		
		main_header_title_tv = (TextView)findViewById(R.id.main_header_title_tv);
		main_header_back_ib = (ImageButton)findViewById(R.id.main_header_back_ib);
		
	}

	@Override
	public void initValue() 
	{
		getActionBar().hide();

		dataModel = new UserModel(this);
		// The listener is registered before the request is sent, so the FTP reply reaches
		// OnMessageResponse.
		dataModel.addResponseListener(this);
		/** 获取FTP服务器地址 */
		dataModel.searchFtpAddress();
	}
	
	@Override
	public void setListener() 
	{
		mTabWidget.setOnTabSelectedListener(this);
		
		ibLogo.setOnClickListener(this);
		main_menu_logout_tv.setOnClickListener(this);
		main_menu_setting_tv.setOnClickListener(this);
		slidingMenu.setOnSlidingMenuListener(this);
	}

	/** 接口方法 */
	@Override
	public void onClick(View v)
	{
		// Dispatches by view id: the header button toggles the side menu, and the two menu entries
		// open settings or close this screen.
		switch (v.getId()) 
		{

		case R.id.main_header_back_ib:		/** 侧边栏 */
			slidingMenuToggle(v);
			break;
			
		case R.id.main_menu_setting_tv:
			setting(v);
			break;
			
		case R.id.main_menu_logout_tv:
			logoutApp(v);
			break;
			
		default:
			break;
		}
	}
	
	/** 侧边栏Toggle */
	private void slidingMenuToggle(View v)
	{
        slidingMenu.toggle();
	}
	
	/** 重写返回键 */  
    @Override  
    public void onBackPressed() {  
        // An open side menu is closed by back instead of the activity finishing.
        if (slidingMenu.isOpen) {  
            slidingMenu.toggle();
        } else {  
            super.onBackPressed();  
        }  
    }  

    /** MainActivity－－onResume() */
	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to this screen. The shared selection list held by the application
		// object is emptied, then the tab in mIndex is selected again and the tab widget restyled
		// to match.
		infoSelectedConstant = BeeFrameworkApp.getInstance().getInfoSelectedConstant();
		/**　从其他界面切换到主界面时清空*/
		infoSelectedConstant.choicedListData.clear();

		/**　改变Fragment切换*/
		onTabSelected(mIndex);
		
		/**　改变MainActivity的Tab样式 */
		mTabWidget.setTabsDisplay(this, mIndex);
		
	}

	
	public void logoutApp(View v)
	{
		// Logout only finishes this activity; nothing else is cleared here.
		finish();
	}
	
	public void setting(View v)
	{
		Intent settingIntent = new Intent(this, SettingActivity.class);
		startActivity(settingIntent);
	}
	
	@Override
	public void onTabSelected(int index) 
	{
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		
		// Every created page is hidden first, so only the page chosen below stays visible.
		// Reselecting the current tab hides it and shows it again in the same transaction.
		hideFragments(transaction);
		
		switch (index) 
		{
		case 0:
			
			// A page is created and added to center_layout only on its first selection. The field
			// keeps it, so later selections just show it and its state is kept.
			if (null == homeFragment) 
			{
				homeFragment = new HomeFragment();
				transaction.add(R.id.center_layout, homeFragment);
			}
			else
			{
				transaction.show(homeFragment);
			}
			
			break;
			
		case 1:
			
			if (null == messagesFragment) 
			{
				messagesFragment = new MessagesFragment();
				transaction.add(R.id.center_layout, messagesFragment);
			}
			else
			{
				transaction.show(messagesFragment);
			}
			break;
			
		case 2:
			
			if (null == formsFragment) 
			{
				formsFragment = new FormsFragment();
				transaction.add(R.id.center_layout, formsFragment);
			}
			else
			{
				transaction.show(formsFragment);	
			}
			break;

		default:
			break;
		}
		
		// The index is stored even when it is outside 0 to 2. In that case every page stays hidden
		// and the header is left unchanged.
		mIndex = index;
		
		// commitAllowingStateLoss does not throw when called after the activity's state has been
		// saved, which can happen on this path from onResume.
		transaction.commitAllowingStateLoss();
		
		setHeaderValue(index);
	}
	
	/** 根据不同Fragment修改Header */
	private void setHeaderValue(int index)
	{
		// Only the home tab shows the header menu button and lets the side menu be scrolled open;
		// the other two tabs disable both.
		switch (index) {
		case 0:
			main_header_title_tv.setText("一智通");
			main_header_back_ib.setVisibility(View.VISIBLE);
			slidingMenu.setEnableScroll(true);
			
			break;
		case 1:
			main_header_title_tv.setText("消息列表");
			main_header_back_ib.setVisibility(View.GONE);
			slidingMenu.setEnableScroll(false);
			break;
		case 2:
			main_header_title_tv.setText("报表");
			main_header_back_ib.setVisibility(View.GONE);
			slidingMenu.setEnableScroll(false);
			break;
			
		default:
			break;
		}
		
	}
	
	// 隐藏所有Fragment
	private void hideFragments(FragmentTransaction transaction) {
		// Pages are created lazily, so ones never selected are still null and are skipped.
		if (null != homeFragment) {
			transaction.hide(homeFragment);
		}
		if (null != messagesFragment) {
			transaction.hide(messagesFragment);
		}
		if (null != formsFragment) {
			transaction.hide(formsFragment);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The key "index" must match the one read in onRestoreInstanceState.
		outState.putInt("index", mIndex);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		mIndex = savedInstanceState.getInt("index");
	}
	
	@Override
	public void onScrollListener(float offset) {
		// The menu's offset is passed unchanged as the header button's alpha, so the button fades
		// as the menu moves.
		ibLogo.setAlpha(offset);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException 
	{
		System_Out.systemOut(jo.toString());
		// Only a reply whose state is "success" updates the FTP settings; any other reply is
		// logged and ignored.
		if (jo.optString("state", "").equals("success")) 
		{
			JSONObject dataList =  jo.optJSONObject("dataList");
			String FTPPassWord = MyJSONObjectUtil.transferJSONData(dataList, "FTPPassWord");
			String FTPUSERNAME = MyJSONObjectUtil.transferJSONData(dataList, "FTPUSERNAME");
			String FTPADDRESS = MyJSONObjectUtil.transferJSONData(dataList, "FTPADDRESS");
			String FTPPort = MyJSONObjectUtil.transferJSONData(dataList, "FTPPort");
			
			// These are static fields, so every later user of ApiInterface in the process sees the
			// server-supplied FTP password, user, address and port.
			ApiInterface.FTPPWD = FTPPassWord;
			ApiInterface.FTPUSER = FTPUSERNAME;
			ApiInterface.FTPURL = FTPADDRESS;
			ApiInterface.FTPPORT = FTPPort;
		}
		
	}
	
}
