/*
 * Logs a user in with two requests. First the typed code is sent to look up matching users, who
 * fill the spinner; then the chosen user's name and the password are sent. Both replies arrive at
 * OnMessageResponse, which tells them apart by the request url. A successful login stores the
 * user's department and name on the app and opens MainActivity. The lookup must succeed first,
 * because login needs a non-empty user list.
 */
package cn.mirero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import cn.mirero.client.R;
import cn.mirero.model.UserModel;

import com.BeeFramework.BeeFrameworkApp;
import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：用户编码查出其下的用户，选一个并输入密码登录
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, BusinessResponse
{

	private EditText codeEt;
	private Button queryBtn;
	private Spinner userSp;
	private EditText passwordEt;
	private Button loginBtn;
	private UserModel dataModel;
	/** 查询到的用户，与userSp的选项一一对应 */
	private final ArrayList<HashMap<String, Object>> users = new ArrayList<HashMap<String, Object>>();
	/**
	 * Code from the last lookup; login reuses it even if the field was edited since.
	 */
	private String userCode;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setupView()
	{
		codeEt = (EditText) findViewById(R.id.login_code_et);
		queryBtn = (Button) findViewById(R.id.login_query_btn);
		userSp = (Spinner) findViewById(R.id.login_user_sp);
		passwordEt = (EditText) findViewById(R.id.login_password_et);
		loginBtn = (Button) findViewById(R.id.login_btn);
	}

	@Override
	public void initValue()
	{
		setActivityTitleValue("登录");
		dataModel = new UserModel(this);
		dataModel.addResponseListener(this);
	}

	@Override
	public void setListener()
	{
		queryBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.login_query_btn)
		{
			userCode = codeEt.getText().toString().trim();
			if (TextUtils.isEmpty(userCode))
			{
				showToast("请输入用户编码");
				return;
			}
			dataModel.getAppUserList(userCode, "");
		}
		else if (v.getId() == R.id.login_btn)
		{
			String password = passwordEt.getText().toString();
			// An empty list also covers a failed lookup, which leaves the spinner empty.
			if (users.isEmpty())
			{
				showToast("请先查询并选择用户");
			}
			else if (TextUtils.isEmpty(password))
			{
				showToast("请输入密码");
			}
			else
			{
				dataModel.userLogin(selectedUser().get("username").toString(), password, userCode);
			}
		}
	}

	private HashMap<String, Object> selectedUser()
	{
		// Valid only while users is non-empty; the spinner position indexes straight into users.
		return users.get(userSp.getSelectedItemPosition());
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException
	{
		boolean success = jo.optString("state", "").equals("success");
		if (url.contains("getAppUserList"))
		{
			// Cleared on every lookup reply, so a failed lookup leaves nobody to log in as.
			users.clear();
			ArrayList<String> names = new ArrayList<String>();
			if (success)
			{
				users.addAll(dataModel.searchResult);
				for (HashMap<String, Object> user : users)
				{
					// Shows the name, then the department in full-width brackets: username A with
					// deptname B appears as "A（B）".
					names.add(user.get("username") + "（" + user.get("deptname") + "）");
				}
			}
			else
			{
				showToast(jo.optString("dataList", ""));
			}
			userSp.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, names));
		}
		else if (url.contains("userLogin"))
		{
			if (success)
			{
				// The user is read from the spinner when the reply arrives, not when login was
				// tapped.
				HashMap<String, Object> user = selectedUser();
				BeeFrameworkApp.getInstance().setUser_2(new BeeFrameworkApp.User(
						user.get("deptid").toString(), user.get("username").toString()));
				// Cleared so the password field is blank on coming back to this screen.
				passwordEt.setText("");
				startActivity(new Intent(this, MainActivity.class));
			}
			else
			{
				showToast(jo.optString("dataList", ""));
			}
		}
	}

}
