/*
 * Keeps the GroupBean entries found under a GROUPS element, writes them back inside a GROUPS tag
 * and carries the list through a Parcel. pullXML registers a listener on the GROUP child whose end
 * callback appends each finished GroupBean to the bean that the returned context currently holds,
 * so the groups stay in document order.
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

public class ARLGroups extends XmlBean implements Parcelable {

    public static final Parcelable.Creator<ARLGroups> CREATOR = new Parcelable.Creator<ARLGroups>() {
        @Override
        public ARLGroups createFromParcel(Parcel parcel) {
            return new ARLGroups(parcel);
        }

        @Override
        public ARLGroups[] newArray(int i) {
            return new ARLGroups[i];
        }
    };
    /**
     * The default constructor starts it empty so appends need no null check. The Parcel
     * constructor takes whatever list was stored.
     */
    public ArrayList<GroupBean> groups;

    public ARLGroups() {
        groups = new ArrayList<>();
    }

    public ARLGroups(Parcel in) {
        // Index 0 matches the single-entry array written by writeToParcel.
        groups = (ArrayList<GroupBean>) in.readArray(getClass().getClassLoader())[0];
    }

    public static Context<ARLGroups> pullXML(Element element, StartEndListener<ARLGroups> startEndListener) {
        final Context<ARLGroups> context = createContext(ARLGroups.class, element, startEndListener);

        GroupBean.pullXML(element.getChild("GROUP"), new StartEndListener<GroupBean>() {
            @Override
            public void end(GroupBean body) {
                context.currentContext().groups.add(body);
            }
        });
        return context;
    }

    @Override
    public void generateXML(XmlSerializer serializer) throws IOException {
        String root = "GROUPS";
        serializer.startTag(null, root);

        // Each group writes its own tag, so this loop only supplies the GROUPS wrapper and the
        // order.
        for (GroupBean group : groups) {
            group.generateXML(serializer);
        }
        serializer.endTag(null, root);
    }

    @Override
    protected void assignAttributes(Attributes atts) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeArray(new Object[]{groups});
    }
}
