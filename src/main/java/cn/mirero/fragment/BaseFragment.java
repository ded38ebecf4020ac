/*
 * Gives fragments a fixed setup order on the created view: views are found first, values filled
 * next and listeners attached last, so initValue can use the fields setupView set.
 */
package cn.mirero.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

/** Runs setupView, initValue and setListener on the view that onCreateView returned. */
public abstract class BaseFragment extends Fragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupView(view);
		initValue(view);
		setListener(view);
	}

	public abstract void setupView(View v);

	public abstract void initValue(View v);

	public abstract void setListener(View v);

	/**
	 * Uses the host activity as context, so call it only while the fragment is attached.
	 */
	public void showToast(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}
}
