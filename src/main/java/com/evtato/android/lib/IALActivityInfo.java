/*
 * Lets an activity report whether it is a splash screen.
 */
package com.evtato.android.lib;

public interface IALActivityInfo {
	boolean isSplash();
}
