/*
 * Declares the column fields and passes the JSON object to the InstanceableJson constructor; it
 * adds no parsing of its own.
 */
package com.lantarix.car.column;

import com.lantarix.car.json.InstanceableJson;

import org.json.JSONObject;

/**
 * 栏目信息，取自栏目列表 json 的 column_rows
 */
public class ColumnInfo extends InstanceableJson {
	public long id;
	public String title;
	public long pk;

	public ColumnInfo(JSONObject job) {
		super(job);
	}
}
