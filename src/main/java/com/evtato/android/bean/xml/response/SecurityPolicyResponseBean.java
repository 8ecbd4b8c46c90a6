/*
 * Builds a security-policy response from a streamed XML reply rooted at DATASET, and lets it cross
 * process boundaries as a Parcelable. create registers SAX handlers for the shared metadata block
 * and for DATA/POLICY, then runs one parse that fills a new bean through those callbacks. The
 * metadata and the parsed policy are the two values carried through a parcel.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.RootElement;

import com.evtato.android.bean.xml.MatadataBean;
import com.evtato.android.bean.xml.XmlBean;

import java.io.InputStream;

public class SecurityPolicyResponseBean extends DefaultResponseBean {

    /**
     * Overwritten on every create call, so it holds the context passed to the most recent call.
     */
    private static Context sContext;

    public SecurityPolicyBean securityPolicyBean;

    /**
     * Returns null when any exception is thrown while registering handlers or parsing, so callers
     * must null-check.
     */
    public static SecurityPolicyResponseBean create(Context context, InputStream stream) {

        sContext = context;
        final SecurityPolicyResponseBean sResponseBean = new SecurityPolicyResponseBean();

        try {
            // Every handler hangs off this root and has to be attached before parse runs, because
            // android.sax only dispatches to listeners already registered when the stream is read.
            RootElement root = new RootElement("DATASET");
            pullMatadata(root, sResponseBean);

            Element onAttributes = root.getChild("DATA").getChild("POLICY");

            SecurityPolicyBean.pullXML(onAttributes, new XmlBean.StartEndListener<SecurityPolicyBean>() {

                @Override
                public void end(SecurityPolicyBean body) {
                    // The listener writes into this call's bean.
                    sResponseBean.securityPolicyBean = body;
                }

            });

            parse(context, root, stream, null);

        } catch (Exception e) {
            return null;
        }

        return sResponseBean;
    }

    public SecurityPolicyResponseBean() {
        super();
    }

    public SecurityPolicyBean getSecurityPolicyBean() {
        return securityPolicyBean;
    }

    public SecurityPolicyResponseBean(Parcel in) {
        super();
        // Reads back the two-element array from writeToParcel, with index 0 as the metadata and
        // index 1 as the policy, so both methods must keep the same order.
        Object[] objs = in.readArray(getClass().getClassLoader());
        matadata = (MatadataBean) objs[0];
        securityPolicyBean = (SecurityPolicyBean) objs[1];
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeArray(new Object[] { matadata, securityPolicyBean });
    }

    public static final Parcelable.Creator<SecurityPolicyResponseBean> CREATOR = new Parcelable.Creator<SecurityPolicyResponseBean>() {
        @Override
        public SecurityPolicyResponseBean createFromParcel(Parcel in) {
            return new SecurityPolicyResponseBean(in);
        }

        @Override
        public SecurityPolicyResponseBean[] newArray(int size) {
            return new SecurityPolicyResponseBean[size];
        }
    };

    /**
     * Throws NullPointerException when matadata or its response is null, for example on a bean
     * whose metadata block never arrived.
     */
    public String getErrorMsg() {
        String responseCode = matadata.response.responseCode;
        return matadata.response.message;
    }
}
