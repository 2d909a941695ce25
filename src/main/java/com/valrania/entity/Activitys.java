/*
 * Serializable record of one activity, readable only through getters. ActivityViewpagerAdapter
 * shows its url as the page picture and its title as the caption. It passes the whole object to
 * NewestDetailActivity as extra "activity".
 */
package com.valrania.entity;

import java.io.Serializable;

public class Activitys implements Serializable {
	private String actid;
	private String title;
	private String time;
	private String weburl;
	private String joinno;
	private String collno;
	private String acttype;
	private String address;
	private String url;

	public String getActid() {
		return actid;
	}
	public String getTitle() {
		return title;
	}
	public String getTime() {
		return time;
	}
	public String getWeburl() {
		return weburl;
	}
	public String getJoinno() {
		return joinno;
	}
	public String getCollno() {
		return collno;
	}
	public String getActtype() {
		return acttype;
	}
	public String getAddress() {
		return address;
	}
	public String getUrl() {
		return url;
	}
}
