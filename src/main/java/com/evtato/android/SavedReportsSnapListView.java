/*
 * Builds the snapshot list for a flipper screen from the stored report list. For each report row
 * it looks up saved data and snapshot paths and appends them to three parallel lists:
 * displayNames, reportsUrls and savedSnapUrls. OLAP reports take the path of their latest
 * generated instance, and ADHOC reports take every saved view that has a data path. All other
 * reports, and ADHOC ones with no usable view, take the latest saved instance. selectedIndexMap
 * records which report row each entry came from, and handleSelection returns that row index to the
 * caller with RESULT_OK.
 */
package com.evtato.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.SavedViewsBeanNew;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.EntityListSchema;
import com.evtato.android.sql.GeneratedReportDataListSchema;
import com.evtato.android.sql.ReportListSchema;
import com.evtato.android.sql.SavedReportDataListSchema;
import com.evtato.android.sql.SavedReportListSchema;
import com.evtato.android.sql.SubscribedReportGenReportSchema;

import java.util.ArrayList;

public class SavedReportsSnapListView extends ViewFlipperActivity{

    // Maps each displayed snapshot position to the report's index in the entity list
    private ArrayList<Integer> selectedIndexMap;
	/**
	 * Reads all report rows and fills the lists. A report with no instance or no path row adds
	 * nothing, while an ADHOC report can add several entries. currentIndex advances once per
	 * report row, including skipped ones, because continue in a do-while still runs moveToNext.
	 * Example: row 0 is OLAP with a path, row 1 has no saved instance and row 2 is ADHOC with two
	 * views, which gives selectedIndexMap [0, 2, 2].
	 */
	private void addDatabaseUrls(){
		ReportListSchema reportListSchema = (ReportListSchema) EntityListSchema.getNewInstanse(EntityType.REPORT);
		savedViewCursor = DBHelper.getInstance().queryOnReadableDB(reportListSchema.getTableName(),
                null, reportListSchema.getWhereClause(), reportListSchema.getWhereArguments(),
                null,  null,  null);
        // The three lists are rebuilt on every call, so entries never carry over from a previous
        // load; selectedIndexMap is rebuilt only when the cursor has rows.
        savedSnapUrls = new ArrayList<>();
        reportsUrls = new ArrayList<>();
        displayNames = new ArrayList<>();

		if (savedViewCursor != null && savedViewCursor.getCount() > 0) {
		    selectedIndexMap = new ArrayList<>();
		    // Starts at -1 so that the first row, incremented at the top of the loop, gets index
		    // 0.
		    int currentIndex = -1;
			if(savedViewCursor.moveToFirst()){
				do {
				    currentIndex++;
				    // pkid is the row's own key and drives the OLAP and ADHOC lookups; reportId
				    // from ENTITY_ID drives the saved instance lookup.
				    long pkid = savedViewCursor.getLong(savedViewCursor.getColumnIndex(BaseColumns._ID));
					String reportId = savedViewCursor.getString((savedViewCursor.getColumnIndex("ENTITY_ID")));
					String reportName = savedViewCursor.getString((savedViewCursor.getColumnIndex("ENTITY_NAME")));
                    String entityDataMode   =
                        savedViewCursor.getString((savedViewCursor.getColumnIndex("REPORT_DSGN_MODE")));
                    boolean isValidReport = false;

                    if("OLAP".equals(entityDataMode)) {

                        SubscribedReportGenReportSchema subscribedGenReportSchema = new SubscribedReportGenReportSchema();
                        // The generated-report table is created when absent so that the query
                        // below runs against an existing table.
                        if(!DBHelper.getInstance().isTableExist(subscribedGenReportSchema.getTableName())){
                            DBHelper.getInstance().executeCreateTableQuery(subscribedGenReportSchema.getCreateSchemaQuery());
                        }
                        Cursor latestschedulereportinstance = DBHelper.getInstance().
                            query(subscribedGenReportSchema.getQueryForGenReport(pkid),false);
                        if(latestschedulereportinstance == null){
                            DBHelper.closeCursor(latestschedulereportinstance);
                            continue;
                        }
                        // Only the first row of the instance query is used; its unique id looks up
                        // the generated data and snapshot paths.
                        if(latestschedulereportinstance.moveToFirst()){
                            String schreportinstanceid = latestschedulereportinstance.getString(
                                latestschedulereportinstance.getColumnIndex("GEN_REPORT_UINQUE_ID"));
                            Cursor res = DBHelper.getInstance().
                                query(new GeneratedReportDataListSchema().
                                            getQueryForGeneratedReportPath(schreportinstanceid), false);
                            res.getColumnCount();
                            // The name is added only with a path row, so displayNames stays as long
                            // as the path lists.
                            if (res.moveToFirst()) {
                                displayNames.add(reportName);
                                String reportdataurl = res.getString(res.getColumnIndex("DATAFILE_PATH"));
                                reportsUrls.add(reportdataurl);
                                String snapshoturl = res.getString(res.getColumnIndex("SNAPSHOT_PATH"));
                                savedSnapUrls.add(snapshoturl);
                                isValidReport = true;
                                selectedIndexMap.add(currentIndex);
                            }
                            DBHelper.closeCursor(latestschedulereportinstance);
                            DBHelper.closeCursor(res);
                        } else {
                            DBHelper.closeCursor(latestschedulereportinstance);
                            continue;
                        }
                    } else {
                        if ("ADHOC".equals(entityDataMode)) {
                            ArrayList<SavedViewsBeanNew> oldViews =
                                DBHelper.getInstance().getViewStatesForAdhocReport(String.valueOf(pkid));

                            if(oldViews.size() > 0) {
                                for (SavedViewsBeanNew old : oldViews) {

                                    // Each view with a non-empty data path becomes its own entry,
                                    // and all of them map to the same report row.
                                    if (!TextUtils.isEmpty(old.dataBeanPath) && !TextUtils.isEmpty(old.dataBeanPath)) {
                                        displayNames.add(reportName);
                                        reportsUrls.add(old.dataBeanPath);
                                        savedSnapUrls.add(old.imagePath);
                                        isValidReport = true;
                                        selectedIndexMap.add(currentIndex);
                                    }
                                }
                                // At least one usable view skips the saved-instance lookup; with
                                // none, the report falls through to the same path as the other
                                // modes.
                                if(isValidReport == true){
                                    continue;
                                }

                            }
                        }

                        // Reports that are neither OLAP nor ADHOC, and ADHOC reports without
                        // usable views, use the latest saved instance for the report's ENTITY_ID.
                        SavedReportListSchema savedReportListSchema = new SavedReportListSchema();
                        if(!DBHelper.getInstance().isTableExist(savedReportListSchema.getTableName())){
                            DBHelper.getInstance().executeCreateTableQuery(savedReportListSchema.getCreateSchemaQuery());
                        }
                        Cursor latestschedulereportinstance = DBHelper.getInstance().
                            query(savedReportListSchema.getQueryForLatestSavedInstanceForReport(reportId),false);
                        if(latestschedulereportinstance == null){
                            DBHelper.closeCursor(latestschedulereportinstance);
                            continue;
                        }
                        // The latest instance's _ID selects its path row, and only the first path
                        // row is read.
                        if(latestschedulereportinstance.moveToFirst()){
                            String schreportinstanceid = latestschedulereportinstance.getString((latestschedulereportinstance.
                                    getColumnIndex(BaseColumns._ID)));
                            Cursor res = DBHelper.getInstance().
                                query(new SavedReportDataListSchema().
                                            getQueryForSavedReportPath(schreportinstanceid), false);
                            res.getColumnCount();
                            // The name is recorded only with a path row, keeping the lists in line.
                            if (res.moveToFirst()) {
                                displayNames.add(reportName);
                                String reportdataurl = res.getString(res.getColumnIndex("DATAFILE_PATH"));
                                reportsUrls.add(reportdataurl);
                                String snapshoturl = res.getString(res.getColumnIndex("SNAPSHOT_PATH"));
                                savedSnapUrls.add(snapshoturl);
                                isValidReport = true;
                                selectedIndexMap.add(currentIndex);
                            }
                            DBHelper.closeCursor(latestschedulereportinstance);
                            DBHelper.closeCursor(res);
                        } else {
                            DBHelper.closeCursor(latestschedulereportinstance);
                            continue;
                        }
                    }

				} while (savedViewCursor.moveToNext());
			}
		}

	}

    @Override
    protected void readIntent() {
        addDatabaseUrls();
    }

    @Override
    protected void handleSelection(int position) {
        Intent intentSelectedEntityName = getIntent();
        intentSelectedEntityName.putExtra(EntityListActivity.LIST_LAST_SELECTED_INDEX,
            selectedIndexMap.get(position));
        setResult(Activity.RESULT_OK, intentSelectedEntityName);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested unless the device runs API 26 while not in portrait; a failed
        // request is only logged.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
            try{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch(Exception e) {
                Log.e(getClass().getSimpleName() , "onActivityCreated: "+e.getMessage() );
            }
        }
    }
	
}
