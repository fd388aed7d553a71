/*
 * Builds a message from a JSON object with required id, title and content keys; a missing key
 * throws JSONException out of the constructor, so no half-filled message is returned.
 */
package thinker.android.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息：编号、标题、内容
 */
public class Message {
	private Integer id;
	private String title;
	private String content;

	public Message(JSONObject obj) throws JSONException {
		id = obj.getInt("id");
		title = obj.getString("title");
		content = obj.getString("content");
	}

	public Integer getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
