/*
 * Plain holder for one news column as MainActivity uses it: the title shown in the strip and the
 * type passed to each NewsFragment; id has a setter but no getter.
 */
package com.lantarix.car.bean;

/**
 * 新闻栏目分类：id 为列表位置，type 为栏目 id
 */
public class NewsClassify {
	private int id;
	private String title;
	private String type;

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
