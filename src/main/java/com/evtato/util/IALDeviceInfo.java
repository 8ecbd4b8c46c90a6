/*
 * Reports device facts: a fixed OS name, the manufacturer, a phone or tablet class from the screen
 * size bucket, and a short device id. The id starts from Installation's stored value, or from
 * random digits if that fails or is empty. It is then SHA-1 hashed to uppercase hex and thinned by
 * enCode to an evenly spaced sample of characters.
 */
package com.evtato.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class IALDeviceInfo {

	private final static int MAX_DIGIT_CODE = 8;

	public static String getOS(){
		int versionCode = Build.VERSION.SDK_INT;
		return "ANDROID";
	}

	public static String getVendor(){
		return Build.MANUFACTURER;
	}

	/**
	 * Maps the screenLayout size bucket: XLARGE gives TABLET, LARGE gives MINITABLET, and every
	 * smaller or undefined size gives PHONE.
	 */
	public static String getDeviceType(Context mContext){

		if((mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			return "TABLET";
		}else if((mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
			return "MINITABLET";
		}else {
			return "PHONE";
		}

	}

	private static boolean isTablet(Context context) {
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}


	public static String getDeviceUniqueId(Context context){
		return generateID(context );
	}


	/**
	 * When Installation throws or returns empty, random longs are appended to an empty string
	 * until it has at least 11 characters. Such an id is random, so it differs between calls.
	 */
	private static String generateID(Context context) {
		String id = null;
		try {
			id = Installation.id(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(id)) {
			id= "";
		}
		if (TextUtils.isEmpty(id)) {
			Random random = new Random();
			//keep generating random if length is less than 11
			while(id.length() < 11){
				id+= random.nextLong();
			}
		}
		return enCode(getHash(id));
	}

	/**
	 * Takes every factor-th character. For a 40-character SHA-1 hex string, factor is 5 and x runs
	 * 0, 5, ..., 35, giving 8 characters.
	 */
	private static String enCode(String in){
		StringBuilder result = new StringBuilder();
		int factor = in.length() / MAX_DIGIT_CODE;
		for(int x = 0; x < in.length() || x < MAX_DIGIT_CODE; ){
			result.append(in.charAt(x));
			x+=factor;
		}
		return  result.toString();
	}

	private static String getHash(String in) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Each of the 20 digest bytes becomes two uppercase hex digits, so the output has 40
		// characters.
		byte[] hash = digest.digest(in.getBytes(StandardCharsets.UTF_8));
		StringBuilder hexString = new StringBuilder();
		for (byte b: hash) {
			hexString.append(String.format("%02X", b));
		}
		return hexString.toString();
	}
}
