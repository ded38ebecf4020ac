/*
 * Shows one of two task list fragments in terminal_task_fl, switching when the tab view calls
 * goleft or goright. Each fragment is created and added on its first selection and afterwards only
 * hidden and shown, so it keeps its views between switches. mIndex records the selected tab;
 * onResume reapplies it, and it is saved and restored under the key index.
 */
package cn.mirero.terminal;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.mirero.client.R;
import cn.mirero.fragment.TerminalTaskFragment1;
import cn.mirero.fragment.TerminalTaskFragment2;
import cn.mirero.views.MyTabView;

import com.BeeFramework.activity.BaseActivity;

public class TerminalTaskActivity extends BaseActivity implements
		MyTabView.MyTabViewChangeScene {

	private TerminalTaskFragment1 terminalTaskFragment1;
	private TerminalTaskFragment2 terminalTaskFragment2;
	private FragmentManager mFragmentManager;
	/**
	 * 0 selects the left tab and 1 the right; the default 0 makes the first resume show the first
	 * fragment.
	 */
	private int mIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_terminal_task);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setupView() {
	}

	@Override
	public void initValue() {
		openActivityBack();
		openMyTabView(this);
		mFragmentManager = getSupportFragmentManager();
	}

	@Override
	public void setListener() {

	}

	@Override
	public void goleft() {
		mIndex = 0;
		FragmentTransaction mBeginTransaction = mFragmentManager
				.beginTransaction();
		hideFragments(mBeginTransaction);
		if (terminalTaskFragment1 == null) {
			terminalTaskFragment1 = new TerminalTaskFragment1();
			mBeginTransaction.add(R.id.terminal_task_fl, terminalTaskFragment1);
		} else {
			mBeginTransaction.show(terminalTaskFragment1);
		}
		// commitAllowingStateLoss does not throw if called after the state has been saved, at the
		// cost of that change possibly being lost on restore.
		mBeginTransaction.commitAllowingStateLoss();
	}

	@Override
	public void goright() {
		mIndex = 1;
		FragmentTransaction mBeginTransaction = mFragmentManager
				.beginTransaction();
		hideFragments(mBeginTransaction);
		if (terminalTaskFragment2 == null) {
			terminalTaskFragment2 = new TerminalTaskFragment2();
			mBeginTransaction.add(R.id.terminal_task_fl, terminalTaskFragment2);
		} else {
			mBeginTransaction.show(terminalTaskFragment2);
		}
		mBeginTransaction.commitAllowingStateLoss();
	}

	/**
	 * Hides whichever fragments exist so that only the one being selected is visible after the
	 * transaction.
	 */
	private void hideFragments(FragmentTransaction mBeginTransaction) {
		if (terminalTaskFragment1 != null) {
			mBeginTransaction.hide(terminalTaskFragment1);
		}
		if (terminalTaskFragment2 != null) {
			mBeginTransaction.hide(terminalTaskFragment2);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		switch (mIndex) {
		case 0:
			goleft();
			break;
		case 1:
			goright();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("index", mIndex);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs before onResume, so the restored index decides which tab onResume shows.
		mIndex = savedInstanceState.getInt("index");
	}
}
