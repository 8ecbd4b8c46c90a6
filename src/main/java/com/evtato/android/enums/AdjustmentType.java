/*
 * Plain two-constant enum that, unlike its siblings, carries no string value and no lookup.
 */
package com.evtato.android.enums;

public enum AdjustmentType {
    POSITIVE,
    NEGATIVE
}
