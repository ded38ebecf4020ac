/*
 * Settings screen for a WS server address. On create it asks SettingModel for the address stored
 * for the current user's department, and a successful reply fills the edit field from the model.
 * Commit sends the trimmed text back for the same department. The reply handler branches on the
 * request URL, then closes the screen, shows a server message or shows a failure toast.
 */
package cn.mirero.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.mirero.client.R;
import cn.mirero.model.SettingModel;
import cn.mirero.utils.System_Out;

import com.BeeFramework.BeeFrameworkApp;
import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements BusinessResponse
{

	private EditText etWeb;
	private Button btnCommit;
	private BeeFrameworkApp beeFrameworkApp;
	private SettingModel settingModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Here super.onCreate runs first, and the views are looked up only after setContentView
		// has inflated the layout.
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        /** 获取控件实例 */
        etWeb = (EditText)findViewById(R.id.id_setting_edittext);
        btnCommit = (Button)findViewById(R.id.id_setting_button);
        
        beeFrameworkApp = BeeFrameworkApp.getInstance();
        /** 初始化Model并获取 */
        settingModel = new SettingModel(this);
        // The listener is registered before the first request, so the get reply reaches
        // OnMessageResponse.
        settingModel.addResponseListener(this);
        settingModel.getSettingWeb(beeFrameworkApp.getUser_2().getDeptid());
        
        /** 提交服务器地址 */
        btnCommit.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
				
				String strWeb = etWeb.getText().toString().trim();
				// Text is trimmed first, so an input of only spaces counts as empty and nothing is
				// sent.
				if (TextUtils.isEmpty(strWeb)) 
				{
					Toast.makeText(SettingActivity.this, "请填入WS地址", Toast.LENGTH_SHORT).show();
				}
				else
				{
					settingModel.setSettingWeb(beeFrameworkApp.getUser_2().getDeptid(),strWeb);
				}
				
			}
		});
	}

	@Override
	public void setupView() 
	{
		
	}

	@Override
	public void initValue() 
	{
		openActivityBack();
		setActivityTitleValue("设置");
	}

	@Override
	public void setListener() 
	{
		
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException 
	{
		// Replies are told apart by the request URL. A failed get is ignored silently, leaving the
		// field empty.
		if (url.contains("getSettingWeb")) 
		{
			if (jo.optString("state","").equals("success")) 
			{
				System_Out.systemOut("getSettingWeb-->url-->" + url);
				System_Out.systemOut("getSettingWeb-->jo-->" + jo);
				// The text comes from the model's strGetSettingWeb field rather than from jo, so
				// the model must have filled it before this callback.
				etWeb.setText(settingModel.strGetSettingWeb);
			}
		}
		else if(url.contains("setSettingWeb"))
		{
			if (jo.optString("state","").equals("success")) 
			{
				System_Out.systemOut("setSettingWeb-->url-->" + url);
				System_Out.systemOut("setSettingWeb-->jo-->" + jo);
				// On a successful set, an empty dataList means the address was accepted. Any
				// non-empty dataList text is shown to the user as a message and the screen stays
				// open.
				if (jo.optString("dataList", "").equals("")) 
				{
					Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				else
				{
					Toast.makeText(this, jo.optString("dataList", ""), Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(this, "设置失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
