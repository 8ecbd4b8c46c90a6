/*
 * Models an AREA element of a response: four string attributes plus up to six nested child beans,
 * each kept as its own object. pullXML sets up android.sax listeners on the given element before
 * parsing. It hands each child tag to that child class's pullXML and stores the finished child on
 * the VrdArea that context.currentContext() returns. generateXML writes the same structure back
 * through an XmlSerializer, and writeToParcel with the Parcel constructor carries all ten fields
 * across Android parcels in one fixed order.
 */
package com.evtato.android.bean.xml.response.adhoc.vrd;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class VrdArea extends XmlBean implements Parcelable {

    /**
     * Child element names that pullXML looks up with getChild; TAG_ATTRIBUTES and TAG_CONDITIONS
     * match the tags VrdAttributes and VrdConditions write in their generateXML, so those children
     * are written back under the names they were read from.
     */
    private static final String TAG_MAPFIELDS = "MAPFIELDS";
    private static final String TAG_VALUEFIELDS = "VALUEFIELDS";
    private static final String TAG_HEATMAP = "HEATMAP";
    private static final String TAG_ATTRIBUTES = "ATTRIBUTES";
    private static final String TAG_HYPERLINK = "HYPERLINK";
    private static final String TAG_CONDITIONS = "CONDITIONS";

    /**
     * Attribute names read in assignAttributes and written again in generateXML; their values are
     * kept as raw strings, so a flag-like attribute such as ISHYPERLINKSET is not turned into a
     * boolean here.
     */
    private static final String ATTR_DATATYPE = "DATATYPE";
    private static final String ATTR_ISATTRIBUTESSET = "ISATTRIBUTESSET";
    private static final String ATTR_ISHYPERLINKSET = "ISHYPERLINKSET";
    private static final String ATTR_STYLENAME = "STYLENAME";

    /**
     * Copies the four attributes of the AREA start tag; SAX Attributes.getValue returns null for
     * an attribute that is absent, so a missing one leaves its field null rather than empty.
     */
    @Override
    protected void assignAttributes(Attributes attributes) {
        datatype = attributes.getValue(ATTR_DATATYPE);
        isattributesset = attributes.getValue(ATTR_ISATTRIBUTESSET);
        ishyperlinkset = attributes.getValue(ATTR_ISHYPERLINKSET);
        stylename = attributes.getValue(ATTR_STYLENAME);
    }

    /**
     * Must be called while the listener tree is being built, before parsing starts, since
     * android.sax only fires listeners registered on elements up front. Each child call registers
     * on a different child Element by name, so the order of these six calls does not limit the
     * order in which children may appear in the document.
     */
    public static Context<VrdArea> pullXML(Element element, final StartEndListener<VrdArea> p) {
        final Context<VrdArea> context = createContext(VrdArea.class, element, p);

        VrdMapfields.pullXML(element.getChild(TAG_MAPFIELDS),
                new StartEndListener<VrdMapfields>() {
                    @Override
                    public void end(VrdMapfields object) {
                        // Assigns rather than appends, so if end is called for more than one
                        // MAPFIELDS child of the same AREA, the last one replaces the earlier
                        // ones; the other five listeners below behave the same way.
                        context.currentContext().mapfields = object;
                    }
                });

        VrdValuefields.pullXML(element.getChild(TAG_VALUEFIELDS),
                new StartEndListener<VrdValuefields>() {
                    @Override
                    public void end(VrdValuefields object) {
                        context.currentContext().valuefields = object;
                    }
                });

        VrdHeatmap.pullXML(element.getChild(TAG_HEATMAP),
                new StartEndListener<VrdHeatmap>() {
                    @Override
                    public void end(VrdHeatmap object) {
                        context.currentContext().heatmap = object;
                    }
                });

        VrdAttributes.pullXML(element.getChild(TAG_ATTRIBUTES),
                new StartEndListener<VrdAttributes>() {
                    @Override
                    public void end(VrdAttributes object) {
                        context.currentContext().attributes = object;
                    }
                });

        VrdHyperlink.pullXML(element.getChild(TAG_HYPERLINK),
                new StartEndListener<VrdHyperlink>() {
                    @Override
                    public void end(VrdHyperlink object) {
                        context.currentContext().hyperlink = object;
                    }
                });

        VrdConditions.pullXML(element.getChild(TAG_CONDITIONS),
                new StartEndListener<VrdConditions>() {
                    @Override
                    public void end(VrdConditions object) {
                        context.currentContext().conditions = object;
                    }
                });

        return context;
    }

    /**
     * Reads back the array written by writeToParcel, so the indices must stay in step with that
     * method's element order: index 4 is mapfields because it is the fifth entry written. The
     * class's own loader is passed so that nested Parcelable children can be re-created, and a new
     * field has to be appended at the same position in both methods.
     */
    public VrdArea(Parcel p) {
        Object[] objects = p.readArray(getClass().getClassLoader());
        datatype = (String) objects[0];
        isattributesset = (String) objects[1];
        ishyperlinkset = (String) objects[2];
        stylename = (String) objects[3];
        mapfields = (VrdMapfields) objects[4];
        valuefields = (VrdValuefields) objects[5];
        heatmap = (VrdHeatmap) objects[6];
        attributes = (VrdAttributes) objects[7];
        hyperlink = (VrdHyperlink) objects[8];
        conditions = (VrdConditions) objects[9];
    }

    /**
     * Leaves every field null, in which case generateXML writes none of the six children.
     */
    public VrdArea() {
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        // Writes the ten fields as one array in the order the Parcel constructor reads them;
        // Parcel stores null entries as null, so an absent child comes back null.
        p.writeArray(
                new Object[]{
                        datatype,
                        isattributesset,
                        ishyperlinkset,
                        stylename,
                        mapfields,
                        valuefields,
                        heatmap,
                        attributes,
                        hyperlink,
                        conditions
                });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        // XmlSerializer accepts attributes only directly after startTag, so the four addAttribute
        // calls must come before any child is written. Children then follow in a fixed order, and
        // each null one is left out entirely.
        serializer.startTag(null, "AREA");
        addAttribute(serializer, ATTR_DATATYPE, datatype);
        addAttribute(serializer, ATTR_ISATTRIBUTESSET, isattributesset);
        addAttribute(serializer, ATTR_ISHYPERLINKSET, ishyperlinkset);
        addAttribute(serializer, ATTR_STYLENAME, stylename);
        if (mapfields != null) mapfields.generateXML(serializer);
        if (valuefields != null) valuefields.generateXML(serializer);
        if (heatmap != null) heatmap.generateXML(serializer);
        if (attributes != null) attributes.generateXML(serializer);
        if (hyperlink != null) hyperlink.generateXML(serializer);
        if (conditions != null) conditions.generateXML(serializer);
        serializer.endTag(null, "AREA");
    }

    /**
     * Required by the Parcelable contract: createFromParcel delegates to the Parcel constructor,
     * and newArray supplies typed arrays when VrdArea objects are parcelled in bulk.
     */
    public static final Creator<VrdArea> CREATOR = new Creator<VrdArea>() {
        public VrdArea createFromParcel(Parcel p) {
            return new VrdArea(p);
        }

        public VrdArea[] newArray(int size) {
            return new VrdArea[size];
        }
    };

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setIsattributesset(String isattributesset) {
        this.isattributesset = isattributesset;
    }

    public String getIsattributesset() {
        return isattributesset;
    }

    public void setIshyperlinkset(String ishyperlinkset) {
        this.ishyperlinkset = ishyperlinkset;
    }

    public String getIshyperlinkset() {
        return ishyperlinkset;
    }

    public void setStylename(String stylename) {
        this.stylename = stylename;
    }

    public String getStylename() {
        return stylename;
    }

    public void setMapfields(VrdMapfields mapfields) {
        this.mapfields = mapfields;
    }

    public VrdMapfields getMapfields() {
        return mapfields;
    }

    public void setValuefields(VrdValuefields valuefields) {
        this.valuefields = valuefields;
    }

    public VrdValuefields getValuefields() {
        return valuefields;
    }

    public void setHeatmap(VrdHeatmap heatmap) {
        this.heatmap = heatmap;
    }

    public VrdHeatmap getHeatmap() {
        return heatmap;
    }

    public void setAttributes(VrdAttributes attributes) {
        this.attributes = attributes;
    }

    public VrdAttributes getAttributes() {
        return attributes;
    }

    public void setHyperlink(VrdHyperlink hyperlink) {
        this.hyperlink = hyperlink;
    }

    public VrdHyperlink getHyperlink() {
        return hyperlink;
    }

    public void setConditions(VrdConditions conditions) {
        this.conditions = conditions;
    }

    public VrdConditions getConditions() {
        return conditions;
    }


    /**
     * Raw attribute text from the AREA tag, null when the attribute was absent.
     */
    private String datatype;
    private String isattributesset;
    private String ishyperlinkset;
    private String stylename;
    /**
     * Nested child beans, each null until its child element is parsed or its setter is called, and
     * skipped by generateXML while null.
     */
    private VrdMapfields mapfields;
    private VrdValuefields valuefields;
    private VrdHeatmap heatmap;
    private VrdAttributes attributes;
    private VrdHyperlink hyperlink;
    private VrdConditions conditions;

}
