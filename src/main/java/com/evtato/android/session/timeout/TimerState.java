/*
 * Timer states, saved by PrefUtil as ordinals, so their order matters.
 */
package com.evtato.android.session.timeout;

public enum TimerState {
    Stopped,
    Paused,
    Running
}
