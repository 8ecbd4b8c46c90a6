/*
 * Single-method callback that receives an int current position.
 */
package com.evtato.android;

public interface ViewPagerCallBack {
	void setCurrent(int current);
}
