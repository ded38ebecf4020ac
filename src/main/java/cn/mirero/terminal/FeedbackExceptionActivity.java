/*
 * Shows the feedback-exception layout under its title and calls openActivityBack. No views are
 * looked up and no listeners are set, so the layout alone makes up the screen.
 */
package cn.mirero.terminal;

import android.os.Bundle;

import cn.mirero.client.R;

import com.BeeFramework.activity.BaseActivity;

/**
 * 反馈异常界面
 *
 */
public class FeedbackExceptionActivity extends BaseActivity 
{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		setContentView(R.layout.activity_feedback_exception);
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
		setActivityTitleValue("反馈异常");
	}

	@Override
	public void setListener() 
	{
		
	}
	
}
