/*
 * Holds one push message entry; the inherited reflective put copies the JSON key id into the id
 * field.
 */
package com.lantarix.car.jpush;

import com.lantarix.car.json.InstanceableJson;

import org.json.JSONObject;

public class JPushItem extends InstanceableJson {
	//消息内容id
	public String id;

	public JPushItem(JSONObject job) {
		super(job);
	}

}
