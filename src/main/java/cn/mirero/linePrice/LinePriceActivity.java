/*
 * Shows the line price query layout under its title and calls openActivityBack. Nothing is looked
 * up or wired, so the screen consists of the layout alone.
 */
package cn.mirero.linePrice;

import android.os.Bundle;

import cn.mirero.client.R;

import com.BeeFramework.activity.BaseActivity;

/**
 * 线路运报价查询界面
 *
 */
public class LinePriceActivity extends BaseActivity 
{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		setContentView(R.layout.activity_line_price);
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
		setActivityTitleValue("线路运报价查询");
	}

	@Override
	public void setListener() 
	{
		
	}
	
}
