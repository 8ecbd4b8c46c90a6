/*
 * Gives a LinkedList of LinkedFilter entries its own type, adding no behavior.
 */
package com.evtato.android.linkedfilters;

import java.util.LinkedList;

public class LinkedFilterQueue extends LinkedList<LinkedFilter> {

}
