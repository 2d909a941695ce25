/*
 * Serializable record of a text string and an imgurl string, with getters only.
 */
package com.valrania.entity;

import java.io.Serializable;

public class Mai implements Serializable {
	private String text;
	private String imgurl;

	public String getText() {
		return text;
	}
	public String getImgurl() {
		return imgurl;
	}
}
