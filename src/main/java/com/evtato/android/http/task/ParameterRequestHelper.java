/*
 * Requests definitions of linked parameters, whose values depend on other parameters, round by
 * round. Callers set the full parameter list, the selected values, the starting sources and
 * optional filters, then call fatchLinkedParameter or fatchQuickSearchParameter. Each round
 * bundles the parameters that depend on the current sources and runs a
 * LinkedParameterDefGetRequest whose callbacks reach the private taskHandler. When a round ends,
 * its parameters become the next sources if anything depends on them, their selected values are
 * trimmed to those still stored, and another round starts; otherwise the DownloadHandler is told
 * the download is complete.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;

import com.evtato.android.DownloadHandler;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.response.PFFilter;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.bean.xml.response.PFSourceParam;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.ParamDBHelper;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.HashMap;

public class ParameterRequestHelper {

	private ArrayList<PFParamBean> sourceParamList;
	private ArrayList<PFParamBean> linkedParameterList;
	private EntityType entityType;
	private BaseEntity entity;
	private ArrayList<PFParamBean> paramList;
	private HashMap<String, ArrayList<String>> selectedValues;
	private Context ctx;
	private DownloadHandler downloadHandler;
	private Bundle data;
	ArrayList<PFFilter> filters;
	/**
	 * Names of parameters already used as sources, kept across rounds so none is expanded twice.
	 */
	private ArrayList<String> changedparamList;

	public ParameterRequestHelper(BaseEntity entity, EntityType entityType, Context context, DownloadHandler handler) {
		this.entity = entity;
		this.entityType = entityType;
		this.ctx = context;
		this.downloadHandler = handler;

		// Server info is resolved once from the entity's server key and put into every request
		// bundle.
		this.server = EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerInfo(entity.getServerKey());

		changedparamList = new ArrayList<String>();

	}

	/**
	 * An empty result means no request was started and no callback will follow, so the caller must
	 * finish on its own.
	 */
	public ArrayList<PFParamBean> fatchLinkedParameter() {

		data = new Bundle();
		data.putParcelable("com.evtato.andreoid.serverinfo", server);

		linkedParameterList = getLinkedParameterList(sourceParamList);

		if (linkedParameterList.size() == 0) {
			return linkedParameterList;
		}
		data.putParcelableArrayList("com.evtato.android.LINKED_PARAMS", linkedParameterList);
		data.putParcelableArrayList("com.evtato.android.PARAM_LIST", paramList);
		data.putSerializable("com.evtato.andreoid.LINKED_PARAM_SOURCE_VALUES", selectedValues);
		data.putParcelable("com.evtato.andreoid.ENTITY", (Parcelable) entity);
		data.putString("com.evtato.andreoid.entity_list_type", entityType.name());
		if (filters != null) {
			data.putParcelableArrayList("com.evtato.android.FILTER_LIST", filters);
		}
		fatchData(data, ctx, taskHandler);

		return linkedParameterList;
	}

	/**
	 * Drives the rounds from each request's callbacks. Failure and cancel end the chain through
	 * the DownloadHandler without a completion call.
	 */
	private TaskHandler taskHandler = new TaskHandler() {

		@Override
		public void publishProgress(Bundle result) {
		}

		@Override
		public void onTaskCancelled(ResponseFetcher task) {
			if (downloadHandler != null) {
				downloadHandler.onDownloadCancelled();
			}
		}

		@Override
		public EldeLioError.Domain getDomain() {
			return EldeLioError.Domain.PARAMETER;
		}

		@Override
		public void onTaskFailure(EldeLioError error) {
			if (downloadHandler != null) {
				downloadHandler.onDownloadFailure(error);
			}
		}

		@Override
		public void onTaskFinished(ResponseFetcher oldFetcher, Bundle result) {

			if (downloadHandler != null) {
				// Progress carries the bundle built for the round that just ended, before the next
				// round replaces data.
				downloadHandler.publishProgress(data);
			}
			// If a further round started, completion is left to that round's finish callback.
			if (requestMoreLinkedParameter()) {

			} else {
				if (downloadHandler != null) {
					downloadHandler.onDownloadComplete();
				}
			}
		}

		private boolean requestMoreLinkedParameter() {

			if (hasLinkedParameterList(linkedParameterList)) {
				sourceParamList = linkedParameterList;
				updatedSelectedValues();
				return fatchLinkedParameter().size() > 0;
			}
			return false;
		}

		// True if any parameter of this round is a source of some parameter in the full list.
		private boolean hasLinkedParameterList(ArrayList<PFParamBean> linkedparamList) {

			for (PFParamBean linkedParam : linkedparamList) {
				for (PFParamBean param : paramList) {
					if (param.sourceParams != null) {
						for (PFSourceParam sourceParam : param.sourceParams.pfSorceParameters) {
							if (linkedParam.name.equals(sourceParam.name)) {
								return true;
							}
						}
					}
				}
			}
			return false;
		}

		@Override
		public void initiatingNewTask(ResponseFetcher currentFetcher, ResponseFetcher newFetcher) {

		};
	};
	private ServerInfo server;

	public void fatchData(Bundle bundle, Context context, TaskHandler handler) {

		LinkedParameterDefGetRequest linkedParameterDefGetRequest = new LinkedParameterDefGetRequest(bundle, context, handler);
		linkedParameterDefGetRequest.execute();

	}

	/**
	 * Each unexpanded source is marked, and every parameter naming it that is not yet marked is
	 * collected. Example: sources [A, B] with D depending on both give [D, D], since D is marked
	 * only once it becomes a source.
	 */
	private ArrayList<PFParamBean> getLinkedParameterList(ArrayList<PFParamBean> sourceParams) {
		ArrayList<PFParamBean> filterlinkedParamList = new ArrayList<PFParamBean>();

		for (PFParamBean param : sourceParams) {
			if (changedparamList.contains(param.name)) {
				continue;
			}
			changedparamList.add(param.name);
			for (PFParamBean paramBean : paramList) {
				if (paramBean.sourceParams != null) {
					for (PFSourceParam sourceParam : paramBean.sourceParams.pfSorceParameters) {
						if (param.name.equals(sourceParam.name)) {
							if (!changedparamList.contains(paramBean.name)) {
								filterlinkedParamList.add(paramBean);
							}
						}
					}
				}
			}
		}
		return filterlinkedParamList;
	}

	public void setSouceParams(ArrayList<PFParamBean> sourceParamList) {
		this.sourceParamList = sourceParamList;
	}

	public void setParamList(ArrayList<PFParamBean> paramList) {
		this.paramList = paramList;
	}

	public void setParamValues(HashMap<String, ArrayList<String>> values) {
		this.selectedValues = values;

	}

	/**
	 * Sources with no selection are left alone. The return value is always null.
	 */
	private HashMap<String, ArrayList<String>> updatedSelectedValues() {
		for (PFParamBean bean : sourceParamList) {
			ArrayList<String> values = selectedValues.get(bean.name);
			if (values != null) {
				values = getUpdatedSelectedValue(values, bean);
				selectedValues.put(bean.name, values);
			}
		}
		return null;
	}

	/**
	 * Keeps the values that match a PREDEF_VALUE row, bound one argument each. Example: ["X", "Y"]
	 * builds IN (?,?), and if only X is stored the result is ["X"]. On any exception the values
	 * gathered so far are returned, possibly none.
	 */
	private ArrayList<String> getUpdatedSelectedValue(ArrayList<String> values, PFParamBean bean) {

		ArrayList<String> updatedValues = new ArrayList<String>();

		try {
			int count = values.size();
			String[] args = new String[count];
			values.toArray(args);
			String query = "SELECT * FROM " + ParamDBHelper.getTempPredefTableName(String.valueOf(entity.getUniqueRowId()), bean.name, entityType) + " WHERE PREDEF_VALUE IN ("
					+ makePlaceholders(count) + ")";
			Cursor cursor = DBHelper.getInstance().rawQuery(query, args, false);
			if (cursor.moveToFirst()) {
				do {
					updatedValues.add(cursor.getString(cursor.getColumnIndex("PREDEF_VALUE")));
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return updatedValues;
	}

	/**
	 * Example: 3 gives "?,?,?" in a builder sized 3*2-1 = 5; a length below 1 gives an empty
	 * string.
	 */
	String makePlaceholders(int len) {
		if (len < 1) {
			return "";
		} else {
			StringBuilder sb = new StringBuilder(len * 2 - 1);
			sb.append("?");
			for (int i = 1; i < len; i++) {
				sb.append(",?");
			}
			return sb.toString();
		}
	}
	
	public void setFilters(ArrayList<PFFilter> filters2) {
		this.filters = filters2;
	}

	/**
	 * Requests the current sources themselves instead of their dependents, without touching
	 * changedparamList; its finish callback can still chain into linked rounds.
	 */
	public void fatchQuickSearchParameter() {
		data = new Bundle();
		data.putParcelable("com.evtato.andreoid.serverinfo", server);

		linkedParameterList  = sourceParamList;

		data.putParcelableArrayList("com.evtato.android.LINKED_PARAMS", this.linkedParameterList );
		data.putParcelableArrayList("com.evtato.android.PARAM_LIST", paramList);
		data.putSerializable("com.evtato.andreoid.LINKED_PARAM_SOURCE_VALUES", selectedValues);
		data.putParcelable("com.evtato.andreoid.ENTITY", (Parcelable) entity);
		data.putString("com.evtato.andreoid.entity_list_type", entityType.name());
		if (filters != null) {
			data.putParcelableArrayList("com.evtato.android.FILTER_LIST", filters);
		}
		fatchData(data, ctx, taskHandler);
	}

	
}
