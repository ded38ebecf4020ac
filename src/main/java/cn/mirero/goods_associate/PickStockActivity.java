/*
 * Shows the pick-and-ship layout under its title and calls openActivityBack. No views are looked
 * up and no listeners are set, so the layout alone makes up the screen.
 */
package cn.mirero.goods_associate;

import android.os.Bundle;

import cn.mirero.client.R;

import com.BeeFramework.activity.BaseActivity;

/**
 * 拣货出库界面
 *
 */
public class PickStockActivity extends BaseActivity 
{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		setContentView(R.layout.activity_pick_stock);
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
		setActivityTitleValue("拣货出库");
	}

	@Override
	public void setListener() 
	{
		
	}
	
}
