/*
 * Describes one server connection, with its URL, credentials, organization and app ids, security
 * policy and several optional settings, and passes it between Android components as a Parcelable.
 * Identity is the server URL, org id and username joined into a key, which equals uses; hashCode
 * is constant so it stays consistent with that key. The parcel layout is one object array in fixed
 * order, and the reading constructor keeps field defaults for any missing trailing entries.
 * Setting the status to CONNECTED also stamps the current time as the last connected time.
 */
package com.evtato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evtato.android.bean.xml.response.SecurityPolicyBean;

public class ServerInfo implements Parcelable {


    private String serverName;
    /**
     * Credentials and ids default to empty strings rather than null, so hasValidInfo and the
     * unique key see "" until they are set; serverName and version start as null.
     */
    private String username = "";
    private String password = "";
    private ConnectionStatus connectionStatus;
    private String orgId = "";
    private String appId = "";
    private SecurityPolicyBean securityPolicyBean;
    private String sd = "";
    private String dbName = "";
    private String custId = "";
    private String location="";
    private String version;
    private boolean dataSetChunkResponse=false;

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public long getLastConnectedTime() {
        return lastConnectedTime;
    }

    public void setLastConnectedTime(long lastConnectedTime) {
        this.lastConnectedTime = lastConnectedTime;
    }

    /**
     * Milliseconds since the epoch from System.currentTimeMillis, set automatically when the
     * status becomes CONNECTED; it stays zero until then or when the parcel lacks it.
     */
    private long lastConnectedTime;
    public String getNameForDBOperation(){
        String serverNameWithoutPort = serverName.substring(serverName.indexOf("://") + 3).replace(":","");//ignore http://
        // Keeps everything before the first slash, e.g. "host8080". A URL with no path after the
        // host is kept whole.
        int slashIndex = serverNameWithoutPort.indexOf("/");
        if(slashIndex >= 0){
            serverNameWithoutPort = serverNameWithoutPort.substring(0,slashIndex);
        }
        return serverNameWithoutPort;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with the Parcel constructor; new fields must be appended
        // at the end so shorter parcels still read correctly.
        dest.writeArray(new Object[]{serverName, username, password, connectionStatus, orgId, appId ,securityPolicyBean, sd, dbName, custId, location,version,dataSetChunkResponse,lastConnectedTime});
    }

    public String getServerName() {
        return serverName;
    }

    public void setUrl(String url) {
        this.serverName = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ConnectionStatus getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(ConnectionStatus connectionStatus) {
        // Only CONNECTED updates the timestamp; NOT_CONNECTED and PENDING keep the previous last
        // connected time.
        if(connectionStatus==ConnectionStatus.CONNECTED){
            setLastConnectedTime(System.currentTimeMillis());
        }
        this.connectionStatus = connectionStatus;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public ServerInfo(){

    }

    public ServerInfo(Parcel in) {
        Object[] vals = in.readArray(getClass().getClassLoader());
        this.serverName =  (String) vals[0];
        this.username = (String) vals[1];
        this.password = (String) vals[2];
        this.connectionStatus = (ConnectionStatus) vals[3];
        this.orgId = (String)vals[4];
        this.appId = (String)vals[5];
        // later fields are optional so older parcels can still be read
        int nextIndex=6;
        if(vals.length>nextIndex){
            this.securityPolicyBean = (SecurityPolicyBean) vals[nextIndex++];
        }
        if(vals.length>nextIndex){
            this.sd = (String)vals[nextIndex++];
        }

        if(vals.length>nextIndex){
            this.dbName = (String)vals[nextIndex++];
        }

        if(vals.length>nextIndex){
            this.custId = (String)vals[nextIndex++];
        }

        if(vals.length>nextIndex){
            this.location = (String)vals[nextIndex++];
        }

        if(vals.length>nextIndex){
            this.version = (String)vals[nextIndex++];
        }
        if(vals.length>nextIndex){
            // Autoboxed values come back as Boolean and Long, which these primitive casts unbox.
            this.dataSetChunkResponse= (boolean)vals[nextIndex++];
        }
        if(vals.length>nextIndex){
            this.lastConnectedTime = (long)vals[nextIndex++];
        }
    }

    public static final Creator<ServerInfo> CREATOR = new Creator<ServerInfo>() {
        @Override
        public ServerInfo createFromParcel(Parcel source) {
            return new ServerInfo(source);
        }

        @Override
        public ServerInfo[] newArray(int size) {
            return new ServerInfo[size];
        }
    };

    public SecurityPolicyBean getSecurityPolicyBean() {
        return securityPolicyBean;
    }

    public void setSecurityPolicyBean(SecurityPolicyBean securityPolicyBean) {
        this.securityPolicyBean = securityPolicyBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public enum ConnectionStatus {
        /**
         * Each constant carries the display label that getTagName returns and fromValue matches.
         */
        CONNECTED("Connected"), NOT_CONNECTED("Not Connected"), PENDING("Pending");
        private final String status;

        ConnectionStatus(String status) {
            this.status = status;
        }

        public String getTagName() {
            return status;
        }

        /**
         * Matches the label exactly and case-sensitively, e.g. "Pending" gives PENDING while
         * "pending" or null gives null.
         */
        public static ConnectionStatus fromValue(String value) {
            for (ConnectionStatus item : ConnectionStatus.values()) {
                if (item.status.equals(value))
                    return item;
            }
            return null;
        }
    }

    public String getuniqueKey(){
        return serverName+"_"+orgId+"_"+username;
    }

    public String getSd() {
        return sd;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public int hashCode() {
        // A constant keeps hashCode consistent with the key-based equals, since any two equal
        // objects hash alike; every instance lands in the same hash bucket.
        return 1;
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof ServerInfo)){
            return false;
        }
        ServerInfo comparedToServerInfo = (ServerInfo) o;
        // Objects are equal exactly when the URL, org id and username key matches; passwords,
        // status and the other settings are ignored.
        if(comparedToServerInfo.getuniqueKey().equals(getuniqueKey())){
            return true;
        }else {
            return false;
        }
    }

    public boolean isDataSetChunkResponse() {
        return dataSetChunkResponse;
    }

    public void setDataSetChunkResponse(boolean dataSetChunkResponse) {
        this.dataSetChunkResponse = dataSetChunkResponse;
    }

    public boolean hasValidInfo()
    {
        if(TextUtils.isEmpty(getUsername())) {
            return false;
        } else if(TextUtils.isEmpty(getServerName())) {
            return false;
        } else if(TextUtils.isEmpty(getAppId())) {
            return false;
        } else {
            return true;
        }
    }


}
