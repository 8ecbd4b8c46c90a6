/*
 * Holds one parsed OLAPCONTROL element: its placement and size attributes, view title, OLAP data,
 * chart or map, summaries and layout properties. pullXML registers SAX listeners on child
 * elements, and each listener stores its finished child on the control currently being parsed
 * through the context, while assignAttributes fills the attribute fields. setType and getChartType
 * translate between AnalyzeBean.ChartType and the stored type string plus a chart or map id
 * marker. The object goes through a Parcel as a positional array whose write order must match the
 * constructor's read order, and controls compare equal by id.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.text.TextUtils;

import com.evtato.android.bean.AnalyzeBean;
import com.evtato.android.bean.LayoutPropertiesBean;
import com.evtato.android.bean.co.OlapData;
import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.util.EvtatoUtils;

import org.xml.sax.Attributes;

/**
 * This class represents a {@code <OLAPCONTROL> </OLAPCONTROL>} tag.
 * 
 */
public class OlapControl extends XmlBean implements Parcelable {
    private static final String ATTR_CUBE_ID = "CUBE_ID";
    private static final String ATTR_TYPE = "TYPE";
    private static final String TAG_MAP = "MAP";
    private static final String TAG_CHART = "CHART";
    private static final String TAG_OLAP_DATA = "OLAPDATA";
    private static final String TAG_VIEW_TITLE = "VIEWTITLE";
    public static final String TAG_SUMMARY = "SUMMARIES";
    public static final String TAG_LAYOUTPROPERTIES = "LAYOUTPROPERTIES";
    private static final String ATTR_ID = "ID";
    private static final String ATTR_COLUMN = "COLUMN";
    private static final String ATTR_ROW = "ROW";
    private static final String ATTR_SIZE_X = "SIZE_X";
    private static final String ATTR_SIZE_Y = "SIZE_Y";

    /**
     * Attribute values are kept as raw strings; any missing attribute other than ID stays null.
     */
    public String id;
    public String column;
    public String row;
    public String sizeX;
    public String sizeY;
    public String type;
    public String title;
    public OlapData olapData;
    public ChartBean chart;
    public String cubeId;
    public MapBean map;
    public ARLSummaries summaryBean;
    public LayoutPropertiesBean layoutPropertiesBean;


    @Override
    protected void assignAttributes(Attributes attributes) {
        id = attributes.getValue(ATTR_ID);
        // A missing or empty ID falls back to DEFAULT_CONTROL, so several unnamed controls compare
        // equal and OlapControls.addControl keeps only the last of them.
        if (TextUtils.isEmpty(id)) {
            id = "DEFAULT_CONTROL";
        }
        column = attributes.getValue(ATTR_COLUMN);
        row = attributes.getValue(ATTR_ROW);
        sizeX = attributes.getValue(ATTR_SIZE_X);
        sizeY = attributes.getValue(ATTR_SIZE_Y);
        type = attributes.getValue(ATTR_TYPE);
        cubeId = attributes.getValue(ATTR_CUBE_ID);
    }

    /**
     * Stores the chart type as its string form and marks the chart or map id so getChartType can
     * tell variants apart. A null chartType keeps the old type string but still clears the chart
     * and map ids; for example DOUGHNUT with both chart and map present gives chart.id "13" and
     * map.id "".
     */
    public void setType(AnalyzeBean.ChartType chartType) {

        if (chartType != null)
            this.type = EvtatoUtils.getOLAPChartTypeString(chartType);

        // A doughnut chart is marked by chart id "13"
        if (AnalyzeBean.ChartType.DOUGHNUT.equals(chartType) && chart != null)
            chart.id = "13";
        else if (chart != null)
            chart.id = "";

        // To differentiate Map from other chart
        if (AnalyzeBean.ChartType.MAP.equals(chartType) && map != null)
            map.id = TAG_MAP;
        else if (map != null)
            map.id = "";
    }

    /**
     * Decodes type together with a marker id, preferring the chart's id over the map's, and using
     * an empty marker when neither child exists.
     */
    public AnalyzeBean.ChartType getChartType() {

        if (chart != null)
            return EvtatoUtils.getOLAPChartTypeFromStr(type, chart.id);
        else if (map != null)
            return EvtatoUtils.getOLAPChartTypeFromStr(type, map.id);
        else
            return EvtatoUtils.getOLAPChartTypeFromStr(type, "");

    }


    /**
     * Registers the parsing of a {@code <OLAPCONTROL> </OLAPCONTROL>} tag.
     * 
     * @param element
     *            the {@code <OLAPCONTROL> </OLAPCONTROL>} element
     * @param startEndListener
     * @return the parsing context
     */
    public static Context<OlapControl> pullXML(Element element, final StartEndListener<OlapControl> startEndListener) {
        // The context tracks the control currently being built, and each listener below writes
        // into that instance when its child element ends.
        final Context<OlapControl> context = createContext(OlapControl.class, element, startEndListener);
        element.getChild(TAG_VIEW_TITLE).setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                context.currentContext().title = body;
            }
        });
        
        // OLAPDATA is parsed by OlapData's own listeners; this callback receives the finished
        // object.
        OlapData.pullXML(element.getChild(TAG_OLAP_DATA), new StartEndListener<OlapData>() {
            
            @Override
            public void end(OlapData data) {
                
                // A single measure is always made visible
                if (data.measures.size() == 1)
                    data.measures.get(0).isVisible = "TRUE";
                
                context.currentContext().olapData = data;
            }
        });

        ChartBean.pullXML(element.getChild(TAG_CHART), new StartEndListener<ChartBean>() {
            @Override
            public void end(ChartBean tag) {
                context.currentContext().chart = tag;
            }
        });

        MapBean.pullXML(element.getChild(TAG_MAP), new StartEndListener<MapBean>() {
            @Override
            public void end(MapBean tag) {
                context.currentContext().map = tag;
            }
        });

        ARLSummaries.pullXML(element.getChild(TAG_SUMMARY), new StartEndListener<ARLSummaries>() {
            @Override
            public void end(ARLSummaries tag) {
                context.currentContext().summaryBean = tag;
            }
        });
        
        
        LayoutPropertiesBean.pullXML(element.getChild(TAG_LAYOUTPROPERTIES), new StartEndListener<LayoutPropertiesBean>() {

            @Override
            public void end(LayoutPropertiesBean tag) {
                context.currentContext().layoutPropertiesBean = tag;
            }
        });
        
        return context;
    }

    

    // -------------------------------------PARCELABLE----------------------------------------------------------- //

    public static final Creator<OlapControl> CREATOR = new Creator<OlapControl>() {

        @Override
        public OlapControl[] newArray(int size) {
            return new OlapControl[size];
        }

        @Override
        public OlapControl createFromParcel(Parcel source) {
            return new OlapControl(source);
        }
    };

    public OlapControl(Parcel in) {
        // Reads the positional array written by writeToParcel. Indexes 0 to 7 must be present; the
        // fields from index 8 on (summaries, chart, layout properties, map, cube id) are read in
        // that order only while the array is long enough, so a shorter array leaves them null.
        Object[] objs = in.readArray(this.getClass().getClassLoader());
        int to = 8;
        id = (String) objs[0];
        title = (String) objs[1];
        olapData = (OlapData) objs[2];
        column = (String) objs[3];
        row = (String) objs[4];
        sizeX = (String) objs[5];
        sizeY = (String) objs[6];
        type = (String) objs[7];
        if (objs.length > to)
            summaryBean = (ARLSummaries) objs[to++];
        if (objs.length > to)
            chart = (ChartBean) objs[to++];
        if (objs.length > to)
            layoutPropertiesBean = (LayoutPropertiesBean) objs[to++];
        if (objs.length > to)
            map = (MapBean) objs[to++];
        if (objs.length > to)
            cubeId = (String) objs[to];

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This element order is the contract with the Parcel constructor; a new field has to go at
        // the end for the length checks there to keep reading the right slots.
        dest.writeArray(new Object[] { id, title, olapData, column, row, sizeX, sizeY, type, summaryBean, chart, layoutPropertiesBean, map, cubeId  });
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    // -------------------------------------PARCELABLE----------------------------------------------------------- //

    public OlapControl() {

    }
    
    /**
     * Creates a search key carrying only an id, which OlapControls.getControl uses to find a
     * control by equality.
     */
    public OlapControl(String objectId) {
        this.id = objectId;
    }
    
    @Override
    public int hashCode() {
        // Adds the id's hash to the inherited hash; a null id adds nothing.
        int hcode = super.hashCode();
        if(id != null)
            hcode += id.hashCode();
        return hcode;
    }
    
    @Override
    public boolean equals(Object o) {
        boolean isSameObject = false;
        if(o instanceof OlapControl) {
            OlapControl object = (OlapControl)o;
            // Equality is by id only; indexOf lookups in OlapControls depend on this. A null id
            // only matches another null.
            isSameObject = object.id == null ? id == null : object.id.equals(id);
        }
        return isSameObject;
    }
    
    public boolean hasChart() {
        return chart != null;
    }
    
    public boolean hasMap() {
        return map != null;
    }


}
