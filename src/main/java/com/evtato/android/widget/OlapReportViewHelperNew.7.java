package com.evtato.android.widget;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.intellicuslib.R;
import com.evtato.android.BaseActivity;
import com.evtato.android.Constants;
import com.evtato.android.ViewHelper;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.co.COMember;
import com.evtato.android.bean.co.COPosition;
import com.evtato.android.bean.co.COUtil;
import com.evtato.android.bean.co.CubeObject;
import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.bean.co.RequestInterceptor;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.CubeObjectGetReportLayoutResponseBean;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterBean;
import com.evtato.android.co.OlapFilterChangeListener;
import com.evtato.android.components.reports.olap.OlapReportViewHelperState;
import com.evtato.android.enums.COMemberState;
import com.evtato.android.http.taskhelper.CubeObjectCommunicationStatusListener;
import com.evtato.android.http.taskhelper.CubeObjectDownloadInfoBean;
import com.evtato.android.http.taskhelper.CubeObjectServerCommunicationHelper;
import com.evtato.android.sql.OLAPDBHelper;
import com.evtato.util.customoperations.NestedListing;
import com.evtato.util.customoperations.NestedOperationDataProviderInterface;
import com.eldelio.android.execptions.EldeLioError;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class OlapReportViewHelperNew implements ViewHelper, RequestInterceptor, OlapFilterChangeListener {

    private final BaseActivity activity;
    private CubeObjectGetReportLayoutResponseBean reportLayoutBean;

    private NestedListing nestedListing;

    OlapReportViewHelperState viewHelperState;


    /**
     * Lets the user pick the values of one OLAP report filter and drill through its members.
     */
    class FilterValueSelector implements NestedOperationDataProviderInterface, NestedListing.ItemActionListener {

        private OLAPLayoutFilterBean filter;
        HashMap<String, String> valueNameMapFilter = new HashMap<String, String>();
        ArrayList<String> memberName;
        ArrayList<String> selectedvalueList = new ArrayList<>();
        ArrayList<COMember> selectedMembers = new ArrayList<>();
        COMember selectedMember = null;
        ArrayList<COMember> allMemberArrayList = new ArrayList<>();
        ArrayList<Integer> selections = new ArrayList<>();
        private FilterSelector caller;
        CubeObject cubeObject;
        boolean isDimension;
        CODimension coDimension;


        /*
        Builds the listener that narrows a linked filter to the members present in the
        downloaded data and then continues with the next linked filter, refreshing the
        filter UI once all of them are done.
         */
        private CubeObjectCommunicationStatusListener getCubeObjectCommunicationStatusListener(
                final ArrayList<CODimension> coDimensionsList,
                final ArrayList<OLAPLayoutFilterBean> allFilters,
                final ArrayList<OLAPLayoutFilterBean> filtersToUpdate,
                final CODimension dimension,
                final int filterIndexToUpdate) {
            return new CubeObjectCommunicationStatusListener() {
                private final String BLANK_STRING = "";

                @Override
                public void onDownloadDrillComplete(CubeObjectDownloadInfoBean arg0) {
                    boolean updateFilters = false;
                    // filterIndexToUpdate must be a valid index into filtersToUpdate; get throws
                    // if the chain advanced past the end.
                    OLAPLayoutFilterBean linkedFilter = filtersToUpdate.get(filterIndexToUpdate);
                    if (linkedFilter != null) {
                        updateIntersection(arg0, linkedFilter);
                    }

                    // indexOf matches by equals, so the layout entry is replaced only if it
                    // compares equal to the narrowed filter bean; -1 means it was not found and
                    // the layout list is left as is.
                    int currentFilterIndex = reportLayoutBean.olapLayout.getFilterBeanList().filterBeanList.indexOf(linkedFilter);
                    if (currentFilterIndex > -1) {
                        reportLayoutBean.olapLayout.getFilterBeanList().filterBeanList.set(currentFilterIndex, linkedFilter);
                    } else {
                        Log.d("onDrillDownComplete", "onDownloadDrillComplete: Unable to find the filter on " +
                                "the given index");

                    }

                    // When there are no dimensions or no linked filters left, the chain ends here
                    // and the UI is refreshed; otherwise the next index is started and refresh
                    // waits for that request's own callback.
                    if (coDimensionsList == null || coDimensionsList.size() <= 0 ||
                            filtersToUpdate.size() == 0) {
                        updateFilters = true;
                    } else {
                        // updateLinkedFilters returns true when it started another request, so the
                        // UI refresh is skipped now and happens in the last listener of the chain.
                        updateFilters = !updateLinkedFilters(coDimensionsList, allFilters, filtersToUpdate,
                                filterIndexToUpdate + 1);
                    }
                    if (updateFilters) {
                        updateReportLevelFilter(reportLayoutBean.olapLayout.getFilterBeanList
                                ().filterBeanList);
                        // The cached filter map is cleared before updateFilterUI so the UI is
                        // rebuilt from the updated layout filters rather than stale entries.
                        viewHelperState.filterMap.clear();
                        updateFilterUI();
                        cancelProgressBar();
                        updateControlsWithFilters();
                        // The listing is closed only after the last linked filter is processed, so
                        // it stays open while requests are still pending.
                        nestedListing.close();
                    }
                }

                // Keeps only the selected members whose display name appears on the row axis of
                // the downloaded layout, then rewrites the filter's value, display value and level
                // index from what remains.
                private void updateIntersection(CubeObjectDownloadInfoBean arg0, OLAPLayoutFilterBean l) {
                    ArrayList<String> lastLev = null, fullMemberList = null;
                    if (!TextUtils.isEmpty(l.firstValue)) {
                        fullMemberList = splitFirstValue(l);
                    }

                    if (!TextUtils.isEmpty(l.firstDisplayValue)) {
                        lastLev = splitFirstDisplayValue(l);
                    }

                    // Both lists must be non-empty; if either field is blank the filter is left
                    // untouched.
                    if (lastLev != null && fullMemberList != null) {
                        if (lastLev.size() > 0 && fullMemberList.size() > 0) {
                            // get the layout
                            OlapReportLayout layout = arg0.getResponseReportLayout();
                            // drop the selected values whose member is not in the downloaded layout
                            boolean found;
                            // Walks backwards so removing index cnt leaves the indexes still to
                            // visit unchanged; fullMemberList and lastLev are removed in step and
                            // must stay index-aligned, so both must split to the same number of
                            // entries or lastLev.get(cnt) can go out of range.
                            for (int cnt = fullMemberList.size() - 1; cnt >= 0; cnt--) {
                                found = false;
                                for (COPosition pos : layout.getRowAxis().getPositions()) {
                                    for (COMember member : pos.getMembers()) {
                                        String m = member.getName();
                                        if (m.equals(lastLev.get(cnt))) {
                                            Log.d("updateIntersection", "updateIntersection: m:" + m + " , s:" + lastLev.get(cnt));

                                            found = true;
                                            break;
                                        }
                                    }
                                    if (found) {
                                        break;
                                    }
                                }
                                if (!found) {
                                    fullMemberList.remove(cnt);
                                    lastLev.remove(cnt);
                                }
                            }
                            String bChr = l.startEnclosure;
                            String eChr = l.endEnclosure;
                            String delim = TextUtils.isEmpty(l.delimiter) ? "," : l.delimiter;
                            // Values are always rejoined with comma and single quotes, matching
                            // how splitFirstValue parsed them, while display values use the
                            // filter's own enclosures and delimiter, defaulting to a comma.
                            String first = joinFirstValue(",", "'", "'", fullMemberList);
                            String second = joinFirstDisplayValue(bChr, eChr, delim, lastLev);
                            // Level indexes are rebuilt from the full stored string, not narrowed
                            // like the values, so after removals the level list can be longer than
                            // the value list.
                            String third = joinLevels(l);

                            l.firstValue = first;
                            l.firstDisplayValue = second;
                            l.firstValueLevelIndex = third;
                        }
                    }
                }

                // Splits on "','" and requotes the pieces, e.g. "'1','22','3'" splits to "'1",
                // "22", "3'" and joins back with an added outer quote on each end; a blank level
                // string yields an empty string.
                private String joinLevels(OLAPLayoutFilterBean l) {
                    ArrayList<String> levels = new ArrayList<>();
                    if (!TextUtils.isEmpty(l.firstValueLevelIndex)) {
                        Collections.addAll(levels, l.firstValueLevelIndex.split("','"));
                        if (levels.size() > 0) {
                            if (levels.get(0).length() > 0) {
                                // "'1','22','3'
                                String sb = "'";

                                for (int cnt = 0; cnt < levels.size(); cnt++) {
                                    sb = sb.concat(levels.get(cnt));
                                    if (cnt == levels.size() - 1) {
                                        sb = sb.concat("'");
                                    } else {
                                        sb = sb.concat("','");
                                    }
                                }
                                return sb;
                            }
                        }
                    }
                    return BLANK_STRING;
                }

                private void splitLevels(OLAPLayoutFilterBean l) {
                    ArrayList<String> levels = new ArrayList<>();
                    if (!TextUtils.isEmpty(l.firstValueLevelIndex)) {
                        Collections.addAll(levels, l.firstValueLevelIndex.split("','"));
                        if (levels.size() > 0) {
                            if (levels.get(0).length() > 0) {
                                String f;
                                for (int cnt = 0; cnt < levels.size(); cnt++) {
                                    f = levels.get(cnt).replace("'", "");

                                }
                            }
                        }
                    }
                }

                // Stored values are always split as comma-separated with single-quote enclosures,
                // whatever delimiter the filter declares.
                private ArrayList<String> splitFirstValue(OLAPLayoutFilterBean l) {
                    String first = l.firstValue;
                    String delim = l.delimiter;
                    String bChr = l.startEnclosure;
                    String eChr = l.endEnclosure;
                    return getSplittedValue(first, ",", "'", "'");
                }

                private ArrayList<String> splitFirstDisplayValue(OLAPLayoutFilterBean l) {
                    String second = l.firstDisplayValue;
                    String delim = TextUtils.isEmpty(l.delimiter) ? "," : l.delimiter;
                    String bChr = l.startEnclosure;
                    String eChr = l.endEnclosure;
                    return getSplittedValue(second, delim, bChr, eChr);
                }

                @SuppressWarnings("unused")
                private ArrayList<String> getSplittedValue(String string, String split, String bChr, String eChr) {
                    ArrayList<String> vlist = new ArrayList<>();

                    if (!("".equals(string))) {
                        vlist = new ArrayList<>();
                        if (!string.contains(split)) {
                            vlist.add(string);
                            return vlist;
                        }
                        if (!("".equals(split))) {
                            String result = string;
                            if (!TextUtils.isEmpty(bChr)) {
                                if (string.startsWith(bChr)) {
                                    // replaceFirst treats bChr as a regular expression, so
                                    // enclosure characters with regex meaning are interpreted as
                                    // patterns here.
                                    result = string.replaceFirst(bChr, "");
                                }
                            }
                            if (!TextUtils.isEmpty(eChr)) {
                                if (result.endsWith(eChr)) {
                                    int endIndex = result.length() - eChr.length();
                                    result = result.substring(0, endIndex);
                                }
                            }
                            Collections.addAll(vlist, result.split("\\Q" + bChr + split + eChr + "\\E"));
                        }
                    }
                    return vlist;
                }

                private String joinFirstValue(String seprator, String bChr, String eChr, ArrayList<String> list) {
                    String join = "";

                    if (list.isEmpty()) {
                        return BLANK_STRING;
                    }
                    // A single remaining value is returned without enclosures.
                    if (list.size() == 1) {
                        return list.get(0);
                    }
                    for (int cnt = 0; cnt < list.size(); cnt++) {
                        join = join.concat(bChr).concat(list.get(cnt)).concat(eChr);
                        if (cnt < list.size() - 1) {
                            join = join.concat(seprator);
                        }
                    }
                    return join;
                }

                private String joinFirstDisplayValue(String bChr, String eChr, String seprator, ArrayList<String> list) {
                    String join = "";

                    if (list.isEmpty()) {
                        return BLANK_STRING;
                    }
                    if (list.size() == 1) {
                        return list.get(0);
                    }
                    for (int cnt = 0; cnt < list.size(); cnt++) {
                        join.concat(bChr);
                        join = join.concat(list.get(cnt));
                        join.concat(eChr);
                        if (cnt < list.size() - 1) {
                            join = join + seprator;
                        }
                    }
                    return join;
                }

                @Override
                public void onDownloadFailure(EldeLioError arg0) {

                }

                @Override
                public void onDownloadCancelled() {
                }
            };
        }

        /**
         * Builds a download request for a one-dimension layout, tagged with the filter tab and
         * control ids and marked not to be saved, for the given drill action.
         */
        private CubeObjectDownloadInfoBean getCubeObjectDownloadInfoBean(int action, CubeObject cubeObject, CODimension dimension, COMember memberToDrill) {

            OlapReportLayout layout = COUtil.createLayoutWithSingleDimensionForFilter(
                    cubeObject,
                    dimension, memberToDrill);

            CubeObjectDownloadInfoBean cubeObjectDownloadInfoBean = createData(layout);
            cubeObjectDownloadInfoBean.setTabId("FILTER_TAB");
            cubeObjectDownloadInfoBean.setControlId("FILTER_CONTROL");
            cubeObjectDownloadInfoBean.setDoNotSaveData(true);
            cubeObjectDownloadInfoBean.setAction(action);
            cubeObjectDownloadInfoBean.setReportId(viewHelperState.orlID);

            return cubeObjectDownloadInfoBean;
        }

        /**
         * Drill action 1 is down and 2 is up, as set by drillIntoItem and drillUpItem; the reply
         * rebuilds the member list and the action picks the slide direction.
         */
        private void requestFilterDrillData(int drillAction) {

            OlapReportLayout layout = COUtil.createLayoutWithSingleDimensionForFilter(
                    getCubeObjectForFilter(),
                    coDimension, selectedMember);

            CubeObjectDownloadInfoBean cubeObjectDownloadInfoBean = createData(layout);

            cubeObjectDownloadInfoBean.setTabId("FILTER_TAB");
            cubeObjectDownloadInfoBean.setControlId("FILTER_CONTROL");
            cubeObjectDownloadInfoBean.setDoNotSaveData(true);
            cubeObjectDownloadInfoBean.setAction(drillAction);
            cubeObjectDownloadInfoBean.setReportId(viewHelperState.orlID);

            CubeObjectServerCommunicationHelper helper = new CubeObjectServerCommunicationHelper("FILTER_TAB", "FILTER_CONTROL");
            CubeObjectCommunicationStatusListener statusListener = new CubeObjectCommunicationStatusListener() {
                @Override
                public void onDownloadDrillComplete(CubeObjectDownloadInfoBean arg0) {
                    OlapReportLayout layout = arg0.getResponseReportLayout();
                    createMemberList(layout);
                    updateSelectedArrayIndexList();
                    int animator = 0;
                    if (arg0.getAction() == 2) {
                        animator = R.animator.fragment_slide_in_left;
                    } else {
                        animator = R.animator.fragment_slide_in_right;
                    }
                    nestedListing.notifyDataUpdated(animator);
                    // Select-all is ticked when every listed member is selected after the rebuild.
                    if (allMemberArrayList.size() == selections.size()) {
                        nestedListing.checkSelectAll(true);
                    }
                }

                @Override
                public void onDownloadFailure(EldeLioError arg0) {
                }

                @Override
                public void onDownloadCancelled() {
                }
            };
            helper.setCubeObjectID(layout.cubeObject.uniqueRowId);
            helper.requestdataFromServer(activity, cubeObjectDownloadInfoBean, statusListener, null, EntityType.REPORT);
        }

        /**
         * Reads the cube for the dimension from the local database when its id is mapped for this
         * report, falling back to the field cubeObject otherwise.
         */
        private CubeObject getCubeObjectForFilter() {
            // Get the cube id linked to the dimension
            String cubeId = extractCubeIdFromDimension(coDimension, reportLayoutBean.olapLayout
                    .getCubeObjectBeanList().getCubeObjectList());

            HashMap<String, Long> cubeDictionary = OLAPDBHelper.getInstance().
                    getCubeUniqueIdMaptoCubeId(viewHelperState.orlID);
            CubeObject co = null;
            if (cubeDictionary.containsKey(cubeId)) {
                // based on the unique id, get the cube object from the DB
                long uniqueId = cubeDictionary.get(cubeId);
                co = OLAPDBHelper.getInstance().readCube(uniqueId);

            } else {
                co = cubeObject;
            }

            return co;
        }

        /**
         * Rebuilds selected positions: dimensions match by COMember equality, plain filters by
         * member value.
         */
        private void updateSelectedArrayIndexList() {
            selections.clear();
            for (int cnt = 0; cnt < allMemberArrayList.size(); cnt++) {
                COMember member = allMemberArrayList.get(cnt);
                if (isDimension()) {
                    if (selectedMembers.indexOf(member) != -1) {
                        selections.add(cnt);
                    }
                } else {
                    String tmem = member.getValue();
                    if (selectedvalueList.indexOf(tmem) != -1) {
                        selections.add(cnt);
                    }
                }
            }
        }

        /**
         * Rebuilds the listing from the first member of each row position, dropping members with
         * no value and duplicates by unique name for dimensions or by value otherwise. A first
         * value of "'~002'" marks all members selected by replacing the selected value list with
         * every listed value.
         */
        private void createMemberList(OlapReportLayout layout) {
            allMemberArrayList = new ArrayList<>();
            memberName = new ArrayList<>();
            valueNameMapFilter.clear();
            boolean selectAll = false;
            if (filter.firstValue.equals("'~002'")) {
                selectAll = true;
                selectedvalueList = new ArrayList<>();
            }
            for (COPosition pr : layout.getOlapData().rowAxis.getPositions().getPositions()) {
                COMember m = pr.getMembers().get(0);
                String str = m.getName();
                // A member without a value takes its name as value, so name-only members stay
                // listable and selectable.
                if (TextUtils.isEmpty(m.getValue())) {
                    m.setValue(str);
                }
                String v = m.getValue();

                if (TextUtils.isEmpty(v)) {
                    continue;
                }

                String name = isDimension() ? m.getUniqueName() : v;
                if (!memberName.contains(name)) {

                    allMemberArrayList.add(m);
                    memberName.add(name);
                    valueNameMapFilter.put(name, m.getName());
                    if (selectAll) {
                        selectedvalueList.add(v);
                    }
                }
            }
        }

        /**
         * Builds the member list from first row members with non-empty names, without
         * de-duplication or selection changes.
         */
        private ArrayList<COMember> createMemberListReturnMembers(OlapReportLayout layout) {

            allMemberArrayList = new ArrayList<>();
            for (COPosition pr : layout.getOlapData().rowAxis.getPositions().getPositions()) {
                COMember m = pr.getMembers().get(0);
                String str = m.getName();

                if (TextUtils.isEmpty(str)) {
                    continue;
                }

                allMemberArrayList.add(m);

            }
            return allMemberArrayList;
        }

        @Override
        public int getItemCount() {
            return allMemberArrayList.size();
        }

        @Override
        public boolean isSelectable() {
            return true;
        }

        @Override
        public boolean isItemHasParent(int arg0) {
            // Every item except the first reports a parent.
            return (arg0 != 0);
        }

        @Override
        public boolean isItemHasChild(int arg0) {
            boolean hasChild = false;
            hasChild = allMemberArrayList.get(arg0).isHasChield();
            return hasChild;

        }

        @Override
        public boolean isSingleSelection() {
            return false;
        }

        @Override
        public ArrayList<Integer> getSelectedIndexes() {
            return selections;
        }

        @Override
        public boolean isDimension() {
            return isDimension;
        }

        @Override
        public void updateSelections() {
            updateSelectedArrayIndexList();

        }

        @Override
        public String getItemName(int arg0) {
            return allMemberArrayList.get(arg0).getName();
        }

        @Override
        public ArrayList<COMember> getAllMemebers() {
            return allMemberArrayList;
        }

        @Override
        public boolean isActive(int arg0) {
            return true;
        }

        @Override
        public boolean isEditable(int arg0) {
            return false;
        }

        @Override
        public void clearSelections() {
            selectedvalueList.clear();
            selectedMembers.clear();
        }

        @Override
        public void onItemClicked(int arg0) {
        }

        @Override
        public void onItemSelected(int position, boolean arg1) {

            // Positions past the current list are ignored, since the list may have been rebuilt by
            // a drill reply.
            if (allMemberArrayList.size() <= position) {
                return;
            }
            COMember m = allMemberArrayList.get(position);

            if (isDimension) {
                if (arg1) {
                    selectedMembers.add(m);
                    if (selectedMembers.size() == allMemberArrayList.size()) {
                        nestedListing.checkSelectAll(true);
                    }
                } else {
                    // Size is read before removal so select-all is cleared only when the list was
                    // fully selected before this deselection.
                    int size = selectedMembers.size();

                    int index = selectedMembers.indexOf(m);

                    if ((index) > -1) {
                        selectedMembers.remove(index);
                    }
                    if (size == allMemberArrayList.size()) {
                        nestedListing.checkSelectAll(false);
                    }
                }

            } else {
                if (arg1) {
                    // Values are kept unique so the count compared with the member count reflects
                    // distinct selections.
                    if (!selectedvalueList.contains(m.getValue())) {
                        selectedvalueList.add(m.getValue());
                    }
                    if (selectedvalueList.size() == allMemberArrayList.size()) {
                        nestedListing.checkSelectAll(true);
                    }
                } else {
                    int index = selectedvalueList.indexOf(m.getValue());
                    int size = selectedvalueList.size();
                    if ((index) > -1) {
                        if (selectedvalueList.contains(m.getValue())) {
                            selectedvalueList.remove(index);
                        }
                    }
                    if (size == allMemberArrayList.size()) {
                        nestedListing.checkSelectAll(false);
                    }
                }
            }
        }


        /**
         * Marks the member expanded and drilled down before requesting its children.
         */
        @Override
        public void drillIntoItem(int itemPostion) {
            selectedMember = allMemberArrayList.get(itemPostion);
            selectedMember.setExpanded(true);
            selectedMember.setMemberState(COMemberState.DRILL_DOWN);

            requestFilterDrillData(1);

        }

        @Override
        public void drillUpItem() {

            if (allMemberArrayList.size() <= 0) {
                return;
            }

            // The first item stands for the current level; at level 0, or for a non-dimension
            // filter, drill up returns to the caller's listing instead of requesting the server.
            selectedMember = allMemberArrayList.get(0);

            if ((selectedMember.getLevelIndex() == 0 || !isDimension) && caller != null) {
                nestedListing.setDataProviderInterface(caller);
                nestedListing.setHeaderInfo("Cancel", "Done", "");
                nestedListing.setActionListener(caller);
                nestedListing.notifyDataUpdated(R.animator.fragment_slide_in_left);
            } else {
                selectedMember.setExpanded(false);
                selectedMember.setMemberState(COMemberState.DRILL_UP);
                requestFilterDrillData(2);
            }

        }

        /**
         * Writes the selection back to the filter: values quoted and comma-joined, display names
         * joined by the filter's delimiter, and level indexes quoted for dimensions. For plain
         * filters levelIndex gets only commas, one per extra value. An empty selection yields
         * empty strings.
         */
        @Override
        public void onDonePressed(Bundle selection) {

            StringBuffer value = new StringBuffer();
            StringBuffer stext = new StringBuffer();
            final StringBuffer levelIndex = new StringBuffer();
            if (isDimension) {
                for (int i = 0; i < selectedMembers.size(); i++) {
                    COMember m = selectedMembers.get(i);
                    if (i > 0) {
                        value.append(",");
                        stext.append(filter.delimiter);
                        levelIndex.append(",");
                    }

                    value.append("'");
                    value.append(m.getUniqueName());
                    value.append("'");
                    stext.append(m.getName());
                    levelIndex.append("'");
                    levelIndex.append(m.getLevelIndex());
                    levelIndex.append("'");
                }
            } else {
                for (int i = 0; i < selectedvalueList.size(); i++) {
                    String actualValue = selectedvalueList.get(i);
                    // Display names come from valueNameMapFilter, which holds only members listed
                    // since the last rebuild; a value selected but not in the current list appends
                    // "null".
                    String dispValue = valueNameMapFilter.get(actualValue);
                    if (i > 0) {
                        value.append(",");
                        stext.append(filter.delimiter);
                        levelIndex.append(",");
                    }
                    value.append("'");
                    value.append(actualValue);
                    value.append("'");

                    stext.append(dispValue);

                }
            }

            filter.firstValue = value.toString();

            filter.firstDisplayValue = stext.toString();
            filter.firstValueLevelIndex = levelIndex.toString();
            if (caller != null) {
                // The updated filter goes back to the caller in the bundle, then the listing
                // switches back to the caller's data and actions.
                selection.putParcelable(Constants.KEY_OLAP_FILTER, filter);
                caller.onDonePressed(selection);
                nestedListing.setDataProviderInterface(caller);
                nestedListing.setHeaderInfo("Cancel", "Done", "");
                nestedListing.setActionListener(caller);
                nestedListing.showSelectAll(false);
                nestedListing.notifyDataUpdated(R.animator.fragment_slide_in_left);
            }

        }

        /**
         * Base request with action 3 and both indexes at 0; callers overwrite the action.
         */
        private CubeObjectDownloadInfoBean createData(OlapReportLayout reportLayout) {

            CubeObjectDownloadInfoBean bean = new CubeObjectDownloadInfoBean();

            bean.setAction(3);

            bean.setCubeObject(reportLayout.cubeObject);

            bean.setMemberIdx(0);

            bean.setPositionIdx(0);

            bean.setRequestReportLayout(reportLayout);

            return bean;

        }

        @Override
        public boolean showHelp() {
            return false;
        }

        @Override
        public void onHelpPressed(Intent arg0) {
        }

        @Override
        public String getHelpType() {

            return null;
        }
    }
}
