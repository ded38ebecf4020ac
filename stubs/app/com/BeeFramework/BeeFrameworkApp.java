// Stand-in for the mobile framework's Application class (the framework is served by no registry):
// it keeps the signed-in user and the goods choice that the screens share.
package com.BeeFramework;

import android.app.Application;

import cn.mirero.goods_associate.InfoSelectedConstant;

public class BeeFrameworkApp extends Application {

	private static BeeFrameworkApp instance;

	private User user_2;
	private final InfoSelectedConstant infoSelectedConstant = new InfoSelectedConstant();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static BeeFrameworkApp getInstance() {
		return instance;
	}

	public User getUser_2() {
		return user_2;
	}

	public void setUser_2(User user) {
		this.user_2 = user;
	}

	public InfoSelectedConstant getInfoSelectedConstant() {
		return infoSelectedConstant;
	}

	/** The signed-in user: the department and name picked at sign-in. */
	public static class User {
		private final String deptid;
		private final String username;

		public User(String deptid, String username) {
			this.deptid = deptid;
			this.username = username;
		}

		public String getDeptid() {
			return deptid;
		}

		public String getUsername() {
			return username;
		}
	}
}
