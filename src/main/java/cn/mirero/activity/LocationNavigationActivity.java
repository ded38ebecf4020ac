/*
 * Hands the address extra to a map app as a geo query and closes at once, so going back from the
 * map skips this screen.
 */
package cn.mirero.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.BeeFramework.activity.BaseActivity;

/**
 * 导航：把地址交给设备的地图应用
 *
 */
public class LocationNavigationActivity extends BaseActivity
{

	@Override
	public void setupView()
	{

	}

	@Override
	public void initValue()
	{
		String address = getIntent().getStringExtra("address");
		Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
		startActivity(mapIntent);
		finish();
	}

	@Override
	public void setListener()
	{

	}

}
