/*
 * Binds an XML element with a NAME attribute and a PARAMVALUE child to a name/value pair, and
 * carries that pair across a Parcel. name comes from assignAttributes. pullXML wires the
 * PARAMVALUE text listener to the bean that context.currentContext() returns when the child ends.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

public class ParamValues extends XmlBean implements Parcelable{

    public String name;
    public String value;
   
    @Override
    protected void assignAttributes(Attributes attributes) {
        name = attributes.getValue("NAME");
        // The superclass handler runs after NAME is read. The other beans shown here override this
        // method without calling it.
        super.assignAttributes(attributes); 
    }
    
    public static Context<ParamValues> pullXML(Element root,final StartEndListener<ParamValues> listener){
        final Context<ParamValues> context = XmlBean.createContext(ParamValues.class, root, listener);
        root.getChild("PARAMVALUE").setEndTextElementListener(new EndTextElementListener(){
            @Override
            public void end(String body) {
                context.currentContext().value = body;
            }
        });
        return context;
    }
    
    public static final Parcelable.Creator<ParamValues> CREATOR = new Parcelable.Creator<ParamValues>(){
        public ParamValues createFromParcel(Parcel in){
            return new ParamValues(in);
        }

        public ParamValues[] newArray(int size){
            return new ParamValues[size];
        }

    };

    public ParamValues(Parcel in)
    {
        // The array order is name, then value, matching writeToParcel. Reordering one method means
        // mirroring the change in the other.
        Object[] arrayData = in.readArray(getClass().getClassLoader());
        name = (String) arrayData[0];
        value = (String) arrayData[1];
    }

    /**
     * Declaring the Parcel constructor removes Java's default constructor, so this no-argument
     * form is needed for plain creation.
     */
    public ParamValues() {}

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeArray(new Object[] { name, value});
    }

}
