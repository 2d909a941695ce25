/*
 * Serializable title and url strings, exposed through getters only.
 */
package com.valrania.entity;

import java.io.Serializable;

public class Video implements Serializable {
	private String title;
	private String url;

	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
}
