/*
 * Holds one dashboard widget's size and refresh attributes plus its nested report, filled during
 * SAX parsing and movable through a Parcel. pullXML registers the widget element and, on the same
 * element, a listener for its REPORT child. When a report element closes, that listener attaches
 * it to the widget the shared parse context currently holds. Attribute values are kept as raw
 * strings, and all six fields travel in one fixed-order array.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

public class DashboardWidgetBean extends XmlBean implements Parcelable {

    private static final String HEIGHT          = "HEIGHT";
    private static final String REFRESHINTERVAL = "REFRESHINTERVAL";
    private static final String REFRESHTYPE     = "REFRESHTYPE";
    private static final String TYPE            = "TYPE";
    private static final String WIDTH           = "WIDTH";


    public String      height;
    public String      refreshInterval;
    public String      refreshType;
    public String      type;
    public String      width;

    public ReportBean      reportBean;

    @Override
    protected void assignAttributes(Attributes pAttributeList)
    {
        // Each value is the raw attribute text; an attribute missing from the element leaves the
        // field null, as SAX Attributes.getValue returns null for unknown names.
        height             = pAttributeList.getValue(HEIGHT);
        refreshInterval    = pAttributeList.getValue(REFRESHINTERVAL);
        refreshType        = pAttributeList.getValue(REFRESHTYPE);
        type               = pAttributeList.getValue(TYPE);
        width              = pAttributeList.getValue(WIDTH);
    }

    public static Context<DashboardWidgetBean> pullXML(Element pElement,
            StartEndListener<DashboardWidgetBean> pStartEndListener)
    {

        final Context<DashboardWidgetBean> context;

        // The context created here is read by the report listener below, so it must exist before
        // that listener is registered.
        context = createContext(DashboardWidgetBean.class, pElement, pStartEndListener);

        ReportBean.pullXML(pElement.getChild("REPORT"), new StartEndListener<ReportBean>() {
            @Override
            public void end(ReportBean pReportBean) {
                // Assigns the finished report to the widget the context currently holds; a second
                // REPORT inside the same widget would replace the first.
                context.currentContext().reportBean = pReportBean;
            }
        });



        return context;
    }

    @Override
    public void writeToParcel(Parcel pOut, int pArg1)
    {
        // Array order is the contract with the Parcel constructor: height, refreshInterval,
        // refreshType, type, width and reportBean at indexes 0 to 5.
        final Object[] objArray = {height, refreshInterval, refreshType, type, width, reportBean};

        pOut.writeArray(objArray);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public DashboardWidgetBean()
    {
        super();
    }

    public DashboardWidgetBean(Parcel pIn)
    {
        super();
        // The class loader passed here lets the nested ReportBean be rebuilt from the array.
        final Object[] objArray = pIn.readArray(getClass().getClassLoader());
        height             = (String)   objArray[0];
        refreshInterval    = (String)   objArray[1];
        refreshType        = (String)   objArray[2];
        type               = (String)   objArray[3];
        width              = (String)   objArray[4];
        reportBean         = (ReportBean)    objArray[5];
    }

    public static final Parcelable.Creator<DashboardWidgetBean> CREATOR = new Parcelable.Creator<DashboardWidgetBean>()
    {

        @Override
        public DashboardWidgetBean createFromParcel(Parcel pArg0)
        {
            return new DashboardWidgetBean(pArg0);
        }


        @Override
        public DashboardWidgetBean[] newArray(int pArg0)
        {
            return new DashboardWidgetBean[pArg0];
        }

    };
}
