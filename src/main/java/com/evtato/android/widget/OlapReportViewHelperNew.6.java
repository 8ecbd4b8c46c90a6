package com.evtato.android.widget;
import android.text.TextUtils;

import com.android.intellicuslib.R;
import com.evtato.android.BaseActivity;
import com.evtato.android.ViewHelper;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.co.COMember;
import com.evtato.android.bean.co.COUtil;
import com.evtato.android.bean.co.CubeObject;
import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.bean.co.RequestInterceptor;
import com.evtato.android.bean.xml.response.CODLevel;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.COHierarchy;
import com.evtato.android.bean.xml.response.CubeObjectGetReportLayoutResponseBean;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterBean;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterListBean;
import com.evtato.android.co.FilterViewDataProviderInterface;
import com.evtato.android.co.OlapFilterChangeListener;
import com.evtato.android.components.reports.olap.OlapReportViewHelperState;
import com.evtato.android.enums.COFilterOperations;
import com.evtato.android.enums.COMemberState;
import com.evtato.android.http.taskhelper.CubeObjectCommunicationStatusListener;
import com.evtato.android.http.taskhelper.CubeObjectDownloadInfoBean;
import com.evtato.android.http.taskhelper.CubeObjectServerCommunicationHelper;
import com.evtato.android.linkedfilters.OLAPLayoutFilterUtil;
import com.evtato.android.sql.OLAPDBHelper;
import com.evtato.util.EvtatoUtils;
import com.evtato.util.customoperations.NestedListing;
import com.evtato.util.customoperations.NestedOperationDataProviderInterface;
import com.eldelio.android.execptions.EldeLioError;
import java.util.ArrayList;
import java.util.HashMap;

public class OlapReportViewHelperNew implements ViewHelper, RequestInterceptor, OlapFilterChangeListener {

  private long cubeId;
  private ArrayList<CODimension> dimensions;
  private NestedListing nestedListing;
  private CubeObjectGetReportLayoutResponseBean reportLayoutBean;
  HashMap<String, String> reverseServerPresetMap;
  OlapReportViewHelperState viewHelperState;
  private final BaseActivity activity;

  /**
   * Data model for selecting the values of one OLAP filter.
   */
  class FilterValueSelector implements NestedOperationDataProviderInterface, NestedListing.ItemActionListener {

    private static final String ALL_VALUE_SELECTED = "'~002'";
    private FilterSelector caller;
    private OLAPLayoutFilterBean filter;

    boolean isDimension;
    com.evtato.android.bean.xml.response.CODimension coDimension;

    ArrayList<String> memberName;
    ArrayList<String> selectedvalueList = new ArrayList<String>();
    ArrayList<COMember> selectedMembers = new ArrayList<COMember>();

    HashMap<String, String> valueNameMapFilter = new HashMap<String, String>();

    COMember selectedMember = null;

    ArrayList<COMember> allMemberArrayList = new ArrayList<COMember>();
    ArrayList<Integer> selections = new ArrayList<Integer>();

    CubeObject cubeObject;
    private ArrayList<CODimension> dimensions;


    public FilterValueSelector() {
    }

    public FilterValueSelector(ArrayList<CODimension> dimensions, OLAPLayoutFilterBean filter,
        FilterSelector caller) {
      this.filter = filter;
      this.caller = caller;
      this.dimensions = dimensions;

      extractFilterValues(dimensions, filter);

    }

    private void extractFilterValues(ArrayList<CODimension> dimentionList, OLAPLayoutFilterBean filter) {
      String fieldName = filter.fieldName;

      String[] nameParts = fieldName.split("!!!");

      isDimension = false;

      // A field name with no "!!!" separator names a whole dimension. Level and attribute filters
      // have two or more parts.
      if(nameParts.length == 1){// since it is dimension.. will have only one value
        isDimension = true;
      }

      // the first part of the fieldName is the Dimension uniqueName

      // Check for the Dimension or level
      coDimension = new com.evtato.android.bean.xml.response.CODimension();
      if(nameParts.length > 0){
        coDimension.uniqueName = nameParts[0];
      }
      // The second part of the field name is taken as an attribute only when it has one of these
      // prefixes. Any other second part is treated as a level name, and the level itself is read
      // from the third part.
      if(nameParts.length > 1 && (nameParts[1].startsWith("DIMENSION_ATTRIBUTE_") 
                                 || nameParts[1].startsWith("CDA_"))){
        // means that it is Attrubute
        coDimension.attrUniqueName = nameParts[1];
      }

      // The lookup depends on CODimension.equals matching on uniqueName and attrUniqueName. The
      // probe object carries only those two fields, so when a match is found it is swapped for the
      // full dimension, which has the hierarchy metadata used below.
      int index = dimentionList.indexOf(coDimension);
      if(index != -1){
        coDimension = dimentionList.get(index);
      }

      String firstValue = filter.firstValue;
      // Check for a dimension
      String[] members = firstValue.split("\\Q','\\E");
      // The check on members[0] keeps an empty first value from being treated as a member. With a
      // single element, members[0] and the last element are the same string, so it is stripped
      // twice, which does no harm.
      if((members.length > 0) && (members[0].length() > 0)){
        members[0] = members[0].replace("'", "");
        members[members.length - 1] = members[members.length - 1].replace("'", "");
      }

      String[] firstValueNames = {};
      if(!TextUtils.isEmpty(filter.firstDisplayValue)){
        firstValueNames = filter.firstDisplayValue.split("\\Q" + filter.delimiter + "\\E");
      }

      String[] firstValueIndex = null;
      if(!TextUtils.isEmpty(filter.firstValueLevelIndex)){
        firstValueIndex = filter.firstValueLevelIndex.split("\\Q','\\E");
        if((firstValueIndex.length > 0) && (firstValueIndex[0].length() > 0)){
          firstValueIndex[0] = firstValueIndex[0].replace("'", "");
          firstValueIndex[firstValueIndex.length - 1] = firstValueIndex[firstValueIndex.length - 1].replace("'",
              "");
        }
      }

      if(isDimension){// for dimension
        // The names drive this loop, so members must have at least as many entries as
        // firstDisplayValue has delimiter-separated names. Otherwise members[i] throws
        // ArrayIndexOutOfBoundsException.
        for(int i = 0; i < firstValueNames.length; i++){
          COMember member = new COMember();
          member.setName(firstValueNames[i]);
          member.setUniqueName(members[i]);
          if(firstValueIndex != null && i < firstValueIndex.length){
            // A level index that is not numeric throws NumberFormatException here. A member with
            // no index of its own keeps the default level index.
            member.setLevelIndex(Integer.parseInt(firstValueIndex[i]));
          }
          selectedMembers.add(member);
        }
      } else{
        // if this filter is for level or dimension attribute
        for(int i = 0; i < members.length; i++){
          if(!TextUtils.isEmpty(members[i])){
            selectedvalueList.add(members[i]);
          }
        }
      }

      if(coDimension.isAttribute()){
        // get a COMember from the coDimnemsion for which the attribute is
        // search for the member from dimensionList which is selected by the user
        long pos = 0; // for the member selection in the list
        // Since i starts at 0, the condition i > size is false from the start, so the body never
        // runs and pos always stays 0.
        for(int i = 0; i > dimentionList.size(); i++){
          CODimension dim = dimentionList.get(i);
          if(dim.isAttribute()){
            if(dim.equals(coDimension)){
              break;
            }
            pos++;
          }
        }

        // The member returned here is used without a null check, so the attribute lookup must find
        // a member for this cube.
        selectedMember = OLAPDBHelper.getInstance().getMemberForAttribute(coDimension.getAttrUniqueName(),
            coDimension.uniqueName, cubeId, 0, (int) pos);
        selectedMember.setExpanded(true);
        selectedMember.setMemberState(COMemberState.DRILL_LEVEL);
        selectedMember.setDrillLevelIndex(1);

      } else if(!isDimension && selectedMember == null){

        selectedMember = new COMember();

        // set the drill index
        int drillIndex = 0;
        String drillLevel = nameParts.length > 2 ? nameParts[2] : null;
        if(nameParts.length > 2 && !TextUtils.isEmpty(drillLevel)){
          // means level is there.. find the index of the level
          ArrayList<COHierarchy> mCOHierarchyMetaInfoBeans = coDimension.mCOHierarchyMetaInfoBeans;
          if(mCOHierarchyMetaInfoBeans != null){
            COHierarchy hierarchy = mCOHierarchyMetaInfoBeans.get(0);
            if(hierarchy != null){
              ArrayList<CODLevel> mLevelList = hierarchy.mLevelList;
              for(int k = 0; k < mLevelList.size(); k++){
                String levelname = mLevelList.get(k).uniqueName;
                // The position k in the first hierarchy's level list is the drill index. It stays
                // 0 when the level is not found or there is no hierarchy metadata.
                if(drillLevel.equals(levelname)){
                  drillIndex = k;
                  break;
                }
              }
            }
          }
        }
        selectedMember.setDrillLevelIndex(drillIndex);
        selectedMember.setUniqueName(coDimension.uniqueName);
        selectedMember.setMemberState(COMemberState.DRILL_LEVEL);
      }

      // reportLayoutBean must already be loaded before this selector is built, because the
      // constructor reads its layout and filter list right away.
      cubeObject = reportLayoutBean.olapLayout.cubeObject;
      // Request the drill data of this filter from the server
      OLAPLayoutFilterListBean filterList = reportLayoutBean.olapLayout.getFilterBeanList();
      ArrayList<OLAPLayoutFilterBean> linkedFilters = filterList.filterBeanList;

      // The drill action code 3 is sent with the request. The response handler picks the slide
      // animation from the returned action code, where 2 means slide in from the left.
      this.requestFilterDrillData(dimentionList, 3, linkedFilters, filter);

    }

    private void requestFilterDrillData(ArrayList<CODimension> dimensionList, int drillOperation,
        ArrayList<OLAPLayoutFilterBean> linkedFilters, OLAPLayoutFilterBean filter) {
      // get the layout from the previous set of selections
      CubeObject co = getCubeObjectForFilter();
      OLAPLayoutFilterListBean filterList = getParentOlapLayoutFilterListBean(dimensionList, linkedFilters,
          filter);

      OlapReportLayout layout = COUtil.createLayoutWithSingleDimensionForFilter(co, coDimension,
          selectedMember);

      layout.setFilterBeanList(filterList);

      // create data object to be passed to the server
      CubeObjectDownloadInfoBean cubeObjectDownloadInfoBean = createData(layout);
      // These tab and control ids must match the ids given to the communication helper below.
      // Together with doNotSaveData, they keep filter drill responses apart from the report's own
      // data.
      cubeObjectDownloadInfoBean.setTabId("FILTER_TAB");
      cubeObjectDownloadInfoBean.setControlId("FILTER_CONTROL");
      cubeObjectDownloadInfoBean.setDoNotSaveData(true);
      cubeObjectDownloadInfoBean.setAction(drillOperation);
      cubeObjectDownloadInfoBean.setReportId(viewHelperState.orlID);

      // create an object to communicate to server
      CubeObjectServerCommunicationHelper helper = new CubeObjectServerCommunicationHelper("FILTER_TAB",
          "FILTER_CONTROL");
      helper.setCubeObjectID(co.uniqueRowId);
      CubeObjectCommunicationStatusListener statusListener = new CubeObjectCommunicationStatusListener() {

        @Override
        public void onDownloadDrillComplete(CubeObjectDownloadInfoBean taskHelperBean) {
          OlapReportLayout responseReportLayout = taskHelperBean.getResponseReportLayout();

          createMemberList(responseReportLayout);
          updateSelectedArrayIndexList();
          int animId;
          // The animation direction follows the action echoed back in the response, not the action
          // that was requested.
          if(taskHelperBean.getAction() == 2){
            animId = R.animator.fragment_slide_in_left;
          } else{
            animId = R.animator.fragment_slide_in_right;
          }

          nestedListing.notifyDataUpdated(animId);
          // update the checkAll if suppose all the values are selected
          if(allMemberArrayList.size() == selections.size()){
            nestedListing.checkSelectAll(true);
          }
        }

        // Failures and cancellations are ignored, so the list keeps showing its previous data.
        @Override
        public void onDownloadFailure(EldeLioError error) {
        }

        @Override
        public void onDownloadCancelled() {
        }
      };
      helper.requestdataFromServer(activity, cubeObjectDownloadInfoBean, statusListener, null,
          EntityType.REPORT);


    }

    private void extractFilterValuesForLinkedFilters(ArrayList<CODimension> dimentionList,
        ArrayList<OLAPLayoutFilterBean> linkedFilters, OLAPLayoutFilterListBean filterList,
        ArrayList<OLAPLayoutFilterBean> tempLinkedFilters, int index) {
      OLAPLayoutFilterBean tempLinkedFilter = tempLinkedFilters.get(index);
      String fieldName = tempLinkedFilter.fieldName;

      String[] nameParts = fieldName.split("!!!");

      isDimension = false;

      if(nameParts.length == 1){// since it is dimension.. will have only one value
        isDimension = true;
      }

      // the first part of the fieldName is the Dimension uniqueName

      // Check for the Dimension or level
      coDimension = new com.evtato.android.bean.xml.response.CODimension();
      if(nameParts.length > 0){
        coDimension.uniqueName = nameParts[0];
      }
      if(nameParts.length > 1 && (nameParts[1].startsWith("DIMENSION_ATTRIBUTE_")
                                  || nameParts[1].startsWith("CDA_"))){
        // means that it is Attrubute
        coDimension.attrUniqueName = nameParts[1];
      }
      int indexFilter = dimentionList.indexOf(coDimension);
      if(indexFilter != -1){

        coDimension = dimentionList.get(indexFilter);
      }

      String firstValue = tempLinkedFilter.firstValue;
      // Check for a dimension
      String[] members = firstValue.split("\\Q','\\E");
      if((members.length > 0) && (members[0].length() > 0)){
        members[0] = members[0].replace("'", "");
        members[members.length - 1] = members[members.length - 1].replace("'", "");
      }

      // Unlike the main filter path, this call is not guarded against an empty display value, so a
      // null firstDisplayValue throws here.
      String[] firstValueNames = tempLinkedFilter.firstDisplayValue.split("\\Q"
                                                                          + tempLinkedFilter.delimiter
                                                                          + "\\E");

      String[] firstValueIndex = null;
      if(!TextUtils.isEmpty(tempLinkedFilter.firstValueLevelIndex)){
        firstValueIndex = tempLinkedFilter.firstValueLevelIndex.split("\\Q','\\E");
        if((firstValueIndex.length > 0) && (firstValueIndex[0].length() > 0)){
          firstValueIndex[0] = firstValueIndex[0].replace("'", "");
          firstValueIndex[firstValueIndex.length - 1] = firstValueIndex[firstValueIndex.length - 1].replace("'",
              "");
        }
      }

      if(isDimension){// for dimension
        for(int i = 0; i < firstValueNames.length; i++){
          COMember member = new COMember();
          member.setName(firstValueNames[i]);
          member.setUniqueName(members[i]);
          if(firstValueIndex != null && i < firstValueIndex.length){
            member.setLevelIndex(Integer.parseInt(firstValueIndex[i]));
          }
          selectedMembers.add(member);
        }
      } else{
        // if this filter is for level or dimension attribute
        for(String person : firstValueNames){
          if(!TextUtils.isEmpty(person)){
            selectedvalueList.add(person);
          }
        }
      }

      if(coDimension.isAttribute()){
        // get a COMember from the coDimnemsion for which the attribute is
        // search for the member from dimensionList which is selected by the user
        long pos = 0; // for the member selection in the list
        for(int i = 0; i > dimentionList.size(); i++){
          CODimension dim = dimentionList.get(i);
          if(dim.isAttribute()){
            if(dim.equals(coDimension)){
              break;
            }
            pos++;
          }
        }
        String uniqueName = coDimension.uniqueName;
        String attrUniqueName = coDimension.getAttrUniqueName();

        selectedMember = OLAPDBHelper.getInstance().getMemberForAttribute(attrUniqueName, uniqueName,
            cubeId, 0, (int) pos);
        selectedMember.setExpanded(true);
        selectedMember.setMemberState(COMemberState.DRILL_LEVEL);
        selectedMember.setDrillLevelIndex(1);

      } else if(!isDimension && selectedMember == null){
        selectedMember = new COMember();

        // set the drill index
        int drillIndex = getDrillLevelIndexForLinkedFilter2(coDimension, tempLinkedFilter);
        selectedMember.setDrillLevelIndex(drillIndex);
        selectedMember.setUniqueName(coDimension.uniqueName);
        selectedMember.setMemberState(COMemberState.DRILL_LEVEL);
      }

      cubeObject = reportLayoutBean.olapLayout.cubeObject;

      // This call passes linkedFilters both as the linked filters and as the ids-in-order list. It
      // also passes the drill action 3 in the position of the drillOperation parameter.
      requestFilterDrillDataForLinkedFilter(dimentionList, coDimension, linkedFilters,
          3, linkedFilters, filterList, tempLinkedFilters, index);
    }

    private int getDrillLevelIndexForLinkedFilter(String[] nameParts) {
      int drillIndex = 0;
      // set the drill index
      String drillLevel = nameParts.length > 2 ? nameParts[2] : null;
      if(nameParts.length > 2 && !TextUtils.isEmpty(drillLevel)){
        // means level is there.. find the index of the level
        ArrayList<COHierarchy> mCOHierarchyMetaInfoBeans = coDimension.mCOHierarchyMetaInfoBeans;
        if(mCOHierarchyMetaInfoBeans != null){
          COHierarchy hierarchy = mCOHierarchyMetaInfoBeans.get(0);
          if(hierarchy != null){
            ArrayList<CODLevel> mLevelList = hierarchy.mLevelList;
            for(int k = 0; k < mLevelList.size(); k++){
              String levelname = mLevelList.get(k).uniqueName;
              if(drillLevel.equals(levelname)){
                // This index is one-based, so the first level gives 1, while the inline lookup in
                // extractFilterValues is zero-based.
                drillIndex = k + 1;
                break;
              }
            }
          }
        }
      }
      return drillIndex;
    }

    private int getDrillLevelIndexForLinkedFilter2(CODimension coDimension,
        OLAPLayoutFilterBean tempLinkedFilter) {
      return OLAPLayoutFilterUtil.getLevelIndexOfFilter(coDimension, tempLinkedFilter);

    }

    private void requestFilterDrillDataForLinkedFilter(ArrayList<CODimension> dimensionList,
        CODimension coDimension, ArrayList<OLAPLayoutFilterBean> linkedFilters, int drillOperation,
        ArrayList<OLAPLayoutFilterBean> tempLinkedFilters, OLAPLayoutFilterListBean tempFilterList,
        ArrayList<OLAPLayoutFilterBean> filterBeanList, int index) {

      // get the layout from the previous set of selections
      CubeObject co = getCubeObjectForFilter();
      CubeObjectDownloadInfoBean cubeObjectDownloadInfoBean = getCubeObjectDownloadInfoBean(
          drillOperation, co, coDimension, selectedMember);
      // The request layout carries the parent filters, so the server limits this filter's members
      // to the current linked selections.
      cubeObjectDownloadInfoBean.getRequestReportLayout().setFilterBeanList(tempFilterList);

      CubeObjectServerCommunicationHelper helper = new CubeObjectServerCommunicationHelper("FILTER_TAB",
          "FILTER_CONTROL");
      helper.setCubeObjectID(co.uniqueRowId);

      CubeObjectCommunicationStatusListener statusListener = getCubeObjectCommunicationStatusListener(
          dimensionList, linkedFilters, filterBeanList, coDimension, index);

      helper.requestdataFromServer(activity, cubeObjectDownloadInfoBean, statusListener, null,
          EntityType.REPORT);

    }
  }

  class OLAPFilterDataProvider implements FilterViewDataProviderInterface<OLAPLayoutFilterBean> {

    private final ArrayList<OLAPLayoutFilterBean> filterBeanList;

    public OLAPFilterDataProvider(ArrayList<OLAPLayoutFilterBean> filterBeanList){

      // A null list is replaced with an empty one, so the count is 0 and no method here has to
      // check for null.
      if(filterBeanList != null)
        this.filterBeanList = filterBeanList;
      else{
        this.filterBeanList = new ArrayList<OLAPLayoutFilterBean>();
      }
    }

    @Override
    public int getFilterCount() {
      return filterBeanList.size();
    }

    @Override
    public String getFilterName(int index) {
      return filterBeanList.get(index).fieldCaption;
    }

    @Override
    public EvtatoUtils.DataType getFilterDataType(int index) {
      // Every OLAP filter is reported as character data, whatever type the underlying field has.
      return com.evtato.util.EvtatoUtils.DataType.CHAR;
    }

    @Override
    public ArrayList getAvailableFilterValues(int index) {
      ArrayList available = new ArrayList();
      available.add(filterBeanList.get(index).firstValue);
      return available;
    }

    @Override
    public ArrayList getSelectedFilterValues(int index) {
      ArrayList selected = new ArrayList();
      selected.add(filterBeanList.get(index).firstValue);
      return selected;
    }

    @Override
    public String getDisplayFilterValues(int index) {
      StringBuffer s = new StringBuffer();

      OLAPLayoutFilterBean filter = filterBeanList.get(index);
      if(filter.getOperation() == COFilterOperations.INLIST
          || filter.getOperation() == COFilterOperations.NOTINLIST){

        String delimiter = filter.delimiter;
        // With no delimiter given, the display value is assumed to be comma separated.
        if(TextUtils.isEmpty(delimiter)){
          delimiter = ",";
        }
        String firstDisplayValue = getFirstDisplayValue(filter.firstDisplayValue, delimiter);
        // The delimiter is replaced with a comma so the display text always uses commas, whatever
        // delimiter the server sent.
        String firstdisplay = firstDisplayValue.replace(delimiter, ",");
        s.append(firstdisplay);

      } else if(filter.getOperation() == COFilterOperations.XTD){
        if(filter.xtdFilterBean != null && filter.xtdFilterBean.level != null){
          String level = filter.xtdFilterBean.level;
          if(level.length() > 0){
            // A known server preset key is shown by its display name, and an unknown key is shown
            // as it is. A missing or empty level is shown as "None".
            if(reverseServerPresetMap.containsKey(level)){
              s.append(reverseServerPresetMap.get(level));
            } else{
              s.append(level);
            }
          } else{
            s.append("None");
          }

        } else{
          s.append("None");
        }
      } else{
        // Other operations show the raw first value, quotes included.
        s.append(filter.firstValue);
      }
      return s.toString();
    }

    /**
     * Splits the string with the delimiter and joins the values with commas, cut to about 20
     * characters and followed by the count of the values left out.
     * 
     * @param title
     * @param delimiter
     * @return
     */
    private String getFirstDisplayValue(String title, String delimiter) {

      String regex = "\\Q" + delimiter + "\\E";

      String[] firstValue = title.split(regex);
      StringBuffer buffer = new StringBuffer();
      int i = 0;
      // Values are appended whole until the text reaches 20 characters, so the buffer can run past
      // 20 before it is cut back below. Example: "North|South|East" with delimiter "|" gives
      // "North,South,East" and stops only because the array runs out.
      while(buffer.length() < 20){
        // An empty title still splits into one element, so firstValue[0] exists on the first pass
        // and the loop never reads past the array's end.
        buffer.append(firstValue[i++]);
        if(firstValue.length <= i){
          break;
        }
        buffer.append(",");
      }
      // This is reached only when values were left out. The text is cut to 20 characters, then
      // "..." and the count of skipped values are added, for example "...  + 3" after the first
      // values when 3 of them did not fit.
      if(i < firstValue.length){
        if(buffer.length() > 20){
          buffer.delete(20, buffer.length());
        }
        buffer.append("...");
        buffer.append(" + " + (firstValue.length - i));
      }
      return buffer.toString();
    }

    @Override
    public String getSelectedCriteria(int index) {
      return filterBeanList.get(index).getOperation().getTagName();
    }

    @Override
    public OLAPLayoutFilterBean getFilter(int index) {
      return filterBeanList.get(index);
    }

  }

}
