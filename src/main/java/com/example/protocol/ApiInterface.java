/*
 * Relative endpoint paths kept as string constants; PLAYERS ends with a slash so that a user
 * identifier can be appended to it.
 */
package com.example.protocol;

public class ApiInterface {

	// 获取某一用户的作品列表
	public static final String PLAYERS = "/players/";

	// 获取作品列表
	public static final String SHOT_LIST = "/shots";

	// 获取友好时间线
	public static final String STATUSES_FRIENDS_TIMELING = "/statuses/friends_timeline.json";

	// 获取公共时间线
	public static final String STATUSES_PUBLIC_TIMELINE = "/statuses/public_timeline.json";

	// 获取热点话题与用户信息
	public static final String TRENDS_DAILY = "/trends/daily.json";

}
