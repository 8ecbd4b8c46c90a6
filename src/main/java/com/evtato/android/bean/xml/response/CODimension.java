/*
 * Holds a dimension's metadata parsed from XML. Layout and restriction values come from
 * attributes. Names and type come from child text, hierarchies from COHierarchy, and attribute
 * metadata from COAttributes. A dimension with a non-empty attrUniqueName stands for an attribute.
 * That changes equality, the name used for database operations and the maximum level count. The
 * Parcel carries twelve required entries and four optional trailing ones, which are read only when
 * present.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.text.TextUtils;

import com.evtato.android.bean.co.COAttributes;
import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.enums.CODimensionType;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class CODimension extends XmlBean implements Parcelable, Comparable {

    private static final String RESTRICTVALUES = "RESTRICTVALUES";
    private static final String RESTRICT = "RESTRICT";
    private static final String HEIGHT = "HEIGHT";
    private static final String LEFT = "LEFT";
    private static final String TOP = "TOP";
    private static final String WIDTH = "WIDTH";
    private static final String ID = "ID";
    private static final String IS_GIS_ENABLED = "IS_GIS_ENABLED";

    /**
     * Position and restriction values are set from attributes; uniqueName, name, type and
     * dfaultHierarchyUniqueName are set from child elements.
     */
    public String uniqueName, type, height, left, id, ristrictValues, top, width,
            restrict, name, dfaultHierarchyUniqueName;
    /**
     * Not read from XML: it starts true and changes only through setVisible or a Parcel.
     */
    private boolean isVisible = true;
    /**
     * Created up front because both hierarchy listeners in pullXML append to it.
     */
    public ArrayList<COHierarchy> mCOHierarchyMetaInfoBeans = new ArrayList<COHierarchy>();
    public String attrUniqueName;
    public COAttributes attributes;

    public String isGISEnabled;

    public CODimension(Parcel source) {

        // Read with this class's loader so the COHierarchy list and COAttributes entries can be
        // rebuilt.
        final Object[] data = source.readArray(this.getClass().getClassLoader());
        this.id = (String) data[0];
        this.restrict = (String) data[1];
        this.height = (String) data[2];
        this.left = (String) data[3];
        this.ristrictValues = (String) data[4];
        this.top = (String) data[5];
        this.width = (String) data[6];
        this.uniqueName = (String) data[7];
        this.name = (String) data[8];
        this.dfaultHierarchyUniqueName = (String) data[9];
        this.type = (String) data[10];
        this.mCOHierarchyMetaInfoBeans = (ArrayList<COHierarchy>) data[11];
        // The optional entries come in the order isVisible, attrUniqueName, attributes,
        // isGISEnabled. For example, a 13-entry array restores only isVisible and leaves the rest
        // at their defaults.
        int i = 12;
        if (data.length > i)
            this.isVisible = (Boolean) data[i++];
        if (data.length > i)
            this.attrUniqueName = (String) data[i++];
        if (data.length > i)
            this.attributes = (COAttributes) data[i++];
        if (data.length > i)
            this.isGISEnabled = (String) data[i];
    }

    /**
     * Null or empty gives false; otherwise only "true" in any letter case gives true, so "yes"
     * gives false.
     */
    public boolean getIsGisEnabled() {
        if (TextUtils.isEmpty(isGISEnabled))
            return false;

        return Boolean.valueOf(isGISEnabled);
    }

    public static final Parcelable.Creator<CODimension> CREATOR = new Parcelable.Creator<CODimension>() {
        public CODimension createFromParcel(Parcel source) {
            return new CODimension(source);
        }

        public CODimension[] newArray(int size) {
            return new CODimension[size];
        }
    };

    public CODimension() {
    }

    public static Context<CODimension> pullXML(Element dimensions,
                                               StartEndListener<CODimension> startEndListener) {

        // Each listener below writes into the bean that this context holds at the time the element
        // ends.
        final Context<CODimension> context = createContext(CODimension.class, dimensions, startEndListener);

        dimensions.getChild("UNIQUENAME").setEndTextElementListener(
                new EndTextElementListener() {

                    public void end(String body) {
                        context.currentContext().uniqueName = body;

                    }
                });

        dimensions.getChild("NAME").setEndTextElementListener(
                new EndTextElementListener() {

                    public void end(String body) {
                        context.currentContext().name = body;
                    }
                });

        dimensions.getChild("DEFAULTHIERARCHYUNIQUENAME").setEndTextElementListener(
                new EndTextElementListener() {

                    public void end(String body) {
                        context.currentContext().dfaultHierarchyUniqueName = body;
                    }
                });
        dimensions.getChild("TYPE").setEndTextElementListener(
                new EndTextElementListener() {

                    public void end(String body) {
                        context.currentContext().type = body;
                    }
                });

        // Hierarchies may sit inside a HIERARCHIES wrapper or directly under the dimension. Both
        // forms go into the same list in document order.
        COHierarchy.pullXML(dimensions.getChild("HIERARCHIES").getChild("HIERARCHY"), new StartEndListener<COHierarchy>() {
            public void end(COHierarchy cohierarchy) {
                context.currentContext().mCOHierarchyMetaInfoBeans.add(cohierarchy);
            }
        });

        COHierarchy.pullXML(dimensions.getChild("HIERARCHY"), new StartEndListener<COHierarchy>() {
            public void end(COHierarchy cohierarchy) {
                context.currentContext().mCOHierarchyMetaInfoBeans.add(cohierarchy);
            }
        });

        // The parsed COAttributes replaces any earlier value rather than adding to it.
        COAttributes.pullXML(dimensions.getChild("ATTRS"), new StartEndListener<COAttributes>() {
            @Override
            public void end(COAttributes beans) {
                context.currentContext().attributes = beans;
            }
        });

        dimensions.getChild("ATTR_UNIQUE_NAME").setEndTextElementListener(
                new EndTextElementListener() {

                    public void end(String body) {
                        context.currentContext().attrUniqueName = body;
                    }
                });
        return context;
    }

    @Override
    protected void assignAttributes(Attributes attributes) {
        // An absent attribute sets its field to null, including isGISEnabled.
        this.height = attributes.getValue(HEIGHT);
        this.left = attributes.getValue(LEFT);
        this.ristrictValues = attributes.getValue(RESTRICTVALUES);
        this.id = attributes.getValue(ID);
        this.top = attributes.getValue(TOP);
        this.width = attributes.getValue(WIDTH);
        this.restrict = attributes.getValue(RESTRICT);
        this.isGISEnabled = attributes.getValue(IS_GIS_ENABLED);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes sixteen entries, nulls included, in the order the Parcel constructor reads them;
        // the trailing four are the optional ones there.
        dest.writeArray(new Object[]{this.id,
                this.restrict,
                this.height,
                this.left,
                this.ristrictValues,
                this.top,
                this.width, this.uniqueName, this.name, this.dfaultHierarchyUniqueName, this.type, this.mCOHierarchyMetaInfoBeans,
                this.isVisible, this.attrUniqueName, this.attributes
                , this.isGISEnabled
        });

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * valueOf throws for a null or unknown type, which becomes DUMMY; for example, a type of "FOO"
     * gives DUMMY.
     */
    public CODimensionType getDimensionType() {
        try {
            return CODimensionType.valueOf(this.type);

        } catch (Exception e) {
            return CODimensionType.DUMMY;

        }
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        this.isVisible = visible;
    }

    /**
     * A dimension counts as an attribute only when attrUniqueName is non-empty.
     */
    public boolean isAttribute() {
        return !TextUtils.isEmpty(attrUniqueName);

    }

    /**
     * Copies only id, uniqueName, type and isGISEnabled. Name, restrictions, hierarchies,
     * attributes and attrUniqueName stay at their defaults, and visibility starts true.
     */
    public CODimension getCopyForAttribute() {


        CODimension cod = new CODimension();
        cod.id = this.id;
        cod.uniqueName = this.uniqueName;
        cod.type = this.type;
        cod.isGISEnabled = this.isGISEnabled;
        return cod;
    }

    public String getAttrUniqueName() {
        return attrUniqueName;
    }

    public void setAttrUniqueName(String attrUniqueName) {
        this.attrUniqueName = attrUniqueName;
    }

    /**
     * For an attribute this returns attrUniqueName, otherwise the dimension's uniqueName.
     */
    public String getUniqueNameForDBOperations() {

        return TextUtils.isEmpty(attrUniqueName) ? this.uniqueName : attrUniqueName;
    }

    /**
     * Both sides must agree on being an attribute. Attributes must then match on attrUniqueName
     * and uniqueName, and plain dimensions on uniqueName only. For example, a "[Date]" dimension
     * is not equal to a "[Date]" attribute named "Year".
     */
    @Override
    public boolean equals(Object o) {
        if (isAttribute() != ((CODimension) o).isAttribute()) {
            return false;
        }
        if (isAttribute()) {
            return ((CODimension) o).attrUniqueName.equals(attrUniqueName) && ((CODimension) o).uniqueName.equals(uniqueName);
        } else {
            return ((CODimension) o).uniqueName.equals(uniqueName);
        }
    }

    @Override
    public int hashCode() {
        return 1;
    }

    @Override
    public int compareTo(Object o) {
        if (o instanceof CODimension)
            return this.name.compareTo(((CODimension) o).name);
        return 0;
    }

    /**
     * With a type set, the result comes from the enum comparison; without a type it falls back to
     * a name of exactly "Measures". An unknown type or a null name ends in false.
     */
    public boolean isMeasure() {
        try {
            if (!TextUtils.isEmpty(type))
                return CODimensionType.valueOf(this.type) == CODimensionType.MEASURE;
            else
                return this.name.equals("Measures");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * An attribute always counts as one level. Otherwise the first hierarchy's level count minus
     * one is used, so four levels give 3. An empty hierarchy list ends in the catch and gives 0.
     */
    public int getMaxLevels() {
        if (isAttribute())
            return 1;
        try {
            return mCOHierarchyMetaInfoBeans.get(0).mLevelList.size() - 1;
        } catch (Exception e) {
        }
        return 0;
    }

    public ArrayList<COHierarchy> getHeirarchies() {
        return mCOHierarchyMetaInfoBeans;
    }
}
