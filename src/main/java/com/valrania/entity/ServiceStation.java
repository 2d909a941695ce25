/*
 * Serializable station record of name, address, linkman and phone strings; ServiceActivity loads
 * lists of it for ServiceStationAdapter.
 */
package com.valrania.entity;

import java.io.Serializable;

public class ServiceStation implements Serializable {
	private String name;
	private String address;
	private String linkman;
	private String phone;

	public String getName() {
		return name;
	}
	public String getAddress() {
		return address;
	}
	public String getLinkman() {
		return linkman;
	}
	public String getPhone() {
		return phone;
	}
}
