/*
 * Holds the server list, the default server and a few settings in a process-wide singleton backed
 * by shared preferences. readPersistentInfo must run before the server methods, because they need
 * both the helper and a non-null list. Each change to the list or the default server is saved at
 * once. The untrusted-server keys and the snapshot count set here live only in memory.
 */
package com.evtato.android.lib;

import com.evtato.android.bean.ServerInfo;
import com.evtato.android.preference.EvtatoMobilePreferences;
import com.evtato.android.sql.SharedPreferenceHelper;

import java.util.ArrayList;

public class IALConfigurationInfo {
	private IALLibInitializeInfo initlizeInfo;
	private static IALConfigurationInfo instance;
	private ArrayList<ServerInfo> serverList;
	private ServerInfo defaultServer;
	/**
	 * Kept in memory only, so the list is empty after a restart. The same key may be added twice,
	 * and then one remove leaves the other copy.
	 */
	private ArrayList<String> allowedUntrustedServerList;
	private int maxReportSnapShotCount;
	SharedPreferenceHelper sharedPreferenceHelper;

	private IALConfigurationInfo(IALLibInitializeInfo initlizeInfo) {
		this.initlizeInfo = initlizeInfo;

		allowedUntrustedServerList = new ArrayList<String>();
	}

	public void readPersistentInfo() {
		sharedPreferenceHelper = new SharedPreferenceHelper();
		serverList = sharedPreferenceHelper.getServerList();
		defaultServer = sharedPreferenceHelper.getDefaultServer();
		maxReportSnapShotCount = EvtatoMobilePreferences.getMaxReportCount(initlizeInfo.getApp());
		if (serverList == null) {
			serverList = new ArrayList<ServerInfo>();
		}
	}

	public void addAllowedUntrustedServerInList(String serverUniqueKey) {
		allowedUntrustedServerList.add(serverUniqueKey);
	}

	public boolean isAllowedUntrustedServer(String uniqueKey) {
		int index = allowedUntrustedServerList.indexOf(uniqueKey);
		return index > -1 ? true : false;
	}

	public void removeAllowedUntrustedServerInList(String uniqueKey) {
		allowedUntrustedServerList.remove(uniqueKey);
	}

	public static IALConfigurationInfo getInstance(
			IALLibInitializeInfo initlizeInfo) {
		if (instance == null) {
			instance = new IALConfigurationInfo(initlizeInfo);
		}
		return instance;
	}

	/**
	 * Uses equals to drop an existing equal entry before inserting at index 0. Re-adding a server
	 * therefore moves it to the front instead of duplicating it; for example, [A,B,C] plus B gives
	 * [B,A,C].
	 */
	public void addServer(ServerInfo serverInfo) {
		int index = serverList.indexOf(serverInfo);
		if (index != -1) {
			serverList.remove(index);
		}
		serverList.add(0, serverInfo);
		updateServerList();
		setDefaultServer(serverInfo);
	}

	/**
	 * Does nothing if no equal entry exists, so a server removed meanwhile is not saved again.
	 */
	public void updateServerInfo(ServerInfo serverInfo) {
		int index = serverList.indexOf(serverInfo);
		if (index == -1) {
			return;
		}
		serverList.remove(index);
		serverList.add(index, serverInfo);
		updateServerList();

	}

	public void setDefaultServer(ServerInfo serverInfo) {
		defaultServer = serverInfo;
		updateDefaultServer();

	}

	public ServerInfo getServerInfo(String uniqueKey) {
		if (uniqueKey == null)
			return null;
		ServerInfo serverInfo = null;
		for (ServerInfo server : serverList) {
			if (server.getuniqueKey().equals(uniqueKey)) {
				serverInfo = server;
				break;
			}
		}
		return serverInfo;
	}

	/**
	 * Matches on server name and username together, not on equals or the unique key. The same name
	 * with a different user is not a duplicate.
	 */
	public boolean isServerAlreadyExist(ServerInfo serverInfo) {
		boolean shouldSkip = false;
		if (serverInfo == null)
			return false;
		for (ServerInfo server : serverList) {
			if (server.getServerName().equals(serverInfo.getServerName())) {
				if (server.getUsername().equals(serverInfo.getUsername())) {
					shouldSkip = true;
					return shouldSkip;
				}

			}
		}

		return shouldSkip;
	}

	public boolean removeServer(ServerInfo serverInfo) {
		boolean isRemoved = serverList.remove(serverInfo);
		if (isRemoved) {
			updateServerList();
		}
		// Checked even when nothing was removed. If the server was the default, the stored default
		// is deleted and replaced by the remaining server with the latest connection time, if
		// there is one.
		if (defaultServer != null
				&& serverInfo.getuniqueKey().equals(defaultServer.getuniqueKey())) {
			defaultServer = null;
			deleteDefaultServer();
			ServerInfo info = getLastSuccessfullConnectedServer();
			if (info != null) {
				setDefaultServer(info);
			}
		}
		return isRemoved;

	}

	public ServerInfo getLastSuccessfullConnectedServer() {
		ServerInfo serverInfo = null;
		if (serverList == null || serverList.size() == 0) {
			return serverInfo;
		}
		serverInfo = serverList.get(0);
		// The strict greater-than keeps the earliest entry on ties; for times 5, 9, 9 the second
		// entry is picked.
		for (ServerInfo info : serverList) {
			if (info.getLastConnectedTime() > serverInfo
					.getLastConnectedTime()) {
				serverInfo = info;
			}
		}
		return serverInfo;
	}

	public ArrayList<ServerInfo> getServerList() {
		// Returns the live list, so changes made through it skip the save that addServer and
		// removeServer perform.
		return serverList;
	}

	public ServerInfo getDefaultServer() {
		return defaultServer;
	}

	private String updateServerList() {
		return sharedPreferenceHelper.saveServerList(serverList);
	}

	private String updateDefaultServer() {
		return sharedPreferenceHelper.saveDefaultServer(defaultServer);
	}

	private String deleteDefaultServer() {
		return sharedPreferenceHelper.deleteDefaultServer();
	}

	public int getMaxReportSnapShotCount() {
		return maxReportSnapShotCount;
	}

	public void setMaxReportSnapShotCount(int reportSnapShotCount) {
		// Updates memory only, and a later readPersistentInfo overwrites it with the stored value.
		maxReportSnapShotCount = reportSnapShotCount;
	}

}
