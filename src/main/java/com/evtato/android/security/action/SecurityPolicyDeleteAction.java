/*
 * Deletes the locally stored entities of one server, for every entity type. setData must run
 * first: it supplies the ServerInfo whose unique key identifies the rows, and an optional Bundle
 * that narrows deletion to the listed entity IDs per type. For each type whose list table exists,
 * apply queries the matching row IDs and deletes them one at a time through IALDBOperations.
 */
package com.evtato.android.security.action;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;

import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.EntityListSchema;
import com.evtato.util.IALDBOperations;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;

public class SecurityPolicyDeleteAction implements SecurityPolicyAction {

	private ServerInfo serverInfo;

	private Bundle entityData;

	@Override
	public void apply(Context context) {
		// Without server info from setData there is no key to match, so nothing is deleted.
		if (serverInfo == null) {
			return;
		}
		deleteAllEntities(context);
	}

	private void deleteAllEntities(Context context) {
		EntityType[] entityTypes = EntityType.values();
		for (EntityType entityType : entityTypes) {
			deleteEntity(entityType, context);
		}
	}

	@Override
	public void setData(Bundle bundle) {
		serverInfo = bundle.getParcelable("com.evtato.andreoid.serverinfo");
		entityData = bundle.getBundle("com.evtato.andreoid.DATA");
	}

	private void deleteEntities(EntityType entityType, Context context) {
		EntityListSchema listSchema = EntityListSchema.getNewInstanse(entityType);
		if (DBHelper.getInstance().isTableExist(listSchema.getTableName())) {
			String whereClause = "SERVER_URL" + " IS ? ";
			String[] selectionArgs = new String[] { serverInfo.getuniqueKey() };
			String[] columns = { BaseColumns._ID };
			Cursor c = DBHelper.getInstance().queryOnReadableDB(listSchema.getTableName(), columns, whereClause,
					selectionArgs, null, null, null);
			if (c != null && c.moveToFirst()) {
				while (!c.isAfterLast()) {
					long key = c.getLong(0);
					IALDBOperations.getInstance().deleteEntity(key, entityType, context);
					c.moveToNext();
				}
			}
			DBHelper.closeCursor(c);
		}
	}

	/**
	 * Types whose list table does not exist are skipped. The matching rows are read by _ID, each
	 * is deleted through IALDBOperations with its entity type, and the cursor is closed after the
	 * loop.
	 */
	private void deleteEntity(EntityType entityType, Context context) {
		EntityListSchema listSchema = EntityListSchema.getNewInstanse(entityType);
		if (DBHelper.getInstance().isTableExist(listSchema.getTableName())) {

			StringBuilder whereClauseBuilder = new StringBuilder();
			ArrayList<String> selectionArgsList = new ArrayList<String>();
			createWhereClouse(serverInfo, entityType, whereClauseBuilder, selectionArgsList);

			String[] selectionArgs = new String[selectionArgsList.size()];
			selectionArgsList.toArray(selectionArgs);

			String[] columns = { BaseColumns._ID };

			Cursor c = DBHelper.getInstance().queryOnReadableDB(listSchema.getTableName(), columns,
					whereClauseBuilder.toString(), selectionArgs, null, null, null);
			if (c != null && c.moveToFirst()) {
				while (!c.isAfterLast()) {
					long key = c.getLong(0);
					IALDBOperations.getInstance().deleteEntity(key, entityType, context);
					c.moveToNext();
				}
			}
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Builds a parameterised filter that always checks the server key and adds an ENTITY_ID IN
	 * list when a DATA bundle was given. With IDs "a" and "b" for this type, it yields SERVER_URL
	 * IS ? AND ENTITY_ID IN (?,? ) with the arguments key, a, b. When the bundle has no list for
	 * the type, the filter ends in IN (), which SQLite accepts and which matches no rows, so that
	 * type is left untouched.
	 */
	private void createWhereClouse(ServerInfo serverInfo, EntityType entityType,
			StringBuilder whereClouseBuilder, ArrayList<String> selectionArgsList) {
		whereClouseBuilder.append("SERVER_URL");
		whereClouseBuilder.append(" IS ? ");
		selectionArgsList.add(serverInfo.getuniqueKey());
		if (entityData == null) {
			return;
		}
		whereClouseBuilder.append(" AND ");
		whereClouseBuilder.append("ENTITY_ID");
		ArrayList<String> list = (ArrayList<String>) entityData.get(EvtatoUtils.getEntityDataKey(entityType));
		if (list != null && list.size() >= 1) {
			whereClouseBuilder.append(" IN (?");
			selectionArgsList.add(list.get(0));
			for (int i = 1; i < list.size(); i++) {
				whereClouseBuilder.append(",?");
				selectionArgsList.add(list.get(i));
			}
			whereClouseBuilder.append(" )");
		} else {
			whereClouseBuilder.append(" IN ()");
		}
	}

}
