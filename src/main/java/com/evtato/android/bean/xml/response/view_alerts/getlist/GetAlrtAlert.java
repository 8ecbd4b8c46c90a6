/*
 * Represents one alert entry from an alert list response. Identifiers, time and flag values arrive
 * as element attributes and are kept as raw strings. The notification name, the
 * subscription-or-title text, the alert name and a nested ATTRS block arrive as child elements
 * that pullXML wires to listeners. Which child feeds subscriptionName depends on the configured
 * server's major version, checked once when the listeners are set up. Instances round-trip through
 * a Parcel as a fifteen-slot array; generateXML produces no XML output.
 */
package com.evtato.android.bean.xml.response.view_alerts.getlist;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.text.TextUtils;

import com.evtato.android.Constants;
import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.lib.EvtatoAndroidApp;

import java.io.IOException;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class GetAlrtAlert extends XmlBean implements Parcelable {

    private static final String TAG_NOTIFICATION_NAME = "NOTIFICATION_NAME";
    private static final String TAG_TITLE = "TITLE";
    private static final String TAG_SUBSCRIPTION_NAME = "SUBSCRIPTION_NAME";
    private static final String TAG_ALERT_NAME = "ALERT_NAME";
    private static final String TAG_ATTRS = "ATTRS";

    private static final String ATTR_NOTIFY_DELIVERY_HISTID = "NOTIFY_DELIVERY_HISTID";
    private static final String ATTR_NOTIFICATION_ID = "NOTIFICATION_ID";
    private static final String ATTR_APPID = "APPID";
    private static final String ATTR_ORGID = "ORGID";
    private static final String ATTR_SUBSCRIPTION_ID = "SUBSCRIPTION_ID";
    private static final String ATTR_NOTIFICATION_TYPE_ID = "NOTIFICATION_TYPE_ID";
    private static final String ATTR_GENERATED_TIME = "GENERATED_TIME";
    private static final String ATTR_READ_FLAG = "READ_FLAG";
    private static final String ATTR_LABEL_FLAG = "LABEL_FLAG";
    private static final String ATTR_PRIORITY_FLAG = "PRIORITY_FLAG";

    /**
     * Attribute values are stored as text with no parsing; any attribute missing from the element
     * leaves its field null.
     */
    private String notifyDeliveryHistid;
    private String notificationId;
    private String appid;
    private String orgid;
    private String subscriptionId;
    private String notificationTypeId;
    private String generatedTime;
    private String readFlag;
    private String labelFlag;
    private String priorityFlag;
    private String notificationName;
    private String title;
    private String subscriptionName;
    private String alertName;
    /**
     * Stays null until an ATTRS child finishes parsing.
     */
    private GetAlrtAttrs attrs;

    @Override
    protected void assignAttributes(Attributes attributes) {
        // Only these ten attributes are read; any others on the element are ignored.
        notifyDeliveryHistid = attributes.getValue(ATTR_NOTIFY_DELIVERY_HISTID);
        notificationId = attributes.getValue(ATTR_NOTIFICATION_ID);
        appid = attributes.getValue(ATTR_APPID);
        orgid = attributes.getValue(ATTR_ORGID);
        subscriptionId = attributes.getValue(ATTR_SUBSCRIPTION_ID);
        notificationTypeId = attributes.getValue(ATTR_NOTIFICATION_TYPE_ID);
        generatedTime = attributes.getValue(ATTR_GENERATED_TIME);
        readFlag = attributes.getValue(ATTR_READ_FLAG);
        labelFlag = attributes.getValue(ATTR_LABEL_FLAG);
        priorityFlag = attributes.getValue(ATTR_PRIORITY_FLAG);
    }

    /**
     * Returns true only when the version string contains at least one dot and the part before the
     * first dot is all digits with a value of at least requiredVersion. With 20, "20.1" gives
     * true, "19.3" gives false, and "20" gives false because the split yields a single part. A
     * null version returns false.
     */
    public static boolean isEvtatoVersionAboveOrGreaterThan(int requiredVersion){
        //Evtato version String is say 20.1 in which 20 is major version and 1 is minor version
        //we only need major version

        String evtatoVersionString = EvtatoAndroidApp.getInstance().getConfigurationInfo().getDefaultServer().getVersion();
        if(evtatoVersionString != null){
            // split takes a regex, so the dot is quoted. An unquoted "." would match every
            // character and the split would yield no parts.
            String[] strArray = evtatoVersionString.split(Pattern.quote("."));

            // isDigitsOnly is checked before parseInt, so a non-numeric major part such as "x"
            // returns false instead of throwing.
            return  (strArray.length > 1) &&
                    TextUtils.isDigitsOnly(strArray[0]) &&
                    (Integer.parseInt(strArray[0]) >= requiredVersion);
        }else {
            return false;
        }
    }

    /**
     * Call once per parent element before parsing starts. Each listener looks up currentContext()
     * when its element ends, so values land on the alert being parsed at that moment.
     */
    public static Context<GetAlrtAlert> pullXML(Element parent, final StartEndListener<GetAlrtAlert> startEndListener) {
        final Context<GetAlrtAlert> context = createContext(GetAlrtAlert.class, parent, startEndListener);

        Element element = parent.getChild(TAG_NOTIFICATION_NAME);
        element.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                context.currentContext().notificationName = body;
            }
        });

        // The branch is chosen when listeners are registered, not per alert, so a later change of
        // server version does not switch tags for this parser. Both branches write into
        // subscriptionName, so callers read getSubscriptionName whichever tag the server sent.
        if(isEvtatoVersionAboveOrGreaterThan(Constants.EVTATO_SERVER_VER_20)) {
            element = parent.getChild(TAG_SUBSCRIPTION_NAME);
            element.setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String body) {
                    context.currentContext().subscriptionName = body;
                }
            });
        }else {
            element = parent.getChild(TAG_TITLE);
            element.setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String body) {
                    context.currentContext().subscriptionName = body;
                }
            });
        }

        element = parent.getChild(TAG_ALERT_NAME);
        element.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                context.currentContext().alertName = body;
            }
        });

        // ATTRS is handed to GetAlrtAttrs.pullXML, which wires its own ATTR children. The finished
        // block replaces attrs on the current alert.
        element = parent.getChild(TAG_ATTRS);
        GetAlrtAttrs.pullXML(element, new StartEndListener<GetAlrtAttrs>() {
            @Override
            public void end(GetAlrtAttrs result) {
                context.currentContext().attrs = result;
            }
        });

        return context;
    }

    public GetAlrtAlert(Parcel parcel) {
        // Indices 0 to 14 must stay in the same order as the array in writeToParcel; a new field
        // has to go at the same position in both.
        Object[] parcelArray = parcel.readArray(getClass().getClassLoader());
        notifyDeliveryHistid = (String) parcelArray[0];
        notificationId = (String) parcelArray[1];
        appid = (String) parcelArray[2];
        orgid = (String) parcelArray[3];
        subscriptionId = (String) parcelArray[4];
        notificationTypeId = (String) parcelArray[5];
        generatedTime = (String) parcelArray[6];
        readFlag = (String) parcelArray[7];
        labelFlag = (String) parcelArray[8];
        priorityFlag = (String) parcelArray[9];
        notificationName = (String) parcelArray[10];
        title = (String) parcelArray[11];
        subscriptionName = (String) parcelArray[12];
        alertName = (String) parcelArray[13];
        attrs = (GetAlrtAttrs) parcelArray[14];
    }

    public GetAlrtAlert() {
        // default constructor
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as a null slot and read back as null.
        dest.writeArray(new Object[]{notifyDeliveryHistid, notificationId, appid, orgid, subscriptionId, notificationTypeId, generatedTime, readFlag, labelFlag, priorityFlag, notificationName, title, subscriptionName, alertName, attrs});
    }

    public static final Creator<GetAlrtAlert> CREATOR = new Creator<GetAlrtAlert>() {
        @Override
        public GetAlrtAlert createFromParcel(Parcel source) {
            return new GetAlrtAlert(source);
        }

        @Override
        public GetAlrtAlert[] newArray(int size) {
            return new GetAlrtAlert[size];
        }
    };

    /**
     * Writes nothing, so a GetAlrtAlerts holding alerts produces an ALERTS element with no
     * children.
     */
    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        // nothing
    }

    public void setNotifyDeliveryHistid(String notifyDeliveryHistid) {
        this.notifyDeliveryHistid = notifyDeliveryHistid;
    }

    public String getNotifyDeliveryHistid() {
        return notifyDeliveryHistid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppid() {
        return appid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setGeneratedTime(String generatedTime) {
        this.generatedTime = generatedTime;
    }

    public String getGeneratedTime() {
        return generatedTime;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public String getReadFlag() {
        return readFlag;
    }

    public void setNotificationName(String notificationName) {
        this.notificationName = notificationName;
    }

    public String getNotificationName() {
        return notificationName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSubscriptionName(String subscriptionName) {
        this.subscriptionName = subscriptionName;
    }

    public String getSubscriptionName() {
        return subscriptionName;
    }

    public String getAlertName() {
        return alertName;
    }

    public void setAlertName(String alertName) {
        this.alertName = alertName;
    }

    public void setAttrs(GetAlrtAttrs attrs) {
        this.attrs = attrs;
    }

    public GetAlrtAttrs getAttrs() {
        return attrs;
    }

}
