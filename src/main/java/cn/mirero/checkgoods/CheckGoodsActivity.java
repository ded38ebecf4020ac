/*
 * Shows the goods query layout under its title and calls openActivityBack. No views are looked up
 * and no listeners are set, so the layout alone makes up the screen.
 */
package cn.mirero.checkgoods;

import android.os.Bundle;

import cn.mirero.client.R;

import com.BeeFramework.activity.BaseActivity;

/**
 * 货品查询界面
 *
 */
public class CheckGoodsActivity extends BaseActivity 
{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		setContentView(R.layout.activity_check_goods);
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
		setActivityTitleValue("货品查询");
	}

	@Override
	public void setListener() 
	{
		
	}
	
}
