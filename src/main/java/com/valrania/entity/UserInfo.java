/*
 * Serializable user and phone strings; PersonalCenter shows the first record's pair.
 */
package com.valrania.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private String user;
	private String phone;

	public String getUser() {
		return user;
	}
	public String getPhone() {
		return phone;
	}
}
