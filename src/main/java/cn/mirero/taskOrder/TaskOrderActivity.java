/*
 * Hosts two task-list fragments under a tab strip and shows one at a time in task_order_fl. Each
 * fragment is created the first time its tab is selected. After that it is only hidden or shown,
 * so it keeps its state across tab switches. mIndex holds the current tab, and onResume selects it
 * again.
 */
package cn.mirero.taskOrder;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.mirero.client.R;
import cn.mirero.fragment.TaskOrderFragment1;
import cn.mirero.fragment.TaskOrderFragment2;
import cn.mirero.views.TabLinearLayout;

import com.BeeFramework.activity.BaseActivity;

public class TaskOrderActivity extends BaseActivity implements TabLinearLayout.MyTabLinearLayoutClick{
	
	private TabLinearLayout tabLinearLayout;
	private TaskOrderFragment1 orderFragment1;
	private TaskOrderFragment2 orderFragment2;
	private FragmentManager mFragmentManager;
	private int mIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_task_order);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setupView() {
		tabLinearLayout = (TabLinearLayout) findViewById(R.id.task_order_headtab);
	}

	@Override
	public void initValue() {
		openActivityBack();
		setActivityTitleValue("任务清单");
		mFragmentManager = getSupportFragmentManager();
	}

	@Override
	public void setListener() {
		tabLinearLayout.setTabLinearLayoutClick(this);
	}
	
	private void hideFragments(FragmentTransaction mBeginTransaction){
		if (orderFragment1 != null) {
			mBeginTransaction.hide(orderFragment1);
		}
		if (orderFragment2 != null) {
			mBeginTransaction.hide(orderFragment2);
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so a fresh start shows tab 0 and a restored activity shows
        // the saved tab.
        tabOnClick(mIndex);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("index", mIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore runs before onResume, so the tab read here is the one onResume selects.
        mIndex = savedInstanceState.getInt("index");
    }

	@Override
	public void tabOnClick(int position) {
		FragmentTransaction mBeginTransaction = mFragmentManager.beginTransaction();
		// Both fragments are hidden first, so only the chosen one is visible after the commit.
		hideFragments(mBeginTransaction);
		switch (position) {
		case 0:
			if (orderFragment1 == null) {
				orderFragment1 = new TaskOrderFragment1();
				mBeginTransaction.add(R.id.task_order_fl, orderFragment1);
			}else{
				mBeginTransaction.show(orderFragment1);
			}
			break;
		case 1:
			if (orderFragment2 == null) {
				orderFragment2 = new TaskOrderFragment2();
				mBeginTransaction.add(R.id.task_order_fl, orderFragment2);
			}else{
				mBeginTransaction.show(orderFragment2);
			}
			break;
		default:
			break;
		}
		// commitAllowingStateLoss avoids an exception if this runs after the activity's state has
		// been saved.
		mBeginTransaction.commitAllowingStateLoss();
		// Any position other than 0 or 1 still gets stored, and it leaves both fragments hidden.
		mIndex = position;
	}

}
