/*
 * Wraps a context whose base can be swapped, and starts activities for a result only when the
 * current base is an AppCompatActivity.
 */
package com.evtato.android.test;

import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;

import androidx.appcompat.app.AppCompatActivity;

public class TestableContext extends MutableContextWrapper {

	public TestableContext(Context base) {
		super(base);
	}

	public boolean isActivity() {
		return getBaseContext() instanceof AppCompatActivity;
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		Context context = getBaseContext();
		if (context instanceof AppCompatActivity) {
			((AppCompatActivity) context).startActivityForResult(intent, requestCode);
		} else {
			// Any other base, such as an application context, raises this error and starts
			// nothing.
			throw new NoSuchMethodError("startActivityForResult not defined for this context.");
		}
	}
}
