package cn.mirero.utils;

import org.json.JSONObject;

public class MyJSONObjectUtil {

	/** The value under key as text; "" where it is missing or JSON null. */
	public static String transferJSONData(JSONObject jsonObject, String key) {
		if (jsonObject == null || jsonObject.isNull(key)) {
			return "";
		}
		return jsonObject.optString(key, "");
	}
}
