/*
 * Collects the AXIS children of an axes element into a list. pullXML registers this bean and hands
 * each nested AXIS element to VrdAxis parsing; when an axis finishes, its bean is appended to the
 * list of the VrdAxes being built. The list travels through a parcel as the single slot of an
 * object array.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class VrdAxes extends XmlBean implements Parcelable {

    public static Context<VrdAxes> pullXML(
            Element element, StartEndListener<VrdAxes> startEndListener) {
        final Context<VrdAxes> context =
                createContext(VrdAxes.class, element, startEndListener);

        //parse each VrdAxis and add into list.
        final Element axisElement = element.getChild(TAG_AXIS);

        VrdAxis.pullXML(axisElement, new StartEndListener<VrdAxis>() {
            @Override
            public void end(VrdAxis bean) {
                // currentContext() gives the VrdAxes being parsed, so axes are appended in
                // document order; the list must already exist, which the no-argument constructor
                // ensures.
                context.currentContext().axis.add(bean);
            }
        });

        return context;
    }

    public static final String TAG_AXIS = "AXIS";

    public static final Parcelable.Creator<VrdAxes> CREATOR
            = new Parcelable.Creator<VrdAxes>() {

        /**
         * {@inheritDoc}
         */
        public VrdAxes createFromParcel(Parcel parcel) {
            return new VrdAxes(parcel);
        }

        /**
         * {@inheritDoc}
         */
        public VrdAxes[] newArray(int i) {
            return new VrdAxes[i];
        }
    };

    /**
     * constructor used to initialize from a parcel. Reading order has to be
     * same as <code>writeToParcel</code>.
     *
     * @param in
     */
    @SuppressWarnings("unchecked")
    public VrdAxes(Parcel in) {
        Object[] objList = in.readArray(getClass().getClassLoader());
        // Parcel restores list values as an ArrayList, and this class's loader is used to rebuild
        // the VrdAxis entries inside it.
        this.axis = (ArrayList<VrdAxis>) objList[0];
    }

    public VrdAxes() {
        this.axis = new ArrayList<VrdAxis>();
    }

    /**
     * {@inheritDoc}
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeArray(new Object[]{axis});
    }

    /**
     * {@inheritDoc}
     */
    public int describeContents() {
        return 0;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void assignAttributes(Attributes attrs) {

    }

    public ArrayList<VrdAxis> axis;
}
