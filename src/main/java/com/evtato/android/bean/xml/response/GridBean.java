/*
 * Maps a GRID XML element to a bean and back. pullXML attaches SAX listeners to the TITLE,
 * DATASOURCE, FIELDS, GROUPS, SUMMARIES, SORTORDERS and ADHOC_CONDITIONS children. When each child
 * element ends, its listener stores the parsed value on the bean that the shared Context reports
 * as current. Parcelling writes the fields as one positional Object array, and the Parcel
 * constructor reads them back by index, so both sides must keep the same order. generateXML writes
 * the element back out only when the grid is visible, a flag set from the parsed field list.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class GridBean extends XmlBean implements Parcelable {

    private static final String ID = "ID";
    private static final String DATA_TREE_EXPANSION = "DATA_TREE_EXPANSION";
    private static final String GRID_LOCAL_CACHE = "GRID_LOCAL_CACHE";
    private static final String HIDE_DETAILS = "HIDE_DETAILS";

    public String dataTreExpantion;
    public String gridLocalCache;
    public String hideDetails;
    public String id;
    public ARLFields fields;
    public ARLGroups groups;
    public ARLSummaries summaries;
    public ARLOrders orders;
    public DatasourceBean datasourceBean;
    public String title;
    public ARLAdhocConditions adhocConditions;

    /**
     * Starts false for a bean built with the no-arg constructor. It becomes true only through
     * setVisible, through a FIELDS element whose fields are not all disabled, or through a parcel
     * whose array lacks the flag.
     */
    private boolean isVisible;

    @Override
    protected void assignAttributes(Attributes attributes) {
        dataTreExpantion = attributes.getValue(DATA_TREE_EXPANSION);
        gridLocalCache = attributes.getValue(GRID_LOCAL_CACHE);
        hideDetails = attributes.getValue(HIDE_DETAILS);
        id = attributes.getValue(ID);
    }

    /**
     * Only registers listeners; nothing is read until the enclosing document is parsed, after
     * which the returned context holds the parsed grids. Each helper below hooks a different child
     * element and sets a different field, so the calls do not depend on one another.
     */
    public static Context<GridBean> pullXML(Element grid,
                                            StartEndListener<GridBean> bean) {

        Context<GridBean> context = createContext(GridBean.class, grid, bean);

        readTitle(grid, context);

        pullDatasource(grid, context);

        pullFieldList(grid, context);

        pullGroupList(grid, context);

        pullSummaryList(grid, context);

        pullSortOrderData(grid, context);

        pullAdhocConditions(grid, context);

        return context;
    }

    private static void readTitle(Element grid, final Context<GridBean> bean) {
        grid.getChild("TITLE").setEndTextElementListener(
                new EndTextElementListener() {

                    @Override
                    public void end(String title) {
                        // The bean is looked up at each call rather than held by the listener, so
                        // the one listener fills whichever grid is being parsed when TITLE ends.
                        bean.currentContext().title = title;
                    }
                });
    }

    private static void pullDatasource(Element grid,
                                       final Context<GridBean> bean) {
        DatasourceBean.pullXML(grid.getChild("DATASOURCE"),
                new StartEndListener<DatasourceBean>() {
                    @Override
                    public void end(DatasourceBean datasourceBean) {

                        bean.currentContext().datasourceBean = datasourceBean;
                    }
                });
    }

    private static void pullFieldList(Element grid, final Context<GridBean> bean) {
        ARLFields.pullXML(grid.getChild("FIELDS"), new StartEndListener<ARLFields>() {
            @Override
            public void end(ARLFields fields) {
                bean.currentContext().fields = fields;
                // Visibility follows the fields: if isAllFieldsDisabled reports true, the grid is
                // hidden and generateXML will skip it. A GRID with no FIELDS child never reaches
                // this line, so its flag stays false.
                bean.currentContext().setVisible(!fields.isAllFieldsDisabled());
            }
        });
    }

    private static void pullGroupList(Element grid, final Context<GridBean> bean) {
        ARLGroups.pullXML(grid.getChild("GROUPS"), new StartEndListener<ARLGroups>() {
            @Override
            public void end(ARLGroups groups) {
                bean.currentContext().groups = groups;
            }
        });
    }

    private static void pullSummaryList(Element grid, final Context<GridBean> bean) {
        ARLSummaries.pullXML(grid.getChild("SUMMARIES"), new StartEndListener<ARLSummaries>() {
            @Override
            public void end(ARLSummaries summaries) {

                bean.currentContext().summaries = summaries;
            }
        });
    }


    private static void pullAdhocConditions(Element grid,
                                            final Context<GridBean> bean) {
        ARLAdhocConditions.pullXML(grid.getChild("ADHOC_CONDITIONS"),
                new StartEndListener<ARLAdhocConditions>() {
                    @Override
                    public void end(ARLAdhocConditions adhocConditions) {
                        bean.currentContext().adhocConditions = adhocConditions;
                    }
                });
    }

    private static void pullSortOrderData(Element grid, final Context<GridBean> bean) {
        ARLOrders.pullXML(grid.getChild("SORTORDERS"),
                new StartEndListener<ARLOrders>() {
                    @Override
                    public void end(ARLOrders orders) {
                        bean.currentContext().orders = orders;
                    }
                });
    }

    public GridBean() {
    }

    /**
     * Indices follow the array built in writeToParcel. Index 11 is read only when present: an
     * 11-element array without the flag yields a visible grid, while the no-arg constructor yields
     * a hidden one.
     */
    public GridBean(Parcel source) {
        Object[] objects = source.readArray(getClass().getClassLoader());
        dataTreExpantion = (String) objects[0];
        gridLocalCache = (String) objects[1];
        hideDetails = (String) objects[2];
        id = (String) objects[3];
        fields = (ARLFields) objects[4];
        groups = (ARLGroups) objects[5];
        summaries = (ARLSummaries) objects[6];
        orders = (ARLOrders) objects[7];
        datasourceBean = (DatasourceBean) objects[8];
        title = (String) objects[9];
        adhocConditions = (ARLAdhocConditions) objects[10];
        if (objects.length > 11)
            isVisible = (Boolean) objects[11];
        else {
            isVisible = true;
        }
    }

    public static final Creator<GridBean> CREATOR = new Creator<GridBean>() {
        @Override
        public GridBean createFromParcel(Parcel source) {
            return new GridBean(source);
        }

        @Override
        public GridBean[] newArray(int size) {
            return new GridBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of this array is the parcel layout. A new field goes at the end and must be
        // read at the same index in the Parcel constructor, guarded by a length check like the one
        // there for isVisible.
        dest.writeArray(new Object[]{dataTreExpantion, gridLocalCache, hideDetails, id, fields, groups,
                summaries, orders, datasourceBean, title, adhocConditions, isVisible});
    }

    @Override
    public void generateXML(XmlSerializer Serializer) throws IOException {
        // A hidden grid emits nothing, not even an empty GRID tag, so it drops out of the
        // generated document entirely.
        if (isVisible()) {
            Serializer.startTag(null, "GRID");

            addAttribute(Serializer, DATA_TREE_EXPANSION, dataTreExpantion);
            addAttribute(Serializer, GRID_LOCAL_CACHE, gridLocalCache);
            addAttribute(Serializer, HIDE_DETAILS, hideDetails);
            addAttribute(Serializer, ID, id);

            addCDATA(Serializer, "TITLE", title);

            // Each section is written only when present. A section stays null when its element was
            // absent during parsing and no getter below has created it.
            if (datasourceBean != null)
                datasourceBean.generateXML(Serializer);

            if (fields != null)
                fields.generateXML(Serializer);

            if (groups != null) {
                groups.generateXML(Serializer);
            }

            if (summaries != null)
                summaries.generateXML(Serializer);

            if (orders != null)
                orders.generateXML(Serializer);

            if (adhocConditions != null) {
                adhocConditions.generateXML(Serializer);
            }

            Serializer.endTag(null, "GRID");
        }
    }

    /**
     * Creates an empty ARLFields on demand and returns its list itself, so changes to the returned
     * list change this grid. After this call fields is non-null, so generateXML will write a
     * FIELDS section even if nothing is added.
     */
    public ArrayList<FieldBean> getFieldBeanList() {
        if (fields == null) {
            fields = new ARLFields();
        }
        return fields.field;
    }

    /**
     * Stores the given list reference in the holder, creating the holder first if needed.
     */
    public void setFieldBeanList(ArrayList<FieldBean> fieldBeanList) {
        if (fields == null) {
            fields = new ARLFields();
        }
        fields.field = fieldBeanList;
    }


    /**
     * Uses the same on-demand pattern as the field list. Calling it leaves groups non-null, which
     * makes generateXML emit the groups section.
     */
    public ArrayList<GroupBean> getGroupBeanList() {
        if (groups == null) {
            groups = new ARLGroups();
        }
        return groups.groups;
    }

    public void setGroupBeanList(ArrayList<GroupBean> groupBeanList) {
        if (groups == null) {
            groups = new ARLGroups();
        }
        groups.groups = groupBeanList;
    }

    /**
     * Uses the same pattern for summaries; the returned list is the one generateXML will
     * serialise.
     */
    public ArrayList<SummaryBean> getSummaryBeanList() {
        if (summaries == null) {
            summaries = new ARLSummaries();
        }
        return summaries.summaries;
    }

    public void setSummaryBeanList(ArrayList<SummaryBean> summaryList) {
        if (summaries == null) {
            summaries = new ARLSummaries();
        }
        summaries.summaries = summaryList;
    }

    /**
     * Uses the same pattern for sort orders, backed by the SORTORDERS holder.
     */
    public ArrayList<SortOrderByBean> getSortOrderByList() {
        if (orders == null) {
            orders = new ARLOrders();
        }
        return orders.orders;
    }

    public void setSortOrderByList(ArrayList<SortOrderByBean> sortOrderByBeans) {
        if (orders == null) {
            orders = new ARLOrders();
        }
        orders.orders = sortOrderByBeans;
    }

    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Overrides the value derived from FIELDS; generateXML reads only this flag to decide whether
     * to write the grid.
     */
    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
