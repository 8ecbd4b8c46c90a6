/*
 * Thin wrappers over Android Log. All but i use the fixed tag Evtato_log, while i takes the
 * caller's tag.
 */
package com.evtato.util;

import android.util.Log;

public class TempLog {
	
	public static final String TAG = "Evtato_log";
	
	
	public static void i(String tag, String msg)
	{
		Log.i(tag, msg);
	}
	
	public static void v(String msg)
	{
		Log.v(TAG, msg);
	}

	public static void e(String msg,Throwable t)
	{
		Log.e(TAG, msg);
	}
	public static void e(String msg)
	{
		Log.e(TAG, msg);
	}
	
	public static void d(String msg)
	{
		Log.d(TAG, msg);
	}

	public static void w(InterruptedException e)
	{
		Log.w(TAG, e);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}
	
	
}
