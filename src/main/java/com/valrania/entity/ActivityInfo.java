/*
 * Holds an activity's logo, name and subhead strings, readable only through getters.
 */
package com.valrania.entity;

import java.io.Serializable;

public class ActivityInfo implements Serializable {
	private String logo;
	private String name;
	private String subhead;

	public String getLogo() {
		return logo;
	}
	public String getName() {
		return name;
	}
	public String getSubhead() {
		return subhead;
	}
}
