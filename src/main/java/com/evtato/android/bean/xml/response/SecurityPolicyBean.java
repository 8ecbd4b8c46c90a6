/*
 * Represents a security policy element: its ID, NAME and owner attributes plus a list of
 * name/value AttrBean entries read from SECURITY_POLICY_XML/ATTRS/ATTR. pullXML registers the
 * element through createContext and adds a child listener that appends each finished AttrBean to
 * the current policy's list. The typed accessors each look up one named entry through getValue and
 * turn its text into a flag, number or enum, each with its own default when the entry is missing.
 * The policy travels through a Parcel as a five-slot array.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.text.TextUtils;

import com.evtato.android.bean.xml.AttrBean;
import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.enums.ServerAuthenticationMode;
import com.evtato.android.enums.UserUpdateAction;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class SecurityPolicyBean extends XmlBean implements Parcelable {

    private static final String ID = "ID";
    private static final String NAME = "NAME";
    private static final String OWNERAPPID = "OWNERAPPID";
    private static final String OWNERORGID = "OWNERORGID";

    public String id;
    public String name;
    public String ownerAppId;
    public String ownerOrgId;

    /**
     * Created empty by the no-argument constructor so ATTR end events have a list to add to; the
     * Parcel constructor replaces it with the parcelled list.
     */
    public ArrayList<AttrBean> mAttrList;

    @Override
    protected void assignAttributes(Attributes attributes) {
        id = attributes.getValue(ID);
        name = attributes.getValue(NAME);
        ownerAppId = attributes.getValue(OWNERAPPID);
        ownerOrgId = attributes.getValue(OWNERORGID);
    }

    public static Context<SecurityPolicyBean> pullXML(Element parentElement,
            StartEndListener<SecurityPolicyBean> listener) {
        final Context<SecurityPolicyBean> context = createContext(SecurityPolicyBean.class, parentElement,
                listener);

        Element security_policy_xml = parentElement.getChild("SECURITY_POLICY_XML");
        Element attrs = security_policy_xml.getChild("ATTRS");
        Element attr = attrs.getChild("ATTR");

        AttrBean.pullXML(attr, new StartEndListener<AttrBean>() {

            @Override
            public void end(AttrBean body) {
                // The SecurityPolicyBean that context.currentContext() returns receives each ATTR
                // entry as it ends.
                context.currentContext().mAttrList.add(body);
            }
        });

        return context;
    }

    public static final Parcelable.Creator<SecurityPolicyBean> CREATOR = new Creator<SecurityPolicyBean>() {

        @Override
        public SecurityPolicyBean[] newArray(int size) {
            return new SecurityPolicyBean[size];
        }

        @Override
        public SecurityPolicyBean createFromParcel(Parcel source) {
            return new SecurityPolicyBean(source);
        }
    };

    public SecurityPolicyBean(Parcel in) {
        Object[] readArray = in.readArray(getClass().getClassLoader());
        id = (String) readArray[0];
        name = (String) readArray[1];
        ownerAppId = (String) readArray[2];
        ownerOrgId = (String) readArray[3];
        mAttrList = (ArrayList<AttrBean>) readArray[4];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[] { id, name, ownerAppId, ownerOrgId, mAttrList });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SecurityPolicyBean() {
        mAttrList = new ArrayList<AttrBean>();
    }

    public boolean isMandatePasscode() {
        // True only for the exact, case-sensitive text "YES"; "yes", "NO" or a missing entry give
        // false.
        String value = getValue("MANDATE_PASSCODE_ON_DEVICE");
        if (value != null) {
            return value.equals("YES");
        } else {
            return false;
        }
    }

    public long getTimeoutDuration() {
        String value = getValue("MOBILE_SESSION_TIMEOUT");
        // A missing or empty value gives -1; a value such as "30" parses to 30, and text that is
        // not a valid long throws NumberFormatException.
        if (value != null && !TextUtils.isEmpty(value)) {
            return Long.parseLong(value);
        } else {
            return -1;
        }
    }

    public ServerAuthenticationMode getServerAuthenticationMode() {
        String value = getValue("SERVER_AUTHENTICATION");
        // An empty or missing value returns null without calling fromValue.
        if (!TextUtils.isEmpty(value)) {
            return ServerAuthenticationMode.fromValue(value);
        } else {
            return null;
        }
    }

    public int getAuthenticationDays() {
        String value = getValue("AUTHENTICATION_DAYS");
        // Digits only: "14" gives 14, while "-3", "abc" or an empty value give 0, since
        // isDigitsOnly rejects the sign.
        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            return Integer.parseInt(value);
        } else {
            return 0;
        }
    }

    public UserUpdateAction getActionForUserSuspend() {
        String value = getValue("ON_USER_SUSPEND");
        // Null for a missing or empty value; otherwise UserUpdateAction.fromValue decides the
        // action, the same rule the other two action getters follow.
        if (!TextUtils.isEmpty(value)) {
            return UserUpdateAction.fromValue(value);
        } else {
            return null;
        }
    }

    public UserUpdateAction getActionForRevokeAccess() {
        String value = getValue("ON_NO_ACCESS");
        if (!TextUtils.isEmpty(value)) {
            return UserUpdateAction.fromValue(value);
        } else {
            return null;
        }
    }

    public UserUpdateAction getActionForUserDelete() {
        String value = getValue("ON_USER_DELETE");
        if (!TextUtils.isEmpty(value)) {
            return UserUpdateAction.fromValue(value);
        } else {
            return null;
        }
    }

    /**
     * A linear scan that returns the value of the first entry whose name matches exactly; later
     * duplicates are ignored, and null means there was no match.
     */
    private String getValue(String attrName) {
        for (int i = 0; i < mAttrList.size(); i++) {
            AttrBean attrBean = mAttrList.get(i);
            if (attrBean.getAttrName().equals(attrName)) {
                return attrBean.getAttrValue();
            }
        }
        return null;
    }

}
