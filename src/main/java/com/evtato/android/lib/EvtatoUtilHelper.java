/*
 * Builds a list-item bean from the current row of a database cursor, choosing the bean class from
 * the entity type. The row's id, entity id, name, server URL, category and listing flag are read
 * once and copied into a report, dataset, dashboard or cube object.
 */
package com.evtato.android.lib;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.co.CubeObject;
import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.bean.xml.response.DashboardBean;
import com.evtato.android.bean.xml.response.ReportsBean;

public class EvtatoUtilHelper {

	/**
	 * The cursor must already be on a row. Each entity type reads these seven shared columns, and
	 * REPORT also reads REPORT_DSGN_MODE. Types without a case return null.
	 */
	public static BaseEntity fillEntityFromCursor(EntityType entityType,Cursor cursor){
		BaseEntity be = null;
		
		// getColumnIndex returns -1 for a missing column, so every named column must be in the
		// query's projection.
		long rowId			=	cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)); 
		String entityId		= cursor.getString(cursor.getColumnIndex("ENTITY_ID"));
		String name			= cursor.getString(cursor.getColumnIndex("ENTITY_NAME"));
		String serverUrl	= cursor.getString(cursor.getColumnIndex("SERVER_URL")); 
		
		String categoryId	= cursor.getString(cursor.getColumnIndex("CATEGORY_ID")); 
		String categoryName	= cursor.getString(cursor.getColumnIndex("CATEGORY_NAME"));
		// Only the value 1 enables the item: 1 gives true, while 0 or any other value gives false.
		int enabled	= cursor.getInt(cursor.getColumnIndex("IS_ALLOWED_IN_LISTING"));
		
		switch (entityType) {
		case REPORT:
			
			ReportsBean reportsBean = new ReportsBean();
			
			reportsBean.id = entityId;
			reportsBean.setUniqueRowId(rowId);
			
			reportsBean.setDisplayText(name);
			reportsBean.setServerKey(serverUrl);
			reportsBean.setCategoryID(categoryId);
			reportsBean.categoryName = categoryName;
			reportsBean.setEnabled(enabled==1);
			reportsBean.dsgnMode = cursor.getString(cursor.getColumnIndex("REPORT_DSGN_MODE"));
			
			be = reportsBean;
			break;

		case DATASET:
			
			IROBean iroBean = new IROBean();
			
			iroBean.id = entityId;
			iroBean.setUniqueRowId(rowId);
			
			iroBean.setDisplayText(name);
			iroBean.setServerKey(serverUrl);
			iroBean.setCategoryID(categoryId);
			iroBean.categoryName = categoryName;
			iroBean.setEnabled(enabled==1);
			// Datasets get their type tag here from the enum rather than from the cursor.
			iroBean.type = EntityType.DATASET.getTagName();
			
			be = iroBean;
			break;
			
		case DASHBOARD:
			DashboardBean dashboardBean = new DashboardBean();
			
			dashboardBean.dashboardID = entityId;
			dashboardBean.setUniqueRowId(rowId);
			
			dashboardBean.setDisplayText(name);
			dashboardBean.setServerKey(serverUrl);
			dashboardBean.setCategoryID(categoryId);
			dashboardBean.categoryName = categoryName;
			dashboardBean.setEnabled(enabled==1);
			
			be = dashboardBean;
			
			break;
			
		case ANALYTICAL:
			CubeObject object = new CubeObject();
			object.setCubeId(entityId);
			object.setUniqueRowId(rowId);
			
			object.setDisplayText(name);
			object.setServerKey(serverUrl);
			// Cube objects take the category id through a field and get no category name.
			object.catagoryId = categoryId;
			object.setEnabled(enabled==1);
			
			be = object;
			
			break;
			
		// Unhandled entity types leave the result null, so callers must handle null.
		default:
			break;
		}
		
		return be;
		
	}
}
