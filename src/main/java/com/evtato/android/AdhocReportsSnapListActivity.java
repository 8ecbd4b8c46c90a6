/*
 * Gathers the saved snapshots of one report into parallel lists of display names, data paths,
 * snapshot image paths, output types and ids, for the inherited flipper screen to show. Ad hoc
 * view states are listed first and tagged "ADHOC". The latest saved instances for the report's
 * saved ids follow and are tagged "STUDIO". Picking an entry returns its id and output type to the
 * caller and finishes the activity. Every list has to gain exactly one element per entry so that
 * one position means the same snapshot in all of them.
 */
package com.evtato.android;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.evtato.android.bean.QueryBuilder;
import com.evtato.android.bean.ReportInfo;
import com.evtato.android.bean.SavedViewsBeanNew;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.android.sql.SavedReportDataListSchema;
import com.evtato.android.sql.SavedReportListSchema;
import com.evtato.util.EvtatoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AdhocReportsSnapListActivity extends ViewFlipperActivity {
    private ArrayList<Long> savedReportIds;
    private ArrayList<String> reportOuputType;

    @Override
    protected void readIntent() {
        Bundle b = getIntent().getExtras();
        // With no extras, or a report with no unique id, the method returns before any of the
        // lists are created here.
        if (null == b)
            return;

        ReportInfo info = b.getParcelable(Constants.KEY_REPORT_INFO);
        String dbUniqueRepId = info.getReportUniqueId();
        if(dbUniqueRepId == null)
            return;
        savedSnapUrls = new ArrayList<>();
        reportsUrls = new ArrayList<>();
        displayNames = new ArrayList<>();
        reportOuputType = new ArrayList<>();
        savedReportIds = new ArrayList<>();

        ArrayList<SavedViewsBeanNew> savedAdhocReportStates = DBHelper.getInstance().getViewStatesForAdhocReport(dbUniqueRepId);


        for (SavedViewsBeanNew savedViewBeanNew : savedAdhocReportStates) {
            // timeStamp is used as milliseconds since the epoch and shown in the default locale's
            // date-time format.
            Date dt = new Date(savedViewBeanNew.timeStamp);
            displayNames.add(java.text.SimpleDateFormat.getDateTimeInstance().format(dt));
            reportsUrls.add(savedViewBeanNew.dataBeanPath);
            savedSnapUrls.add(savedViewBeanNew.imagePath);
            reportOuputType.add("ADHOC");
            savedReportIds.add(Long.valueOf(savedViewBeanNew.uniqueId));
        }


        // The ids of all saved instances for this report are collected, and the schema builds a
        // query for the latest saved instance among them.
        ArrayList<String> alluniqueids = ReportDBHelper.getSavedReportUinqueIds(dbUniqueRepId);
        QueryBuilder qry = new SavedReportListSchema().getQueryForLatestSavedInstanceForReport(alluniqueids);
        savedViewCursor = DBHelper.getInstance().query(qry, false);
        if(savedViewCursor!=null && savedViewCursor.getCount()>0
                && savedViewCursor.moveToFirst()){
            do{
                String id = savedViewCursor.getString(savedViewCursor.getColumnIndex("_id"));
                String serverTimeStamp = savedViewCursor.getString(savedViewCursor.getColumnIndex("SERVER_TIME_STAMP"));
                Date dt = EvtatoUtils.getDateFromString(serverTimeStamp, "MM/dd/yyyy hh:mm:ss");

                //get the Path for data & image from id
                QueryBuilder qry2= new SavedReportDataListSchema().getQueryForSavedReportPath(id);
                // A second query per instance fetches that instance's data file and snapshot
                // paths. It is closed after each pass.
                Cursor c2 = DBHelper.getInstance().query(qry2, false);
                c2.getColumnCount();
                // The display name is added with the paths, so an instance without a path row
                // adds to none of the lists.
                if(c2.moveToFirst()){
                    displayNames.add(java.text.SimpleDateFormat.getDateTimeInstance().format(dt));
                    String datapath = c2.getString(c2.getColumnIndex("DATAFILE_PATH"));
                    reportsUrls.add(datapath);
                    String snapPath = c2.getString(c2.getColumnIndex("SNAPSHOT_PATH"));
                    savedSnapUrls.add(snapPath);
                    reportOuputType.add("STUDIO");
                    savedReportIds.add(c2.getLong(c2.getColumnIndex("_id")));
                }
                c2.close();


            }while (savedViewCursor.moveToNext());
        }



    }

    @Override
    protected void handleSelection(int position) {
        Intent intent = getIntent();
        // position indexes savedReportIds and reportOuputType together, which holds because both
        // loops add to all five lists in the same step.
        long selectedViewState = savedReportIds.get(position);
        String reportType = reportOuputType.get(position);
        intent.putExtra(EntityListActivity.VIEW_STATE_ID, selectedViewState);
        intent.putExtra(EntityListActivity.OUT_PUT_TYPE, reportType);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked when the screen is already portrait or the SDK is not API 26. For
        // example, landscape on API 26 gives false or false, so the orientation is left alone,
        // while landscape on API 28 is locked to portrait. Any exception from the request is only
        // logged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                || Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
            try {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "onActivityCreated: " + e.getMessage());
            }
    }
}
