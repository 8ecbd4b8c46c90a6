/*
 * Stores the server list, the default server and arbitrary byte arrays as blobs under fixed keys
 * through the shared SharedPreferenceDBHelper, turning ServerInfo objects into bytes and back with
 * ParcelHelper. Save methods skip null input and return null whether or not the write succeeded,
 * since the helper's error string is not passed on.
 */
package com.evtato.android.sql;

import com.evtato.android.bean.ServerInfo;

import java.util.ArrayList;

public class SharedPreferenceHelper {


    /**
     * Keys in the blob table; changing one leaves values saved under the old key unreachable
     * through these methods.
     */
    static final String KEY_EVTATO_PASSCODE = "evtato_passcode";
    static final String KEY_EVTATO_DEFAULT_SERVER = "evtato_server_dedault";
    static final String KEY_EVTATO_SERVER_LIST = "evtato_server_informantion_collection";

    public String saveServerList(ArrayList<ServerInfo> serverList) {

        byte[] serializedData;
        if (serverList != null) {
            serializedData = ParcelHelper.getSerializedServerListData(serverList);
            SharedPreferenceDBHelper.getInstance().writeToDB(KEY_EVTATO_SERVER_LIST, serializedData);
        }
        return null;
    }

    /**
     * Returns null when nothing has been saved or the read failed; otherwise the list decoded by
     * ParcelHelper.
     */
    public ArrayList<ServerInfo> getServerList() {
        ArrayList<ServerInfo> arrayList;
        byte[] serializedArray = SharedPreferenceDBHelper.getInstance().getBlob(KEY_EVTATO_SERVER_LIST);

        if (serializedArray != null) {
            arrayList = ParcelHelper.getServerListFromSerializedData(serializedArray);
            return arrayList;
        }
        return null;
    }

    public String saveDefaultServer(ServerInfo serverInfo) {

        byte[] serializedData;
        if (serverInfo != null) {
            serializedData = ParcelHelper.getSerializedServerData(serverInfo);
            SharedPreferenceDBHelper.getInstance().writeToDB(KEY_EVTATO_DEFAULT_SERVER, serializedData);
        }
        return null;
    }

    public ServerInfo getDefaultServer() {
        byte[] serializedArray = SharedPreferenceDBHelper.getInstance().getBlob(KEY_EVTATO_DEFAULT_SERVER);

        if (serializedArray != null) {
            return ParcelHelper.getServerInfoFromSerializedData(serializedArray);
        }
        return null;
    }

    /**
     * Unlike the save methods, passes on the helper's result: null on success, the exception
     * message on failure.
     */
    public String deleteDefaultServer() {
        return SharedPreferenceDBHelper.getInstance().delete(KEY_EVTATO_DEFAULT_SERVER);
    }

    public static String putBLOB(String key, byte[] value) {
        if (value != null) {
            SharedPreferenceDBHelper.getInstance().writeToDB(key, value);
        }
        return null;
    }

    /**
     * Returns defaultValue when no bytes are stored under key; for example getBLOB("k", null) on
     * an empty table gives null.
     */
    public static byte[] getBLOB(String key, byte[] defaultValue) {
        byte[] value = SharedPreferenceDBHelper.getInstance().getBlob(key);
        if (value != null) {
            defaultValue = value;
        }
        return defaultValue;
    }

    public static void delete(String key) {
        SharedPreferenceDBHelper.getInstance().delete(key);
    }
}
