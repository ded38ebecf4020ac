/*
 * Password change screen that sets its layout before the base onCreate, and at init only enables
 * the back control and sets its title.
 */
package cn.mirero.activity;

import android.os.Bundle;

import cn.mirero.client.R;

import com.BeeFramework.activity.BaseActivity;

/**
 * 修改密码界面
 *
 */
public class ModifyPasswordActivity extends BaseActivity 
{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		setContentView(R.layout.activity_modify_password);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setupView() 
	{	
		
	}

	@Override
	public void initValue() 
	{	
		openActivityBack();
		setActivityTitleValue("修改密码");
	}

	@Override
	public void setListener() 
	{
		
	}
	
}
