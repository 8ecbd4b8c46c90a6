/*
 * Maps a GROUP XML element to a bean and back. Its attributes arrive through assignAttributes,
 * while the FIELD_CAPTION text and the CLAUSES child are filled in by listeners that pullXML
 * registers and that fire when those elements end. The Parcel constructor reads the same
 * positional array that writeToParcel writes. generateXML writes the attributes, the caption and
 * the clauses in a fixed order.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.util.EvtatoUtils;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class GroupBean extends XmlBean implements Parcelable {

    private static final String GROUP_BY = "GROUP_BY";
    private static final String ORDER = "ORDER";
    private static final String FIELD_NAME = "FIELD_NAME";
    private static final String RANKINGFIELD = "RANKINGFIELD";
    private static final String RANKINGFUNCTION = "RANKINGFUNCTION";
    public static final String TAG_FIELD_CAPTION = "FIELD_CAPTION";

    public String fieldName;
    public String groupBy;
    public String order;
    public String rankingField;
    public String rankingFunction;
    public String fieldCaption;
    public ARLClauses arlClauses;

    @Override
    protected void assignAttributes(Attributes attributes) {
        fieldName = attributes.getValue(FIELD_NAME);
        // The raw attribute is replaced by what validateSQLColumnName returns. generateXML writes
        // fieldName through removeDoubleQuotesForDBOperations rather than as stored, so the stored
        // and written forms can differ.
        fieldName = EvtatoUtils.validateSQLColumnName(fieldName);
        groupBy = attributes.getValue(GROUP_BY);

        order = attributes.getValue(ORDER);

        rankingField = attributes.getValue(RANKINGFIELD);

        rankingFunction = attributes.getValue(RANKINGFUNCTION);
    }

    public static Context<GroupBean> pullXML(Element group,
                                             StartEndListener<GroupBean> listener) {

        Context<GroupBean> context = createContext(GroupBean.class, group,
                listener);

        // Unlike the other properties, the caption is child text rather than an attribute. It is
        // captured only when FIELD_CAPTION ends and stays null for a group without one.
        group.getChild(TAG_FIELD_CAPTION).setEndTextElementListener(
                new EndTextElementListener() {

                    @Override
                    public void end(String fieldCaption) {
                        context.currentContext().fieldCaption = fieldCaption;
                    }
                });

        ARLClauses.pullXML(group.getChild("CLAUSES"),
                new StartEndListener<ARLClauses>() {

                    @Override
                    public void end(ARLClauses arlclauses) {
                        context.currentContext().arlClauses = arlclauses;
                    }
                });
        return context;
    }

    public GroupBean() {
    }

    /**
     * Indices mirror writeToParcel. The clauses slot is read only when the array has a seventh
     * element, so a six-element array leaves arlClauses null instead of failing.
     */
    public GroupBean(Parcel source) {
        Object[] objects = source.readArray(getClass().getClassLoader());
        fieldName = (String) objects[0];
        groupBy = (String) objects[1];
        order = (String) objects[2];
        rankingField = (String) objects[3];
        rankingFunction = (String) objects[4];
        fieldCaption = (String) objects[5];
        if (objects.length > 6) {
            arlClauses = (ARLClauses) objects[6];
        }
    }

    public static final Creator<GroupBean> CREATOR = new Creator<GroupBean>() {
        @Override
        public GroupBean createFromParcel(Parcel source) {
            return new GroupBean(source);
        }

        @Override
        public GroupBean[] newArray(int size) {
            return new GroupBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // arlClauses sits last, at index 6, which is the only slot the Parcel constructor treats
        // as optional.
        dest.writeArray(new Object[]{fieldName, groupBy, order, rankingField, rankingFunction, fieldCaption, arlClauses});
    }

    @Override
    public void generateXML(XmlSerializer Serializer) throws IOException {
        Serializer.startTag(null, "GROUP");

        addAttribute(Serializer, FIELD_NAME, EvtatoUtils.removeDoubleQuotesForDBOperations(fieldName));
        addAttribute(Serializer, GROUP_BY, groupBy);
        addAttribute(Serializer, ORDER, order);
        addAttribute(Serializer, RANKINGFIELD, rankingField);
        addAttribute(Serializer, RANKINGFUNCTION, rankingFunction);

        // The caption is written as CDATA under FIELD_CAPTION, the same element pullXML reads it
        // from.
        addCDATA(Serializer, TAG_FIELD_CAPTION, fieldCaption);

        if (arlClauses != null) {
            arlClauses.generateXML(Serializer);
        }

        Serializer.endTag(null, "GROUP");
    }

}
