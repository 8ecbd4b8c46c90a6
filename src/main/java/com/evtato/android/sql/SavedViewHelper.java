/*
 * Persists report and cube view states by marshalling each Parcelable state into bytes through an
 * Android Parcel, writing those bytes to a file, and recording the file path in a saved-views
 * table through OLAPDBHelper. Reading reverses this path: a row lookup yields the file path, the
 * file's bytes are unmarshalled, and the state is rebuilt with its own class loader. Updates reuse
 * the path already stored for a view id, so a view must be saved before it can be updated. Adhoc
 * views also get a JPEG screenshot in the screenshots directory. Two query helpers check whether a
 * saved-views table has rows for an entity and count the rows of a saved-report query.
 */
package com.evtato.android.sql;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.evtato.android.AdhocReportViewState;
import com.evtato.android.bean.AdhocReportDef;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.SavedViewsBeanNew;
import com.evtato.android.components.reports.olap.OlapReportViewHelperState;
import com.evtato.android.components.reports.olap.OlapReportViewState;
import com.evtato.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SavedViewHelper {

	/**
	 * Returns the new row id, or -1 when the file write fails. The row keeps an empty image path
	 * and empty names, so only the file path, entity id and category carry data.
	 */
	public static long saveCubeViewStateInfoToDb(OlapReportViewState olapViewState,Bitmap bitmap,String filePath,int viewCategory)
	{
		boolean isWriteSuccess = writeFile(getOlapViewStateSerializedData(olapViewState),filePath);
		long viewId = -1;
		if(isWriteSuccess)
		{
			SavedViewsBeanNew svb = new SavedViewsBeanNew();
			svb.dataBeanPath = filePath;
			svb.entityId = olapViewState.getCubeUniqueId();
			svb.viewCategory = String.valueOf(viewCategory);
			svb.imagePath = "";
			svb.viewDisplayName = "";
			svb.viewName = "";

			// The row goes into the ANALYTICAL table, and updateCubeViewStateInfoToDb updates
			// with the same EntityType.ANALYTICAL.
			viewId = OLAPDBHelper.getInstance().saveViewStateInDB(svb,EntityType.ANALYTICAL);
		}
		return viewId;
		
	}

	/**
	 * Overwrites the file at the path already stored for viewId. The row is updated only if the
	 * write succeeds, so a failed write leaves the row unchanged.
	 */
	public static void updateCubeViewStateInfoToDb(OlapReportViewState olapViewState,long viewId,Bitmap bitmap,int viewCategory)
	{
		byte[] serializedData = getOlapViewStateSerializedData(olapViewState);
		String filePath = OLAPDBHelper.getInstance().getPathFromSavedViewState(viewId);
		boolean isWriteSuccess = writeFile(serializedData, filePath);
		if(isWriteSuccess)
		{
			SavedViewsBeanNew svb = new SavedViewsBeanNew();
			svb.dataBeanPath = filePath;
			svb.entityId = olapViewState.getCubeUniqueId();
			svb.viewCategory = String.valueOf(viewCategory);
			svb.imagePath = "";
			svb.viewDisplayName = "";
			svb.viewName = "";

			OLAPDBHelper.getInstance().updateViewStateInDB(svb, viewId, EntityType.ANALYTICAL);
		}
		
	}

	/**
	 * Follows the same flow as saveCubeViewStateInfoToDb, but is keyed by getOrlID and stored
	 * under EntityType.REPORT. It also returns -1 on a failed write.
	 */
	public static long saveOlapReportViewStateToDb(OlapReportViewHelperState olapReportViewState,Bitmap bitmap,String filePath,int viewCategory)
	{
		boolean isWriteSuccess = writeFile(getOlapReportViewStateSerializedData(olapReportViewState),filePath);
		long viewId = -1;
		if(isWriteSuccess)
		{
			SavedViewsBeanNew svb = new SavedViewsBeanNew();
			svb.dataBeanPath = filePath;
			svb.entityId = olapReportViewState.getOrlID();
			svb.viewCategory = String.valueOf(viewCategory);
			svb.imagePath = "";
			svb.viewDisplayName = "";
			svb.viewName = "";

			viewId = OLAPDBHelper.getInstance().saveViewStateInDB(svb,EntityType.REPORT);
		}
		return viewId;
		
	}
	
	/**
	 * The path lookup uses the report-view variant, so viewId must belong to a row saved through
	 * saveOlapReportViewStateToDb.
	 */
	public static void updateReportViewStateInfoToDb(OlapReportViewHelperState olapViewState,long viewId,Bitmap bitmap,int viewCategory)
	{
		byte[] serializedData = getOlapReportViewStateSerializedData(olapViewState);
		String filePath = OLAPDBHelper.getInstance().getPathFromSavedOlapReportViewState(viewId);
		boolean isWriteSuccess = writeFile(serializedData, filePath);
		if(isWriteSuccess)
		{
			SavedViewsBeanNew svb = new SavedViewsBeanNew();
			svb.dataBeanPath = filePath;
			svb.entityId = olapViewState.getOrlID();
			svb.viewCategory = String.valueOf(viewCategory);
			svb.imagePath = "";
			svb.viewDisplayName = "";
			svb.viewName = "";

			OLAPDBHelper.getInstance().updateViewStateInDB(svb, viewId, EntityType.REPORT);
		}
		
	}
	
	/**
	 * Returns null when no row matches cubeUniqueId and viewId, or when the row's path is null or
	 * empty.
	 */
	public static OlapReportViewState readViewState(long cubeUniqueId,long viewId)
	{
		
		SavedViewsBeanNew bean = OLAPDBHelper.getInstance().getCubeSavedViewForId(cubeUniqueId, viewId);
		
		if(bean!=null && !TextUtils.isEmpty(bean.dataBeanPath))
		{
			byte[] readFile = readFile(bean.dataBeanPath);
			return getOlapViewStateDeserializedData(readFile);
		}
		return null;
	
	}
	
	public static OlapReportViewHelperState readOlapReportViewState(long orlId,long viewId)
	{
		
		SavedViewsBeanNew bean = OLAPDBHelper.getInstance().getOlapReportViewForId(viewId);
		
		if(bean!=null && !TextUtils.isEmpty(bean.dataBeanPath))
		{
			byte[] readFile = readFile(bean.dataBeanPath);
			return getOlapReportViewStateDeserializedData(readFile);
		}
		return null;
	
	}
	
	
	public static byte[] getOlapViewStateSerializedData(
			OlapReportViewState olapViewState) {
		Parcel parcel = Parcel.obtain();
		// writeParcelable records the class name ahead of the state's own fields, which lets
		// readParcelable rebuild the right type later.
		parcel.writeParcelable(olapViewState, 0);
		// The raw bytes returned by marshall are exactly what writeFile stores.
		return parcel.marshall();
	}

	public static byte[] getOlapReportViewStateSerializedData(
			OlapReportViewHelperState olapViewState) {
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(olapViewState, 0);
		return parcel.marshall();
	}
	public static byte[] getAdhocReportDefBeanSerializedData(
			AdhocReportViewState adhocReportViewState) {
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(adhocReportViewState, 0);
		return parcel.marshall();
	}

	public static OlapReportViewState getOlapViewStateDeserializedData(byte[] byteArray) 
	{
		try {
			Parcel parcel = Parcel.obtain();
			parcel.unmarshall(byteArray, 0, byteArray.length);
			// unmarshall leaves the read position at the end of the data, so it is rewound to 0
			// first. Without this, readParcelable would find nothing to read.
			parcel.setDataPosition(0);
			Parcelable readParcelable = parcel
					.readParcelable(OlapReportViewState.class.getClassLoader());
			return (OlapReportViewState) readParcelable;

		} catch (Exception e) {
			Log.e("EvtatoMobile", "excpetion occur during unmarshall OlapReportViewState", e);
		}
		return null;
	}

	public static OlapReportViewHelperState getOlapReportViewStateDeserializedData(byte[] byteArray) 
	{
		try {
			Parcel parcel = Parcel.obtain();
			parcel.unmarshall(byteArray, 0, byteArray.length);
			parcel.setDataPosition(0);
			Parcelable readParcelable = parcel
					.readParcelable(OlapReportViewHelperState.class.getClassLoader());
			return (OlapReportViewHelperState) readParcelable;

		} catch (Exception e) {
			Log.e("EvtatoMobile", "excpetion occur during unmarshall OlapReportViewState",e);
		}
		return null;
	}
	/**
	 * Only writes the state file and the screenshot; no row is inserted here. On a failed write
	 * the bean is still returned with its fields unset, so an unset dataBeanPath marks the
	 * failure.
	 */
	public static  SavedViewsBeanNew createAdhocReportViewStateInfo(
			Context context, AdhocReportViewState adHocReportViewState,
			Bitmap b,String filePath,int viewCategory) {
		SavedViewsBeanNew bean = new SavedViewsBeanNew();
		boolean writeFile = writeFile(
				getAdhocReportDefBeanSerializedData(adHocReportViewState), filePath);
		if(writeFile)
		{
			bean.dataBeanPath = filePath;
			bean.entityId = adHocReportViewState.mAdhocReportDef.getEntityId();
			bean.viewCategory = String.valueOf(viewCategory);
			// This is null when no bitmap is given or when saving the screenshot fails.
			bean.imagePath = saveAdhocReportBitmap(context, b,adHocReportViewState.mAdhocReportDef,viewCategory);

			bean.viewDisplayName = "";
			bean.viewName = "";
		}
		return bean;

	}

	/**
	 * A null or empty path gives null without touching the file system.
	 */
	public static AdhocReportViewState readAdhocReportViewState(String filePath)
	{
		if(!TextUtils.isEmpty(filePath))
		{
			byte[] readFile = readFile(filePath);
			return com.evtato.android.sql.SavedViewHelper.getAdhocReportViewStateDeserializedData(readFile);
		}
		return null;
	
	}
	
	private static String saveAdhocReportBitmap(Context context, Bitmap mSavedScreenBitmap,AdhocReportDef adHocReportDef,int viewCategory) {
		
		try {
			if(mSavedScreenBitmap==null)
			{
				return null;
			}
			final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Compresses the bitmap in memory at JPEG quality 70, on the 0 to 100 scale, before
			// any file is created.
			mSavedScreenBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
			String fileName = "";
			// The default view keeps a single screenshot per entity; other views get a timestamped one
			if(viewCategory==SavedViewsSchemaNew.CATEGORY_DEFAULT_VIEW)
			{
				// For entity 42, a default view is stored as 42.png, while a simple view saved at
				// time t becomes 42_t.png.
				fileName = String.valueOf(adHocReportDef.getEntityId())+".png";
			}
			else
			{
				fileName = String.valueOf(adHocReportDef.getEntityId())+"_"+System.currentTimeMillis()+".png";
			}
			File createFile = new File(FileUtils.getDirectoryForScreenShots(context),fileName);
			createFile.createNewFile();
			// FileOutputStream truncates an existing file. A repeated default-view save therefore
			// replaces the earlier screenshot even though createNewFile returned false.
			FileOutputStream createOutputStream = new FileOutputStream(createFile);
			createOutputStream.write(bos.toByteArray());
			createOutputStream.close();

			return createFile.getAbsolutePath();

		} catch (Exception e) {
			Log.e("EvtatoMobile", "Exception e " + e.toString());
			return null;

		}
	}
	
	/**
	 * Returns true only when the entity type's table exists and has at least one row whose
	 * ENTITY_ID equals entityId.
	 */
	public static boolean checkSavedViewsForEntity(long entityId,EntityType entityType)
	{
		SavedViewsSchemaNew savedViewsSchemaNew = new SavedViewsSchemaNew(entityType);
		
		String tableName = savedViewsSchemaNew.getTableName();
		// The table is checked first because querying a table that was never created would fail.
		boolean tableExist = DBHelper.getInstance().isTableExist(tableName);
		if(tableExist)
		{
			Cursor queryOnReadableDB = DBHelper.getInstance().queryOnReadableDB(tableName, null,"ENTITY_ID =? ", new String[]{String.valueOf(entityId)}, null, null, null);
			// The count is read before the cursor is closed, and a null cursor counts as no data.
			boolean isCursorWithData = queryOnReadableDB!=null && (queryOnReadableDB.getCount()>0);
			if(queryOnReadableDB!=null)
			{
				queryOnReadableDB.close();
			}
			
			return isCursorWithData;
		}
		return false;
		
	}
	
	/**
	 * Counts the rows returned by the latest-saved-instance query, which is built from the
	 * entity's saved unique ids. Any exception, including one from a null cursor, leaves the count
	 * at 0.
	 */
	public static long getReportSnapshotCount(long entityId)
	{
		long count= 0;
		try {
			ArrayList<String> savedReportUinqueIds = ReportDBHelper.getSavedReportUinqueIds(entityId);
			Cursor cursor = DBHelper.getInstance().query(new SavedReportListSchema().getQueryForLatestSavedInstanceForReport(savedReportUinqueIds),false);
			count = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
		}
		
		return count;
	}

	public static AdhocReportViewState getAdhocReportViewStateDeserializedData(byte[] byteArray) 
	{
		try {
			Parcel parcel = Parcel.obtain();
			parcel.unmarshall(byteArray, 0, byteArray.length);
			parcel.setDataPosition(0);
			Parcelable readParcelable = parcel
					.readParcelable(AdhocReportViewState.class.getClassLoader());
			
			return (AdhocReportViewState) readParcelable;

		} catch (Exception e) {
			Log.e("EvtatoMobile", "excpetion occur during unmarshall AdhocReportViewState",e);
		}
		return null;
	}

	/**
	 * Creates the file if needed and overwrites any existing contents. Returns false on any
	 * exception, such as a missing parent directory or a null path.
	 */
	private static boolean writeFile(byte[] serializedData,String filePath)
	{

		try {
			File createFile = new File(filePath);
			createFile.createNewFile();
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(createFile));
			bos.write(serializedData);
			bos.flush();
			bos.close();
		}catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	private static byte[] readFile(String filePath)
	{
		File openFile = new File(filePath);
		if(!openFile.exists())
		{
			// A missing file gives null, which the deserializers turn into a null result.
			return null;
		}
		// The buffer is sized from the file length cast to int and filled by a single read call.
		// If an exception occurs it is printed, and the buffer is returned as it stands.
		byte[] serializedData = new byte[(int) openFile.length()];
		BufferedInputStream bis;
		try {
			bis = new BufferedInputStream(new FileInputStream(openFile));
			bis.read(serializedData, 0, serializedData.length);
			bis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return serializedData;
	
	}

}
