package com.evtato.android;

import com.evtato.android.bean.DatasetSettingCollectionBean;

/**
 * Notified when the current dataset's settings change.
 */
public interface DatasetSettingsChangeListener {
    /**
     * Receives the bean that holds the changed settings.
     */
    void onSettingsChange(DatasetSettingCollectionBean settingBean);
}
