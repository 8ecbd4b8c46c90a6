/*
 * Callback that IALComment runs when a map-report comment capture starts.
 */
package com.evtato.addcomment;

public interface OnCommentClickedListener {

    void OnCommentGenerateClicked();
}
