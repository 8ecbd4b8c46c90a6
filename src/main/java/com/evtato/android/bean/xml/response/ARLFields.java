/*
 * Keeps the FieldBean entries of a FIELDS element together with its SHOW_ALL_NEW_FIELD attribute,
 * writes both back as XML and carries them through a Parcel. pullXML hooks each FIELD child so
 * that its finished FieldBean is appended to the current bean, while assignAttributes reads the
 * attribute.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ARLFields extends XmlBean implements Parcelable {
    public static final Parcelable.Creator<ARLFields> CREATOR = new Parcelable.Creator<ARLFields>() {
        @Override
        public ARLFields createFromParcel(Parcel parcel) {
            return new ARLFields(parcel);
        }

        @Override
        public ARLFields[] newArray(int i) {
            return new ARLFields[i];
        }
    };
    public ArrayList<FieldBean> field;
    /**
     * Raw SHOW_ALL_NEW_FIELD value, null when the element lacks that attribute because
     * Attributes.getValue returns null for a missing name.
     */
    private String shoAllNeyFields;

    public ARLFields() {
        field = new ArrayList<FieldBean>();
    }

    public ARLFields(Parcel in) {
        // Slots must follow writeToParcel's order, with the list at 0 and the string at 1.
        // Changing one side alone breaks these casts.
        Object[] objects = in.readArray(getClass().getClassLoader());
        field = (ArrayList<FieldBean>) objects[0];
        shoAllNeyFields = (String) objects[1];
    }

    @Override
    protected void assignAttributes(Attributes atts) {
        shoAllNeyFields = atts.getValue("SHOW_ALL_NEW_FIELD");
    }

    public static Context<ARLFields> pullXML(Element element, StartEndListener<ARLFields> startEndListener) {
        final Context<ARLFields> context = createContext(ARLFields.class, element, startEndListener);

        FieldBean.pullXML(element.getChild("FIELD"), new StartEndListener<FieldBean>() {
            @Override
            public void end(FieldBean body) {
                context.currentContext().field.add(body);
            }
        });
        return context;
    }

    public void generateXML(XmlSerializer serializer) throws IOException {
        String root = "FIELDS";
        serializer.startTag(null, root);
        // The attribute goes out before any FIELD child because XmlSerializer accepts attributes
        // only right after startTag.
        addAttribute(serializer, "SHOW_ALL_NEW_FIELD", shoAllNeyFields);
        for (FieldBean fields : field) {
            fields.generateXML(serializer);
        }
        serializer.endTag(null, root);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeArray(new Object[]{field, shoAllNeyFields});
    }

    /**
     * Returns true when no field reports itself visible, including for an empty list. For
     * visibility false, true, false, the loop stops at the second field and returns false.
     */
    public boolean isAllFieldsDisabled() {
        boolean isAllDisabled = true;
        for (FieldBean fieldBean : field) {
            if (fieldBean.isFieldVisible()) {
                isAllDisabled = false;
                break;
            }
        }
        return isAllDisabled;
    }
}
