/*
 * Shows the exception-handling layout under its title and calls openActivityBack. Nothing is
 * looked up or wired, so the screen consists of the layout alone.
 */
package cn.mirero.exception;

import android.os.Bundle;

import cn.mirero.client.R;

import com.BeeFramework.activity.BaseActivity;

/**
 * 异常处理界面
 *
 */
public class ExceptionActivity extends BaseActivity 
{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		setContentView(R.layout.activity_exception);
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
		setActivityTitleValue("异常处理");
	}

	@Override
	public void setListener() 
	{
		
	}
	
}
