/*
 * Plain holder for the logged-in user, with each value set separately: id, uid, display name and
 * icon; id can be set but has no getter.
 */
package com.lantarix.car.tool;

/**
 * 登录用户信息，由 UserInfo.getlogininfo 填充
 */
public class UserItem {
	private String id;
	private String uid;
	private String uname;
	private String uicon;

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUicon() {
		return uicon;
	}

	public void setUicon(String uicon) {
		this.uicon = uicon;
	}
}
