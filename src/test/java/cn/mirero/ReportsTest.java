/*
 * Tests the message and report tabs and the business daily screen against data the test server
 * holds. The tab helper opens a fresh main screen, shows one tab, and returns its list once the
 * first reply has come; cells are read through the adapter after one header row. Cases cover a
 * stored last-message time that survives a failed request, and paging the ledger 30 rows at a time
 * up to a short final page. They also cover the daily figures reloading when another date is
 * picked.
 */
package cn.mirero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.mirero.activity.BusinessDailyActivity;
import cn.mirero.activity.MainActivity;
import cn.mirero.client.R;
import cn.mirero.utils.PreferencesUtil;
import cn.mirero.views.MyTabWidget;

import com.BeeFramework.BeeFrameworkApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReportsTest extends AppTestBase {

	private MainActivity main;

	/** Shows tab n of the main screen and returns its list once its first reply has come. */
	private ListView tab(int index) throws Exception {
		main = open(MainActivity.class);
		((MyTabWidget) main.findViewById(R.id.tab_widget)).getChildAt(index).performClick();
		// Home plus the chosen tab make two children in the centre layout; the list lives in the
		// second one.
		waitFor(() -> ((ViewGroup) main.findViewById(R.id.center_layout)).getChildCount() == 2);
		ListView list = (ListView) ((ViewGroup) main.findViewById(R.id.center_layout)).getChildAt(1)
				.findViewById(R.id.listview);
		Thread.sleep(300);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static String cell(ListView list, int row, int cell) {
		// row + 1 skips the single header row, so cell(list, 0, c) reads the first data row; each
		// row is a ViewGroup whose children are the cells in column order.
		ViewGroup view = (ViewGroup) list.getAdapter().getView(row + 1, null, list);
		return ((TextView) view.getChildAt(cell)).getText().toString();
	}

	@Test
	public void messagesShowWhatWasRecordedSinceTheLastRequest() throws Exception {
		// Stores an early last-message time, so every message recorded on the server counts as
		// new.
		PreferencesUtil.saveStr(RuntimeEnvironment.getApplication(), "last_message_time", "2000-01-01 00:00:00");
		// An unknown department makes the request fail with a toast carrying the server's message.
		BeeFrameworkApp.getInstance().setUser_2(new BeeFrameworkApp.User("D999", "nobody"));
		tab(1);
		waitForToast("部门不存在");

		// the failed request left the stored time, so yesterday's message still comes
		BeeFrameworkApp.getInstance().setUser_2(new BeeFrameworkApp.User("D001", "zhangsan"));
		ListView list = tab(1);
		waitFor(() -> dataRows(list) == 1);
		assertEquals("订单 O1001 待接单", rowText(list, 0, R.id.message_content_tv));
		// another user's change is recorded on the server after the first request
		post("order/orderAcceptance", "deptId=D001&orderId=O1001&userName=lisi");
		pullToRefresh(list);
		waitFor(() -> "订单 O1001 已接单（lisi）".equals(rowText(list, 0, R.id.message_content_tv)));
		assertEquals(1, dataRows(list));
		assertTrue(rowText(list, 0, R.id.message_time_tv).startsWith("订单消息 "));
	}

	@Test
	public void formsPageThroughTheLedgerAndRefreshFromPageOne() throws Exception {
		ListView list = tab(2);
		waitFor(() -> dataRows(list) == 30);
		ViewGroup header = (ViewGroup) main.findViewById(R.id.list_header);
		assertEquals("余额（元）", ((TextView) header.getChildAt(3)).getText().toString());
		assertEquals("L0032", cell(list, 0, 0));
		assertTrue(cell(list, 0, 1).startsWith("中转费用\n"));
		assertEquals("-29", cell(list, 0, 2));
		assertEquals("3016", cell(list, 0, 3));

		// The last adapter position is the footer. Clicking it loads the next page, which holds
		// the remaining two entries, so 30 + 2 = 32 rows.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitFor(() -> dataRows(list) == 32);
		assertEquals("L0001", cell(list, 31, 0));
		assertEquals("120", cell(list, 31, 3));
		// the last page was not full: the next load more sends nothing
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		// The toast is already set when performClick returns, before any looper idle.
		assertEquals("加载完成", ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(32, dataRows(list));

		pullToRefresh(list);
		// A refresh empties the list at once and then refills page one, so row 0 is again the
		// first entry.
		assertEquals(0, dataRows(list));
		waitFor(() -> dataRows(list) == 30);
		assertEquals("L0032", cell(list, 0, 0));
	}

	@Test
	public void formsWithLessThanAPageSayLoadedAndSendNothing() throws Exception {
		BeeFrameworkApp.getInstance().setUser_2(new BeeFrameworkApp.User("D002", "lisi"));
		ListView list = tab(2);
		waitFor(() -> dataRows(list) == 1);
		// With one data row, the first page was already short, so the footer click only shows a
		// toast; a toast count of one shows that no other message was raised.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		assertEquals("加载完成", ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(1, dataRows(list));
		assertEquals(1, ShadowToast.shownToastCount());
	}

	private String figure(BusinessDailyActivity daily, int id) {
		return ((TextView) daily.findViewById(id)).getText().toString();
	}

	@Test
	public void businessDailyShowsTodayOnBothPagesAndReloadsBothForAnotherDay() throws Exception {
		main = open(MainActivity.class);
		waitFor(() -> main.findViewById(R.id.main_body_row33_ll) != null);
		main.findViewById(R.id.main_body_row33_ll).performClick();
		BusinessDailyActivity daily = next(main, BusinessDailyActivity.class);
		assertEquals("业务日报", daily.getActionBar().getTitle());
		TextView day = (TextView) daily.findViewById(R.id.business_daily_day_tv);
		// The date label starts on today, in year-month-day form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), day.getText().toString());
		waitFor(() -> figure(daily, R.id.id_business_daily1_item1_text).equals("3")
				&& figure(daily, R.id.id_business_daily2_item1_text).equals("290"));
		assertEquals("880", figure(daily, R.id.id_business_daily1_item5_text));
		assertEquals("580", figure(daily, R.id.id_business_daily1_item8_text));
		assertEquals("3016", figure(daily, R.id.id_business_daily2_item4_text));

		day.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		// Confirming the dialog must update the day label and reload the figures on both pages for
		// the chosen date.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String chosen = new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime());
		waitFor(() -> chosen.equals(day.getText().toString()));
		waitFor(() -> figure(daily, R.id.id_business_daily1_item1_text).equals("2")
				&& figure(daily, R.id.id_business_daily2_item1_text).equals("380"));
		assertEquals("150", figure(daily, R.id.id_business_daily1_item9_text));
		assertEquals("380", figure(daily, R.id.id_business_daily2_item3_text));
	}
}
