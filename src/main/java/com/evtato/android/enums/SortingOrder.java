/*
 * Two sort directions, declared as plain constants with no tags.
 */
package com.evtato.android.enums;

public enum SortingOrder {
    ASC,
    DESC
}
