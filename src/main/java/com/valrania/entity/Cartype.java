/*
 * Serializable pair of strings, chexing and price, exposed through getters only.
 */
package com.valrania.entity;

import java.io.Serializable;

public class Cartype implements Serializable {
	private String chexing;
	private String price;

	public String getChexing() {
		return chexing;
	}
	public String getPrice() {
		return price;
	}
}
