/*
 * Boots the app under Robolectric against a freshly started local test server and prints the first
 * screen. The test looks up the package's launch intent, builds that activity class by name and
 * drains the main looper. It then dumps the action bar title and every visible text in the view
 * tree. It asserts nothing; the printed output is its result.
 */
package cn.mirero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.mirero.utils.ApiInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Launch example (README): the host's part only. Starts the stand-in, points the server setting at
 * it, starts the manifest's launcher activity and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

	@Test
	public void launch() throws Exception {
		StandInServer server = StandInServer.start(0);
		// Set before the activity is built, so any request the first screen makes goes to this
		// server.
		ApiInterface.SERVER_ROOT = server.root();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("cn.mirero.client");
		Activity first = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("server: " + server.root());
		System.out.println("screen: " + first.getClass().getSimpleName() + " — " + first.getActionBar().getTitle());
		print(first.getWindow().getDecorView());
		server.stop();
	}

	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			TextView tv = (TextView) view;
			// An empty EditText prints its hint in brackets; other empty TextViews give empty text
			// and are skipped below.
			String text = tv.getText().length() > 0 || !(tv instanceof EditText) ? tv.getText().toString() : "[" + tv.getHint() + "]";
			if (text.length() > 0) {
				System.out.println("  " + text);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
