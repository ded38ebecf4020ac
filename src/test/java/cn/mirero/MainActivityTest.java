/*
 * Checks the main screen's two navigation pieces. The bottom tabs swap the single visible fragment
 * and the header title. The sliding side menu opens from the header button or by swipe, and back
 * closes it. The tab loop visits 1, then 2, then 0, so each tab is shown after another one, and it
 * ends expecting three fragments in the centre, one per tab.
 */
package cn.mirero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mirero.activity.MainActivity;
import cn.mirero.activity.SettingActivity;
import cn.mirero.client.R;
import cn.mirero.views.MyTabWidget;
import cn.mirero.views.SlidingMenu;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

	@Test
	public void eachTabShowsItsFragmentAndHeader() throws Exception {
		MainActivity main = open(MainActivity.class);
		MyTabWidget tabs = (MyTabWidget) main.findViewById(R.id.tab_widget);
		TextView title = (TextView) main.findViewById(R.id.main_header_title_tv);
		ViewGroup center = (ViewGroup) main.findViewById(R.id.center_layout);
		String[] titles = { "一智通", "消息列表", "报表" };
		for (int i : new int[] { 1, 2, 0 }) {
			tabs.getChildAt(i).performClick();
			waitFor(() -> true);
			assertEquals(titles[i], title.getText().toString());
			// The header button is expected only on the home tab.
			assertEquals(i == 0 ? View.VISIBLE : View.GONE, main.findViewById(R.id.main_header_back_ib).getVisibility());
			View visible = null;
			for (int c = 0; c < center.getChildCount(); c++) {
				if (center.getChildAt(c).getVisibility() == View.VISIBLE) {
					assertNull("one tab at a time", visible);
					visible = center.getChildAt(c);
				}
			}
			// home has the tiles, forms the table header, messages only the list
			assertEquals(i == 0, visible.findViewById(R.id.main_body_row11_ll) != null);
			assertEquals(i == 2, visible.findViewById(R.id.list_header) != null);
			assertNotNull(visible.findViewById(i == 0 ? R.id.main_body_row11_ll : R.id.listview));
		}
		assertEquals(3, center.getChildCount());
	}

	/**
	 * Sends a down, ten evenly spaced moves and an up, all at the same height. From 10 to 300 the
	 * moves land at x = 39, 68 and so on up to 300, each 20 ms after the last.
	 */
	private static void swipe(View view, int fromX, int toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		for (int step = 1; step <= 10; step++) {
			int x = fromX + (toX - fromX) * step / 10;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x, 200, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	@Test
	public void sideMenuOpensFromButtonAndSwipeOnHomeOnlyAndBackClosesItFirst() throws Exception {
		MainActivity main = open(MainActivity.class);
		SlidingMenu menu = (SlidingMenu) main.findViewById(R.id.id_menu);
		View button = main.findViewById(R.id.main_header_back_ib);
		assertFalse(menu.isOpen);
		button.performClick();
		assertTrue(menu.isOpen);
		main.onBackPressed();
		assertFalse(menu.isOpen);
		assertFalse(main.isFinishing());

		// A rightward drag scrolls the menu toward 0, which counts as open on release; the test
		// also expects the header button faded below half alpha.
		swipe(menu, 10, 300);
		assertTrue(menu.isOpen);
		assertTrue(button.getAlpha() < 0.5f);
		main.onBackPressed();
		assertFalse(menu.isOpen);

		((MyTabWidget) main.findViewById(R.id.tab_widget)).getChildAt(1).performClick();
		waitFor(() -> true);
		// On the messages tab the same drag must leave the menu closed.
		swipe(menu, 10, 300);
		assertFalse(menu.isOpen);

		main.findViewById(R.id.main_menu_setting_tv).performClick();
		assertEquals(SettingActivity.class.getName(), started(main).getComponent().getClassName());
		main.findViewById(R.id.main_menu_logout_tv).performClick();
		assertTrue(main.isFinishing());
	}
}
