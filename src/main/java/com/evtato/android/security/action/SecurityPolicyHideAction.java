/*
 * Marks a server's locally stored entities as hidden by updating their hide status in each entity
 * list table. It uses the ServerInfo and the optional per-type ID lists that setData reads from
 * the Bundle, and apply does nothing until setData has supplied server info.
 */
package com.evtato.android.security.action;

import android.content.Context;
import android.os.Bundle;

import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.EntityListSchema;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;

public class SecurityPolicyHideAction implements SecurityPolicyAction {

	private ServerInfo serverInfo;

	private Bundle entityData;

	@Override
	public void apply(Context context) {
		if (serverInfo == null) {
			return;
		}
		hideAllEntities();
	}

	@Override
	public void setData(Bundle bundle) {
		serverInfo = bundle.getParcelable("com.evtato.andreoid.serverinfo");
		entityData = bundle.getBundle("com.evtato.andreoid.DATA");
	}

	private void hideAllEntities() {
		EntityType[] entityTypes = EntityType.values();
		for (EntityType entityType : entityTypes) {
			hideEntity(entityType);
		}
	}

	private void hideEntities(EntityType entityType) {
		EntityListSchema listSchema = EntityListSchema.getNewInstanse(entityType);
		DBHelper dbHelper = DBHelper.getInstance();
		if (dbHelper.isTableExist(listSchema.getTableName())) {
			String whereClause = "SERVER_URL" + " IS ? ";
			String[] selectionArgs = new String[] { serverInfo.getuniqueKey() };
			dbHelper.update(listSchema.getTableName(), listSchema.getContentValuesToUpdateEntityHideStatus(true),
					whereClause, selectionArgs);
		}
	}

	/**
	 * Runs two updates in this order. First every row of the server is unhidden, then only the
	 * rows matching the built filter are hidden. With a DATA bundle, exactly the listed IDs end up
	 * hidden and any others hidden before become visible. With no bundle, every row is hidden.
	 * With a bundle that lacks this type's list, the IN () filter matches nothing and all rows
	 * stay visible. Swapping the two updates would leave everything visible. serverInfo must be
	 * set before this public method is called directly.
	 */
	public void hideEntity(EntityType entityType) {
		EntityListSchema listSchema = EntityListSchema.getNewInstanse(entityType);
		DBHelper dbHelper = DBHelper.getInstance();
		StringBuilder whereClauseBuilder = new StringBuilder();

		if (dbHelper.isTableExist(listSchema.getTableName())) {
			ArrayList<String> selectionArgsList = new ArrayList<String>();
			createWhereClouse(serverInfo, entityType, whereClauseBuilder, selectionArgsList);

			String[] selectionArgs = new String[selectionArgsList.size()];
			selectionArgsList.toArray(selectionArgs);
			dbHelper.update(listSchema.getTableName(), listSchema.getContentValuesToUpdateEntityHideStatus(false),
					"SERVER_URL" + " IS ?", new String[] { serverInfo.getuniqueKey() });

			dbHelper.update(listSchema.getTableName(), listSchema.getContentValuesToUpdateEntityHideStatus(true),
					whereClauseBuilder.toString(), selectionArgs);
		}
	}

	/**
	 * Builds the same filter as the delete action: the server key always, plus an ENTITY_ID IN
	 * list only when a DATA bundle exists.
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
