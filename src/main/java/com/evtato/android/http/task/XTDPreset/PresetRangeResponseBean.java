/*
 * Parses an XML response whose root element is DATASET into a bean that holds the inherited
 * metadata and one DATA block, and carries that bean across Parcels. create builds an android.sax
 * element tree and attaches the metadata handlers through pullMatadata and the DATA handler
 * through pullData before parse reads the stream, because the listeners must exist before any
 * element is seen. Any exception during setup or parsing makes create return null rather than a
 * partly filled bean. The Parcel form is an array holding the metadata and then the data, and the
 * Parcel constructor reads them back in that order.
 */
package com.evtato.android.http.task.XTDPreset;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.RootElement;
import android.util.Log;

import com.evtato.android.bean.xml.MatadataBean;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.bean.xml.response.DefaultResponseBean;

import java.io.InputStream;

public class PresetRangeResponseBean extends DefaultResponseBean {
    public VRDData data;

    /**
     * Reads back the two-element array written by writeToParcel, with index 0 as the metadata and
     * index 1 as the DATA payload, so both methods must keep the same order.
     */
    public PresetRangeResponseBean(Parcel in) {
        Object[] array = in.readArray(getClass().getClassLoader());
        matadata = (MatadataBean) array[0];
        data     = (VRDData) array[1];
    }

    public PresetRangeResponseBean() {}

    public static PresetRangeResponseBean create(final Context ctx,
                                                 final InputStream stream) {
        final PresetRangeResponseBean bean = new PresetRangeResponseBean();

        try {
            RootElement root = new RootElement("DATASET");
            pullMatadata(root, bean);
            pullData(root, bean);

            // The handlers fire as elements close, so bean.data is set only once the DATA end tag
            // has been parsed.
            parse(ctx, root, stream, null);
        } catch (Exception e) {
            Log.e("PresetRangeResponseBean", "unable to parse response for preset range");

            // Any parse failure gives the caller null, never a half-filled bean.
            return null;
        }

        return bean;
    }

    private static void pullData(RootElement root,
                                 final PresetRangeResponseBean bean) {
        VRDData.pullXML(root.getChild("DATA")
                , new XmlBean.StartEndListener<VRDData>() {
                public void end(VRDData data) {
                    // Stores the finished VRDData on the bean before the base end handling runs.
                    bean.data = data;
                    super.end(data);
                }
            });
    }

    public static final Parcelable.Creator<PresetRangeResponseBean> CREATOR = new Parcelable.Creator<PresetRangeResponseBean>() {
        public PresetRangeResponseBean createFromParcel(Parcel source) {
            return new PresetRangeResponseBean(source);
        }

        public PresetRangeResponseBean[] newArray(int size) {
            return new PresetRangeResponseBean[size];
        }
    };

    public void writeToParcel(Parcel dest,
                              int flags) {
        dest.writeArray(new Object[]{matadata, data});
    }
}
