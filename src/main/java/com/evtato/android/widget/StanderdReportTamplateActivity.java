/*
 * Shows a list of report templates fetched from a server and returns the one the user picks to the
 * caller. onCreate sets up the screen with an empty adapter, then fetchTamplate starts a
 * FetchTemplateRequest that reports back through taskHandler. When that task finishes, the parsed
 * templates are pushed into TemplateAdapter, which tracks a single selected row. The download
 * button returns the selected template in the result intent with RESULT_OK, and cancel returns
 * RESULT_CANCELED; both close the screen.
 */
package com.evtato.android.widget;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.evtato.android.BaseActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.response.AdhocReportTemplate;
import com.evtato.android.bean.xml.response.AdhocReportTemplates;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.bean.xml.response.TemplateResponseBean;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.http.task.FetchTemplateRequest;
import com.eldelio.android.execptions.EldeLioError;

public class StanderdReportTamplateActivity extends BaseActivity {

	ListView templateListView;
	private TemplateAdapter adapter;
	private FetchTemplateRequest compositRequest;
	AdhocReportTemplates adhocReportTemplates;
	private OnClickListener buttonClickListener = new OnClickListener() {			
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.btn_download){
				// Reuses the launching intent as the result; the extra is null when the selection
				// is not within the template list.
				Intent returnIntent = getIntent();
				returnIntent.putExtra("com.evtato.android.KEY_TEMPLATE", adapter.getSelecteTemplate());
			    setResult(RESULT_OK, returnIntent);
			    finish();
				}
			else if(id == R.id.btn_cancel){
				setResult(RESULT_CANCELED);
				finish();
				
			}
		}
	};
	@Override
	protected void handleIntent(ScreenBean bean) {
		
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.standert_report_tamplate_selection);
		// Portrait is locked when the device is already portrait; otherwise it is locked on every
		// API level except 26, where the current orientation is kept. Failures are only logged.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			try{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}catch(Exception e){
				Log.e(getClass().getSimpleName(), "onActivityCreated: "+e.getMessage());
			}
		}
		else{
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
				// Orientation is not fixed on API 26
			}
			else{
				try{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}catch(Exception e){
					Log.e(getClass().getSimpleName(), "onActivityCreated: "+e.getMessage());
				}
			}
		}
		
		templateListView = (ListView) findViewById(R.id.templateList);
		// Starts with no templates, so getCount returns 0 and the list stays empty until the fetch
		// completes.
		adapter = new TemplateAdapter(null);
		templateListView.setAdapter(adapter);
		findViewById(R.id.btn_download).setOnClickListener(buttonClickListener);
		findViewById(R.id.btn_cancel).setOnClickListener(buttonClickListener);
		overridePendingTransition(R.anim.grow_from_middle,
				R.anim.shrink_to_middle);
		fetchTamplate();
	}

	private void fetchTamplate() {
		Bundle data = new Bundle();
		// Copies the server info from the launching intent under the same key so the request can
		// read it.
		ServerInfo serverInfo = getIntent().getParcelableExtra("com.evtato.andreoid.serverinfo");
		data.putParcelable("com.evtato.andreoid.serverinfo", serverInfo);
		compositRequest = new FetchTemplateRequest(data, this, taskHandler);
		compositRequest.execute();

	}

	/**
	 * Replaces the adapter's data and redraws the list; a null argument empties it again.
	 */
	private void updateLayout(AdhocReportTemplates adhocReportTemplates) {
		if (adapter != null) {
			adapter.setTemplates(adhocReportTemplates);
			adapter.notifyDataSetChanged();
		}
	}

	class TemplateAdapter extends BaseAdapter{

		private AdhocReportTemplates templates;
		public TemplateAdapter(AdhocReportTemplates templates) {
			super();
			this.templates = templates;
			inflater = getLayoutInflater();
		}
		
		/**
		 * Defaults to 0, so the first template is preselected once data arrives.
		 */
		private int selectionIndex = 0;
		private LayoutInflater inflater;
		private OnClickListener clickListenr = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads back the row position stored by getView, then redraws so only that row's
				// radio button is checked.
				Integer index = (Integer)v.getTag();
				selectionIndex = index.intValue();
				notifyDataSetChanged();
			}
		};

		@Override
		public int getCount() {
			return templates != null ? templates.reportTemplates.size() : 0;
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
			
			// Recycles the row view when one is offered; the checked state, name and tag are set
			// on every call because a recycled row may have shown another position.
			View view = convertView ;
			
			if (view == null)
				view = inflater.inflate(R.layout.tempalet_list_item, null);
			
			RadioButton radioButton = (RadioButton)view.findViewById(R.id.selectionRadioButton);
			radioButton.setChecked(selectionIndex == position);
			
			TextView nameTv = (TextView)view.findViewById(R.id.template_name);
			
			nameTv.setText(templates.reportTemplates.get(position).name);
			
			// The tag carries the position to clickListenr, since all rows share one listener.
			view.setTag(position);
			view.setOnClickListener(clickListenr);
			return view;
		}

		public void setTemplates(AdhocReportTemplates templates) {
			this.templates = templates;
		}

		public AdhocReportTemplate getSelecteTemplate(){
			AdhocReportTemplate template = null;
			
			// Returns null when there are no templates or the index is out of range, e.g. index 3
			// with three templates.
			if(templates != null && selectionIndex > -1
					&& selectionIndex < templates.reportTemplates.size()){
				template = templates.reportTemplates.get(selectionIndex);
			}
			return template;
		}
	}

	TaskHandler taskHandler = new TaskHandler() {

		@Override
		public void initiatingNewTask(ResponseFetcher request,
				ResponseFetcher newRequest) {

		}

		@Override
		public void onTaskFinished(ResponseFetcher request, Bundle data) {
			
			// Reads the response from the request's own data bundle under the DATA key rather than
			// from the data argument.
			TemplateResponseBean res = (TemplateResponseBean)compositRequest.getData().getParcelable("com.evtato.andreoid.DATA");
			updateLayout(res.adhocReportTemplates);

		}

		@Override
		public void onTaskCancelled(ResponseFetcher request) {
		}

		@Override
		public void onTaskFailure(EldeLioError error) {
		}

		@Override
		public void publishProgress(Bundle data) {
		}

		@Override
		public EldeLioError.Domain getDomain() {
			return null;
		}

	};
}
