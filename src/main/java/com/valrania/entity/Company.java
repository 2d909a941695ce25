/*
 * Serializable dealer record with name, addr, phone and distance as strings and latitude and
 * longitude as doubles. RepairQuery and SelectCompanyActivity load lists of it.
 */
package com.valrania.entity;

import java.io.Serializable;

public class Company implements Serializable {
	private String name;
	private String addr;
	private String phone;
	private String distance;
	private double latitude;
	private double longitude;

	public String getName() {
		return name;
	}
	public String getAddr() {
		return addr;
	}
	public String getPhone() {
		return phone;
	}
	public String getDistance() {
		return distance;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
}
