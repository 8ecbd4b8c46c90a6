/*
 * Reads a report view from XML into a bean, writes it back as XML, and carries it between Android
 * components through a Parcel. pullXML registers listeners on the view element and on its TITLE
 * and PANES children. Those listeners fill in the bean that the context returned by createContext
 * currently holds, so they must be registered before parsing starts. The Parcel constructor reads
 * id, render mode, title and panes in the order writeToParcel writes them. generateXML emits a
 * VIEW element whose attributes, title and panes match what pullXML reads.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class AdhocReportViewBean extends XmlBean implements Parcelable {

    /**
     * Attribute keys used both by assignAttributes and generateXML, so parsing and writing agree
     * on the names.
     */
    private static final String ID = "ID";
    private static final String RENDER_MODE = "RENDER_MODE";

    public static final String TAG_TITLE = "TITLE";
    public static final String TAG_PANES = "PANES";

    public String id;
    public String randerMode;
    public String title;
    public ARLPanes panes;

    /**
     * Gets the view element's start-tag attributes; a missing attribute leaves its field null.
     */
    @Override
    protected void assignAttributes(Attributes attributes) {
        this.id = attributes.getValue(ID);
        this.randerMode = attributes.getValue(RENDER_MODE);
    }

    /**
     * Must be called before parsing begins, because the child listeners are attached to the
     * element tree here; endListener is handed on to createContext.
     */
    public static Context<AdhocReportViewBean> pullXML(final Element view,
                                                       StartEndListener<AdhocReportViewBean> endListener) {
        // create the view bean context
        final Context<AdhocReportViewBean> context = createContext(
                AdhocReportViewBean.class, view, endListener);

        // title tag
        view.getChild(TAG_TITLE).setEndTextElementListener(new EndTextElementListener() {

            // The TITLE text goes to the bean the context holds at that moment, not to a captured
            // instance.
            public void end(String body) {
                context.currentContext().title = body;
            }
        });


        // register listener to pull panes
        ARLPanes.pullXML(view.getChild(TAG_PANES),
                new StartEndListener<ARLPanes>() {

                    // ARLPanes builds its own object from PANES and hands it over when that
                    // element ends.
                    public void end(ARLPanes panes) {
                        context.currentContext().panes = panes;
                    }
                });


        // return the chained context
        return context;
    }

    public static final Creator<AdhocReportViewBean> CREATOR = new Creator<AdhocReportViewBean>() {
        public AdhocReportViewBean createFromParcel(Parcel source) {
            return new AdhocReportViewBean(source);
        }

        public AdhocReportViewBean[] newArray(int size) {
            return new AdhocReportViewBean[size];
        }
    };

    public AdhocReportViewBean() {
    }

    /**
     * The array is read with this class's loader so the ARLPanes entry can be rebuilt; indices 0
     * to 2 must match the write order.
     */
    public AdhocReportViewBean(Parcel source) {
        final Object[] data = source.readArray(getClass().getClassLoader());
        this.id = (String) data[0];
        this.randerMode = (String) data[1];
        this.title = (String) data[2];

        // An array with only three entries leaves panes null.
        if (data.length > 3)
            this.panes = (ARLPanes) data[3];

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Always writes four entries, nulls included, in the order the Parcel constructor reads
        // them.
        dest.writeArray(new Object[]{id, randerMode, title, panes});
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void generateXML(XmlSerializer xmlSerializer) throws IOException {
        xmlSerializer.startTag(null, "VIEW");
        addAttribute(xmlSerializer, ID, id);
        addAttribute(xmlSerializer, RENDER_MODE, randerMode);

        // The title is written as CDATA through addCDATA inside a TITLE element.
        addCDATA(xmlSerializer, "TITLE", title);

        // When panes is null the VIEW element gets no panes child.
        if (panes != null)
            panes.generateXML(xmlSerializer);
        xmlSerializer.endTag(null, "VIEW");
    }
}
