/*
 * Shows a published ad hoc report that has been subscribed locally, building on
 * RealTimeAdhocReportViewerActivity. It overrides how the entity and report definition are loaded,
 * so they come from the stored published records under the "PUBLISH_" prefix. refreshReport
 * validates and saves the parameter form, applies what-if values, and then runs a
 * ReportDownloadManager; otherwise it shows the validation errors.
 */
package com.evtato.android;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.android.intellicuslib.R;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.AdhocReportInfo;
import com.evtato.android.bean.xml.response.adhoc.PredictIndependentVariable;
import com.evtato.android.manager.ReportDownloadManager;
import com.evtato.android.sql.PublishedAdhocReport;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.util.AnimationUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PublishedAdhocReportViewerActivity extends RealTimeAdhocReportViewerActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    protected void setEntity(long entityId)
    {
        // Loads the entity from the subscribed published reports by id.
        baseEntity = ReportDBHelper.getSubscribedPublishedReport(entityId);
    }
    
    @Override
    protected Bundle getReportData(Bundle bundle)
    {
        // The prefix and the published entity are added only when a bundle was passed and the
        // entity really is a PublishedAdhocReport.
        data = super.getReportData(bundle);
        if(bundle != null && baseEntity instanceof PublishedAdhocReport)
        {
            PublishedAdhocReport report = (PublishedAdhocReport) baseEntity;
            data.putString("PREFIX", getReportPrefix());
            data.putParcelable("PUBLISHED_KEY_ENTITY", report);
        }
        return data;
    }
    
    @Override
    protected void setReportDef()
    {
        // Reads the stored definition by row id and prefix. If none is found, the filter and field
        // lists keep their earlier values, and the field list also keeps them when no column info
        // exists.
        adhocReportDefResponseBean = ReportDBHelper.readARL(baseEntity.getUniqueRowId(), this, getReportPrefix());

        if(adhocReportDefResponseBean != null)
        {
            arlFilterList = adhocReportDefResponseBean.filterBeanList;

            AdhocReportInfo info = ReportDBHelper.getAdhocReportColumnsInfo(mContext, adHocReportId);
            if(info != null)
                fieldBeanList = info.getFieldList();
        }
    }

    @Override
    public void refreshReport( boolean syncOldReportDef, boolean refreshEngine)
    {
        isLinkedParameterValueSet = false;

        parameterFormViewHelper.closeFloatingMenu();
        parameterFormViewHelper.resetParamVisibility();
        // An empty result means every required parameter is filled; filters are saved whether or
        // not validation passed.
        String notFilledValidatoinParamNames = parameterFormViewHelper.validateAndSaveParameters();

        parameterFormViewHelper.saveFilters();
        if(TextUtils.isEmpty(notFilledValidatoinParamNames))
        {
            adhocReportDefResponseBean.filterBeanList = arlFilterList;
            if(parameterFormViewHelper.hasWhatIfParams())
            {
                ArrayList<PredictIndependentVariable> indepVariableList = adhocReportDefResponseBean.datasciencefields.getIndependentVariables().getIndependentVariableList();
                HashMap<String, ArrayList<String>> paramValueMap = parameterFormViewHelper.getWhatIfValues();
                // Each independent variable takes the first value entered under its name; a
                // missing or empty list leaves its value unchanged.
                for(int i = 0; i < indepVariableList.size(); i++)
                {
                    PredictIndependentVariable predictIndependentVariable = indepVariableList.get(i);
                    ArrayList<String> values = paramValueMap.get(predictIndependentVariable.getName());
                    if(values != null && values.size() > 0)
                    {
                        predictIndependentVariable.setValue(values.get(0));
                    }
                }
            }

            ArrayList<BaseEntity> list = new ArrayList<BaseEntity>();
            list.add(baseEntity);
            reportDownloadManager = new ReportDownloadManager(this, list, new ReportDownloadHandler(), false);
            // The parameter download is forced on when the report is neither updated nor what-if;
            // otherwise the earlier value stays. The report definition is fetched under the same
            // flag.
            if(!isReportUpdated && !isWhatIf)
            {
                downloadParameters = true;
            }
            if(downloadParameters)
            {
                parameterFormViewHelper.showProgress();
            }

            reportDownloadManager.setAdhocReportDefResponseBean(adhocReportDefResponseBean);
            reportDownloadManager.setDirtyParameters(isParametersDirty);
            reportDownloadManager.setDownloadParameters(downloadParameters);
            reportDownloadManager.setFetchReportDef(downloadParameters);
            reportDownloadManager.setSyncOldReportDef(syncOldReportDef);
            // Orientation is locked before the download starts.
            AnimationUtils.lockCurrentOrientation(this);
            reportDownloadManager.execute();
            showProgressBar(false);
        }
        else
        {
            String message = parameterFormViewHelper.getParameterErrorDetails();
            SpannableString errorString ;

            if (!TextUtils.isEmpty(message))
            {
                // Names go on the first line and details on the next. The error colour starts at
                // the names' length, so for "Region" it begins at index 6 and covers the newline
                // and the message.
                errorString = new SpannableString(String.format("%s\n%s", notFilledValidatoinParamNames, message));
                errorString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_error)), notFilledValidatoinParamNames.length(), errorString.length(), 0);
            }
            else
                errorString = new SpannableString(notFilledValidatoinParamNames);
            showErrorDialog(errorString);
        }
    }
    
    @Override
    protected String getReportPrefix()
    {
        return "PUBLISH_";
    }
    
    @Override
    protected boolean isSubscribedReport()
    {
        return true;
    }

    /**
     * The empty body means a call here shows nothing.
     */
    @Override
    protected void showReportUpdateErrorDialog(long rdid)
    {
    }

}
