/*
 * Keeps an ordered list of COAttribute items plus a selected position index. XML parsing appends
 * each parsed ATTR child in document order, most add and remove helpers tolerate a null list, and
 * the whole object can be copied by a round trip through a Parcel. The list and index travel in
 * the parcel as two slots in a fixed order.
 */
package com.evtato.android.bean.co;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

public class COAttributes extends XmlBean implements Parcelable {
    private ArrayList<COAttribute> attributes;

    /**
     * Starts at 0 and is stored as given; nothing here checks it against the list size.
     */
    private int selectedPositionIndex = 0;

    public COAttributes() {
        super();
        attributes = new ArrayList<COAttribute>();
    }

    public COAttributes(Parcel earlerData) {
        Object val[] = earlerData.readArray(this.getClass().getClassLoader());
        this.attributes = (ArrayList<COAttribute>) val[0];
        this.selectedPositionIndex = (Integer) val[1];
    }

    public static Context<COAttributes> pullXML(Element root,
                                                StartEndListener<COAttributes> listener) {
        final Context<COAttributes> context = createContext(
                COAttributes.class, root, listener);
        COAttribute.pullXML(root.getChild("ATTR"),
                new StartEndListener<COAttribute>() {
                    public void end(COAttribute bean) {
                        // Appends without the duplicate check that addAttribute applies.
                        context.currentContext().attributes.add(bean);
                    }
                });
        return context;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Object[] superValue = {attributes, selectedPositionIndex};
        dest.writeArray(superValue);
    }

    public static final Creator<COAttributes> CREATOR = new Creator<COAttributes>() {
        public COAttributes createFromParcel(Parcel source) {
            return new COAttributes(source);
        }

        public COAttributes[] newArray(int size) {
            return new COAttributes[size];
        }
    };

    public void addAttribute(COAttribute bean) {
        if (attributes == null) {
            attributes = new ArrayList<COAttribute>();
        }
        // indexOf uses COAttribute.equals, so an item with the same unique name and name is
        // skipped even if its other fields differ.
        int i = attributes.indexOf(bean);
        if (i == -1) {
            attributes.add(bean);
        }
    }

    public void addAttributeAt(int i, COAttribute attribute) {
        // Null is ignored and duplicates are allowed; the list must exist and i must lie between 0
        // and the size, as ArrayList requires.
        if (attribute != null)
            this.attributes.add(i, attribute);
    }

    public ArrayList<COAttribute> getAttributess() {
        return attributes;
    }

    public COAttribute getAttribute(int index) {
        return attributes.get(index);
    }

    public void setAttribute(ArrayList<COAttribute> attributes) {
        this.attributes = attributes;
    }

    public void clearAttributes() {
        if (attributes != null) {
            attributes.clear();
        } else {
            attributes = new ArrayList<COAttribute>();
        }
    }

    public void removeAttribute(COAttribute bean) {
        if (attributes != null) {
            // Removes the first item equal by unique name and name; the int overload below removes
            // by position instead.
            attributes.remove(bean);
        }
    }

    public void removeAttribute(int index) {
        if (attributes != null) {
            attributes.remove(index);
        }
    }

    public int getSize() {
        return attributes != null ? attributes.size() : 0;
    }
    
    public COAttributes clone()
	{
		Parcel parcel;
		// writeValue stores the class name and parcel form, readValue rebuilds a new COAttributes
		// through CREATOR, and rewinding to position 0 is needed so reading starts where writing
		// began; the parcel is recycled only after the copy exists.
		parcel = Parcel.obtain();
		parcel.writeValue(this);
		parcel.setDataPosition(0);
		COAttributes obj = ((COAttributes) parcel.readValue(COAttributes.class.getClassLoader()));
		parcel.recycle();		
		return obj;
	}

	public int getSelectedPositionIndex() {
		return selectedPositionIndex;
	}

	public void setSelectedPositionIndex(int selectedPositionIndex) {
		this.selectedPositionIndex = selectedPositionIndex;
	}
}
