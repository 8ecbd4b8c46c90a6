/*
 * Models a DATASCIENCEFIELD element: five descriptive attributes plus the text of one EXPRESSION
 * child, all stored as strings. assignAttributes copies the attributes, and pullXML adds a
 * listener that stores the EXPRESSION text on the bean the context currently holds. The same six
 * values are packed into a Parcel as an Object array. generateXML rebuilds the element with the
 * attributes followed by the expression.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class PredictDatasciencefield extends XmlBean implements Parcelable {

    private static final String ATTR_NAME = "NAME";
    private static final String ATTR_CAPTION = "CAPTION";
    private static final String ATTR_RETURNTYPE = "RETURNTYPE";
    private static final String ATTR_PRECISION = "PRECISION";
    private static final String ATTR_SCALE = "SCALE";

    private String name;
    private String caption;
    private String returntype;
    private String precision;
    /**
     * PRECISION and SCALE stay as unparsed strings; no numeric check is done here.
     */
    private String scale;

    private static final String TAG_EXPRESSION = "EXPRESSION";

    private String expression;

    @Override
    protected void assignAttributes(Attributes attributes) {
        name = attributes.getValue(ATTR_NAME);
        caption = attributes.getValue(ATTR_CAPTION);
        returntype = attributes.getValue(ATTR_RETURNTYPE);
        precision = attributes.getValue(ATTR_PRECISION);
        // Each missing attribute yields null from getValue and so leaves its field null.
        scale = attributes.getValue(ATTR_SCALE);
    }

    public static Context<PredictDatasciencefield> pullXML(Element element, StartEndListener<PredictDatasciencefield> parseCompleteListener) {
        // The single listener must be registered before parsing. It writes to whichever bean
        // context.currentContext() returns when an EXPRESSION element ends.
        final Context<PredictDatasciencefield> context = createContext(PredictDatasciencefield.class, element, parseCompleteListener);

        element.getChild(TAG_EXPRESSION).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // The body is the whole EXPRESSION text. An absent EXPRESSION leaves the field
                // null, and a repeated one keeps the last text.
                context.currentContext().expression = body;
            }
        });

        return context;
    }

    public static final Parcelable.Creator<PredictDatasciencefield> CREATOR = new Parcelable.Creator<PredictDatasciencefield>() {
        public PredictDatasciencefield createFromParcel(Parcel in) {
            return new PredictDatasciencefield(in);
        }

        public PredictDatasciencefield[] newArray(int size) {
            return new PredictDatasciencefield[size];
        }
    };

    public PredictDatasciencefield(Parcel in) {
        // Order must mirror writeToParcel: 0 name, 1 caption, 2 returntype, 3 precision, 4 scale,
        // 5 expression.
        Object[] data = in.readArray(getClass().getClassLoader());
        name = (String) data[0];
        caption = (String) data[1];
        returntype = (String) data[2];
        precision = (String) data[3];
        scale = (String) data[4];
        expression = (String) data[5];
    }

    public PredictDatasciencefield() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null entries are written as nulls, so each index stays fixed for the constructor that
        // reads them back.
        dest.writeArray(new Object[]{name, caption, returntype, precision, scale, expression});
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        // The tag name matches TAG_DATASCIENCEFIELD, the child PredictDatasciencefields parses.
        serializer.startTag(null, "DATASCIENCEFIELD");
        addAttribute(serializer, ATTR_NAME, name);
        addAttribute(serializer, ATTR_CAPTION, caption);
        addAttribute(serializer, ATTR_RETURNTYPE, returntype);
        addAttribute(serializer, ATTR_PRECISION, precision);
        addAttribute(serializer, ATTR_SCALE, scale);

        // The expression goes through addCDATA rather than addText, unlike the text children in
        // PredictControl.
        addCDATA(serializer, TAG_EXPRESSION, expression);

        serializer.endTag(null, "DATASCIENCEFIELD");
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }

    public void setReturntype(String returntype) {
        this.returntype = returntype;
    }

    public String getReturntype() {
        return returntype;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    public String getPrecision() {
        return precision;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getScale() {
        return scale;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getExpression() {
        return expression;
    }
}
