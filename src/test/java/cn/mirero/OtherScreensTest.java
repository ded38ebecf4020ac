/*
 * Covers the screens reached from the home page and a few standalone ones. Each of the nine home
 * tiles must start its own activity, and plain screens must show their title and finish on the up
 * button. The settings screen must reject a blank address and keep a valid one, and the
 * prohibited-goods screen must load its statement. A request model must round-trip its fields
 * through JSON.
 */
package cn.mirero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import cn.mirero.activity.BusinessDailyActivity;
import cn.mirero.activity.MainActivity;
import cn.mirero.activity.ModifyPasswordActivity;
import cn.mirero.activity.ProhibitedGoodsActivity;
import cn.mirero.activity.SettingActivity;
import cn.mirero.checkgoods.CheckGoodsActivity;
import cn.mirero.client.R;
import cn.mirero.exception.ExceptionActivity;
import cn.mirero.goods_associate.PickStockActivity;
import cn.mirero.linePrice.LinePriceActivity;
import cn.mirero.taskOrder.TaskOrderActivity;
import cn.mirero.terminal.FeedbackExceptionActivity;
import cn.mirero.terminal.TerminalTaskActivity;
import cn.mirero.transport_order_query.TransportOrderQueryActivity;

import com.example.protocol.statusespublic_timelineRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OtherScreensTest extends AppTestBase {

	@Test
	public void eachHomeTileOpensItsScreen() throws Exception {
		MainActivity main = open(MainActivity.class);
		waitFor(() -> main.findViewById(R.id.main_body_row11_ll) != null);
		// The tiles and screens arrays are matched by index, so any change to the order must be
		// made in both.
		int[] tiles = { R.id.main_body_row11_ll, R.id.main_body_row12_ll, R.id.main_body_row13_ll,
				R.id.main_body_row21_ll, R.id.main_body_row22_ll, R.id.main_body_row23_ll, R.id.main_body_row31_ll,
				R.id.main_body_row32_ll, R.id.main_body_row33_ll };
		Class<?>[] screens = { TaskOrderActivity.class, TerminalTaskActivity.class, CheckGoodsActivity.class,
				ExceptionActivity.class, TransportOrderQueryActivity.class, PickStockActivity.class,
				LinePriceActivity.class, ProhibitedGoodsActivity.class, BusinessDailyActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			// started takes the next started intent off the queue, so each click is checked
			// against its own activity, not an earlier one.
			assertEquals(screens[i].getName(), started(main).getComponent().getClassName());
		}
	}

	@Test
	public void plainScreensOpenWithTheirTitlesAndGoBack() {
		Object[][] screens = { { LinePriceActivity.class, "线路运报价查询" }, { CheckGoodsActivity.class, "货品查询" },
				{ PickStockActivity.class, "拣货出库" }, { ExceptionActivity.class, "异常处理" },
				{ FeedbackExceptionActivity.class, "反馈异常" }, { ModifyPasswordActivity.class, "修改密码" } };
		for (Object[] screen : screens) {
			// Each screen is built directly with an empty intent, not reached through the home
			// page.
			Activity activity = open(((Class<?>) screen[0]).asSubclass(Activity.class));
			assertEquals(screen[1], activity.getActionBar().getTitle());
			assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
			// Selecting the home menu item is how the action bar's up arrow arrives at the
			// activity.
			shadowOf(activity).clickMenuItem(android.R.id.home);
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void settingShowsAndSavesTheDepartmentsAddress() throws Exception {
		SettingActivity setting = open(SettingActivity.class);
		EditText web = (EditText) setting.findViewById(R.id.id_setting_edittext);
		assertEquals("设置", setting.getActionBar().getTitle());
		web.setText("  ");
		setting.findViewById(R.id.id_setting_button).performClick();
		assertEquals("请填入WS地址", ShadowToast.getTextOfLatestToast());
		// After a pause and a looper idle, a toast count of one shows that the blank input
		// produced no further toast.
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(1, ShadowToast.shownToastCount());

		web.setText("http://ws.local/service");
		setting.findViewById(R.id.id_setting_button).performClick();
		waitForToast("设置成功");
		assertTrue(setting.isFinishing());

		// A fresh screen must load the saved address back, and loading it must not close the
		// screen.
		SettingActivity again = open(SettingActivity.class);
		waitFor(() -> ((EditText) again.findViewById(R.id.id_setting_edittext)).getText().toString()
				.equals("http://ws.local/service"));
		assertFalse(again.isFinishing());
	}

	@Test
	public void prohibitedGoodsShowsTheStatement() throws Exception {
		ProhibitedGoodsActivity goods = open(ProhibitedGoodsActivity.class);
		assertEquals("线路禁运品查询", goods.getActionBar().getTitle());
		TextView statement = (TextView) goods.findViewById(R.id.prohibited_goods_tv);
		// The statement arrives asynchronously, so the test waits for non-empty text before
		// checking how it begins.
		waitFor(() -> statement.getText().length() > 0);
		assertTrue(statement.getText().toString().startsWith("本线路禁运：易燃易爆物品"));
	}

	@Test
	public void timelineRequestRoundTripsThroughJson() throws Exception {
		statusespublic_timelineRequest request = new statusespublic_timelineRequest();
		// A new request carries no access_token key; after fromJson, each field comes back from
		// toJson unchanged.
		assertFalse(request.toJson().has("access_token"));
		request.fromJson(new JSONObject("{\"count\":20,\"source\":\"app\",\"access_token\":\"t1\"}"));
		JSONObject json = request.toJson();
		assertEquals(20, json.getInt("count"));
		assertEquals("app", json.getString("source"));
		assertEquals("t1", json.getString("access_token"));
		// A missing count resets the field to 0 instead of keeping 20, while fromJson(null) leaves
		// the previous values in place.
		request.fromJson(new JSONObject("{\"source\":\"app\"}"));
		assertEquals(0, request.toJson().getInt("count"));
		request.fromJson(null);
		assertEquals("app", request.toJson().getString("source"));
	}
}
