/*
 * Callback for cross-tab member picks: one method receives the chosen member with its dimension,
 * the other reports an axis with no selection, each with a metadata bundle.
 */
package com.evtato.android;

import android.os.Bundle;

import com.evtato.android.bean.co.COMember;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.enums.COAxisType;

public interface OnMemberSelectionListener {
    void onMemberSelected(COMember member, CODimension coDimension, Bundle metaInfo);

    void onNothingSelected(COAxisType coAxisType, Bundle metaInfo);
}
