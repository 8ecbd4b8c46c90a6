/*
 * Holds one OLAP report layout that is built from XML and passed between Android components as a
 * Parcelable. pullXML registers SAX child listeners that fill the instance being built: the cube
 * object or objects, filters, the filter layout, preferences and the report data tree. The report
 * data lives in olapTabs, a tree of tabs, then controls, then OlapData. The no-argument accessors
 * read the first control of the first tab, the id-based accessors look up a tab and a control by
 * id, and setOlapData creates any missing level. writeToParcel and the parcel constructor must
 * agree on field order, and clone copies the object by writing it to a Parcel and reading it back.
 */
package com.evtato.android.bean.co;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.text.TextUtils;

import com.evtato.android.bean.LayoutPropertiesBean;
import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterListBean;
import com.evtato.android.bean.xml.response.OlapControl;
import com.evtato.android.bean.xml.response.OlapControls;
import com.evtato.android.bean.xml.response.OlapTab;
import com.evtato.android.bean.xml.response.OlapTabs;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class OlapReportLayout extends XmlBean implements  Parcelable {
    public String action;
    public String colorPref;
    public CubeObject cubeObject;
    private CubeObjectBeanList cubeObjectBeanList;
    private final boolean isListSorted =  false;

    @SuppressWarnings("unused")
    public LayoutPropertiesBean layoutPropertiesBean;
    private OlapTabs olapTabs;

    private COPositions rowAxis;
    private COPositions columnAxis;

    private static final String TAG_OLAPFILTERSLAYOUT = "OLAPFILTERSLAYOUT";

    /**
     * Filled lazily from the row axis dimensions by getmVisibleDimensionList while empty, and
     * parcelled as it stands.
     */
    private ArrayList<CODimension> mVisibleDimentionList;
    private ArrayList<CODimension> mOriginalAttributeList;
    private ArrayList<CODimension> mOriginalDimensionList;
    private OLAPLayoutFilterListBean filterBeanList;


    private OFL_Olapfilterslayout olapfilterslayout;

    public static final String ATTR_ACTION = "ACTION";

    public static final String ATTR_EXPAND  = "EXPAND";
    public static final String ATTR_DRILL =  "DRILL";
    public static final String ATTR_FILTER =  "FILTER";
    public static final String ATTR_HYPERLINK =  "HYPERLINK";

    /**
     * assignAttributes stores these upper-cased when non-empty, and the is* checks parse them as
     * booleans.
     */
    public String action_expand;
    public String action_drill;
    public String action_filter;
    public String action_hiperlink;

    public static final String ATTR_LINK_NON_HIEARICHAL_FILTERS = "LINK_NH_FILTER";
    /**
     * Raw attribute text that is not upper-cased; getLinkNonHiearichalFilters interprets it.
     */
    public String linkNonHiearichalFilters;

    /**
     * Reads the array in the order writeToParcel writes it, and index moves forward one entry per
     * read. Every entry after the visible dimension list is read only when the array is long
     * enough, so a shorter array leaves those fields null.
     */
    public OlapReportLayout(Parcel source) {
        Object[] objects = source.readArray(getClass().getClassLoader());
        int index = 0;

        action = (String)objects[index++];
        cubeObject = (CubeObject) objects[index++];
        // If the third entry is an OlapData, it goes into DEFAULT_TAB/DEFAULT_CONTROL and the row
        // axis comes next. writeToParcel here puts rowAxis third, so for its output the else
        // branch runs.
        Object obj = objects[index++];
        if(obj instanceof OlapData){
            setOlapData((OlapData)obj);
            rowAxis = (COPositions) objects[index++];
        }else{
            rowAxis = (COPositions) obj;
        }
        columnAxis = (COPositions) objects[index++];
        mVisibleDimentionList = (ArrayList<CODimension>) objects[index++];
        // The remaining entries are read only when the parcel contains them
        if(objects.length > index)
            filterBeanList = (OLAPLayoutFilterListBean) objects[index++];

        // The two original lists are read as a pair after a single length check.
        if(objects.length > index) {
            mOriginalAttributeList = (ArrayList<CODimension>) objects[index++];
            mOriginalDimensionList = (ArrayList<CODimension>) objects[index++];
        }
        if(objects.length > index)
            olapTabs = (OlapTabs) objects[index++];

        if(objects.length > index)
            action_drill = (String)objects[index++];

        if(objects.length > index)
            action_expand = (String)objects[index++];

        if(objects.length > index)
            action_filter = (String)objects[index++];

        if(objects.length > index)
            action_hiperlink = (String)objects[index++];

        if(objects.length > index)
            colorPref = (String)objects[index++];

        if(objects.length > index)
            viewPref = (String)objects[index++];

        if(objects.length > index)
            olapfilterslayout = (OFL_Olapfilterslayout)objects[index++];

        if(objects.length > index)
            linkNonHiearichalFilters = (String)objects[index++];

        // This is the last entry, so index is not advanced.
        if(objects.length > index)
            cubeObjectBeanList = (CubeObjectBeanList) objects[index];
    }

    public CubeObjectBeanList getCubeObjectBeanList() {
        return cubeObjectBeanList;
    }

    public void setCubeObjectBeanList(CubeObjectBeanList cubeObjectBeanList) {
        this.cubeObjectBeanList = cubeObjectBeanList;
    }

    /**
     * Yields true only when the text parses as "true" in any letter case. Null, empty or other
     * text gives false, so "TRUE" gives true and "yes" gives false.
     */
    public boolean getLinkNonHiearichalFilters() {
        boolean isLinkNonHiearchyFilter = false ;
        if(!TextUtils.isEmpty(linkNonHiearichalFilters)){
            isLinkNonHiearchyFilter = Boolean.parseBoolean(linkNonHiearichalFilters);
        }
        return isLinkNonHiearchyFilter;
    }


    /**
     * Returns the context after wiring listeners on e's children. Each callback runs while
     * parsing, when its child element ends, and writes into context.currentContext(), the layout
     * currently being built.
     */
    public static Context<OlapReportLayout> pullXML(Element e, final StartEndListener<OlapReportLayout> listener) {
        final Context<OlapReportLayout> context = createContext(OlapReportLayout.class, e, listener);
        CubeObject.pullXML(e.getChild("CUBEOBJECT"), new StartEndListener<CubeObject>() {
            @Override
            public void end(CubeObject body) {
                context.currentContext().cubeObject = body;
            }
        });
        CubeObjectBeanList.pullXML(e.getChild("CUBEOBJECTS"), new StartEndListener<CubeObjectBeanList>() {
            @Override
            public void end(CubeObjectBeanList body) {
                context.currentContext().cubeObjectBeanList = body;
            }
        });

        OlapData.pullXML(e.getChild("OLAPDATA"), new StartEndListener<OlapData>() {
            @Override
            public void end(OlapData body) {
                // When there is exactly one measure, it is marked visible before the data is
                // wrapped.
                if (body.measures.size() == 1) {
                    body.measures.get(0).isVisible = "TRUE";
                }
                // Replaces any olapTabs set earlier with a fresh default tree. An OLAPTABS element
                // that ends later overwrites this in turn.
                context.currentContext().olapTabs = createDefaultOlapTabs(body);
            }
        });

        OlapTabs.pullXML(e.getChild("OLAPTABS"), new StartEndListener<OlapTabs>() {
            @Override
            public void end(OlapTabs body) {
                context.currentContext().olapTabs = body;
            }
        });

        OLAPLayoutFilterListBean.pullXML(e.getChild("FILTERS"), new StartEndListener<OLAPLayoutFilterListBean>() {
            @Override
            public void end(OLAPLayoutFilterListBean body) {
                context.currentContext().filterBeanList = body;
            }
        });

        OFL_Olapfilterslayout.pullXML(e.getChild("OLAPFILTERSLAYOUT"), new StartEndListener<OFL_Olapfilterslayout>() {
            @Override
            public void end(OFL_Olapfilterslayout body) {
                context.currentContext().olapfilterslayout = body;
            }
        });

        // Both preference texts are stored as received, with no trimming or case change.
        e.getChild("VIEW_PREFERENCE").setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                context.currentContext().viewPref = body;
            }
        });

        e.getChild("COLOR_PREFERENCE").setEndTextElementListener(new EndTextElementListener(){
            public void end(String body) {
                context.currentContext().colorPref = body;
            }
        });

        return context;
    }

    public OLAPLayoutFilterListBean getFilterBeanList() {
        return filterBeanList;
    }

    public void setFilterBeanList(OLAPLayoutFilterListBean filterBeanList) {
        this.filterBeanList = filterBeanList;
    }

    /**
     * Lists start empty so that parsed instances never hold null lists. The parcel constructor
     * does not do this, so its lists are null when the array lacks them.
     */
    public OlapReportLayout() {
        mVisibleDimentionList = new ArrayList<CODimension>();
        mOriginalAttributeList = new ArrayList<CODimension>();
        mOriginalDimensionList = new ArrayList<CODimension>();
    }
    /**
     * Filled from VIEW_PREFERENCE text and parcelled as the fifteenth entry.
     */
    public String viewPref;
    @Override
    protected void assignAttributes(Attributes attributes) {
        action = attributes.getValue(ATTR_ACTION);
        action_drill = attributes.getValue(ATTR_DRILL);
        if(!TextUtils.isEmpty(action_drill)) {
            action_drill = action_drill.toUpperCase();
        }

        action_expand = attributes.getValue(ATTR_EXPAND);
        if(!TextUtils.isEmpty(action_expand)) {
            action_expand = action_expand.toUpperCase();
        }



        action_filter = attributes.getValue(ATTR_FILTER);
        if(!TextUtils.isEmpty(action_filter)) {
            action_filter = action_filter.toUpperCase();
        }

        action_hiperlink = attributes.getValue(ATTR_HYPERLINK);
        if(!TextUtils.isEmpty(action_hiperlink)) {
            action_hiperlink = action_hiperlink.toUpperCase();
        }



        linkNonHiearichalFilters = attributes.getValue(ATTR_LINK_NON_HIEARICHAL_FILTERS);
        super.assignAttributes(attributes);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {


        // Order must match the reads in the parcel constructor. A new field belongs at the end,
        // with a length-guarded read, so that shorter arrays still load.
        dest.writeArray(new Object[]{
                action,
                cubeObject,
                rowAxis,
                columnAxis,
                mVisibleDimentionList,
                filterBeanList,
                mOriginalAttributeList,
                mOriginalDimensionList,
                olapTabs,
                action_drill,
                action_expand,
                action_filter,
                action_hiperlink,
                colorPref,
                viewPref,
                olapfilterslayout,
                linkNonHiearichalFilters,
                cubeObjectBeanList
        });
    }

    public static final Creator<OlapReportLayout> CREATOR = new Creator<OlapReportLayout>() {

        @Override
        public OlapReportLayout createFromParcel(Parcel source) {
            return new OlapReportLayout(source);
        }

        @Override
        public OlapReportLayout[] newArray(int size) {
            return new OlapReportLayout[size];
        }
    };

    /**
     * Follows the first tab to its first control. Returns null when any level is null or empty.
     */
    public OlapControl getOlapControl(){
        if(olapTabs != null && olapTabs.olapTabs != null && olapTabs.olapTabs.size() > 0){
            OlapControls olapControls = olapTabs.olapTabs.get(0).olapControls;
            if(olapControls != null && olapControls.olapControls != null && olapControls.olapControls.size() > 0){
                return olapControls.olapControls.get(0);
            }
        }
        return null;
    }



    /**
     * Uses the same path as getOlapControl(), and the result can be null when the control holds no
     * data.
     */
    public OlapData getOlapData(){
        if(olapTabs != null && olapTabs.olapTabs != null && olapTabs.olapTabs.size() > 0){
            OlapControls olapControls = olapTabs.olapTabs.get(0).olapControls;
            if(olapControls != null && olapControls.olapControls != null && olapControls.olapControls.size() > 0){
                OlapControl olapControl = olapControls.olapControls.get(0);
                return olapControl.olapData;
            }
        }
        return null;
    }

    /**
     * olapTabs must be non-null and a found tab must have controls, because neither is
     * null-checked here. Returns null when either the tab id or the control id is not found.
     */
    public OlapData getOlapData(String tabId,String controlId){
        OlapTab olapTab = olapTabs.getTab(tabId);
        if ( olapTab != null ) {
            OlapControls olapControls = olapTab.getOlapControls();
            OlapControl olapControl = olapControls.getControl(controlId);
            if ( olapControl != null ) {
                return olapControl.olapData;
            }
        }

        return null;
    }


    /**
     * Same lookup as getOlapData(tabId, controlId), but returns the control itself.
     */
    public OlapControl getOlapControl(String tabId,String controlId){
        OlapTab olapTab = olapTabs.getTab(tabId);
        if ( olapTab != null ) {
            OlapControls olapControls = olapTab.getOlapControls();
            OlapControl olapControl = olapControls.getControl(controlId);
            if ( olapControl != null ) {

                return olapControl;
            }
        }

        return null;
    }


    /**
     * With no tabs yet, this creates DEFAULT_TAB as the first tab, so getOlapData() reads the
     * value back.
     */
    public void setOlapData(OlapData olapData){
        setOlapData(olapData,"DEFAULT_TAB","DEFAULT_CONTROL");
    }

    /**
     * Reuses existing levels and creates only the missing tabs, tab, controls or control, then
     * replaces only that control's data.
     */
    public void setOlapData(OlapData olapData,String tabId,String controlId) {
        OlapTabs olapTabs = this.olapTabs;
        if ( olapTabs == null ) {
            olapTabs = this.olapTabs = new OlapTabs();
        }
        OlapTab olapTab = olapTabs.getTab(tabId);
        if ( olapTab == null ) {
            olapTab = new OlapTab(tabId);
            olapTabs.addTab(olapTab);
        }
        OlapControls olapControls = olapTab.getOlapControls();
        if ( olapControls == null ) {
            olapControls = new OlapControls();
            olapTab.setOlapControls(olapControls);
        }
        OlapControl olapControl = olapControls.getControl(controlId);
        if ( olapControl == null ) {
            olapControl = new OlapControl(controlId);
            olapControls.addControl(olapControl);
        }
        olapControl.olapData = olapData;
    }

    /**
     * Makes sure the tab and its controls exist, then adds the given control without looking for
     * an existing control with the same id.
     */
    public void setOlapControl(OlapControl control,String tabId,String controlId) {
        OlapTabs olapTabs = this.olapTabs;
        if ( olapTabs == null ) {
            olapTabs = this.olapTabs = new OlapTabs();
        }
        OlapTab olapTab = olapTabs.getTab(tabId);
        if ( olapTab == null ) {
            olapTab = new OlapTab(tabId);
            olapTabs.addTab(olapTab);
        }
        OlapControls olapControls = olapTab.getOlapControls();
        if ( olapControls == null ) {
            olapControls = new OlapControls();
            olapTab.setOlapControls(olapControls);
        }
        olapControls.addControl(control);
    }

    /**
     * Reads from the OlapData row axis, not from the rowAxis field, and requires getOlapData() to
     * be non-null.
     */
    public COPositions getRowAxis() {
        return getOlapData().rowAxis.getPositions();
    }
    public COPositions getRowAxis(String tabId,String controlId) {
        return getOlapData(tabId,controlId).rowAxis.getPositions();
    }
    /**
     * Updates both copies: the OlapData row axis and the field that writeToParcel saves.
     */
    public void setRowAxis(COPositions rowAxis) {
        getOlapData().rowAxis.setPositions(rowAxis);
        this.rowAxis = rowAxis;
    }

    /**
     * Returns the field, whereas the id-based overload reads from the control's OlapData.
     */
    public COPositions getColumnAxis() {
        return columnAxis;
    }

    public COPositions getColumnAxis(String tabId,String controlId) {
        return getOlapData(tabId,controlId).columnAxis.getPositions();
    }

    public void setColumnAxis(COPositions columnAxis) {
        this.columnAxis = columnAxis;
    }

    /**
     * While the cached list is empty, fills it from the row axis dimensions of the given control,
     * then returns the shared list. With row dimensions A and B, the first call yields [A, B], and
     * later calls return [A, B] whatever ids they pass.
     */
    public ArrayList<CODimension> getmVisibleDimensionList(String tabId,String controlId) {
        if (mVisibleDimentionList == null) {
            mVisibleDimentionList = new ArrayList<CODimension>();
        }
        if (mVisibleDimentionList.size() == 0) {
            mVisibleDimentionList.addAll(getOlapData(tabId,controlId).rowAxis.dimensions);
        }
        return mVisibleDimentionList;
    }

    public void setmVisibleDimensionList(
            ArrayList<CODimension> mVisibleDimentionList) {
        this.mVisibleDimentionList = mVisibleDimentionList;
    }

    public ArrayList<CODimension> getmOriginalAttributeList() {
        return mOriginalAttributeList;
    }

    public void setmOriginalAttributeList(
            ArrayList<CODimension> mOriginalAttributeList) {
        this.mOriginalAttributeList = mOriginalAttributeList;
    }

    public OFL_Olapfilterslayout getOlapfilterslayout() {
        return olapfilterslayout;
    }

    public void setOlapfilterslayout(OFL_Olapfilterslayout olapfilterslayout) {
        this.olapfilterslayout = olapfilterslayout;
    }

    public ArrayList<CODimension> getmOriginalDimensionList() {
        return mOriginalDimensionList;
    }

    public void setmOriginalDimensionList(
            ArrayList<CODimension> mOriginalDimensionList) {
        this.mOriginalDimensionList = mOriginalDimensionList;
    }

    /**
     * Builds a one-tab, one-control tree with the ids that setOlapData uses by default.
     */
    private static OlapTabs createDefaultOlapTabs(OlapData olapData) {
        OlapTabs tabs = new OlapTabs();
        OlapTab tab = new OlapTab("DEFAULT_TAB");
        tabs.addTab(tab);
        OlapControls controls = new OlapControls();
        tab.setOlapControls(controls);
        OlapControl control = new OlapControl("DEFAULT_CONTROL");
        controls.addControl(control);
        control.olapData = olapData;
        return tabs;
    }

    public OlapTabs getOlapTabs() {
        return olapTabs;
    }
    /**
     * writeValue writes this Parcelable through writeToParcel, and readValue rebuilds it through
     * CREATOR. The data position must be reset to 0 before reading, and the Parcel is recycled
     * after use.
     */
    @Override
    public OlapReportLayout clone() {
        Parcel copyParcel = Parcel.obtain();
        copyParcel.writeValue(this);
        copyParcel.setDataPosition(0);
        OlapReportLayout clone = (OlapReportLayout) copyParcel.readValue(OlapReportLayout.class.getClassLoader());
        copyParcel.recycle();
        return clone;
    }

    /**
     * Having no filter list counts as having no local filter.
     */
    public boolean hasLocalFilter() {
        if(filterBeanList == null) return false;
        return filterBeanList.hasLocalFilter();
    }

    /**
     * These three checks are true only when the flag text is "true" in any letter case, and false
     * when it is null or empty.
     */
    public boolean isDrillable(){
        if(!TextUtils.isEmpty(action_drill)){
            return Boolean.parseBoolean(action_drill);
        }
        return false;
    }
    public boolean isFilterable(){
        if(!TextUtils.isEmpty(action_filter)){
            return Boolean.parseBoolean(action_filter);
        }
        return false;
    }
    public boolean isExpandable(){
        if(!TextUtils.isEmpty(action_expand)){
            return Boolean.parseBoolean(action_expand);
        }
        return false;
    }
}
