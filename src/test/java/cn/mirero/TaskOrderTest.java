/*
 * Drives the task order screens end to end under Robolectric and checks their visible text,
 * started intents and toasts. The screens covered are the two-tab order list, the order detail
 * with its accept, navigate, call, pickup, error, cancel and generate-order actions, and the
 * waybill query. Every test first sets the orders field to a TaskOrderActivity, opened directly or
 * from the home tile, because the list, showTab, state and detail helpers all read it. Child
 * screens are driven by clicks, and their result is handed back with returnResult so that the
 * opener reloads before the next wait.
 */
package cn.mirero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.mirero.activity.LocationNavigationActivity;
import cn.mirero.activity.MainActivity;
import cn.mirero.activity.MipcaActivityCapture;
import cn.mirero.client.R;
import cn.mirero.taskOrder.CancelOrderConfirmationActivity;
import cn.mirero.taskOrder.GenerateOrderActivity;
import cn.mirero.taskOrder.TaskOrderActivity;
import cn.mirero.taskOrder.TaskOrderDetailActivity;
import cn.mirero.transport_order_query.TransportOrderQueryActivity;
import cn.mirero.views.MyCameraView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class TaskOrderTest extends AppTestBase {

	private TaskOrderActivity orders;

	/**
	 * Tabs are the children of task_order_fl, and each holds a list with id listview. A tab whose
	 * child is not built yet gives null instead of throwing, so callers can wait on a tab that
	 * does not exist yet.
	 */
	private ListView list(int tab) {
		ViewGroup container = (ViewGroup) orders.findViewById(R.id.task_order_fl);
		return tab < container.getChildCount() ? (ListView) container.getChildAt(tab).findViewById(R.id.listview) : null;
	}

	private void openOrders() throws Exception {
		orders = open(TaskOrderActivity.class);
		// List 1 starts with four data rows, and every test that uses openOrders depends on that
		// count.
		waitFor(() -> dataRows(list(0)) == 4);
	}

	private void showTab(int tab, int rows) throws Exception {
		((ViewGroup) orders.findViewById(R.id.task_order_headtab)).getChildAt(tab).performClick();
		waitFor(() -> list(tab) != null && dataRows(list(tab)) == rows);
	}

	private String state(int tab, int row) {
		return rowText(list(tab), row, R.id.task_order_list1_state_tv);
	}

	/** Opens the detail of data row n of list 1 as the list does, for a result. */
	private TaskOrderDetailActivity detail(int row) {
		// Rows here are data rows. The adapter is one place ahead of them, as the getItem(4) call
		// for data row 3 in the first test shows.
		clickRow(list(0), row);
		// The intent that started the detail is left in lastStarted, so callers save it before
		// another start replaces it and later pass it to returnResult.
		return next(orders, TaskOrderDetailActivity.class);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void homeTileOpensBothListsThatRefreshAndLinkToWaybillQuery() throws Exception {
		MainActivity main = open(MainActivity.class);
		waitFor(() -> main.findViewById(R.id.main_body_row11_ll) != null);
		main.findViewById(R.id.main_body_row11_ll).performClick();
		orders = next(main, TaskOrderActivity.class);
		// The home tile starts the same list screen, which must reach the same four data rows as
		// openOrders.
		waitFor(() -> dataRows(list(0)) == 4);
		assertEquals("订单号：O1001", rowText(list(0), 0, R.id.task_order_list1_yid_tv));
		assertEquals("发货人地址：解放路12号", rowText(list(0), 0, R.id.task_order_list1_addr_tv));
		assertEquals("订单状态：未接单", state(0, 0));

		// List 2 holds three finished orders at first, and once it is shown, list 1 must be
		// hidden.
		showTab(1, 3);
		assertEquals("订单状态：已完成", state(1, 0));
		assertFalse(list(0).isShown());
		showTab(0, 4);

		// a change made on another screen shows in list 1 after a pull to refresh
		Intent other = new Intent().putExtra("data", (java.io.Serializable) list(0).getAdapter().getItem(4)).putExtra("type", "1");
		// This detail is opened on its own with adapter item 4, which is data row 3, and type "1".
		// Its accept therefore changes the order behind the fourth row without any result reaching
		// orders, so that row still reads 未接单 until the pull to refresh.
		TaskOrderDetailActivity otherDetail = open(TaskOrderDetailActivity.class, other);
		otherDetail.findViewById(R.id.task_order_detail_accept_btn).performClick();
		waitFor(otherDetail::isFinishing);
		assertEquals("订单状态：未接单", state(0, 3));
		pullToRefresh(list(0));
		waitFor(() -> state(0, 3).equals("订单状态：已接单"));

		// the order number of a row in list 1 opens the waybill query for that order
		View row = list(0).getAdapter().getView(2, null, list(0));
		// Adapter position 2 is data row 1, order O1002. Clicking its order number view, not the
		// row, starts the query with that number as the orderNo extra. The query field is
		// prefilled and the query runs without a button press, which gives the not-found toast.
		row.findViewById(R.id.task_order_list1_yid_tv).performClick();
		TransportOrderQueryActivity query = next(orders, TransportOrderQueryActivity.class);
		assertEquals("O1002", lastStarted.getStringExtra("orderNo"));
		assertEquals("O1002", text(query, R.id.transport_order_query_et));
		waitForToast("未查到运单：O1002");
	}

	@Test
	public void acceptReloadsListOneAndAcceptingTwiceIsRefused() throws Exception {
		openOrders();
		TaskOrderDetailActivity detail = detail(0);
		// Saved here because later starts replace lastStarted. It is reused below to open a second
		// detail that still carries the order data from before the accept.
		Intent toDetail = lastStarted;
		assertEquals("订单号：O1001", text(detail, R.id.task_order_detail_yid_tv));
		assertEquals("联系电话：13800000001", text(detail, R.id.task_order_detail_phone_tv));
		assertEquals("件数：3件", text(detail, R.id.task_order_detail_number_tv));
		assertEquals("备注：易碎", text(detail, R.id.task_order_detail_remark_tv));
		// An unaccepted order shows only the accept button, and both button rows for later steps
		// stay hidden.
		assertTrue(shown(detail.findViewById(R.id.task_order_detail_accept_btn)));
		assertFalse(shown(detail.findViewById(R.id.task_order_detail_btn_ll1)));
		assertFalse(shown(detail.findViewById(R.id.task_order_detail_btn_ll2)));

		detail.findViewById(R.id.task_order_detail_accept_btn).performClick();
		waitFor(detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		returnResult(orders, toDetail, detail);
		waitFor(() -> state(0, 0).equals("订单状态：已接单"));

		// The reopened detail carries the old 未接单 data but is still refused with 订单已接单, so the
		// check goes by the order's current state, and the screen stays open.
		TaskOrderDetailActivity stale = open(TaskOrderDetailActivity.class, toDetail);
		stale.findViewById(R.id.task_order_detail_accept_btn).performClick();
		waitForToast("订单已接单，不能接单");
		assertFalse(stale.isFinishing());
	}

	@Test
	public void openOrderNavigatesCallsConfirmsPickupAndReportsError() throws Exception {
		openOrders();
		// Data row 1 is an accepted order: accept is hidden and both action rows are shown.
		TaskOrderDetailActivity detail = detail(1);
		assertFalse(shown(detail.findViewById(R.id.task_order_detail_accept_btn)));
		assertTrue(shown(detail.findViewById(R.id.task_order_detail_btn_ll1)));
		assertTrue(shown(detail.findViewById(R.id.task_order_detail_btn_ll2)));

		detail.findViewById(R.id.task_order_detail_navigation_ib).performClick();
		// The navigation screen hands the shipper address to a map app as a geo: query with the
		// address encoded, then finishes at once.
		LocationNavigationActivity navigation = next(detail, LocationNavigationActivity.class);
		Intent map = started(navigation);
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("geo:0,0?q=" + Uri.encode("延安路88号"), map.getData().toString());
		assertTrue(navigation.isFinishing());

		detail.findViewById(R.id.task_order_detail_call_ib).performClick();
		Intent call = started(detail);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getData().toString());

		// Confirming pickup finishes the detail with a toast. No result is handed to orders here,
		// so list 1 is not reloaded before data row 2 is opened.
		detail.findViewById(R.id.task_order_detail_verify_btn).performClick();
		waitFor(detail::isFinishing);
		waitForToast("确认取货成功");

		TaskOrderDetailActivity picked = detail(2);
		picked.findViewById(R.id.task_order_detail_error_btn).performClick();
		waitFor(picked::isFinishing);
		// Reporting an error on data row 2 and returning its result moves that order from list 1
		// (four rows to three) to list 2 (three rows to four).
		returnResult(orders, lastStarted, picked);
		waitFor(() -> dataRows(list(0)) == 3);
		showTab(1, 4);
	}

	@Test
	public void cancelNeedsAReasonThenClosesBothScreensAndMovesTheOrderToListTwo() throws Exception {
		openOrders();
		TaskOrderDetailActivity detail = detail(1);
		Intent toDetail = lastStarted;
		detail.findViewById(R.id.task_order_detail_cancel_btn).performClick();
		CancelOrderConfirmationActivity cancel = next(detail, CancelOrderConfirmationActivity.class);
		Intent toCancel = lastStarted;
		EditText reasonEt = (EditText) cancel.findViewById(R.id.cancel_order_reason_et);
		// The reason text field stays hidden until a reason is picked, and pressing OK with no
		// reason only toasts.
		assertFalse(shown(reasonEt));
		cancel.findViewById(R.id.cancel_order_ok_btn).performClick();
		waitForToast("请输入取消原因");

		cancel.findViewById(R.id.cancel_order_reason_tv).performClick();
		// The reason picker is a popup whose content is a ListView. Position 2 is 其它, which shows
		// the text field, and OK still needs text in it.
		ListView reasons = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		reasons.performItemClick(null, 2, 2);
		assertEquals("其它", text(cancel, R.id.cancel_order_reason_tv));
		assertTrue(shown(reasonEt));
		cancel.findViewById(R.id.cancel_order_ok_btn).performClick();
		waitForToast("请输入取消原因");
		assertFalse(cancel.isFinishing());

		reasonEt.setText("客户改期");
		cancel.findViewById(R.id.cancel_order_ok_btn).performClick();
		waitFor(cancel::isFinishing);
		// The cancel result goes to the detail first, which finishes on it. The detail's result
		// then reloads orders: list 1 drops to three rows, and list 2 gains O1002 at its top as
		// 已取消.
		returnResult(detail, toCancel, cancel);
		assertTrue(detail.isFinishing());
		returnResult(orders, toDetail, detail);
		waitFor(() -> dataRows(list(0)) == 3);
		showTab(1, 4);
		assertEquals("订单号：O1002", rowText(list(1), 0, R.id.task_order_list1_yid_tv));
		assertEquals("订单状态：已取消", state(1, 0));
	}

	@Test
	public void generateOrderScansUploadsPhotoAndCompletesTheOrder() throws Exception {
		openOrders();
		TaskOrderDetailActivity detail = detail(2);
		// Data row 2 (O1003) offers the generate-order button, and the generate screen shows the
		// order number from the detail.
		detail.findViewById(R.id.task_order_detail_neworder_btn).performClick();
		GenerateOrderActivity generate = next(detail, GenerateOrderActivity.class);
		Intent toGenerate = lastStarted;
		assertEquals("订单号：O1003", text(generate, R.id.generate_order_orderid_tv));
		View over = generate.findViewById(R.id.generate_order_over_btn);
		// The finish button checks the waybill number first, then a photo, then a finished upload,
		// and each failure gives its own toast.
		over.performClick();
		waitForToast("请扫描运单号");

		generate.findViewById(R.id.generate_order_scanner_btn).performClick();
		MipcaActivityCapture scanner = next(generate, MipcaActivityCapture.class);
		// The scanner screen's content is a vertical layout with the code field at child 0 and the
		// confirm button at child 1. The code it returns fills the waybill field.
		ViewGroup scannerViews = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) scannerViews.getChildAt(0)).setText("W3001");
		scannerViews.getChildAt(1).performClick();
		returnResult(generate, lastStarted, scanner);
		assertEquals("W3001", text(generate, R.id.generate_order_yid_tv));
		over.performClick();
		waitForToast("请拍照上传必要图片");

		MyCameraView camera = (MyCameraView) generate.findViewById(R.id.generate_order_carema_ll);
		// Child 0 of the camera view starts the capture intent. Once the photo's result arrives,
		// the view has two children and an upload is under way.
		camera.getChildAt(0).performClick();
		Intent capture = started(generate);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		takePhoto(capture);
		shadowOf(generate).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(2, camera.getChildCount());
		over.performClick();
		// Read right after the press, without waiting, because the upload is still running at that
		// point.
		assertEquals("等待图片上传完成", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		waitFor(camera::isFinishUpload);
		assertTrue(camera.getHasUploadImageUrl().startsWith(server.root() + "images/"));
		EditText waybill = (EditText) generate.findViewById(R.id.generate_order_yid_tv);
		// Clearing the field brings back the scan toast, so the check reads the field at the time
		// of the press, not the value the scanner returned.
		waybill.setText("");
		over.performClick();
		waitForToast("请扫描运单号");
		waybill.setText("W3001");

		over.performClick();
		waitFor(generate::isFinishing);
		// Unlike cancel, the generate result keeps the detail open and sets its state text to 已完成.
		returnResult(detail, toGenerate, generate);
		assertEquals("订单状态：已完成", text(detail, R.id.task_order_detail_state_tv));
		assertFalse(detail.isFinishing());
	}

	/** Plays the camera app: writes a photo where the capture intent asks. */
	static void takePhoto(Intent capture) throws Exception {
		// EXTRA_OUTPUT carries a file Uri whose path is written to directly, so its parent folder
		// is created first.
		File file = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void waybillQueryFromHomeTileShowsTracksAndGoods() throws Exception {
		MainActivity main = open(MainActivity.class);
		waitFor(() -> main.findViewById(R.id.main_body_row22_ll) != null);
		main.findViewById(R.id.main_body_row22_ll).performClick();
		TransportOrderQueryActivity query = next(main, TransportOrderQueryActivity.class);
		EditText numberEt = (EditText) query.findViewById(R.id.transport_order_query_et);
		View queryBtn = query.findViewById(R.id.transport_order_query_btn);
		queryBtn.performClick();
		// An empty number toasts, and an unknown number toasts with that number in the message.
		waitForToast("请输入运单号");
		numberEt.setText("W9999");
		queryBtn.performClick();
		waitForToast("未查到运单：W9999");

		// an order number finds the waybill made from it
		numberEt.setText("O1004");
		queryBtn.performClick();
		ListView list = (ListView) query.findViewById(R.id.transport_order_query_lv);
		// Four items are expected: the 跟踪信息 header, one tracking line, the 货物信息 header and one
		// goods view.
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("跟踪信息", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		String track = ((TextView) list.getAdapter().getView(1, null, list)).getText().toString();
		// Only the time and the status are fixed, and the date part matches any date, so the check
		// does not depend on the day it runs.
		assertTrue(track, track.matches("\\d{4}-\\d\\d-\\d\\d 08:30:00\n已到达城东配送站"));
		assertEquals("货物信息", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
		ViewGroup goods = (ViewGroup) list.getAdapter().getView(3, null, list);
		// The goods view has seven children, and child 3 is the receiver.
		assertEquals(7, goods.getChildCount());
		assertEquals("收货人：吴女士", ((TextView) goods.getChildAt(3)).getText().toString());
	}
}
