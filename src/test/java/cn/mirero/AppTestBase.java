package cn.mirero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.mirero.utils.ApiInterface;

import com.BeeFramework.BeeFrameworkApp;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Starts the stand-in server, points the app's server setting at it and signs in zhangsan of D001. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(0);
		ApiInterface.SERVER_ROOT = server.root();
		BeeFrameworkApp.getInstance().setUser_2(new BeeFrameworkApp.User("D001", "zhangsan"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds (replies arrive on it), failing after 10 s. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		return controller.get();
	}

	protected <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent());
	}

	/** Waits until the given toast text is the latest toast. */
	protected void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The intent that the given activity started last. */
	protected Intent started(Activity from) {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertTrue("nothing started", started != null);
		return started;
	}

	/** The activity that the given one started last, built and resumed; its intent is kept in lastStarted. */
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		lastStarted = started(from);
		assertEquals(type.getName(), lastStarted.getComponent().getClassName());
		return open(type, lastStarted);
	}

	protected Intent lastStarted;

	/** Hands the result that the finished activity set back to the caller that started it. */
	protected void returnResult(Activity caller, Intent started, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** Drags the list down past its refresh header and lets go. */
	protected static void pullToRefresh(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	/** The text of a view with the given id in data row n of a list (after its header rows). */
	protected static String rowText(ListView list, int row, int id) {
		ListAdapter adapter = list.getAdapter();
		int position = row + list.getHeaderViewsCount();
		View view = adapter.getView(position, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static int dataRows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	protected static void clickRow(ListView list, int row) {
		int position = row + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Asks the stand-in directly, as the models do (a form POST), for what it now holds. */
	protected JSONObject post(String path, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(server.root() + path).openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
		return new JSONObject(in.next());
	}

	protected static boolean shown(View v) {
		return v != null && v.isShown();
	}
}
