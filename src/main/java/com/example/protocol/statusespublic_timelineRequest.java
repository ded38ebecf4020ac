/*
 * Request parameters for the public timeline, stored as a table row through the Model base class
 * and converted to and from JSON using the same three keys.
 */
package com.example.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "statusespublic_timelineRequest")
public class statusespublic_timelineRequest extends Model {

	/**
	 * 每页返回的微博数
	 */
	@Column(name = "count")
	public int count;

	@Column(name = "source")
	public String source;

	@Column(name = "access_token")
	public String access_token;

	public void fromJson(JSONObject jsonObject) throws JSONException {

		// A null object leaves every field unchanged; a missing key yields 0 for count and an
		// empty string for source and access_token.
		if (jsonObject != null) {

			count = jsonObject.optInt("count");
			source = jsonObject.optString("source");
			access_token = jsonObject.optString("access_token");

		}
	}

	public JSONObject toJson() throws JSONException {

		JSONObject localItemObject = new JSONObject();
		localItemObject.put("count", this.count);
		localItemObject.put("source", this.source);
		// JSONObject.put with a null value removes the key, so a null source or access_token is
		// left out of the output.
		localItemObject.put("access_token", this.access_token);

		return localItemObject;
	}
}
