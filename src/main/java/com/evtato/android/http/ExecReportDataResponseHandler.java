/*
 * Handles the server reply to a report execution request in two phases. The background phase
 * parses the response into a bean. It then keeps reading the same stream as a series of chunks,
 * writing each chunk as a named file into a per-report directory. It records the run, its file
 * paths and its links through DBHelper and purges older reports. Failures are stored in the error
 * field instead of being thrown. The UI phase reads error and entityDataBean to either mark entity
 * statuses or report the error, then clears both fields.
 */
package com.evtato.android.http;

import android.content.Context;
import android.os.Bundle;

import com.android.intellicuslib.R;
import com.evtato.android.EntityListActivity;
import com.evtato.android.TaskHandler;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.response.ExecReportBean;
import com.evtato.android.bean.xml.response.ExecReportDefResponseBean;
import com.evtato.android.bean.xml.response.IOStreamReadHalper;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.EntityListSchema;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.util.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ExecReportDataResponseHandler extends AbstractResponseHandler {

	/**  
	 * @Fields entityDataBean : keeps reference of Response Bean
	 */ 
	private ExecReportDefResponseBean entityDataBean;
	
	/**  
	 * @Fields error : keeps reference of error message 
	 */ 
	private String error = null;

	/**
	 * Set only by the three-argument constructor and used by saveReport to resolve the output
	 * directory, so it stays null after the one-argument constructor.
	 */
	private Context activityContext;

	/**
	 * Chooses what handleResponseInUI updates on success; only REPORT and DASHBOARD have a branch,
	 * so any other value, including the null left by the one-argument constructor, updates
	 * nothing.
	 */
	private EntityType entityListType;
	
	/**
	 * Instantiates a new ExecReportDataResponseHandler Instance
	 *
	 * @param taskHandler "Handler for communication of request handling status to UI"
	 */
	public ExecReportDataResponseHandler(TaskHandler taskHandler) {
		super(taskHandler);
	}

	public ExecReportDataResponseHandler(EntityType entityType, Context activityContext, TaskHandler taskHandler) {
		super(taskHandler);
		this.entityListType = entityType;
		this.activityContext = activityContext;
	}

	@Override
	public void handleResponseInBackground(Context activityContext,
			Class<? extends Context> activityClass, HTTPResponse response) {

		Bundle userData = response.getUserData();
		String requestedId=null;
		// The id comes from the parcelled entity when present, otherwise from the row-id string in
		// userData.
		BaseEntity entity= (BaseEntity) userData.getParcelable("requested_entity");
		if(entity!=null){
			requestedId = String.valueOf(entity.getUniqueRowId());
		}else{
			requestedId = userData.getString(EntityListActivity.REQUESTED_ENTITY_ROW_ID);
		}

		
		InputStream stream = response.getStream();
		
		// saveReport later reads chunks from this same stream, so it is passed on without being
		// reset or reopened.
		entityDataBean = ExecReportDefResponseBean.create(activityContext, stream); 
		
		if(entityDataBean==null || entityDataBean.hasErrorInResponse() ){
			// A null bean gives no server message and an empty message counts as none; both fall
			// back to the generic connection-error string, so error is non-null on every failure
			// here.
			error = entityDataBean == null ? null : entityDataBean.matadata.response.message;
			error = (error==null || "".equals(error)) ? activityContext.getString(R.string.msg_internal_conn_error): error;
		}

		try {
			if(error==null){
				String reportDataFilePath=saveReport(entityDataBean,stream,requestedId);
				// Both derived paths sit inside the report directory: with directory /d and id 42
				// they are /d/42_genMiscInfo.intelli and, below, /d/42_snap.jpeg.
				String genMiscInfoFilePath=getGenMiscInfoPath(requestedId, reportDataFilePath);
				ExecReportBean execReportBean=getReportEntityObject(entityDataBean,entity);
				String targetServerKey = userData.getString(EntityListActivity.REQUSTED_SERVER_KEY);
				// The row id returned here is needed by the generated-data and report-link records
				// written below, so this insert must come first.
				String execReportRowId=DBHelper.getInstance().writeExecReportInfo(execReportBean,targetServerKey,genMiscInfoFilePath,true);
				String snapShotFilePath=getSnapShotPath(requestedId,reportDataFilePath);
				
				userData.putString(EntityListActivity.REPORT_DATA_FILE_PATH, reportDataFilePath);
				userData.putString(EntityListActivity.REPORT_SNAPSHOT_PATH, snapShotFilePath);
				DBHelper.getInstance().writeToGeneratedReportDataList(entityDataBean, userData, execReportRowId);
				DBHelper.getInstance().writeGenReportLinkInfo(String.valueOf(entity.getUniqueRowId()),execReportRowId);
				// Long.parseLong throws NumberFormatException for a null or non-numeric id, and
				// this try block only catches IOException.
				ReportDBHelper.purgeReports(Long.parseLong(requestedId), 1);//purge all old reports
				
				stream.close(); 
			}
			
		} catch (IOException e) {
			// A failure while saving files becomes the error reported in the UI phase instead of
			// propagating.
			error = e.getMessage();
		}
		
		// Closing again here covers the failure paths, where the close inside the try is skipped;
		// any exception from close is ignored.
		if(stream!=null){
			try{
				stream.close();
			}catch(Exception e){
				//do nothing
			}
		}

		super.handleResponseInBackground(activityContext, activityClass, response);
	}

	/**
	 * Only the output id, report object id and the entity's unique id carry values; the other text
	 * fields are set to empty strings, and entity must be non-null here.
	 */
	private ExecReportBean getReportEntityObject(ExecReportDefResponseBean execReportDefResponseBean,BaseEntity entity) {
		ExecReportBean  r=new ExecReportBean();
		r.setCatId("");
		r.setFormat("");
		r.setName("");
		r.setOutputId(execReportDefResponseBean.outputId);
		r.setReportId(entity.getUniqueId());
		r.setReportOId(execReportDefResponseBean.reportOId);
		r.setServer_expiry_time("");
		r.setServer_timeStamp("");
		return r;
	}

	private String getSnapShotPath(String requestedId, String targetDir) {
		return (new StringBuilder().append(targetDir).append("/")).append(requestedId).append("_snap")
				.append(".jpeg").toString();
	}

	private String getGenMiscInfoPath(String requestedId, String targetDir) {
		return (new StringBuilder().append(targetDir).append("/")).append(requestedId).append("_genMiscInfo")
				.append(".intelli").toString();
	}

	/**
	 * Reads the stream chunk by chunk and writes each chunk as a file into the report directory.
	 *
	 * @return the absolute path of the report directory
	 */
	private String saveReport(ExecReportDefResponseBean entityDropDowndataBean, InputStream stream, String requestedId)
			throws IOException {
		byte abyte0[];
		File dir=FileUtils.getDirectoryPath(entityDropDowndataBean, requestedId, activityContext);
		// Each pass reads one chunk; the loop stops after the first zero-length chunk, which
		// writeFile ignores.
		do{
			abyte0 = IOStreamReadHalper.readBytes(stream);
			writeFile(abyte0, dir);
		}while(abyte0.length > 0);
		return dir.getAbsolutePath();
	}
	
	/**
	 * Writes one chunk: the first 128 bytes hold the file name, the rest is the file content.
	 *
	 * @return true if a file was written
	 */
	private boolean writeFile(byte[] bytes, File targetDir) throws IOException{
		// Chunks of 128 bytes or fewer are skipped. For example, a 200-byte chunk takes its name
		// from bytes 0 to 127 (decoded with the platform charset and trimmed) and has 72 bytes of
		// content.
		if(bytes.length>128){
			String fileName=new String(bytes,0,128).trim();
			File file=new File(targetDir,fileName);
			String dirPath=targetDir.getCanonicalPath();
			// The canonical path must start with the directory plus a trailing separator. Names
			// that climb out with .. or land in a sibling sharing the prefix throw an IOException,
			// which ends saveReport.
			if(!file.getCanonicalPath().startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator)){
				throw new IOException("Invalid file name in report data: " + fileName);
			}
			
			// createNewFile leaves an existing file in place; the FileOutputStream below then
			// truncates and overwrites it.
			file.createNewFile();
			
			BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(file));
			
			os.write(bytes,128,bytes.length-128);
			os.flush();
			os.close();
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void handleResponseInUI(Context activityContext, Class<? extends Context> activityClass, HTTPResponse response,
			ResponseFetcher fetcher) {
		
		Bundle userData = response.getUserData();

		String tableName = userData.getString("requested_entity_table_name");
		BaseEntity reqEntity = (BaseEntity) userData.get("requested_entity");
		
		// error and entityDataBean hold what the background phase left for this response.
		if(error==null){
			if(entityListType == EntityType.REPORT){
				// error is null on this path, so these calls record a cleared status for the
				// requested entity and, through updateDatasourceEntriesInDatasetSchema, for the
				// report row keyed by reportOId.
				DBHelper.getInstance().setEntityItemUpdateStatus(tableName, reqEntity.getUniqueRowId(), error);
				
				updateDatasourceEntriesInDatasetSchema(this.activityContext, activityClass);
				
			} else if(entityListType == EntityType.DASHBOARD){
				// Pregenerated dashboard reports get no status change; otherwise the report row
				// and the report whose id is in userData are marked.
				if(!userData.getBoolean(EntityListActivity.IS_PREGENERATED, false)) {
					//handle newly generated/un published report
					updateDatasourceEntriesInDatasetSchema(this.activityContext, activityClass);
					
					DBHelper.getInstance().setEntityItemUpdateStatus(
							EntityListSchema.getNewInstanse(EntityType.REPORT).getTableName(),
							userData.getLong(EntityListActivity.REPORT_UNIQUE_ID), error);
				}  
			} 
		} else {
			// The requested entity's row gets the error text, and the task handler receives the
			// response metadata when a bean was parsed.
			DBHelper.getInstance().setEntityItemUpdateStatus(tableName, reqEntity.getUniqueRowId(), error);
			notifyTaskError(error, entityDataBean != null ? entityDataBean.matadata : null, 0);
		}
		
		// Clearing both fields keeps one response's error or bean from carrying into a later call
		// on this handler.
		error =null;
		entityDataBean = null;
	}

	private void updateDatasourceEntriesInDatasetSchema(Context context,
			Class<? extends Context> activityClass) {
		EntityListSchema reportSchema = EntityListSchema.getNewInstanse(EntityType.REPORT);
		// Reads entityDataBean, so it must run before the fields are cleared at the end of
		// handleResponseInUI.
		DBHelper.getInstance().setEntityItemUpdateStatus(reportSchema.getTableName(),entityDataBean.reportOId, error);
	}

	@Override
	public boolean matchesExpectedStatus(HTTPResponse.Status code) {
		return code.isSuccess();
	}

}
