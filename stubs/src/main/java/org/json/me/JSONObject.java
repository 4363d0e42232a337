/*
 * Stand-in for JSON ME's org.json.me.JSONObject (the CLDC port of org.json), which no registry serves:
 * the members the parts call, handed on to org.json:json. As in JSON ME, getString gives any value as
 * text (a number too), where org.json would refuse a value that is not a string.
 */
package org.json.me;

public class JSONObject {

	final org.json.JSONObject o;

	JSONObject(org.json.JSONObject o) {
		this.o = o;
	}

	public JSONObject(String source) {
		this(new org.json.JSONObject(source));
	}

	public int getInt(String key) {
		return o.getInt(key);
	}

	public long getLong(String key) {
		return o.getLong(key);
	}

	public String getString(String key) {
		return o.get(key).toString();
	}

	public JSONArray getJSONArray(String key) {
		return new JSONArray(o.getJSONArray(key));
	}
}
