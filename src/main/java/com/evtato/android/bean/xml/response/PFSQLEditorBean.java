/*
 * Holds SQL editor state from XML: the DESIGNDIRTY and EDITDIRTY attributes as raw strings, plus
 * an order-by prompt and standard filters found one level down under a CLAUSE child. The nested
 * beans report back through end callbacks into the current context. The whole bean crosses a
 * Parcel as a four-slot array.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

public class PFSQLEditorBean extends XmlBean implements Parcelable {

    public String designDirty;
    public String editDirty;
    public PFOrderByBean mOrderBy;
    public PFStdFilters mfilters;

    @Override
    protected void assignAttributes(Attributes attributes) {
        designDirty = attributes.getValue(_DESIGNDIRTY);
        editDirty = attributes.getValue(_EDITDIRTY);
    }

    public static Context<PFSQLEditorBean> pullXML(Element parentElement, final StartEndListener<PFSQLEditorBean> startEndListener) {
        final Context<PFSQLEditorBean> context = createContext(PFSQLEditorBean.class, parentElement, startEndListener);
        // Both registrations go through CLAUSE, so an ORDERBYPROMPT or STDFILTERS placed directly
        // under the editor element is not matched. android.sax getChild returns the same CLAUSE
        // element on the second call rather than a new one.
        PFOrderByBean.pullXML(parentElement.getChild("CLAUSE").getChild("ORDERBYPROMPT"), new StartEndListener<PFOrderByBean>() {
            public void end(PFOrderByBean currentContext) {
                context.currentContext().mOrderBy = currentContext;
            }
        });
        PFStdFilters.pullXML(parentElement.getChild("CLAUSE").getChild("STDFILTERS"), new StartEndListener<PFStdFilters>() {
            public void end(PFStdFilters currentContext) {
                context.currentContext().mfilters = currentContext;
            }
        });
        return context;
    }

    public static final Parcelable.Creator<PFSQLEditorBean> CREATOR = new Parcelable.Creator<PFSQLEditorBean>() {
        public PFSQLEditorBean createFromParcel(Parcel in) {
            return new PFSQLEditorBean(in);
        }

        public PFSQLEditorBean[] newArray(int size) {
            return new PFSQLEditorBean[size];
        }
    };

    public PFSQLEditorBean(Parcel in) {
        // Slots 0-3 hold designDirty, editDirty, order-by and filters, in the order writeToParcel
        // uses; the class loader resolves the two nested beans.
        Object[] data = in.readArray(getClass().getClassLoader());
        this.designDirty = (String) data[0];
        this.editDirty = (String) data[1];
        this.mOrderBy = (PFOrderByBean) data[2];
        this.mfilters = (PFStdFilters) data[3];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{designDirty, editDirty, mOrderBy, mfilters});
    }

    public PFSQLEditorBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }


    private static final String _DESIGNDIRTY = "DESIGNDIRTY";
    private static final String _EDITDIRTY = "EDITDIRTY";

}
