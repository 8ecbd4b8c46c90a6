/*
 * Models a DATASCIENCEFIELDS element with PERIOD and DATASCIENCEENGINE attributes and three nested
 * parts: SOURCE, INDEPENDENT_VARIABLES and DATASCIENCEFIELD. pullXML hands each child element to
 * that type's own pullXML with a listener. When a child finishes parsing, the listener stores the
 * finished child bean on the parent bean the context currently holds, so the listener tree mirrors
 * the XML nesting. Parceling packs the two strings and three nested beans into one array.
 * generateXML writes the attributes and then each child that is set.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class PredictDatasciencefields extends XmlBean implements Parcelable {

    private static final String ATTR_PERIOD = "PERIOD";
    private static final String ATTR_DATASCIENCEENGINE = "DATASCIENCEENGINE";

    private String period;
    private String datascienceengine;

    private static final String TAG_SOURCE = "SOURCE";
    private static final String TAG_INDEPENDENT_VARIABLES = "INDEPENDENT_VARIABLES";
    private static final String TAG_DATASCIENCEFIELD = "DATASCIENCEFIELD";

    /**
     * Only one of each child is kept; if a child tag repeats, the later parsed bean replaces the
     * earlier one.
     */
    private PredictSource source;
    private PredictIndependentVariables independentVariables;
    private PredictDatasciencefield datasciencefield;

    @Override
    protected void assignAttributes(Attributes attributes) {
        period = attributes.getValue(ATTR_PERIOD);
        datascienceengine = attributes.getValue(ATTR_DATASCIENCEENGINE);
    }

    public static Context<PredictDatasciencefields> pullXML(Element element, StartEndListener<PredictDatasciencefields> parseCompleteListener) {
        // Calling this once, before parsing, also registers every nested type's listeners on the
        // child elements, so the whole subtree is wired from here.
        final Context<PredictDatasciencefields> context = createContext(PredictDatasciencefields.class, element, parseCompleteListener);

        PredictSource.pullXML(element.getChild(TAG_SOURCE), new StartEndListener<PredictSource>() {
            @Override
            public void end(PredictSource result) {
                // result is the completed SOURCE bean. It is attached to the DATASCIENCEFIELDS
                // bean currently held by this context, not to any earlier one.
                context.currentContext().source = result;
            }
        });
        PredictIndependentVariables.pullXML(element.getChild(TAG_INDEPENDENT_VARIABLES), new StartEndListener<PredictIndependentVariables>() {
            @Override
            public void end(PredictIndependentVariables result) {
                context.currentContext().independentVariables = result;
            }
        });
        PredictDatasciencefield.pullXML(element.getChild(TAG_DATASCIENCEFIELD), new StartEndListener<PredictDatasciencefield>() {
            @Override
            public void end(PredictDatasciencefield result) {
                context.currentContext().datasciencefield = result;
            }
        });

        return context;
    }

    public static final Parcelable.Creator<PredictDatasciencefields> CREATOR = new Parcelable.Creator<PredictDatasciencefields>() {
        public PredictDatasciencefields createFromParcel(Parcel in) {
            return new PredictDatasciencefields(in);
        }

        public PredictDatasciencefields[] newArray(int size) {
            return new PredictDatasciencefields[size];
        }
    };

    public PredictDatasciencefields(Parcel in) {
        // Entries 0 and 1 are the attribute strings and 2 to 4 are the nested beans, in
        // writeToParcel's order. The class loader lets readArray locate the nested types when
        // rebuilding them.
        Object[] data = in.readArray(getClass().getClassLoader());
        period = (String) data[0];
        datascienceengine = (String) data[1];
        source = (PredictSource) data[2];
        independentVariables = (PredictIndependentVariables) data[3];
        datasciencefield = (PredictDatasciencefield) data[4];
    }

    public PredictDatasciencefields() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested PredictIndependentVariables and PredictDatasciencefield are Parcelable, so
        // writeArray stores each through its own writeToParcel; a null child is kept as a null
        // entry.
        dest.writeArray(new Object[]{period, datascienceengine, source, independentVariables, datasciencefield});
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "DATASCIENCEFIELDS");
        addAttribute(serializer, ATTR_PERIOD, period);
        addAttribute(serializer, ATTR_DATASCIENCEENGINE, datascienceengine);

        // Children that are null are skipped, so a bean with no children produces only the opening
        // and closing tags with their attributes. Present children are written in the order
        // source, variables, field.
        if (source != null)
            source.generateXML(serializer);
        if (independentVariables != null)
            independentVariables.generateXML(serializer);
        if (datasciencefield != null)
            datasciencefield.generateXML(serializer);

        serializer.endTag(null, "DATASCIENCEFIELDS");
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPeriod() {
        return period;
    }

    public void setDatascienceengine(String datascienceengine) {
        this.datascienceengine = datascienceengine;
    }

    public String getDatascienceengine() {
        return datascienceengine;
    }

    public void setSource(PredictSource source) {
        this.source = source;
    }

    public PredictSource getSource() {
        return source;
    }

    public void setIndependentVariables(PredictIndependentVariables independentVariables) {
        this.independentVariables = independentVariables;
    }

    public PredictIndependentVariables getIndependentVariables() {
        return independentVariables;
    }

    public void setDatasciencefield(PredictDatasciencefield datasciencefield) {
        this.datasciencefield = datasciencefield;
    }

    public PredictDatasciencefield getDatasciencefield() {
        return datasciencefield;
    }
}
