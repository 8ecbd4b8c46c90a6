/*
 * Loads the meta table named by the settings bean through a cursor loader and fills that bean's
 * meta list from the cursor. When a refetch is flagged, the rows go into a new bean carrying the
 * same entity id and IPF data, and its list is synced into the settings bean and, if present, the
 * drill-down settings bean.
 */
package com.evtato.android.loaders;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.DatasetSettingCollectionBean;
import com.evtato.android.sql.CursorLoader;

public class MetaListLoaderCallBack implements LoaderManager.LoaderCallbacks<Cursor> {

    private DatasetSettingCollectionBean settingBean;
    private Context context;
    private AnalyzeBean analyzeBean;

    public MetaListLoaderCallBack(Context context, DatasetSettingCollectionBean setingBean, AnalyzeBean analyzeBean) {
        this.context = context;
        settingBean = setingBean;
        this.analyzeBean = analyzeBean;
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(context, settingBean.getMetaTableName(), null, null, null, null, null, null);
    }

    /**
     * Empty hook for subclasses, called after the meta list is filled but before the refetch flag
     * is cleared.
     */
    public void onFinish(Cursor cursor) {

    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (settingBean.isRefetchRequired()) {
            DatasetSettingCollectionBean clonedSettingsBean = new DatasetSettingCollectionBean();
            clonedSettingsBean.setEntityId(settingBean.getEntityId());
            clonedSettingsBean.setIpfData(settingBean.getIpfData());
            clonedSettingsBean.fillMetaListFromCursor(context, cursor);
            settingBean.syncMetaList(clonedSettingsBean.getMetaList());
            if (analyzeBean != null && analyzeBean.getSettingBeanForDrillDown() != null) {
                analyzeBean.getSettingBeanForDrillDown().syncMetaList(clonedSettingsBean.getMetaList());
            }
        } else {
            settingBean.fillMetaListFromCursor(context, cursor);
        }
        onFinish(cursor);
        // Cleared last, so the next load fills the meta list directly unless the flag is set
        // again.
        settingBean.setRefetchRequired(false);
    }

    /**
     * Empty hook for subclasses, called from onLoaderReset.
     */
    public void onReset() {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        onReset();
    }
}
