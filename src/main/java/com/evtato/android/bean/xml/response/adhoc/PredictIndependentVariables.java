/*
 * Models an INDEPENDENT_VARIABLES element as an ordered list of PredictIndependentVariable
 * children. pullXML delegates each INDEPENDENT_VARIABLE to that class's parser and appends every
 * finished child to the list of the bean the context currently holds. The list travels through a
 * Parcel as the only entry of an array, and generateXML writes each child inside one
 * INDEPENDENT_VARIABLES tag.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class PredictIndependentVariables extends XmlBean implements Parcelable {

    private static final String TAG_INDEPENDENT_VARIABLE = "INDEPENDENT_VARIABLE";

    /**
     * The no-arg constructor makes this non-null; the Parcel constructor and the setter can leave
     * it null.
     */
    private ArrayList<PredictIndependentVariable> independentVariableList;

    public static Context<PredictIndependentVariables> pullXML(Element element, StartEndListener<PredictIndependentVariables> parseCompleteListener) {
        final Context<PredictIndependentVariables> context = createContext(PredictIndependentVariables.class, element, parseCompleteListener);

        PredictIndependentVariable.pullXML(element.getChild(TAG_INDEPENDENT_VARIABLE), new StartEndListener<PredictIndependentVariable>() {
            @Override
            public void end(PredictIndependentVariable result) {
                // Children are appended as each one finishes, so the list follows document order
                // and keeps duplicates. This relies on the current bean's list being non-null, as
                // the no-arg constructor makes it.
                context.currentContext().independentVariableList.add(result);
            }
        });

        return context;
    }

    public static final Parcelable.Creator<PredictIndependentVariables> CREATOR = new Parcelable.Creator<PredictIndependentVariables>() {
        public PredictIndependentVariables createFromParcel(Parcel in) {
            return new PredictIndependentVariables(in);
        }

        public PredictIndependentVariables[] newArray(int size) {
            return new PredictIndependentVariables[size];
        }
    };

    public PredictIndependentVariables(Parcel in) {
        Object[] data = in.readArray(getClass().getClassLoader());
        // readArray rebuilds the ArrayList, restoring each element through
        // PredictIndependentVariable.CREATOR; a list written as null comes back null.
        independentVariableList = (ArrayList<PredictIndependentVariable>) data[0];
    }

    public PredictIndependentVariables() {
        independentVariableList = new ArrayList<>();
    }

    @Override
    protected void assignAttributes(Attributes attributes) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole list is the single array entry, so the constructor reads it from index 0.
        dest.writeArray(new Object[]{independentVariableList});
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "INDEPENDENT_VARIABLES");

        // An empty list yields an empty INDEPENDENT_VARIABLES element; a null list throws
        // NullPointerException here.
        for (PredictIndependentVariable independentVariable : independentVariableList){
            independentVariable.generateXML(serializer);
        }

        serializer.endTag(null, "INDEPENDENT_VARIABLES");
    }

    public void setIndependentVariableList(ArrayList<PredictIndependentVariable> independentVariableList) {
        this.independentVariableList = independentVariableList;
    }

    public ArrayList<PredictIndependentVariable> getIndependentVariableList() {
        return independentVariableList;
    }
}
