/*
 * Holds one activity picture record (title, id, logo, time, and image id and URL) through plain
 * getters and setters. Gson fills it in HttpUtil.parseActivityPictureList by matching field names
 * to JSON keys, and Serializable lets it be passed in Intents or Bundles.
 */
package com.valrania.entity;

import java.io.Serializable;

public class ActivityPicture implements Serializable{
	private String acttitle;
	private String actid;
	private int imgid;
	private String imgurl;
	private String actlogo;
	private String acttime;

	public String getActtitle() {
		return acttitle;
	}
	public void setActtitle(String acttitle) {
		this.acttitle = acttitle;
	}
	public String getActlogo() {
		return actlogo;
	}
	public void setActlogo(String actlogo) {
		this.actlogo = actlogo;
	}
	public int getImgid() {
		return imgid;
	}
	public void setImgid(int imgid) {
		this.imgid = imgid;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getActid() {
		return actid;
	}
	public void setActid(String actid) {
		this.actid = actid;
	}
	public String getActtime() {
		return acttime;
	}
	public void setActtime(String acttime) {
		this.acttime = acttime;
	}

}
