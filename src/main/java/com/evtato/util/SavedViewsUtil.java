/*
 * Stores snapshots of report views in the Saved_Views SQLite table, with rows matched by entity id
 * and image name. executeSaveViewTask builds the view's drawing cache, and saveBeanForView turns
 * it into a bean holding image bytes and a cloned report definition. A simple saved view is then
 * appended, and the oldest one is dropped once the per-entity limit is reached. Default grid and
 * chart views update their existing row, or insert one if none exists. The remaining methods
 * check, rename and delete an entity's rows.
 */
package com.evtato.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;

import com.android.intellicuslib.R;
import com.evtato.android.bean.AdhocReportDef;
import com.evtato.android.bean.SavedViewsBean;
import com.evtato.android.os.AsyncTask;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.SavedViewsSchema;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SavedViewsUtil {

	/**
	 * Runs the create-table query on every call so that the first save works on a fresh database.
	 * When the entity already holds the limit of rows, deleteOldestEntry runs first so the new row
	 * can take its place.
	 */
	public static void saveViewToDB(SavedViewsBean savedViewsBean){
		SavedViewsSchema savedViewsSchema = new SavedViewsSchema();
		DBHelper.getInstance().executeCreateTableQuery(savedViewsSchema.getCreateSchemaQuery());
		ContentValues contentValues = SavedViewsSchema.createContentValues(savedViewsBean);
		if(!insertLimitReached(savedViewsBean)){
			DBHelper.getInstance().insert(savedViewsSchema.getTableName(), null, contentValues);
		}else{
			deleteOldestEntry(savedViewsBean);
			DBHelper.getInstance().insert(savedViewsSchema.getTableName(), null, contentValues);
		}
	}
	
	public static SavedViewsBean saveBeanForView(View viewToSave,int imageName,Context context,AdhocReportDef adhocReportDef,int width, int height){
		//to make sure a newer instance is created avoiding parameter overwritting
		AdhocReportDef clonedReportDef = EvtatoUtils.getCloneForParcelable(adhocReportDef);
		if(clonedReportDef!=null){
			clonedReportDef.setRefatchRequired(true);
		}
		
		SavedViewsBean savedViewsBean = new SavedViewsBean();
		// Passes the larger of width and height first: width 800 and height 1200 give
		// getRawByteDataFromImage(view, 1200, 800).
		if(width > height){
			savedViewsBean.imageRawData = EvtatoUtils.getRawByteDataFromImage(viewToSave, width, height);
		}else{
			savedViewsBean.imageRawData = EvtatoUtils.getRawByteDataFromImage(viewToSave, height, width);
		}
		
		savedViewsBean.adHocReportdef = clonedReportDef;
		savedViewsBean.entityId = DBHelper.getSQLiteCompatibleName(String.valueOf(adhocReportDef.getSettingsBean().getEntityId()));
		// Image name 1 marks the default grid view and 2 the default chart view. A simple view
		// gets the current time in milliseconds, which getFormattedName later turns into a date
		// label. Other categories leave imageName and the display name unset.
		switch (imageName) {
		case SavedViewsSchema.CATEGORY_DEFAULT_GRID_VIEW:
			savedViewsBean.imageName = 1L;
			savedViewsBean.imageDisplayName = context.getResources().getString(R.string.key_default_grid_view);
			break;
		case SavedViewsSchema.CATEGORY_DEFAULT_ANALYSE_VIEW:
			savedViewsBean.imageName = 2L;
			savedViewsBean.imageDisplayName = context.getResources().getString(R.string.key_default_chart_view);
			break;
		case SavedViewsSchema.CATEGORY_SIMPLE_SAVED_VIEW:
			savedViewsBean.imageName = System.currentTimeMillis();
			savedViewsBean.imageDisplayName = getFormattedName(context,savedViewsBean.imageName);
			break;
		default:
			break;
		}
		savedViewsBean.viewCategory = imageName;
		// Turns the drawing cache back off after capture; executeSaveViewTask enabled and built it
		// before this method runs.
		viewToSave.setDrawingCacheEnabled(false);
		return savedViewsBean;
	}
	
	/**
	 * Names 1 and 2 map to the default view labels. Any other value is read as epoch milliseconds
	 * and formatted in the default locale and time zone.
	 */
	public static String getFormattedName(Context context,long imageName) {
		String format = null;
		if(imageName == 1L){
			format = context.getApplicationContext().getResources().getString(R.string.key_default_grid_view);
		}else if(imageName == 2L){
			format = context.getApplicationContext().getResources().getString(R.string.key_default_chart_view);
		}else{
			SimpleDateFormat simpleDateFormat  = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss");
			Date date = new Date(imageName);
			format = simpleDateFormat.format(date);
		}
		
		return format;
	}
	
	/**
	 * When the table is missing, it is created and the row is inserted directly. Otherwise the row
	 * whose IMAGE_NAME equals the view category for the same entity is updated, or a new row is
	 * inserted when none matches.
	 */
	public static void updateViewToDB(SavedViewsBean savedViewsBean){
		SavedViewsSchema savedViewsSchema = new SavedViewsSchema();
		ContentValues contentValues = SavedViewsSchema.createContentValues(savedViewsBean);
		boolean isTablePresent = DBHelper.getInstance().isTableExist(savedViewsSchema.getTableName());
		
		if(!isTablePresent){
			DBHelper.getInstance().executeCreateTableQuery(savedViewsSchema.getCreateSchemaQuery());
			//insert the entry for first time record 
		}if(!isTablePresent){
			DBHelper.getInstance().insert(savedViewsSchema.getTableName(), null, contentValues);
		}else{//else it will be update
			boolean isViewPresent = checkDefaultViewsPresence(savedViewsSchema,savedViewsBean);
			if(isViewPresent){
				// For the default views, the display name is read back from the existing row and
				// replaces the freshly built one in the values. A name set through
				// updateImageDisplayName therefore survives the update.
				if(savedViewsBean.viewCategory == SavedViewsSchema.CATEGORY_DEFAULT_ANALYSE_VIEW || savedViewsBean.viewCategory ==  SavedViewsSchema.CATEGORY_DEFAULT_GRID_VIEW){
					savedViewsBean.imageDisplayName = getDisplayNameForDefaultViewsCase(savedViewsBean);
					contentValues.remove("IMAGE_DISPLAY_NAME");
					contentValues.put("IMAGE_DISPLAY_NAME", savedViewsBean.imageDisplayName);
				}
				DBHelper.getInstance().update(savedViewsSchema.getTableName(), contentValues,"IMAGE_NAME =? AND ENTITY_ID =? ", new String[]{""+savedViewsBean.viewCategory,savedViewsBean.entityId});
			}//make new entry
			else{
				DBHelper.getInstance().insert(savedViewsSchema.getTableName(), null, contentValues);	
			}
			
		}
	}
	
	/**
	 * it will delete the Oldest entry
	 * @param savedViewsBean
	 */
	private static void deleteOldestEntry(SavedViewsBean savedViewsBean) {
		// Among this entity's rows with VIEW_CATEGORY 0, finds the smallest IMAGE_NAME, which for
		// millisecond-time names is the earliest save, then deletes the first row carrying that
		// name. Nothing is deleted when no such row exists.
		Cursor cursor = DBHelper.getInstance().rawQuery( "select _id from Saved_Views WHERE IMAGE_NAME= ( SELECT MIN(IMAGE_NAME) FROM Saved_Views WHERE ENTITY_ID =? AND VIEW_CATEGORY =? )", new String[]{savedViewsBean.entityId,"0"}, false);
		if(cursor!=null && cursor.moveToFirst()){
			int currentId = cursor.getInt(0);
			DBHelper.getInstance().delete("Saved_Views", "_id = " + currentId, null);
		}
	}

	/**
	 * check weather SAVED_VIEWS database count has been reached MAX limit
	 */
	private static boolean insertLimitReached(SavedViewsBean savedViewsBean) {
		// Counts every row for the entity, whatever its category, against the
		// saved_Views_Max_Item_Save_Limit resource. A missing table counts as not reached.
		boolean limitReached = false;
		int maxLimit = EvtatoUtils.getContext().getResources().getInteger(R.integer.saved_Views_Max_Item_Save_Limit);
		boolean isTablePresent = DBHelper.getInstance().isTableExist("Saved_Views");
		if(isTablePresent){
			Cursor cursor = DBHelper.getInstance().queryOnReadableDB("Saved_Views", null, "ENTITY_ID =? ", new String[]{savedViewsBean.entityId}, null, null, null);
			if(cursor!= null){
				if(cursor.getCount() >= maxLimit){
					limitReached = true;
				}
			}
			if(cursor!=null){
				cursor.close();
			}
		}
		
		return limitReached;
	}

	//return displayname against default view
	private static String getDisplayNameForDefaultViewsCase(
			SavedViewsBean savedViewsBean) {
		// Returns an empty string when no row matches.
		String displayName = "";
		Cursor dispNameCursor = DBHelper.getInstance().queryOnReadableDB("Saved_Views", new String[]{"IMAGE_DISPLAY_NAME"}, "IMAGE_NAME =? AND ENTITY_ID =? ", new String[]{""+savedViewsBean.viewCategory,savedViewsBean.entityId}, null, null, null);
		if(dispNameCursor!=null && dispNameCursor.moveToFirst()){
			displayName = dispNameCursor.getString(0);
		}
		if(dispNameCursor!=null){
			dispNameCursor.close();
		}
		return displayName;
	}
	
	private static boolean checkDefaultViewsPresence(SavedViewsSchema savedViewsSchema,SavedViewsBean savedViewsBean){
		boolean isViewPresent = false;
		Cursor cursor = DBHelper.getInstance().queryOnReadableDB(savedViewsSchema.getTableName(), null, "IMAGE_NAME =? AND ENTITY_ID =? ", new String[]{""+savedViewsBean.viewCategory,savedViewsBean.entityId}, null, null, null);
		if(cursor!= null && cursor.getCount() > 0){
			isViewPresent = true;
		}
		if(cursor!=null){
			cursor.close();
		}
		return isViewPresent;
	}
	
	/**
	 * Normalizes the raw id the same way saveBeanForView stores it, so the lookup matches saved
	 * rows. Returns false when the table does not exist.
	 */
	public static boolean checkSavedViewsForEntity(String rawEntityId){
		rawEntityId = DBHelper.getSQLiteCompatibleName(rawEntityId);
		boolean hasSavedViews = false;
		boolean isTablePresent = DBHelper.getInstance().isTableExist("Saved_Views");
		if(isTablePresent){
			Cursor cursor = DBHelper.getInstance().queryOnReadableDB("Saved_Views", null, "ENTITY_ID =? ", new String[]{rawEntityId}, null, null, null);
			if(cursor != null){
				if(cursor.getCount()>0){
					hasSavedViews = true;
				}
			}
			if(cursor!=null){
				cursor.close();
			}
		}
		
		
		return hasSavedViews;
	}
	
	/**
	 * update the saved view entry with new DisplayName
	 * @param savedViewsBean
	 */
	public static void updateImageDisplayName(SavedViewsBean savedViewsBean){
		// Unlike updateViewToDB, this matches rows by imageName, not by view category.
		ContentValues contentValues = SavedViewsSchema.createContentValuesForItemNameUpdate(savedViewsBean);
		DBHelper.getInstance().update("Saved_Views", contentValues, "IMAGE_NAME =? AND ENTITY_ID =? ", new String[]{""+savedViewsBean.imageName,savedViewsBean.entityId});
	}

	/**
	 * The drawing cache is built on the UI thread in onPreExecute, before the background step
	 * captures it. A simple saved view always inserts a new row, and the other categories update or insert.
	 */
	public static void executeSaveViewTask(final Context context,final int width,final int height,final int savedViewCategory,final View analzeMainView,final AdhocReportDef adhocReportDef){
		// Any exception while creating or starting the task is swallowed.
		try {
			AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

				@Override
				protected void onPreExecute() {
					analzeMainView.setDrawingCacheEnabled(true);
					analzeMainView.buildDrawingCache();
				};

				@Override
				protected Void doInBackground(Void... unused) {
					// Capture and the database writes happen here, after onPreExecute has built
					// the cache that saveBeanForView reads.
					SavedViewsBean savedViewsBean = SavedViewsUtil.saveBeanForView(analzeMainView, savedViewCategory, context, adhocReportDef, width, height);
					switch (savedViewCategory) {
					case SavedViewsSchema.CATEGORY_SIMPLE_SAVED_VIEW:
						SavedViewsUtil.saveViewToDB(savedViewsBean);
						break;
					default:
						SavedViewsUtil.updateViewToDB(savedViewsBean);
						break;
					}
					return null;
				};
			};
			asyncTask.execute();
		} catch (Exception e) {
		}
	}
	
	public static void deleteSavedView(String rawEntityId) {
		// Strips everything up to and including the first underscore, so abc_123 becomes 123. An
		// id with no underscore is used whole, because indexOf gives -1 and substring(0) keeps it
		// all.
		int startIndx = rawEntityId.indexOf("_");
        String formattedEntityId = rawEntityId.substring(startIndx + 1);
		try {
			if(DBHelper.getInstance().isTableExist("Saved_Views")){
				StringBuffer whereClause = new StringBuffer()
						.append("ENTITY_ID")
						.append(" =? ").append(" AND ")
						.append("VIEW_CATEGORY")
						.append(" !=? ");
				// Removes the entity's rows whose VIEW_CATEGORY is not 0 and keeps those with
				// category 0; errors are swallowed.
				int numOfViewsRemoved = DBHelper.getInstance().delete("Saved_Views",whereClause.toString(),new String[]{formattedEntityId,"0"});
				Log.v("EvtatoMobile", "---NUMBER OF DEAFULT SAVED VIEWS REMOVED----" + numOfViewsRemoved + " For Entity ID " + formattedEntityId);
			}
		} catch (Exception e) {
		}
		
	}
	
}
