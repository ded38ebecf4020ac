/*
 * Drives the terminal delivery screens under Robolectric: the unsigned and signed waybill lists
 * switched from action bar tabs, the waybill detail, the outward carrier entry with its carrier
 * history, and sign entry with an FTP photo upload. The tasks field holds the list screen that
 * list, tab and waybill read, so it must be set before they are called. Server state is read back
 * through stored, which posts to the search endpoint with searchType 1 or 2. The carrier history
 * is read back through OutboundCarrierDao on the application context, so the checks cover both the
 * screens and what they saved.
 */
package cn.mirero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.mirero.activity.MainActivity;
import cn.mirero.client.R;
import cn.mirero.terminal.FeedbackExceptionActivity;
import cn.mirero.terminal.OutboundCarrier;
import cn.mirero.terminal.OutboundCarrierDao;
import cn.mirero.terminal.OutwardSignActivity;
import cn.mirero.terminal.SignEnteringActivity;
import cn.mirero.terminal.TerminalTaskActivity;
import cn.mirero.terminal.TerminalTaskDetailActivity;
import cn.mirero.utils.ApiInterface;
import cn.mirero.views.MyCameraView;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class TerminalTaskTest extends AppTestBase {

	private TerminalTaskActivity tasks;

	private ListView list(int tab) {
		ViewGroup container = (ViewGroup) tasks.findViewById(R.id.terminal_task_fl);
		// A tab's list is null until its container child exists, so callers check for null before
		// counting rows.
		return tab < container.getChildCount() ? (ListView) container.getChildAt(tab).findViewById(R.id.listview) : null;
	}

	private void tab(int index) {
		((ViewGroup) tasks.getActionBar().getCustomView()).getChildAt(index).performClick();
	}

	private String waybill(int tab, int row) {
		return rowText(list(tab), row, R.id.task_order_list1_yid_tv);
	}

	private static Intent detailIntent(ListView list, int row, String type) {
		// The adapter counts one leading item before the data rows, so data row n is item n + 1.
		// Type "1" opens an unsigned waybill and "2" a signed one, matching list 1 and list 2.
		return new Intent().putExtra("data", (Serializable) list.getAdapter().getItem(row + 1)).putExtra("type", type);
	}

	/** The waybill as the stand-in now holds it. */
	private JSONObject stored(String waybillId, boolean signed) throws Exception {
		// searchType 2 reads signed waybills and 1 reads unsigned ones, so the flag must match
		// where the waybill is. The scan by waybillid gives null when the waybill is not in that
		// set.
		JSONArray rows = post("order/getAllTaskInSearch", "deptId=D001&userName=zhangsan&searchType=" + (signed ? 2 : 1))
				.getJSONArray("dataList");
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString("waybillid").equals(waybillId)) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void barTabsSwitchListsRefreshAndComeBackOnResume() throws Exception {
		MainActivity main = open(MainActivity.class);
		waitFor(() -> main.findViewById(R.id.main_body_row12_ll) != null);
		main.findViewById(R.id.main_body_row12_ll).performClick();
		// Built through a controller from the intent the home tile started, so the lifecycle can
		// be stepped below.
		ActivityController<TerminalTaskActivity> controller = Robolectric.buildActivity(TerminalTaskActivity.class,
				started(main)).setup();
		tasks = controller.get();
		waitFor(() -> dataRows(list(0)) == 3);
		assertEquals("运单号：W1001", waybill(0, 0));
		assertEquals("签收状态：未签收", rowText(list(0), 0, R.id.task_order_list1_state_tv));

		tab(1);
		waitFor(() -> list(1) != null && dataRows(list(1)) == 2);
		assertEquals("签收状态：已签收", rowText(list(1), 0, R.id.task_order_list1_state_tv));
		// After a full pause-to-resume cycle, tab 2 is still the one shown.
		controller.pause().stop().restart().start().resume();
		waitFor(() -> true);
		assertTrue(list(1).isShown());
		assertFalse(list(0).isShown());
		tab(0);

		// W1002 signed on another screen leaves list 1 after a pull to refresh
		SignEnteringActivity sign = open(SignEnteringActivity.class,
				new Intent().putExtra("waybillid", "W1002").putExtra("Receiver", "韩梅梅"));
		// The sign screen gets only the waybillid and Receiver extras, and OK still succeeds and
		// finishes with no other field filled.
		sign.findViewById(R.id.sign_entering_ok_btn).performClick();
		waitFor(sign::isFinishing);
		assertEquals(3, dataRows(list(0)));
		pullToRefresh(list(0));
		waitFor(() -> dataRows(list(0)) == 2);

		// With W1002 gone, data row 1 is W1005, and the list opens its detail with type "1".
		clickRow(list(0), 1);
		TerminalTaskDetailActivity detail = next(tasks, TerminalTaskDetailActivity.class);
		assertEquals("运单号：W1005", ((TextView) detail.findViewById(R.id.terminal_task_detail_yid_tv)).getText().toString());
		assertEquals("1", lastStarted.getStringExtra("type"));
	}

	@Test
	public void detailShowsTheWaybillCallsReceiverAndReportsException() throws Exception {
		tasks = open(TerminalTaskActivity.class);
		waitFor(() -> dataRows(list(0)) == 3);
		// Opened directly from an intent built on data row 0 (W1001) instead of a list click.
		TerminalTaskDetailActivity detail = open(TerminalTaskDetailActivity.class, detailIntent(list(0), 0, "1"));
		assertEquals("未签收", ((TextView) detail.findViewById(R.id.terminal_task_detail_state_tv)).getText().toString());
		LinearLayout infor = (LinearLayout) detail.findViewById(R.id.terminal_task_detail_infor_ll);
		// Info row 2 holds the receiver block (address, then name) at child 0 and the call control
		// at child 1.
		LinearLayout receiver = (LinearLayout) ((ViewGroup) infor.getChildAt(2)).getChildAt(0);
		assertEquals("收货地址：中山北路1号", ((TextView) receiver.getChildAt(0)).getText().toString());
		assertEquals("收货人：李雷", ((TextView) receiver.getChildAt(1)).getText().toString());
		TextView goodsState = (TextView) ((ViewGroup) infor.getChildAt(6)).getChildAt(1);
		Spanned goods = (Spanned) goodsState.getText();
		assertEquals("货物状态：完好", goods.toString());
		// Only the value is coloured: the span starts at the length of the label 货物状态：, five
		// characters, and its colour is 0xffdd0101.
		ForegroundColorSpan red = goods.getSpans(0, goods.length(), ForegroundColorSpan.class)[0];
		assertEquals(0xffdd0101, red.getForegroundColor());
		assertEquals("货物状态：".length(), goods.getSpanStart(red));
		TextView total = (TextView) ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.terminal_task_detail_charge_ll))
				.getChildAt(0)).getChildAt(0);
		assertEquals("应收总费用：130元", total.getText().toString());

		((ViewGroup) infor.getChildAt(2)).getChildAt(1).performClick();
		Intent call = started(detail);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13700000001", call.getData().toString());

		// The action bar's custom view opens exception feedback and passes this waybill as the
		// waybillid extra.
		detail.getActionBar().getCustomView().performClick();
		next(detail, FeedbackExceptionActivity.class);
		assertEquals("W1001", lastStarted.getStringExtra("waybillid"));
		// An unsigned waybill shows the button row, and a type "2" detail of a signed one hides
		// it.
		assertTrue(shown(detail.findViewById(R.id.terminal_task_detail_btn_ll)));

		tab(1);
		waitFor(() -> list(1) != null && dataRows(list(1)) == 2);
		TerminalTaskDetailActivity signed = open(TerminalTaskDetailActivity.class, detailIntent(list(1), 0, "2"));
		assertEquals("已签收", ((TextView) signed.findViewById(R.id.terminal_task_detail_state_tv)).getText().toString());
		assertFalse(shown(signed.findViewById(R.id.terminal_task_detail_btn_ll)));
	}

	private OutwardSignActivity outward() {
		return open(OutwardSignActivity.class, new Intent().putExtra("waybillid", "W1001"));
	}

	private static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String field(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	private List<OutboundCarrier> history() {
		// Builds a new DAO and queries on each call, so every wait below sees the rows saved so
		// far.
		return new OutboundCarrierDao(RuntimeEnvironment.getApplication()).queryDatas();
	}

	@Test
	public void outwardEntryNeedsCarrierRecordsItAndKeepsCarrierHistory() throws Exception {
		OutwardSignActivity first = outward();
		// The carrier is required: pressing OK with it empty only toasts.
		first.findViewById(R.id.ourward_ok_btn).performClick();
		waitForToast("外发承运商不能为空");
		fill(first, R.id.ourward_carno_et, "顺丰物流");
		fill(first, R.id.ourward_yid_et, "WF001");
		fill(first, R.id.ourward_phone_et, "95338");
		fill(first, R.id.ourward_loadaddr_et, "机场路1号");
		fill(first, R.id.ourward_texpense_et, "10");
		fill(first, R.id.ourward_goodsexpense_et, "5");
		first.findViewById(R.id.ourward_ok_btn).performClick();
		waitForToast("录入成功");
		waitFor(() -> history().size() == 1);
		JSONObject entry = stored("W1001", false).getJSONObject("outGoing");
		assertEquals("WF001", entry.getString("outGoingOrderNo"));
		// The stored outward cost is the transport expense plus the goods expense, 10 + 5 = 15,
		// kept as the string "15".
		assertEquals("15", stored("W1001", false).getString("outCost"));

		// the same carrier again keeps only its latest phone and address
		fill(first, R.id.ourward_phone_et, "95339");
		first.findViewById(R.id.ourward_ok_btn).performClick();
		// History rows are keyed by carrier name, so saving the same carrier again replaces the
		// phone in its row instead of adding a row.
		waitFor(() -> history().size() == 1 && "95339".equals(history().get(0).getPhone()));
		fill(first, R.id.ourward_carno_et, "德邦物流");
		first.findViewById(R.id.ourward_ok_btn).performClick();
		waitFor(() -> history().size() == 2);
		// The newest carrier comes first in the history.
		assertEquals("德邦物流", history().get(0).getCarrier());

		OutwardSignActivity next = outward();
		// the history loader hands its rows to the screen and ends
		waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith(OutwardSignActivity.class.getName()))));
		// Waits until no thread has a frame from OutwardSignActivity or its inner classes, then
		// idles the main looper so pending main-thread work runs before the history button is
		// pressed.
		shadowOf(Looper.getMainLooper()).idle();
		next.findViewById(R.id.out_entering_history_iv).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		ListView historyList = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(2, historyList.getAdapter().getCount());
		// Position 1 is the older carrier, and picking it fills in the carrier, its latest phone
		// and its address.
		historyList.performItemClick(null, 1, 1);
		assertEquals("顺丰物流", field(next, R.id.ourward_carno_et));
		assertEquals("95339", field(next, R.id.ourward_phone_et));
		assertEquals("机场路1号", field(next, R.id.ourward_loadaddr_et));

		View row = historyList.getAdapter().getView(0, null, historyList);
		assertEquals("德邦物流", ((TextView) row.findViewById(R.id.sign_history_value_tv)).getText().toString());
		// Deleting a popup row removes it from both the adapter and the store, which leaves only
		// the other carrier.
		row.findViewById(R.id.sign_history_delete_tv).performClick();
		assertEquals(1, historyList.getAdapter().getCount());
		assertEquals("顺丰物流", history().get(0).getCarrier());
		assertEquals(1, history().size());

		OutwardSignActivity unknown = open(OutwardSignActivity.class, new Intent().putExtra("waybillid", "W9999"));
		fill(unknown, R.id.ourward_carno_et, "韵达");
		// For a waybill that does not exist, the save fails with a toast and the carrier is not
		// added to the history.
		unknown.findViewById(R.id.ourward_ok_btn).performClick();
		waitForToast("运单不存在");
		assertEquals(1, history().size());
	}

	@Test
	public void signEntryUploadsPhotosByFtpThenMovesTheWaybillToListTwo() throws Exception {
		MainActivity main = open(MainActivity.class);
		waitFor(() -> "127.0.0.1".equals(ApiInterface.FTPURL));
		tasks = open(TerminalTaskActivity.class);
		waitFor(() -> dataRows(list(0)) == 3);
		clickRow(list(0), 0);
		TerminalTaskDetailActivity detail = next(tasks, TerminalTaskDetailActivity.class);
		Intent toDetail = lastStarted;
		detail.findViewById(R.id.terminal_task_detail_in_btn).performClick();
		SignEnteringActivity sign = next(detail, SignEnteringActivity.class);
		Intent toSign = lastStarted;
		// The sign screen arrives filled with the receiver from the detail.
		assertEquals("李雷", field(sign, R.id.sign_entering_man_et));
		TextView idType = (TextView) sign.findViewById(R.id.sign_entering_certificat_type_tv);
		assertEquals("身份证", idType.getText().toString());
		idType.performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
				.performItemClick(null, 3, 3);
		// Position 3 in the ID type popup is 其它.
		assertEquals("其它", idType.getText().toString());
		fill(sign, R.id.sign_entering_certificat_no_et, "A123");
		fill(sign, R.id.sign_entering_man_et, "李雷家属");
		((ViewGroup) sign.findViewById(R.id.sign_entering_toggle_ev)).getChildAt(0).performClick();

		// Toggle child 0 was clicked above, and that choice is stored as signType "1". The plain
		// sign at the end, without it, stores "2".
		MyCameraView camera = (MyCameraView) sign.findViewById(R.id.sign_entering_carema_ll);
		camera.getChildAt(0).performClick();
		Intent capture = started(sign);
		TaskOrderTest.takePhoto(capture);
		shadowOf(sign).receiveResult(capture, Activity.RESULT_OK, null);
		sign.findViewById(R.id.sign_entering_ok_btn).performClick();
		// Pressed right after the photo arrives while the upload is still running, so the save is
		// refused with a toast.
		assertEquals("图片没有上传完成", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		waitFor(camera::isFinishUpload);
		String photo = camera.getHasUploadImageUrl();
		// The uploaded name is a 14-digit prefix, then the waybill number and .png, on the local
		// FTP host at any port, and that file must be non-empty in the server's FTP folder.
		assertTrue(photo, photo.matches("ftp://127\\.0\\.0\\.1:\\d+/\\d{14}W1001\\.png"));
		assertTrue(new File(server.ftpDir(), photo.substring(photo.lastIndexOf('/') + 1)).length() > 0);

		sign.findViewById(R.id.sign_entering_ok_btn).performClick();
		waitFor(sign::isFinishing);
		// As with cancel, the sign result closes the detail, and the detail result reloads the
		// list. W1001 leaves list 1 (three rows to two) and heads list 2 (two rows to three).
		returnResult(detail, toSign, sign);
		assertTrue(detail.isFinishing());
		returnResult(tasks, toDetail, detail);
		waitFor(() -> dataRows(list(0)) == 2);
		assertEquals("运单号：W1002", waybill(0, 0));
		tab(1);
		waitFor(() -> list(1) != null && dataRows(list(1)) == 3);
		assertEquals("运单号：W1001", waybill(1, 0));
		// The server copy holds the edited signer, the picked ID type, the toggle choice and the
		// exact uploaded URL.
		JSONObject signed = stored("W1001", true);
		assertEquals("李雷家属", signed.getString("signMan"));
		assertEquals("其它", signed.getString("idCardType"));
		assertEquals("1", signed.getString("signType"));
		assertEquals(photo, signed.getString("signImages"));

		// Reopening with the first intent is refused because the waybill is now signed, and the
		// screen stays open.
		SignEnteringActivity again = open(SignEnteringActivity.class, toSign);
		again.findViewById(R.id.sign_entering_ok_btn).performClick();
		waitForToast("运单已签收");
		assertFalse(again.isFinishing());
		SignEnteringActivity plain = open(SignEnteringActivity.class,
				new Intent().putExtra("waybillid", "W1005").putExtra("Receiver", "魏华"));
		plain.findViewById(R.id.sign_entering_ok_btn).performClick();
		waitFor(plain::isFinishing);
		assertEquals("2", stored("W1005", true).getString("signType"));
	}
}
