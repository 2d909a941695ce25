package com.valrania.util;

import java.util.regex.Pattern;

public class CommonReg {
	/** An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits. */
	private static final Pattern CN_MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean matchCNMobileNumber(String number) {
		return number != null && CN_MOBILE.matcher(number).matches();
	}
}
