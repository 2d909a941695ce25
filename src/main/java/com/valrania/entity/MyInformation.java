/*
 * Serializable information entry holding infoid, title, datatime and url. MyInformationAdapter
 * shows its title and datatime, and Info extends it.
 */
package com.valrania.entity;

import java.io.Serializable;

public class MyInformation implements Serializable {
	private String infoid;
	private String title;
	private String datatime;
	private String url;

	public String getInfoid() {
		return infoid;
	}
	public String getTitle() {
		return title;
	}
	public String getDatatime() {
		return datatime;
	}
	public String getUrl() {
		return url;
	}
}
