/*
 * Serializable record of prizename, drawno and time strings, readable only through getters.
 */
package com.valrania.entity;

import java.io.Serializable;

public class WinningReCord implements Serializable {
	private String prizename;
	private String drawno;
	private String time;

	public String getPrizename() {
		return prizename;
	}
	public String getDrawno() {
		return drawno;
	}
	public String getTime() {
		return time;
	}
}
