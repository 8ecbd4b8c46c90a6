/*
 * Binds a report definition element to a bean with seven string attributes, a list of
 * PROPERTIES/PROPERTY entries and a LINKS block. pullXML attaches the DashboardDefPropertyBean and
 * WidgetLinks parsers to those children. It routes each finished child into the bean that
 * context.currentContext() returns at that moment. writeToParcel always emits nine entries, while
 * the Parcel constructor also accepts a shorter array.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class ReportBean extends XmlBean implements Parcelable{

    private static final String ASK_AT_RUN_TIME = "ASK_AT_RUN_TIME";
    private static final String CATEGORY_ID = "CATEGORY_ID";
    private static final String DSGN_MODE = "DSGN_MODE";
    private static final String FORMAT = "FORMAT";
    private static final String REPORTID = "REPORTID";
    private static final String SHOW_TOOLBAR = "SHOW_TOOLBAR";
    private static final String TYPE= "TYPE";
    private static final String TAG_LINKS= "LINKS";

    public String askAtRunTime;
    public String categoryId;
    public String dsgnMode;
    public String format;
    public String reportId;
    public String showToolbar;
    public String type;

    public ArrayList<DashboardDefPropertyBean> mDBPropertyList;
    public WidgetLinks widgetLinks;

    public ReportBean(){
        // Only this constructor creates the list. The Parcel constructor leaves it null when the
        // parcel lacks that entry.
        mDBPropertyList = new ArrayList<DashboardDefPropertyBean>();
    }

    @Override
    protected void assignAttributes(Attributes attributes) {
        // Every attribute is kept as its raw string, and getValue yields null for any that is
        // absent.
        askAtRunTime = attributes.getValue(ASK_AT_RUN_TIME);
        categoryId = attributes.getValue(CATEGORY_ID);
        dsgnMode = attributes.getValue(DSGN_MODE);
        format= attributes.getValue(FORMAT);
        reportId= attributes.getValue(REPORTID);
        showToolbar= attributes.getValue(SHOW_TOOLBAR);
        type= attributes.getValue(TYPE);
    }

    public static Context <ReportBean> pullXML(Element root, final StartEndListener<ReportBean> listener){
        final Context<ReportBean> context =  createContext(ReportBean.class, root, listener);
        DashboardDefPropertyBean.pullXML(root.getChild("PROPERTIES").getChild("PROPERTY"), new StartEndListener<DashboardDefPropertyBean>(){

            public void end(DashboardDefPropertyBean bean) {
                // Properties accumulate in document order across all PROPERTIES blocks of one
                // report.
                context.currentContext().mDBPropertyList.add(bean);
            }
        });
        WidgetLinks.pullXML(root.getChild(TAG_LINKS), new StartEndListener<WidgetLinks>(){

            public void end(WidgetLinks bean) {
                // Only one WidgetLinks is kept. A later LINKS child replaces an earlier one, and a
                // report without LINKS keeps null.
                context.currentContext().widgetLinks = bean;
            }
        });

        return context;
    }

    public static final Parcelable.Creator<ReportBean> CREATOR = new Parcelable.Creator<ReportBean>()
    {
        public ReportBean createFromParcel(Parcel in)
        {
            return new ReportBean(in);
        }

        public ReportBean[] newArray(int size)
        {
            return new ReportBean[size];
        }

    };

    public ReportBean(Parcel in)
    {
        // Indices 0 to 6 are the attributes, in the order writeToParcel writes them.
        Object[] arrayData = in.readArray(getClass().getClassLoader());
        askAtRunTime = (String) arrayData[0];
        categoryId = (String) arrayData[1];
        dsgnMode = (String) arrayData[2];
        format = (String) arrayData[3];
        reportId = (String) arrayData[4];
        showToolbar = (String) arrayData[5];
        type = (String) arrayData[6];

        // the property list and links are optional trailing entries
        int linkCount = 7;

        // linkCount moves past the property slot only when that slot exists, so the links come
        // from the next one. For example, with length 9 the list comes from 7 and the links from
        // 8. With length 8, the links stay null, and with length 7 both stay null.
        if(arrayData.length>linkCount)
            mDBPropertyList = (ArrayList<DashboardDefPropertyBean>) arrayData[linkCount++];

        if(arrayData.length>linkCount)
            widgetLinks= (WidgetLinks) arrayData[linkCount];

    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        // Keep this order in step with the Parcel constructor: the seven attributes, then the
        // list, then the links.
        dest.writeArray(new Object[] { askAtRunTime, categoryId, dsgnMode, format, reportId,
                                       showToolbar, type, mDBPropertyList, widgetLinks});
    }


}
