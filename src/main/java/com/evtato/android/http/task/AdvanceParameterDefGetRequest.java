/*
 * Fetches the predefined values of one parameter from the server and stores them in a local table
 * whose schema is built from the entity, the entity type and the parameter name. The constructor
 * reads the entity, the type and the parameter bean from the task bundle. execute builds the
 * request XML and posts it with a 15-second timeout to the server name held in serverInfo. The
 * inner response handler parses the dataset reply and reports server errors with a code taken from
 * the root cause. Otherwise it creates or empties the table and inserts one display/value pair per
 * row inside a transaction, then tells the TaskHandler the outcome.
 */
package com.evtato.android.http.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.request.AdvanceParamDefRequestBean;
import com.evtato.android.bean.xml.response.DataSetColumnBean;
import com.evtato.android.bean.xml.response.DataSetDataResponseBean;
import com.evtato.android.bean.xml.response.PFParamBean;
import com.evtato.android.bean.xml.response.ResultSetBean;
import com.evtato.android.http.AbstractResponseHandler;
import com.evtato.android.http.HTTPRequest;
import com.evtato.android.http.HTTPRequestFactory;
import com.evtato.android.http.HTTPResponse;
import com.evtato.android.http.HTTPResponseHandler;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.ParamPredefSchema;
import com.evtato.util.EvtatoUtils;
import com.eldelio.android.execptions.EvtatoAuthenticationError;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import net.sqlcipher.DatabaseUtils;

public class AdvanceParameterDefGetRequest extends BaseHttpTask  {

	/**
	 * This REPORT default is always replaced in the constructor by the type read from the bundle.
	 */
	EntityType entityType = EntityType.REPORT;
	Bundle taskData;
	private BaseEntity entity;
	PFParamBean paramBean;

	public AdvanceParameterDefGetRequest(Bundle data, Context context,
			TaskHandler handler) {
		setTaskData(data);
		taskData = data;
		this.context = context;
		taskHandler = handler;
		entity = data.getParcelable("com.evtato.andreoid.ENTITY");
		entityType = EntityType
				.valueOf(data
						.getString("com.evtato.andreoid.entity_list_type"));
		// The parameter bean supplies both the table name and the display and value column names
		// used later when storing rows.
		paramBean = data.getParcelable("com.evtato.android.PARAM");
	}

	public void execute() {
		try {
			HashMap<String, String> hashMap = getRequestXml();
			ArrayList<HTTPResponseHandler> responseHandlers = new ArrayList<HTTPResponseHandler>();
			AdvanceParameterDefResponseHandler retroParamListResponseHandler = new AdvanceParameterDefResponseHandler(
					taskHandler);
			responseHandlers.add(retroParamListResponseHandler);
			Bundle userData = new Bundle();
			userData.putString(EntityListActivity.REQUSTED_SERVER_KEY,
					serverInfo.getuniqueKey());
			this.fetcher = HTTPRequestFactory.createDispatchPost(context,
					hashMap, responseHandlers, userData, taskHandler, 15000);
			// The request URI is pointed at the server name from serverInfo before execute sends
			// it.
			fetcher.updateRequestURI(serverInfo.getServerName());
			fetcher.execute();
			taskHandler.initiatingNewTask(fetcher, null);
		} catch (Exception s) {
		}

	}

	public HashMap<String, String> getRequestXml() {
		req = new AdvanceParamDefRequestBean(context, serverInfo, taskData);
		try {
			HashMap<String, String> xml = req.generateRequestXML(context);

			return xml;
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Execption in creating Ping request XML .", e);
			return null;
		}
	}

	private class AdvanceParameterDefResponseHandler extends
			AbstractResponseHandler {

		/**
		 * Set only when parsing or storing rows throws; handleResponse checks it to choose between
		 * a failure and a finished callback.
		 */
		private boolean storeFailed;

		public AdvanceParameterDefResponseHandler(TaskHandler taskHandler) {
			super(taskHandler);
		}

		@Override
		public boolean matchesExpectedStatus(HTTPResponse.Status status) {
			AdvanceParameterDefGetRequest.this.setStatus(status);
			// The status is recorded on the task, and both success and error statuses are accepted
			// so that error replies are handled too.
			return status.isSuccess() || status.isError();
		}

		@Override
		public void handleResponseInBackground(Context context,
				Class<? extends Context> listner, HTTPResponse response) {
			if (response.status.isError()) {
				AdvanceParameterDefGetRequest.this.handleFailure(context, response);
			} else if (response.status.isSuccess()) {
				handleResponse(context, response);
			}
		}

		@Override
		public void handleCancelledRequest(Context context,
				Class<? extends Context> listener, HTTPRequest request) {
			AdvanceParameterDefGetRequest.this.setError(new EvtatoAuthenticationError(taskHandler.getDomain(),
					EldeLioError.ErrorType.NETWORK_ERROR, EvtatoAuthenticationError.REQUEST_CANCELED));
			AdvanceParameterDefGetRequest.this.taskHandler.onTaskFailure(AdvanceParameterDefGetRequest.this.getError());
		}

		private void handleResponse(Context context, HTTPResponse response) {

			defaultResponseBean = DataSetDataResponseBean.create(context,
					response.getStreamAfterHeader(), false);
			// A reply that cannot be parsed is reported as a network error with code 0 and the
			// generic internal-connection message.
			if (defaultResponseBean == null) {
				AdvanceParameterDefGetRequest.this.setError(new EvtatoAuthenticationError(
						taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR,
						0));
				AdvanceParameterDefGetRequest.this.getError().setDiscription(
						context.getString(R.string.msg_internal_conn_error));
				AdvanceParameterDefGetRequest.this.taskHandler.onTaskFailure(AdvanceParameterDefGetRequest.this.getError());
			} else if (defaultResponseBean.hasErrorInResponse()) {
				errorMsg = defaultResponseBean.matadata.response.message;
				// A missing or empty server message falls back to the generic internal-connection
				// text.
				if (errorMsg == null || errorMsg.equals("")) {
					errorMsg = context
							.getString(R.string.msg_internal_conn_error);
				}
				int errorCode = 0;
				if (defaultResponseBean.matadata.response.rootCause != null) {
					try {
						// The root cause is read as "code~text"; e.g. "1204~Invalid value" gives
						// 1204, while a value without "~" or with a non-numeric prefix leaves the
						// code at 0.
						String[] string = defaultResponseBean.matadata.response.rootCause
								.split("~");
						if (string.length > 1) {
							errorCode = Integer.parseInt(string[0]);
						}

					} catch (NumberFormatException s) {

					}
				}
				AdvanceParameterDefGetRequest.this.setError(new EvtatoAuthenticationError(
						taskHandler.getDomain(), EldeLioError.ErrorType.ENGIN_ERROR,
						errorCode));
				AdvanceParameterDefGetRequest.this.getError().setDiscription(errorMsg);
				AdvanceParameterDefGetRequest.this.getError().setResponseMetadata(
						defaultResponseBean.matadata);
				AdvanceParameterDefGetRequest.this.taskHandler.onTaskFailure(AdvanceParameterDefGetRequest.this.getError());
			} else {
				DataSetDataResponseBean rBean = (DataSetDataResponseBean) defaultResponseBean;
				parseAndInserIntoDB(rBean);
				// A null rowData leaves storeFailed false, so the task still finishes successfully
				// without touching the table.
				if (storeFailed) {
					AdvanceParameterDefGetRequest.this.taskHandler.onTaskFailure(AdvanceParameterDefGetRequest.this.getError());
				} else {
					AdvanceParameterDefGetRequest.this.taskHandler.onTaskFinished(null, null);
				}
			}
		}

		@Override
		public void handleResponseInUI(Context context,
				Class<? extends Context> listner, HTTPResponse response,
				ResponseFetcher fetcher) {

		}

		public void parseAndInserIntoDB(DataSetDataResponseBean dataSetBean) {
			ParamPredefSchema listSchema = new ParamPredefSchema(
					AdvanceParameterDefGetRequest.this.entity,AdvanceParameterDefGetRequest.this.entityType,
					AdvanceParameterDefGetRequest.this.paramBean.name);
			String tableName = listSchema.getTableName();
			ResultSetBean mResultSetBean = dataSetBean.mResultSetBean;
			ArrayList<DataSetColumnBean> mColoumnBeanList = mResultSetBean.mColoumnBeanList;
			try {
				// Only proceed when row data is available for this DataSet
				if (mResultSetBean.rowData != null) {
					// The first fetch creates the table from the reply's columns; later fetches
					// delete the existing rows, so the table holds only the latest reply.
					if (!DBHelper.getInstance().isTableExist(tableName)) {
						String createTableWithColumnQuery = DBHelper
								.getInstance().createTableQueryFromColumns(
										mColoumnBeanList, tableName);
						Log.i("EvtatoMobile",
								"CREATE NEW TABLE "
										+ createTableWithColumnQuery);
						DBHelper.getInstance().executeCreateTableQuery(
								createTableWithColumnQuery);
					} else {
						Log.i("EvtatoMobile",
								"TABLE ALREADY FOUND, JUST CLEAN UP FOR TABLE NAME "
										+ tableName);
						DBHelper.getInstance().executeCleanTableQuery(tableName);
					}
					// Separators are treated as literal characters after escaping regex metacharacters, then
					// matched case-insensitively.
					Pattern rowSeperatorPattern = Pattern
							.compile(
									getPatternForSeparator(mResultSetBean.rowSeparator),
									Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
					Pattern columnSeperatorPattern = Pattern
							.compile(
									getPatternForSeparator(mResultSetBean.columnSeparator),
									Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
					String[] rowsDataArray = rowSeperatorPattern
							.split(mResultSetBean.rowData);
					int rowLength = rowsDataArray.length;
					// Split drops trailing empty strings, so row data made only of separators
					// yields no rows and returns early, leaving the table empty.
					if (rowLength <= 0) {
						return;
					}
					DatabaseUtils.InsertHelper inserHelper = DBHelper.getInstance()
							.getInsertHelper(tableName);
					String[] colData;
					String aRowString;
					// These are the positions of the two target table columns within the insert
					// helper.
					int colListDisplayIndex = inserHelper
							.getColumnIndex("PREDEF_DISPLAY");
					int colLisValueIndex = inserHelper
							.getColumnIndex("PREDEF_VALUE");
					// The configured column names go through validateSQLColumnName before they are
					// matched against the reply's column names; a name that is not found maps to
					// column 0.
					int dbDisplayIndex = getColumnIndex(
							mResultSetBean.mColoumnBeanList,
							EvtatoUtils
									.validateSQLColumnName(AdvanceParameterDefGetRequest.this.paramBean.paramCombo.sqlBean.displayColumn));
					int dbLisValueIndex = getColumnIndex(
							mResultSetBean.mColoumnBeanList,
							EvtatoUtils
									.validateSQLColumnName(AdvanceParameterDefGetRequest.this.paramBean.paramCombo.sqlBean.valueColumn));
					// Every insert runs in one transaction, and only setTransactionSuccessful
					// commits it, so an exception part-way through the loop leaves none of the
					// rows stored once endTransaction runs.
					DBHelper.getInstance().beginTransaction();
					for (int i = 0; i < rowLength; i++) {
						aRowString = rowsDataArray[i];
						// Empty rows, e.g. from two row separators in a row, are skipped.
						if (TextUtils.isEmpty(aRowString)) {
							continue;
						}
						// The limit of -1 keeps trailing empty fields so positions stay aligned;
						// e.g. "a||" split on "|" gives ["a", "", ""].
						colData = columnSeperatorPattern.split(aRowString, -1);
						inserHelper.prepareForInsert();
						// A row with fewer fields than the chosen index throws
						// ArrayIndexOutOfBoundsException, which the catch below turns into a store
						// failure.
						inserHelper.bind(colListDisplayIndex,
								colData[dbDisplayIndex]);
						inserHelper.bind(colLisValueIndex,
								colData[dbLisValueIndex]);
						inserHelper.execute();
						// Memory Saver, released already processed string.
						rowsDataArray[i] = null;
					}
					DBHelper.getInstance().setTransactionSuccessful();
				}
			} catch (Exception ex) {
				Log.e("EvtatoMobile", "Row Column Parsing Error ", ex);
				// Any exception here, including a null separator or column list, marks the store
				// as failed and sets a generic internal-connection error.
				storeFailed = true;
				AdvanceParameterDefGetRequest.this.setError(new EvtatoAuthenticationError(
						taskHandler.getDomain(), EldeLioError.ErrorType.NETWORK_ERROR,
						0));
				AdvanceParameterDefGetRequest.this.getError().setDiscription(
						AdvanceParameterDefGetRequest.this.context.getString(R.string.msg_internal_conn_error));
			} finally {
				// endTransaction runs on every exit path, including the early return and the
				// catch.
				DBHelper.getInstance().endTransaction();
			}
		}

		private int getColumnIndex(
				ArrayList<DataSetColumnBean> mColoumnBeanList,
				String columnName) {
			for (int i = 0; i < mColoumnBeanList.size(); i++) {
				// The match is exact and case-sensitive.
				if (mColoumnBeanList.get(i).name.equals(columnName)) {
					return i;
				}
			}
			// With no match the first column is used, so display or value may silently come from
			// column 0.
			return 0;
		}

	}

	/**
	 * Wraps each character in its own group, escaping brackets and other regex metacharacters; e.g.
	 * "{|" gives "(\{)(\|)".
	 */
	private String getPatternForSeparator(String separator) {
		StringBuffer separatorBuffer = new StringBuffer();
		// A null separator throws NullPointerException here, which the caller's catch reports as a
		// store failure.
		char[] charArray = separator.toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			// The groups are simply concatenated, so the whole separator string must appear in
			// order to match once.
			separatorBuffer.append("(");
			char currentChar = charArray[i];
			switch (currentChar) {
			case '(':
			case ')':
			case '{':
			case '}':
			case '[':
			case ']':
			case '.':
			case '*':
			case '+':
			case '?':
			case '^':
			case '$':
			case '|':
			case '\\':
				separatorBuffer.append("\\");
			// Escaped cases fall through on purpose so the escaped character and closing group are
			// appended too.
			default:
				separatorBuffer.append(currentChar);
				separatorBuffer.append(")");
			}
		}
		// E.g. "~^" gives "(~)(\^)", which matches the two characters together.
		return separatorBuffer.toString();
	}


}
