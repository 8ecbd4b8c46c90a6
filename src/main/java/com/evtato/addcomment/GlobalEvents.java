/*
 * Keeps one OnCommentClickedListener in a single instance, created on first use.
 * IALComment.addCommentForMapReport reads it and, when one is set, calls it before capturing the
 * screen.
 */
package com.evtato.addcomment;

public class GlobalEvents {

    private static GlobalEvents instance;
    private OnCommentClickedListener onCommentClickedListener;

    private GlobalEvents() {
    }

    public static GlobalEvents getInstance() {
        if (instance == null) {
            instance = new GlobalEvents();
        }

        return instance;
    }

    public OnCommentClickedListener getOnCommentClickedListener() {
        return onCommentClickedListener;
    }

    public void setOnCommentClickedListener(OnCommentClickedListener onCommentClickedListener) {
        this.onCommentClickedListener = onCommentClickedListener;
    }
}
