/*
 * Builds a parameter form with one editable view per parameter. setParameterBean supplies the
 * parameters, launch entity, IPF id and any saved values, and it is expected to run before
 * onViewCreated; without it the adapter substitutes an empty list and the form stays empty.
 * onViewCreated uses ParamAdapter to build every row straight into a LinearLayout, then starts
 * quick-search value fetches. A changed value triggers refetchLinkedParamValues, at once on phones
 * or after a debounce on tablets, and downloadHandler reloads the affected views and dismisses the
 * progress dialog. validateParamForm checks the form and saveParameterForm writes the values to
 * the database; all of these share paramViewMap, keyed by parameter name.
 */
package com.evtato.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.enums.PFSearchType;
import com.evtato.android.http.task.ParameterRequestHelper;
import com.evtato.android.paramview.AbstarctParamView;
import com.evtato.android.paramview.ParamValueChangeListener;
import com.evtato.android.paramview.ParamViewFactory;
import com.evtato.android.sql.DashboardDBHelper;
import com.evtato.android.sql.IpfData;
import com.evtato.android.sql.ParamDBHelper;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.util.EvtatoUtils;
import com.eldelio.android.execptions.EldeLioError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.xml.sax.SAXException;

public class ParameterFormFragment extends BaseFragment{

	/**
	 * Shown while linked or quick-search values download; showProgressBar replaces it and
	 * cancelProgressBar clears it.
	 */
	ProgressDialog progressDialog;
	private ArrayList<PFParamBean> paramList;
	private BaseEntity entity;
	private EntityType entityType;
	/**
	 * Views are created lazily in ParamAdapter.getView and keyed by PFParamBean.name, so two
	 * parameters with the same name would share one view.
	 */
	private HashMap<String, AbstarctParamView> paramViewMap;
	/**
	 * Blank-field messages keyed by parameter name, rebuilt by isAllParameterHasValidInfo and
	 * shown by getView or updateErrorInfo.
	 */
	private HashMap<String, String> paramErrorMap;
	private ParamAdapter paramAdapter;
	/**
	 * True while a debounced linked-value fetch is posted on mHandler and has not yet run.
	 */
	private boolean hasPandingTask;
	Handler mHandler = new Handler();
	/**
	 * Index in paramList of the highlighted row, or -1 when no row is selected.
	 */
	private int lastSelectionIndex = -1;
	/**
	 * Milliseconds the tablet layout waits after a value change before refetching linked
	 * parameters, so a burst of edits becomes one request.
	 */
	public static final int LINKED_PARAM_FETCH_DELAY = 2000;
	/**
	 * Posted to mHandler or called directly, so its run executes on the posting thread rather than
	 * on a thread of its own.
	 */
	UpdatePositionThread ocThread = new UpdatePositionThread();
	private EldeLioError error;
	/**
	 * Values saved earlier for this entity, handed to each param view when it is created; null
	 * when nothing was saved.
	 */
	private ParamObject savedParameterValuesReport;
	private long ipf_id;
	private boolean tabletUIModeAvailable;
	private boolean splitMode;
	private boolean isImport;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Tablet mode chooses between the debounced and the immediate linked fetch, and decides
		// whether clicks switch the rows into split mode.
		tabletUIModeAvailable = EvtatoUtils.isTabletUIModeAvailable(getContext());
	}

	@Override
	protected int getFragmentRootLayoutId() {
		return com.android.eldelio.R.layout.parameter_fragment_list;
	}

	@Override
	protected void handleIntent(ScreenBean screenBean) {
	}

	/**
	 * Runs the blank check first and only then per-view validation, which may show a toast and
	 * select the first failing row. Messages from the blank check are put on screen only when
	 * updateErrorInfo or getView runs.
	 */
	public boolean validateParamForm(){
		if (!paramAdapter.isAllParameterHasValidInfo())
		return false;
		
		return paramAdapter.isAllParameterEntriesValid();
	}
	
	/**
	 * Applies paramErrorMap to every created view: a missing or empty message clears the view's
	 * error, and any other message is displayed.
	 */
	public void updateErrorInfo() {
		Set<String> keys = paramViewMap.keySet();
		for (String key : keys) {
			String errorMsg = paramErrorMap.get(key);
			AbstarctParamView paramView = paramViewMap.get(key); 
			if(TextUtils.isEmpty(errorMsg))
				paramView.clearErrorMsg();
			else
				paramView.displayErrorMsg(errorMsg);
		}
		paramAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both maps are rebuilt each time the view is created, so the rows are recreated by
		// getView instead of reusing views from an earlier layout.
		paramViewMap = new HashMap<String, AbstarctParamView>();
		paramErrorMap = new HashMap<String, String>();
		LinearLayout paramHolder = (LinearLayout) findViewById(com.android.eldelio.R.id.paramHolder);
		paramAdapter = new ParamAdapter();
		// The adapter serves only as a view factory here: every row is built up front and added
		// directly, with no recycling.
		for (Integer index = 0; index < paramAdapter.getCount(); index++) {
			View modelView = paramAdapter.getView(index, null, paramHolder);
			// The tag carries the row index, which is how the click listener finds its parameter.
			modelView.setTag(index);
			modelView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					itemClicked(index);
				}
			});
			paramHolder.addView(modelView);
		}
		// Runs after every view exists, because the download callbacks look views up in
		// paramViewMap.
		getDifinitionOfRequiredParam(paramList);
	}

	/**
	 * On a tablet, the first click switches all rows to split mode, and clicking a different row
	 * flushes any pending debounced fetch before the selection moves; clicking the selected row
	 * again skips both. Phones only move the selection. The row's own view then handles the click.
	 */
	private void itemClicked(int index) {
		if (tabletUIModeAvailable) {
			enableSpliteMode();
			if (lastSelectionIndex != index) {
				setSelected(index);
				executePandingRequest();
			}
		} else {
			setSelected(index);
		}
		PFParamBean bean = paramList.get(index);
		AbstarctParamView paramView = paramViewMap.get(bean.name);
		if (paramView != null)
		paramView.onClicked();
	}

	/**
	 * Cancels the delayed post and runs the fetch now, so a pending change is applied before
	 * another parameter is shown.
	 */
	private void executePandingRequest() {
		if (this.hasPandingTask) {
			mHandler.removeCallbacks(ocThread);
			ocThread.run();
		}
	}

	/**
	 * Deselects the previous row, then selects the new one; -1 clears the selection. Both rows are
	 * assumed to have a view in paramViewMap.
	 */
	private void setSelected(int index) {
		if (lastSelectionIndex != -1) {
			PFParamBean bean = paramList.get(lastSelectionIndex);
			AbstarctParamView paramView = paramViewMap.get(bean.name);
			paramView.setSelected(false);
		}
		if (index != -1) {
			PFParamBean bean = paramList.get(index);
			AbstarctParamView paramView = paramViewMap.get(bean.name);
			paramView.setSelected(true);
		}
		lastSelectionIndex = index;
	}

	/**
	 * Split mode is one-way: this class only ever sets splitMode, and views created after the
	 * switch are not updated.
	 */
	private void enableSpliteMode() {
		if (!splitMode) {
			splitMode = true;
			for (int index = 0; index < paramList.size(); index++) {
				PFParamBean bean = paramList.get(index);
				AbstarctParamView paramView = paramViewMap.get(bean.name);
				if (paramView != null)
				paramView.setIsSpliteView(true);
			}
		}
	}

	public void setHasPandingTask(boolean hasPandingTask) {
		this.hasPandingTask = hasPandingTask;
	}

	/**
	 * Drops a pending debounced fetch so it cannot run after the form is closed.
	 */
	public void finish() {
		mHandler.removeCallbacks(ocThread);
	}

	class UpdatePositionThread extends Thread {
		private PFParamBean paramBean;

		/**
		 * The pending flag is cleared first, so executePandingRequest will not repeat the fetch.
		 * paramBean is whichever bean was set last, so only the most recently changed parameter is
		 * used as the source. Exceptions are only logged.
		 */
		public synchronized void run() {
			try {
				setHasPandingTask(false);
				refetchLinkedParamValues(paramBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void setParamBean(
				PFParamBean paramBean) {
			this.paramBean = paramBean;
		}
	}

	ParamValueChangeListener paramChangeListener = new ParamValueChangeListener() {

		@Override
		public void onParamFormOpen(PFParamBean paramBean) {
		}
		
		@Override
		public boolean onParamValueChange(PFParamBean bean, ArrayList<String> selectedValues) {
			// Each change on a tablet cancels and reposts the fetch. For example, a change at 0 ms
			// and another at 1500 ms produce one fetch at 3500 ms, using the second bean. This
			// method always returns false.
			if (tabletUIModeAvailable) {
				setHasPandingTask(true);
				mHandler.removeCallbacks(ocThread);
				ocThread.setParamBean(bean);
				mHandler.postDelayed(ocThread, LINKED_PARAM_FETCH_DELAY);
			} else {
				refetchLinkedParamValues(bean);
			}
			return false;
		}
	};

	/**
	 * Sends the changed parameter as the source, together with every current selection. The
	 * progress dialog is shown only when the helper returns parameters to fetch. getSelectedValues
	 * returns null when a view fails validation, and that null is passed to the helper as it is.
	 */
	public void refetchLinkedParamValues(PFParamBean bean) {
		ArrayList<PFParamBean> sourceParams = new ArrayList<PFParamBean>();
		sourceParams.add(bean);
		HashMap<String, ArrayList<String>> selectedValues = getSelectedValues();
		ParameterRequestHelper linkedParamHelper = new ParameterRequestHelper(entity, entityType, getActivity(), downloadHandler);
		linkedParamHelper.setSouceParams(sourceParams);
		linkedParamHelper.setParamList(paramList);
		linkedParamHelper.setParamValues(selectedValues);
		ArrayList<PFParamBean> fetchedParam = linkedParamHelper.fatchLinkedParameter();
		if (fetchedParam.size() > 0)
			showProgressBar();
	}
	
	/**
	 * Sends the same kind of request for quick-search parameters; the progress dialog is shown
	 * unconditionally and is dismissed by downloadHandler.
	 */
	public void fetchSearchParamValues(ArrayList<PFParamBean> sourceParams) {
		HashMap<String, ArrayList<String>> selectedValues = getSelectedValues();
		ParameterRequestHelper searchParamHelper = new ParameterRequestHelper(entity, entityType, getActivity(), downloadHandler);
		searchParamHelper.setSouceParams(sourceParams);
		searchParamHelper.setParamList(paramList);
		searchParamHelper.setParamValues(selectedValues);
		searchParamHelper.fatchQuickSearchParameter();
		showProgressBar();
	}
	
	public EldeLioError getError() {
		return error;
	}

	/**
	 * Collects each created view's selection under its parameter name, leaving out parameters that
	 * have no view. The first view that fails validation shows its error in a toast and makes the
	 * method return null, which callers treat as an invalid form.
	 */
	public HashMap<String, ArrayList<String>> getSelectedValues() {
		HashMap<String, ArrayList<String>> selectedValuesMap = new HashMap<String, ArrayList<String>>();
		for (int index = 0; index < paramList.size(); index++) {
			PFParamBean pfParamBean = paramList.get(index);
			AbstarctParamView paramView = paramViewMap.get(pfParamBean.name);
			if(paramView != null){
			boolean isValidated = paramView.validate();
			if (!isValidated) {
				if (paramView.getError() != null) {
					Toast.makeText(getActivity(), paramView.getError().getDiscription(), Toast.LENGTH_SHORT).show();
				}
				selectedValuesMap.clear();
				return null;
			}
			ArrayList<String> selectedValue = paramView.getSelectedValue();
			selectedValuesMap.put(pfParamBean.name, selectedValue);
			}
		}
		return selectedValuesMap;
	}

	class ParamAdapter extends BaseAdapter {

		/**
		 * Replaces a null paramList with an empty list, so getCount and the loops below still
		 * work.
		 */
		public ParamAdapter() {
			if (paramList == null) {
				paramList = new ArrayList<PFParamBean>();
			}
		}

		@Override
		public int getCount() {
			return paramList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PFParamBean paramBean = paramList.get(position);
			AbstarctParamView paramView = paramViewMap.get(paramBean.name);
			// A view is made once per parameter name and cached; later calls reuse it and only
			// refresh its error state.
			if (paramView == null) {
				paramView = ParamViewFactory.getParamView(savedParameterValuesReport, paramBean, ParameterFormFragment.this, entity, entityType, parent);
				paramView.setParamValueChangeListener(paramChangeListener);
				paramViewMap.put(paramBean.name, paramView);
			}
			String errorMsg = paramErrorMap.get(paramBean.name);
			if (!TextUtils.isEmpty(errorMsg))
				paramView.displayErrorMsg(errorMsg);
			else
				paramView.clearErrorMsg();
			View modelView = paramView.getView();
			// A hidden row's LayoutParams height is set to 1 pixel; the change persists on that
			// object if the row becomes visible again.
			if (modelView.getVisibility() == View.GONE) {
				modelView.getLayoutParams().height = 1;
			}
			return modelView;
		}

		/**
		 * Resets error and paramErrorMap, then adds "<display name> can not be blank." for each
		 * created view that lacks enough information. For example, two empty parameters give two
		 * entries and a false result. Parameters without a view are not checked.
		 */
		public boolean isAllParameterHasValidInfo() {
			error = null;
			paramErrorMap.clear();
			boolean isValid = false;
			for (int index = 0; index < paramList.size(); index++) {
				PFParamBean pfParamBean = paramList.get(index);
				AbstarctParamView paramView = paramViewMap.get(pfParamBean.name);
				if( paramView != null && !paramView.hasSufficientInfo()) {
					String errorMsg = pfParamBean.getDisplayName()
							+ " can not be blank.";
					paramErrorMap.put(pfParamBean.name, errorMsg);
				}
			}
			if(paramErrorMap.size() == 0)
				isValid = true;
			return isValid;
		}		
		
		/**
		 * Walks the rows from last to first, so firstErrorIndex ends on the lowest failing row. If
		 * rows 1 and 3 fail, it is set to 3 and then to 1, and row 1 is selected. Messages are
		 * collected in reverse order, one per line, in a single toast. The result depends on the
		 * collected text, so a failing view with no error object does not make this return false.
		 */
		public boolean isAllParameterEntriesValid() {
			boolean isValid = true;
			StringBuilder errorMsgBuilder = new StringBuilder();
			ArrayList<String> selectedValuesMap = new ArrayList<String>();
			int firstErrorIndex = 0;
			for (int index = paramList.size()-1; index >= 0; index--) {
				PFParamBean pfParamBean = paramList.get(index);
				AbstarctParamView paramView = paramViewMap.get(pfParamBean.name);
				if( paramView == null )
					continue;
				isValid = paramView.validate();
				if (!isValid) {
					if(paramView.getError() != null) {
					errorMsgBuilder.append(paramView.getError().getDiscription());
					errorMsgBuilder.append('\n');
					}
					firstErrorIndex = index;
				}
			}
			if(errorMsgBuilder.length() > 0){
				Toast.makeText(getActivity(), errorMsgBuilder, Toast.LENGTH_SHORT).show();
				itemClicked(firstErrorIndex);
			}
			return errorMsgBuilder.length()==0;
		}		
	}

	/**
	 * Does nothing if any view fails validation. Otherwise it reads the current IPF row before
	 * writing, so the old values row id is still known. It then stores the new values row and
	 * points the IPF at it. If the old values row differs from the new one and is now dangling, it
	 * is deleted.
	 */
	public void saveParameterForm() {
		HashMap<String, ArrayList<String>> selectedValuesMap = getSelectedValues();
		if (selectedValuesMap != null) {
			IpfData ipfData = ParamDBHelper.getIpfForId(ipf_id, true);
			ParamObject parameterValuesReport = new ParamObject(paramList,selectedValuesMap);
			long value_id = ParamDBHelper.writeParamValuesToDB(parameterValuesReport, true);
			ParamDBHelper.UpdateIPFToDB(ipf_id, value_id, -1, true);
			if (ipfData != null && value_id != ipfData.getValueRowId()) {
				if (ParamDBHelper.isIpfValueDangling(ipfData, true)) {
					ParamDBHelper.deleteIPFValuesFromListing(ipfData, true);
				}
			}
		}
	}
	
	/**
	 * entityType and isImport are assigned before getSavedParameterValuesReport runs because that
	 * method reads both fields.
	 */
	public void setParameterBean(ArrayList<PFParamBean> paramList,
			BaseEntity launchEntity, EntityType launchEntityType, long IPFId, boolean isImportedRecord) {
		this.paramList = paramList;
		this.entity = launchEntity;
		this.entityType = launchEntityType;
		this.ipf_id = IPFId;
		this.isImport = isImportedRecord;
		this.savedParameterValuesReport = getSavedParameterValuesReport(
				entity, paramList);
	}

	/**
	 * Tries up to three lookups and stops at the first IPF whose values row id is 1 or more. For
	 * imported records, it first looks up by unique id with flags (true, true). It then looks up
	 * by unique row id with (true, false), and finally with (false, false). The final lookup sets
	 * isLocal to false, which is also used when reading the values XML. Dashboards use
	 * DashboardDBHelper and all other entities use ReportDBHelper.
	 */
	private ParamObject getSavedParameterValuesReport(BaseEntity launchEntity,
			ArrayList<PFParamBean> paramList) {
		IpfData ipfData = null;
		boolean isLocal = true;
		if (entityType == EntityType.DASHBOARD) {
			if (isImport) {
				long ipfForDashboardOnDB = DashboardDBHelper
						.getIPFUniqueIdForDashboard(String.valueOf(launchEntity.getUniqueId()), true, true);
				if (ipfForDashboardOnDB > 0)
					ipfData = ParamDBHelper.getIpfForId(ipfForDashboardOnDB, true);
			}
			if (ipfData == null || ipfData.getValueRowId() < 1) {
				long ipfForDashboardOnDB = DashboardDBHelper.getIPFUniqueIdForDashboard(
						String.valueOf(launchEntity.getUniqueRowId()), true, false);
				if (ipfForDashboardOnDB > 0) {
					ipfData = ParamDBHelper.getIpfForId(ipfForDashboardOnDB, true);
				} 
			}
			if (ipfData == null || ipfData.getValueRowId() < 1) {
				long ipfForDashboardOnDB = DashboardDBHelper.getIPFUniqueIdForDashboard(
						String.valueOf(launchEntity.getUniqueRowId()), false, false);
				ipfData = ParamDBHelper.getIpfForId(ipfForDashboardOnDB, false);
				isLocal = false;
			} 
		} else {
			if (isImport) {
				long ipfForReportOnDB = ReportDBHelper
						.getIPFUniqueIdForSubscribeReport(String.valueOf(launchEntity.getUniqueId()), true, true);
				if (ipfForReportOnDB > 0)
					ipfData = ParamDBHelper.getIpfForId(ipfForReportOnDB, true);
			}
			if (ipfData == null || ipfData.getValueRowId() < 1) {
				long ipfForReportOnDB = ReportDBHelper
						.getIPFUniqueIdForSubscribeReport(String.valueOf(launchEntity.getUniqueRowId()), true, false);
				if (ipfForReportOnDB > 0) {
					ipfData = ParamDBHelper.getIpfForId(ipfForReportOnDB, true);
				}
			}
			if (ipfData == null || ipfData.getValueRowId() < 1) {
				long ipfForReportOnDB = ReportDBHelper
						.getIPFUniqueIdForSubscribeReport(String.valueOf(launchEntity.getUniqueRowId()), false, false);
				ipfData = ParamDBHelper.getIpfForId(ipfForReportOnDB, false);
				isLocal = false;
			}
		}
		// Returns null when no values row was found, the stored XML is empty, or parsing fails.
		if (ipfData == null || ipfData.getValueRowId() < 1)
			return null;
		ParamObject savedValueReport;
		try {
			savedValueReport = new ParamObject(paramList);
			String xmlString = ParamDBHelper.getValueXml(ipfData.getValueRowId(), isLocal);
			if (TextUtils.isEmpty(xmlString))
				return null;
			savedValueReport.createPOFromString(xmlString);
		} catch (SAXException e) {
			savedValueReport = null;
			e.printStackTrace();
		} catch (IOException e) {
			savedValueReport = null;
			e.printStackTrace();
		}
		return savedValueReport;
	}

	/**
	 * Gathers the searchable parameters whose search type is QUICK and fetches their values in one
	 * request; no request is sent when none qualify.
	 */
	private void getDifinitionOfRequiredParam(ArrayList<PFParamBean> paramList) {
		ArrayList<PFParamBean> quickSearchParam = new ArrayList<PFParamBean>();
		for (PFParamBean p : paramList) {
			if (p.isSearchable()) {
				if (p.searchBean.getType() == PFSearchType.QUICK)
					quickSearchParam.add(p);
			}
		}
		if (quickSearchParam.size() > 0)
			fetchSearchParamValues(quickSearchParam);
	}

	public BaseEntity getEntity() {
		return entity;
	}

	/**
	 * Dismisses any open dialog first, so only one is ever shown. The dialog cannot be cancelled
	 * by the user and stays until a download callback dismisses it.
	 */
	private void showProgressBar() {
		cancelProgressBar();
		progressDialog = new ProgressDialog(getActivity(),
				com.android.eldelio.R.style.trnsparantProgressDialog);
		progressDialog.setCancelable(false);
		progressDialog
				.setProgressStyle(android.R.style.Widget_ProgressBar_Small_Inverse);
		progressDialog.show();
	}

	/**
	 * Exceptions from dismiss are swallowed, and the field ends null on every path.
	 */
	private void cancelProgressBar() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
		}
		progressDialog = null;
	}

	/**
	 * Routes a result to the view of the parameter carried in the intent extra; any non-null data
	 * is assumed to carry that extra and to match an existing view.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			PFParamBean paramBean = data.getParcelableExtra("com.evtato.android.PARAM");
			AbstarctParamView paramView = paramViewMap.get(paramBean.name);
			paramView.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public ArrayList<PFParamBean> getParamList() {
		return paramList;
	}

	/**
	 * Progress bundles list linked parameters whose views then reload their values; completion,
	 * cancellation and failure each only dismiss the progress dialog.
	 */
	private DownloadHandler downloadHandler = new DownloadHandler() {

		@Override
		public void publishProgress(Bundle bundle) {
			ArrayList<PFParamBean> linkedParam = bundle.getParcelableArrayList("com.evtato.android.LINKED_PARAMS");
			if (linkedParam != null) {
				for (PFParamBean bean : linkedParam) {
					AbstarctParamView paramView = paramViewMap.get(bean.name);
					if (paramView != null)
					paramView.updateParameterValues();
				}
			}
		}

		@Override
		public void onDownloadComplete() {
			cancelProgressBar();
		}

		@Override
		public void onDownloadCancelled() {
			cancelProgressBar();
		}

		@Override
		public void onDownloadFailure(EldeLioError error) {
			cancelProgressBar();
		}
	};
}
