/*
 * Shows one department's daily report for a single day on two swiped pages, starting on today's
 * date. initValue takes the department from the logged-in user and builds the pager, and each page
 * gets the day when the adapter creates it. Tapping the date opens a picker. A chosen day replaces
 * nowDay, updates the label and is pushed to both page classes through their static update
 * methods.
 */
package cn.mirero.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.mirero.businessdaily.BusinessDaily1Fragment;
import cn.mirero.businessdaily.BusinessDaily2Fragment;
import cn.mirero.client.R;

import com.BeeFramework.BeeFrameworkApp;
import com.BeeFramework.activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 业务日报：某天的两页数据，点日期可换一天
 *
 */
public class BusinessDailyActivity extends BaseActivity implements View.OnClickListener
{

	private TextView dayTv;
	private ViewPager viewPager;
	/**
	 * The day shown, as yyyy-MM-dd. The adapter reads it whenever it creates a page, so a page
	 * created after a new pick gets the latest day.
	 */
	private String nowDay;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_business_daily);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setupView()
	{
		dayTv = (TextView) findViewById(R.id.business_daily_day_tv);
		viewPager = (ViewPager) findViewById(R.id.business_daily_vp);
	}

	@Override
	public void initValue()
	{
		openActivityBack();
		setActivityTitleValue("业务日报");
		nowDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		dayTv.setText(nowDay);

		// Read once here, so the pages keep this department for the life of the screen.
		final String deptid = BeeFrameworkApp.getInstance().getUser_2().getDeptid();
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager())
		{

			@Override
			public Fragment getItem(int position)
			{
				if (position == 0)
				{
					return BusinessDaily1Fragment.newInstance(BusinessDailyActivity.this, 0, deptid, nowDay);
				}
				return BusinessDaily2Fragment.newInstance(BusinessDailyActivity.this, 1, deptid, nowDay);
			}

			@Override
			public int getCount()
			{
				return 2;
			}
		});
	}

	@Override
	public void setListener()
	{
		dayTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// The picker opens at today's date each time, not at nowDay.
		Calendar calendar = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
		{

			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
			{
				// DatePicker months count from 0, hence the +1. Month 2 and day 5 become "-03-05",
				// and the year is padded to four digits.
				nowDay = String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth);
				dayTv.setText(nowDay);
				BusinessDaily1Fragment.initViewValue1(nowDay);
				BusinessDaily2Fragment.initViewValue2(nowDay);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

}
