// Stand-in for the mobile framework's base screen: runs setupView, initValue and setListener from
// onCreate, and puts the title, back button, right button and tab view in the action bar.
package com.BeeFramework.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.mirero.client.R;
import cn.mirero.views.MyTabView;

public abstract class BaseActivity extends FragmentActivity {

	/** Finishing slides the screen out unless a subclass turns this off. */
	protected boolean isAnimation = true;

	private boolean backEnabled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupView();
		initValue();
		setListener();
	}

	public abstract void setupView();

	public abstract void initValue();

	public abstract void setListener();

	public void openActivityBack() {
		backEnabled = true;
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	public void setActivityTitleValue(String title) {
		getActionBar().setTitle(title);
	}

	public void setRightButton(String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		setBarView(button, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	}

	public void openMyTabView(MyTabView.MyTabViewChangeScene scene) {
		setBarView(new MyTabView(this, scene), Gravity.CENTER);
	}

	private void setBarView(View view, int gravity) {
		ActionBar bar = getActionBar();
		bar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT, gravity));
		bar.setDisplayShowCustomEnabled(true);
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (backEnabled && item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void finish() {
		super.finish();
		if (isAnimation) {
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
}
