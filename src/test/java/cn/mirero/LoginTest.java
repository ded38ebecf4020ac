/*
 * Drives the login screen end to end against the test server. Querying a user code fills the user
 * spinner, and choosing an entry and entering a password signs in. A successful sign-in starts the
 * main screen, which then loads the FTP settings and the report ledger for the signed-in
 * department. The other cases check that server errors and blank fields end in a toast without
 * signing anyone in.
 */
package cn.mirero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;

import cn.mirero.activity.LoginActivity;
import cn.mirero.activity.MainActivity;
import cn.mirero.client.R;
import cn.mirero.utils.ApiInterface;
import cn.mirero.views.MyTabWidget;

import com.BeeFramework.BeeFrameworkApp;
import com.external.maxwin.view.XListView;

import org.junit.Before;
import org.junit.Test;

public class LoginTest extends AppTestBase {

	private LoginActivity login;

	@Before
	public void openLogin() {
		// Clears the user that the base setup signs in, so each case starts signed out and a
		// failed sign-in can be checked as null.
		BeeFrameworkApp.getInstance().setUser_2(null);
		login = open(LoginActivity.class);
	}

	private void query(String code) {
		((EditText) login.findViewById(R.id.login_code_et)).setText(code);
		login.findViewById(R.id.login_query_btn).performClick();
	}

	private Spinner users() {
		return (Spinner) login.findViewById(R.id.login_user_sp);
	}

	private void signIn(int user, String password) {
		users().setSelection(user);
		((EditText) login.findViewById(R.id.login_password_et)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
	}

	@Test
	public void chosenUserSignsInAndMainFetchesFtpAddress() throws Exception {
		// Emptied first, so the wait below proves the main screen fetched the address itself.
		ApiInterface.FTPURL = "";
		query("YZT01");
		waitFor(() -> users().getCount() == 2);
		assertEquals("lisi（城西配送站）", users().getItemAtPosition(1));
		signIn(1, "654321");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals("D002", BeeFrameworkApp.getInstance().getUser_2().getDeptid());
		assertEquals("lisi", BeeFrameworkApp.getInstance().getUser_2().getUsername());

		MainActivity main = next(login, MainActivity.class);
		waitFor(() -> "127.0.0.1".equals(ApiInterface.FTPURL));
		assertEquals("upload", ApiInterface.FTPUSER);
		assertEquals("upload123", ApiInterface.FTPPWD);
		// the forms tab shows the signed-in department's ledger (D002 has one row)
		((MyTabWidget) main.findViewById(R.id.tab_widget)).getChildAt(2).performClick();
		waitFor(() -> main.findViewById(R.id.listview) != null
				&& ((XListView) main.findViewById(R.id.listview)).getAdapter() != null);
		// header and footer rows around the one data row
		assertEquals(3, ((XListView) main.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStays() throws Exception {
		query("YZT01");
		waitFor(() -> users().getCount() == 2);
		signIn(0, "wrong");
		waitForToast("用户名或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(BeeFrameworkApp.getInstance().getUser_2());
		query("NOPE");
		waitForToast("用户编码不存在");
		assertEquals(0, users().getCount());
	}

	@Test
	public void emptyFieldsToastAndSendNothing() throws Exception {
		query(" ");
		waitForToast("请输入用户编码");
		// The pause plus a looper idle give any reply time to arrive; a user count of zero then
		// shows that none came.
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(0, users().getCount());
		query("YZT01");
		waitFor(() -> users().getCount() == 2);
		signIn(0, "");
		waitForToast("请输入密码");
		Thread.sleep(300);
		waitFor(() -> true);
		// Re-reading the latest toast after the pause shows that no later reply replaced it.
		assertEquals("请输入密码", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
