/*
 * Shared string constants: keys, flag values, Chinese display labels and messages, and the server
 * endpoint that HttpUtil.postForData posts to. postForData checks the reply's result against the
 * literal "1", the same text that SUCCESS holds.
 */
package com.valrania.constant;

public class FinalConstant {
	public static final String IS_AUTHENTICATE = "isAuthenticate";
	public static final String NUMBER = "number";
	public static final String PWD = "pwd";
	public static final String USERNAME = "username";
	public static final String URL = "imgurl";
	public static final String CARTYPENAME = "cartypename";
	public static final String ISSHOW = "isShow";
	public static final String TRUE_OR_FALSE = "trueorfalse";
	public static final String YES = "yes";
	public static final String RESULT = "result";
	public static final String DATA = "data";
	public static final String USER_ID = "userid";
	public static final String STATUS = "status";
	public static final String CAR_TYPE = "cartype";
	public static final String isLogin = "islogin";
	/**
	 * Chinese part-category labels: 3G communication, engine, car lights and interior; LUNTAI
	 * below means tyres.
	 */
	public static final String G3 = "3g通讯";
	public static final String FADONGJI = "发动机";
	public static final String CHEDENG = "车灯";
	public static final String NEISHI = "内饰";
	public static final String EC7RV = "ec7rv";
	public static final String EC7 = "ec7";
	public static final String EC8 = "ec8";
	public static final String LUNTAI = "轮胎";
	/**
	 * Yuan currency sign for price text.
	 */
	public static final String RENMINGBI = "¥";
	/**
	 * Result codes kept as strings; postForData treats only "1" as success, so any other value
	 * counts as failure, not just "0".
	 */
	public static final String SUCCESS = "1";
	public static final String FAILURE = "0";
	public static final String IS_QQ = "is_qq";
	/**
	 * User-facing Chinese messages: the network is unavailable and should be checked, data failed
	 * to load, and an image failed to load.
	 */
	public static final String ERROR_NET_ERROR = "当前网络不可用,请您检查网络";
	public static final String ERROR_LOAD_DATA_ERROR = "加载数据失败";
	public static final String ERROR_LOAD_IMG_ERROR = "加载图片失败";
	public static final String URL_CONTENT_INTERFACE = "http://api.example/Default.aspx";
	public static final String APP = "app";
	/**
	 * Chinese colour names; for example, COLOR1 is a white and COLOR2 is a black.
	 */
	public static final String COLOR1 = "雅典白";
	public static final String COLOR2 = "哥特黑";
	public static final String COLOR3 = "凡尔赛金";
	public static final String COLOR4 = "阿尔卑斯银";
	public static final String COLOR5 = "苏格兰红";
	public static final String COLOR6 = "维也纳金";
	public static final String COLOR7 = "诺斯特黑";
	public static final String COLOR8 = "摩卡红";
	public static final String COLOR9 = "凯撒黄";
	public static final String COLOR10 = "地中海蓝";
	public static final String COLOR11 = "爱马仕橙";

}
