/*
 * Parses a DATASET response whose DATA section carries REPORTOID and OUTPUT_ID elements, storing
 * each element's VALUE attribute on the bean. create wires the metadata handlers and these element
 * listeners onto a fresh RootElement tree before parse runs, so the listeners fill the bean as the
 * document is read. Only outputId and reportOId go into a Parcel.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.RootElement;
import android.sax.StartElementListener;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SavedReportDefResponseBean extends DefaultResponseBean {

    private static final String OUTPUT_ID = "OUTPUT_ID";
    private static final String REPORTOID = "REPORTOID";

    public String outputId;
    public String reportOId;

    /**
     * The returned bean is never null; a failed parse shows only as fields left unset.
     */
    public static SavedReportDefResponseBean create(Context context, InputStream is) {
        SavedReportDefResponseBean bean = new SavedReportDefResponseBean();
        RootElement root = new RootElement("DATASET");
        pullMatadata(root, bean);
        pullData(root, bean);
        // The bytes from IOStreamReadHalper.readBytes are decoded with the platform default
        // charset, as new String(byte[]) does, and parsed as one String.
        String xml = new String(IOStreamReadHalper.readBytes(is));
        try {
            // A SAXException or IOException is only printed; the bean is still returned, holding
            // whatever fields were set before the failure.
            parse(context, root, xml, null);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bean;
    }

    private static void pullData(RootElement root, final SavedReportDefResponseBean bean) {
        Element data = root.getChild("DATA");

        Element reportOId = data.getChild(REPORTOID);
        reportOId.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                // A missing VALUE gives null, and a repeated REPORTOID element overwrites the
                // earlier value.
                bean.reportOId = attributes.getValue("VALUE");
            }
        });

        Element outputId = data.getChild(OUTPUT_ID);
        outputId.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                bean.outputId = attributes.getValue("VALUE");
            }
        });

        pullSavedReportData(data, bean);
    }

    private static void pullSavedReportData(Element data, final SavedReportDefResponseBean bean) {
        Element chunkSize = data.getChild("CHUNKSIZE");
        chunkSize.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
            }
        });
    }

    public static final Parcelable.Creator<SavedReportDefResponseBean> CREATOR = new Creator<SavedReportDefResponseBean>() {

        @Override
        public SavedReportDefResponseBean[] newArray(int size) {
            return new SavedReportDefResponseBean[size];
        }

        @Override
        public SavedReportDefResponseBean createFromParcel(Parcel source) {
            return new SavedReportDefResponseBean(source);
        }
    };

    public SavedReportDefResponseBean(Parcel in) {
        // Index 0 is outputId and index 1 is reportOId, matching writeToParcel.
        Object[] readArray = in.readArray(getClass().getClassLoader());
        outputId = (String) readArray[0];
        reportOId = (String) readArray[1];
    }

    public SavedReportDefResponseBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[] { outputId, reportOId });
    }

}
