// Replacement for the Weibo SDK's user model: the fields callers read, parsed from the user JSON.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

	public String screen_name;
	/** "m", "f" or "n". */
	public String gender;
	public String profile_image_url;

	/** The user of the JSON text, or null when it is not a JSON object. */
	public static User parse(String json) {
		try {
			JSONObject object = new JSONObject(json);
			User user = new User();
			user.screen_name = object.optString("screen_name", "");
			user.gender = object.optString("gender", "");
			user.profile_image_url = object.optString("profile_image_url", "");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}
