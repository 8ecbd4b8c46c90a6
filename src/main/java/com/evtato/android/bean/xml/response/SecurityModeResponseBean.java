/*
 * Parses a DATASET response for the server's security mode and report-server version, then judges
 * whether the response counts as an error. create attaches start listeners for DATA/SECURITYMODE
 * and DATA/REPORTSERVER, parses, and returns null if any exception is thrown along the way.
 * hasErrorInResponse and getErrorMsg share one rule: a non-empty response code other than "0" is
 * an error, and otherwise a version below the minimum is. Metadata, mode and version all travel
 * through a Parcel.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.RootElement;
import android.sax.StartElementListener;

import com.evtato.android.bean.xml.MatadataBean;

import java.io.InputStream;

import org.xml.sax.Attributes;

public class SecurityModeResponseBean extends DefaultResponseBean {

    /**
     * The minimum server version; its major and minor parts are compared as integers against those of VERSION.
     */
    private static final double REPORT_SERVER_MINIMUM_VERSION = 6.4;
    public String securityMode;
    public String version;

    public static SecurityModeResponseBean create(Context context, InputStream is) {
        final SecurityModeResponseBean bean = new SecurityModeResponseBean();

        try {
            RootElement root = new RootElement("DATASET");
            pullMatadata(root, bean);
            Element data = root.getChild("DATA");

            Element security = data.getChild("SECURITYMODE");
            security.setStartElementListener(new StartElementListener() {

                @Override
                public void start(Attributes attributes) {
                    bean.securityMode = attributes.getValue("VALUE");
                }
            });

            Element server = data.getChild("REPORTSERVER");
            server.setStartElementListener(new StartElementListener() {

                @Override
                public void start(Attributes attributes) {
                    bean.version = attributes.getValue("VERSION");
                }
            });

            parse(context, root, is, null);
        } catch (Exception e) {
            // Any failure, in setup or in parsing, yields null instead of a partly filled bean, so
            // callers must check for null.
            return null;
        }
        return bean;
    }

    public static final Parcelable.Creator<SecurityModeResponseBean> CREATOR = new Creator<SecurityModeResponseBean>() {

        @Override
        public SecurityModeResponseBean[] newArray(int size) {
            return new SecurityModeResponseBean[size];
        }

        @Override
        public SecurityModeResponseBean createFromParcel(Parcel source) {
            return new SecurityModeResponseBean(source);
        }
    };

    public SecurityModeResponseBean() {
    }

    public SecurityModeResponseBean(Parcel in) {
        Object[] readArray = in.readArray(getClass().getClassLoader());
        // Slot 0 is the inherited matadata, followed by securityMode and version, matching
        // writeToParcel.
        matadata = (MatadataBean) readArray[0];
        securityMode = (String) readArray[1];
        version = (String) readArray[2];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[] { matadata, securityMode, version });
    }

    @Override
    public boolean hasErrorInResponse() {
        // With no metadata or no response block the result is false, and the version check is
        // skipped.
        if (matadata != null && matadata.response != null) {
            String responseCode = matadata.response.responseCode;
            if (responseCode != null && responseCode.length() > 0 && !"0".equals(responseCode)) {
                return true;
            } else {
                // compare only the "major.minor" part of the server version
                // A non-numeric major or minor part throws NumberFormatException.
                if (isBelowMinimumVersion(version)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gives the server message for a non-zero code, the incompatibility text for a version below
     * the minimum, and an empty string otherwise.
     */
    public String getErrorMsg() {
        String responseCode = matadata.response.responseCode;

        if (responseCode != null && responseCode.length() > 0 && !"0".equals(responseCode)) {
            return matadata.response.message;
        } else {
            if (isBelowMinimumVersion(version)) {
                return "This server is not compatible with this version of the application.";
            } else {
                return "";
            }
        }
    }

    private static boolean isBelowMinimumVersion(String version) {
        // String.valueOf(6.4) is "6.4", so minimum becomes {"6","4"}. Traces: "5.9" gives 5 < 6,
        // so true; "7.0" has major 7, not 6, so false; "6.10" has minor 10, not below 4, so false;
        // "6" has no minor part, so minor is 0 and the result is true.
        String[] minimum = String.valueOf(REPORT_SERVER_MINIMUM_VERSION).split("\\.");
        String[] parts = version.split("\\.");
        int major = Integer.parseInt(parts[0]);
        int minimumMajor = Integer.parseInt(minimum[0]);
        if (major != minimumMajor) {
            return major < minimumMajor;
        }
        int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        return minor < Integer.parseInt(minimum[1]);
    }

}
