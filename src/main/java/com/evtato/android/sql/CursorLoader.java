package com.evtato.android.sql;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.evtato.android.bean.QueryBuilder;

/*
 * Loader that reads a cursor from the local database, either through a raw query
 * or through a table query with group by, having, order by and limit clauses.
 */

public class CursorLoader extends AsyncTaskLoader<Cursor> {

private final Loader<Cursor>.ForceLoadContentObserver mObserver = new Loader.ForceLoadContentObserver();

private String mTableName;
private String [] mColumns;
private String mSelection;
private String[] mSelectionArgs;
private String mSortOrder;

private Cursor mCursor;
private String mGroupBy;
private String mHaving;
private String mlimit;

private String rawQuery;

/* Runs on a worker thread */
@Override
public Cursor loadInBackground() {
	Cursor cursor=null;
	// Neither a raw query nor a table was set, so the loader delivers null.
	if(rawQuery==null&&mTableName==null)
			return null;
	try {
		if(rawQuery==null)
		 cursor = DBHelper.getInstance().queryOnReadableDB(mTableName, mColumns, mSelection, mSelectionArgs, mGroupBy, mHaving, mSortOrder, mlimit);
		else
			cursor= DBHelper.getInstance().rawQuery(rawQuery, mSelectionArgs, false);
			
		
	} catch (Exception e) {
		Log.e("EvtatoMobile","** Problem in creating crusor loader ****"+e.getMessage());
		
	}

    /* Makes sure there is a Cursor */
    if (cursor != null) {
        // Force the cursor to fill its window while still on the worker thread
        cursor.getCount();
        registerContentObserver(cursor, mObserver);
    }
    return cursor;
}
/**
 * Registers an observer to get notifications
 * when the cursor needs to be refreshed.
 */
void registerContentObserver(Cursor cursor, ContentObserver observer) {
    // Registers the field mObserver; the observer argument is never used.
    cursor.registerContentObserver(mObserver);
}

/**
 * Creates a CursorLoader that runs the given raw SQL query.
 */
public CursorLoader(Context context, String rawSQL, String[] selectionArgs) {
    super(context);
    this.rawQuery = rawSQL;
    if(selectionArgs!=null)
    {
   // A null array leaves mSelectionArgs null, so the query runs without bound arguments.
   mSelectionArgs = new String[selectionArgs.length];

   // Copy input string array to local variable in case it changes
    System.arraycopy(selectionArgs, 0, mSelectionArgs, 0, selectionArgs.length);
    }
    
}

public CursorLoader(Context context, QueryBuilder query) {
	this(context, query.getTableName(), query.getColoumnProjectionArray(), query.getSelectionStr(),
			query.getSelectionArgsArray(), query.getGroupByStr(), query.getHavingStr(),
			query.getSortOrderStr(), query.getLimit());
}
/**
 * Creates a CursorLoader that queries the given table without a limit.
 */

public CursorLoader(Context context, String tableName, String [] columns, String selection, String[] selectionArgs,String groupBy,String having, String sortOrder) {
	 this(context,tableName,columns,selection,selectionArgs,groupBy,having,sortOrder,null);
    
}

public CursorLoader(Context context, String tableName, String [] columns, String selection, String[] selectionArgs,String groupBy,String having, String sortOrder,String limit) {
    super(context);
    
    mTableName=tableName;
    if(columns!=null)
    {
    mColumns = new String[columns.length];

   // Copy input string array to local variable in case it changes
    System.arraycopy(columns, 0, mColumns, 0, columns.length);
    }
    mSelection = selection;
   
    if(selectionArgs!=null)
    {
   mSelectionArgs = new String[selectionArgs.length];

   // Copy input string array to local variable in case it changes
    System.arraycopy(selectionArgs, 0, mSelectionArgs, 0, selectionArgs.length);
    }
   
    mGroupBy=groupBy;
    mHaving=having;
    mSortOrder = sortOrder;
    mlimit=limit;
}

/**
 * Starts an asynchronous load of the cursor. If a previous load has been
 * completed and is still valid the result is delivered immediately.
 *
 * Must be called from the UI thread
 */
@Override
protected void onStartLoading() {
    // A cached cursor is delivered first; a reload follows only if content changed or nothing is
    // cached yet.
    if (mCursor != null) {
        deliverResult(mCursor);
    }
    if (takeContentChanged() || mCursor == null) {
        forceLoad();
    }
}

/**
 * Must be called from the UI thread
 */
@Override
protected void onStopLoading() {
    // Attempt to cancel the current load task if possible.
    cancelLoad();
}

/**
 * Called if the task was canceled before it was completed. Gives the class a chance to clean up
 * post-cancellation and to properly dispose of the result.
 *
 * @param cursor The resulting cursor that was to be delivered.
 */
@Override
public void onCanceled(Cursor cursor) {
    // A cursor from a cancelled load is never delivered, so it is closed here.
    if(cursor != null&&!cursor.isClosed()){
    	cursor.close();
    }
}

/**
 * Must be called form the UI thread
 */
@Override
protected void onReset() {
    super.onReset();
    //Ensure the loader is stopped
    onStopLoading();
    // The cached cursor belongs to the loader, so reset closes it and clears the field.
    if(mCursor!=null&&!mCursor.isClosed()){
    	mCursor.close();
    }
    mCursor=null;
}

/**
 * @return the table name
 */
public String geTableName() {
    return mTableName;
}

/**
 * @param tableName the table name to set
 */
public void setTabelName(String tableName) {
    mTableName = tableName;
}

/**
 * @return the columns
 */
public String[] getColumns() {
    return mColumns;
}

/**
 * @param columns the columns to set
 */
public void setColumns(String[] columns) {
	// A null array is ignored and keeps the previous columns rather than clearing them.
	if(columns!=null){
    mColumns = new String[columns.length];
     
    // Copy input string array to local variable in case it changes
     System.arraycopy(columns, 0, mColumns, 0, columns.length);
     }
}

/**
 * @return the mSelection
 */
public String getSelection() {
    return mSelection;
}

/**
 * @param selection the mSelection to set
 */
public void setSelection(String selection) {
    mSelection = selection;
}

/**
 * @return the mSelectionArgs
 */
public String[] getSelectionArgs() {
    return mSelectionArgs;
}

/**
 * @param selectionArgs the mSelectionArgs to set
 */
public void setSelectionArgs(String[] selectionArgs) {
	// A null array keeps the previous arguments; there is no way to clear them through this
	// setter.
	if(selectionArgs!=null)
    {
   mSelectionArgs = new String[selectionArgs.length];

   // Copy input string array to local variable in case it changes
    System.arraycopy(selectionArgs, 0, mSelectionArgs, 0, selectionArgs.length);
    }
}

/**
 * @return the mSortOrder
 */
public String getSortOrder() {
    return mSortOrder;
}

/**
 * @param sortOrder the mSortOrder to set
 */
public void setSortOrder(String sortOrder) {
    mSortOrder = sortOrder;
}

@Override
public void deliverResult(Cursor data) {
    if (isReset()) {
        // An async query came in while the loader is stopped
        if (data != null) {
            data.close();
        }
        return;
    }
    // The old cursor is kept until the new one is delivered, so consumers never hold a closed
    // cursor mid-swap.
    Cursor oldCursor = mCursor;
    mCursor = data;

    if (isStarted()) {
        super.deliverResult(data);
    }

    // Closes the replaced cursor unless the same cursor is delivered again.
    if (oldCursor != null && !oldCursor.equals(data) && !oldCursor.isClosed()) {
    	
        	oldCursor.close();
        
    }
}
}
