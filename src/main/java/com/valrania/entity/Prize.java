/*
 * Serializable prize record with level, prizename, prizeexplain, qtybal and url, all strings read
 * through getters; nothing in the class sets them.
 */
package com.valrania.entity;

import java.io.Serializable;

public class Prize implements Serializable {
	private String level;
	private String prizename;
	private String prizeexplain;
	private String qtybal;
	private String url;

	public String getLevel() {
		return level;
	}
	public String getPrizename() {
		return prizename;
	}
	public String getPrizeexplain() {
		return prizeexplain;
	}
	public String getQtybal() {
		return qtybal;
	}
	public String getUrl() {
		return url;
	}
}
