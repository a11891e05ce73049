/*
 * Turns a JSONObject into one that also fills same-named fields of its subclass. The constructor
 * copies each key through put, which stores the pair and then assigns it by reflection to a field
 * declared on the runtime class itself.
 */
package com.lantarix.car.json;

import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class InstanceableJson extends JSONObject {

	@SuppressWarnings("unchecked")
	public InstanceableJson(JSONObject job) {
		// Keys are copied one at a time, so a failure on one key is printed and the rest still
		// load. This runs before any subclass field initializer, and such an initializer would
		// overwrite the value set here.
		super();
		Iterator<String> it = job.keys();
		while (it.hasNext()) {
			String key = it.next();
			try {
				this.put(key, job.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public JSONObject put(String name, Object value) throws JSONException {
		super.put(name, value);
		Field f = null;
		try {
			f = this.getClass().getDeclaredField(name);
		} catch (NoSuchFieldException e) {
		}
		if (f != null) {
			try {
				// Null or the text null becomes an empty string. A value the field's type cannot
				// take is rethrown as JSONException.
				f.set(this, (value == null || value.equals("null")) ? "" : value);
			} catch (IllegalAccessException e) {
			} catch (IllegalArgumentException e) {
				throw new JSONException(e.getMessage());
			}
		}
		return this;
	}
}
