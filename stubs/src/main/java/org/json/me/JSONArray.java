/*
 * Stand-in for JSON ME's org.json.me.JSONArray: the members the parts call, handed on to org.json:json,
 * with JSON ME's getString (any value as text).
 */
package org.json.me;

public class JSONArray {

	final org.json.JSONArray a;

	JSONArray(org.json.JSONArray a) {
		this.a = a;
	}

	public int length() {
		return a.length();
	}

	public JSONObject getJSONObject(int index) {
		return new JSONObject(a.getJSONObject(index));
	}

	public String getString(int index) {
		return a.get(index).toString();
	}
}
