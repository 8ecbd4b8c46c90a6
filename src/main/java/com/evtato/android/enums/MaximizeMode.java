/*
 * Maximize states, declared as plain constants with no tags.
 */
package com.evtato.android.enums;

public enum MaximizeMode {
	OFF, ANALYZE_ON, BROWSE_ON, MOBILE_ANALYZE_ON
}
