package com.valrania.entity;

/**
 * An item of the information pager: what InfromationDetailActivity reads as MyInformation, plus
 * the picture the page shows.
 */
public class Info extends MyInformation {
	private String imgurl;

	public String getImgurl() {
		return imgurl;
	}
}
