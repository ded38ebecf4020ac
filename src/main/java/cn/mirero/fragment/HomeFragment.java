/*
 * Shows the home grid of nine cells and opens a different screen for each cell tapped.
 * onCreateView only inflates the layout, setupView registers this fragment as the click listener
 * on each cell, and onClick maps the tapped cell's id to the activity it starts. The fragment
 * keeps no state, so each tap simply starts a new activity with an Intent that carries no extras.
 */
package cn.mirero.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.mirero.activity.BusinessDailyActivity;
import cn.mirero.activity.ProhibitedGoodsActivity;
import cn.mirero.checkgoods.CheckGoodsActivity;
import cn.mirero.client.R;
import cn.mirero.exception.ExceptionActivity;
import cn.mirero.goods_associate.PickStockActivity;
import cn.mirero.linePrice.LinePriceActivity;
import cn.mirero.taskOrder.TaskOrderActivity;
import cn.mirero.terminal.TerminalTaskActivity;
import cn.mirero.transport_order_query.TransportOrderQueryActivity;

/**
 * 主页
 * 
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void setupView(View v) {
		// Each of these nine ids has a matching case in onClick; adding a cell needs both a
		// listener here and a case there.
		v.findViewById(R.id.main_body_row11_ll).setOnClickListener(this);
		v.findViewById(R.id.main_body_row12_ll).setOnClickListener(this);
		v.findViewById(R.id.main_body_row13_ll).setOnClickListener(this);

		v.findViewById(R.id.main_body_row21_ll).setOnClickListener(this);
		v.findViewById(R.id.main_body_row22_ll).setOnClickListener(this);
		v.findViewById(R.id.main_body_row23_ll).setOnClickListener(this);

		v.findViewById(R.id.main_body_row31_ll).setOnClickListener(this);
		v.findViewById(R.id.main_body_row32_ll).setOnClickListener(this);
		v.findViewById(R.id.main_body_row33_ll).setOnClickListener(this);
	}

	@Override
	public void initValue(View v) {

	}

	@Override
	public void setListener(View v) {

	}

	@Override
	public void onClick(View v) {

		// The cases are not in grid order, so find a cell by its id rather than by its place; ids
		// outside the nine fall to default and do nothing.
		switch (v.getId()) {
		// 线路运报价查询
		case R.id.main_body_row31_ll:
			Intent linePriceIntent = new Intent(getActivity(),
					LinePriceActivity.class);
			startActivity(linePriceIntent);
			break;
		// 任务订单查询
		case R.id.main_body_row11_ll:
			Intent taskOrderIntent = new Intent(getActivity(),
					TaskOrderActivity.class);
			startActivity(taskOrderIntent);
			break;
		// 运单查询
		case R.id.main_body_row22_ll:
			Intent transportOrderQuery = new Intent(getActivity(),
					TransportOrderQueryActivity.class);
			startActivity(transportOrderQuery);

			break;
		// 终端任务
		case R.id.main_body_row12_ll:
			Intent terminalIntent = new Intent(getActivity(),
					TerminalTaskActivity.class);
			startActivity(terminalIntent);
			break;

		// 拣货出库
		case R.id.main_body_row23_ll:
			Intent pickStockIntent = new Intent(getActivity(),
					PickStockActivity.class);
			startActivity(pickStockIntent);
			break;
		// 货品查询
		case R.id.main_body_row13_ll:
			Intent checkGoods = new Intent(getActivity(),
					CheckGoodsActivity.class);
			startActivity(checkGoods);

			break;
		// 线路禁运品查询
		case R.id.main_body_row32_ll:
			Intent prohibitedIntent = new Intent(getActivity(),
					ProhibitedGoodsActivity.class);
			startActivity(prohibitedIntent);
			break;
		// 业务日报
		case R.id.main_body_row33_ll:
			Intent otherIntent = new Intent(getActivity(),
					BusinessDailyActivity.class);
			startActivity(otherIntent);
			break;
		// 异常处理
		case R.id.main_body_row21_ll:
			Intent exceptionIntent = new Intent(getActivity(),
					ExceptionActivity.class);
			startActivity(exceptionIntent);
			break;

		default:
			break;
		}
	}

}
