/*
 * Fetches the forbidden-goods statement as soon as the screen starts and shows it as plain text;
 * there is no input. The model is created and registered as listener before the request goes out,
 * so the reply reaches OnMessageResponse.
 */
package cn.mirero.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.mirero.client.R;
import cn.mirero.model.ProhibitedGoodsModel;

import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线路禁运品查询
 *
 */
public class ProhibitedGoodsActivity extends BaseActivity implements BusinessResponse
{

	private TextView statementTv;
	private ProhibitedGoodsModel dataModel;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_prohibited_goods);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setupView()
	{
		statementTv = (TextView) findViewById(R.id.prohibited_goods_tv);
	}

	@Override
	public void initValue()
	{
		openActivityBack();
		setActivityTitleValue("线路禁运品查询");
		dataModel = new ProhibitedGoodsModel(this);
		dataModel.addResponseListener(this);
		dataModel.getForbiddenStatementList();
	}

	@Override
	public void setListener()
	{

	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException
	{
		if (jo.optString("state", "").equals("success"))
		{
			// Shows the text the model holds; the reply object itself is only checked for its
			// state.
			statementTv.setText(dataModel.strForbiddenStatement);
		}
		else
		{
			showToast(jo.optString("dataList", ""));
		}
	}

}
