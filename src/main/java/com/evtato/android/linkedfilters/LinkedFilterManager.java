/*
 * Works out which filters must be refreshed when one filter changes, and rewrites each such
 * filter's parent_Ids list of level ids in place. onFilterChange screens out changes to dimension
 * attributes, splits the changed filter's own parent ids, and hands off to extractFiltersToUpdate.
 * That method walks every current filter and keeps those in the changed filter's hierarchy at a
 * deeper level, using OLAPLayoutFilterUtil for each classification. A level id is the last
 * !!!-separated segment of a fieldName, and parent_Ids holds such ids joined by the same
 * separator. The dimension list given to the constructor supplies the level order for the depth
 * check.
 */
package com.evtato.android.linkedfilters;

import android.text.TextUtils;
import android.util.Log;

import com.evtato.android.DownloadHandler;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinkedFilterManager {

   private final String TAG = getClass().getName();
   /**
    * Joins and splits the parent_Ids lists; it is the same text that separates fieldName segments.
    */
   private final String PARENT_ID_SEPARATOR = "!!!";

   /**
    * Dimension metadata whose first hierarchy gives the level order for the below-level check in
    * extractFiltersToUpdate.
    */
   private List<CODimension> mAllCODimensions = null;
   private ArrayList<OLAPLayoutFilterBean> mAllFilterBeanList = null;
   private DownloadHandler mDownloadHandler = null;

   public LinkedFilterManager(ArrayList<OLAPLayoutFilterBean> allFilterBeanList,
         List<CODimension> allCODimensions,
         DownloadHandler downloadHandler) {
      mDownloadHandler = downloadHandler;
      mAllFilterBeanList = allFilterBeanList;
      mAllCODimensions = allCODimensions;
   }

   /**
    * Returns the filters of currentFilterBeanList in the changed filter's hierarchy whose level
    * index is strictly greater, resolving the changed filter in the attribute list and each
    * candidate in the filter list.
    */
   private List<OLAPLayoutFilterBean> findDependentChildren(OLAPLayoutFilterBean changedFilterBean,
         List<CODimension> attributeCODimensionList,
         List<CODimension> filterCODimensionList,
         List<OLAPLayoutFilterBean> currentFilterBeanList) {

      return OLAPLayoutFilterUtil.fetchFilterListThatBelongsToSameHierarchyBelowLevel(
            changedFilterBean, attributeCODimensionList, filterCODimensionList,
            currentFilterBeanList);

   }

   /**
    * Static twin of extractParameterLevelId: the level id is the last !!!-separated segment, e.g.
    * "Geo!!!GeoH!!!City" gives "City", and a null or empty fieldName gives an empty string.
    */
   public static String sExtractParameterLevelId(OLAPLayoutFilterBean currentLoopFilter) {
      String filterId = "";
      String fieldName = currentLoopFilter.fieldName;
      if (!TextUtils.isEmpty(fieldName)) {
         String[] splitFieldName = fieldName.split("!!!");
         filterId = splitFieldName[splitFieldName.length - 1];
      }
      return filterId;
   }

   /**
    * Returns the filters whose parent_Ids were considered, with those lists already modified on
    * the bean objects themselves, so the caller gets back the same instances it passed in
    * allCurrentFilterList.
    */
   public ArrayList<OLAPLayoutFilterBean> onFilterChange(boolean performUpdate,
         ArrayList<CODimension> attributeCODimensionList,
         OLAPLayoutFilterBean changedFilterBean,
         ArrayList<OLAPLayoutFilterBean> allCurrentFilterList) {

      ArrayList<OLAPLayoutFilterBean> filtersToPerformUpdateOn = new ArrayList<>();

      boolean isFilterChangedADimensionAttribute =
            OLAPLayoutFilterUtil.isFilterADimensionAttribute(changedFilterBean);

      // A changed dimension attribute never drives linked filters, so the empty list is returned
      // before any parent_Ids is touched.
      if (isFilterChangedADimensionAttribute) {
         return filtersToPerformUpdateOn;
      }

      ArrayList<String> parentIdsOfChangedFilter = getParentIdsOfChangedFilter(changedFilterBean);
      return extractFiltersToUpdate(performUpdate, attributeCODimensionList, changedFilterBean,
            allCurrentFilterList, filtersToPerformUpdateOn, parentIdsOfChangedFilter);
   }

   /**
    * Splits parent_Ids into its ids and drops empty segments, so "A!!!!!!B" yields [A, B] and a
    * null or empty list yields an empty list; it is also used on the filters being updated, not
    * only the changed one.
    */
   private ArrayList<String> getParentIdsOfChangedFilter(OLAPLayoutFilterBean changedFilterBean) {

      ArrayList<String> parentIds = new ArrayList<>();
      if (!TextUtils.isEmpty(changedFilterBean.parent_Ids)) {
         String[] ids = changedFilterBean.parent_Ids.split(PARENT_ID_SEPARATOR);
         for (String id : ids) {
            if (!TextUtils.isEmpty(id)) {
               parentIds.add(id);
            }
         }
      }
      return parentIds;
   }

   private ArrayList<OLAPLayoutFilterBean> extractFiltersToUpdate(boolean performUpdate,
         ArrayList<CODimension> attributeCODimensionList, OLAPLayoutFilterBean changedFilterBean,
         ArrayList<OLAPLayoutFilterBean> allFilterList,
         ArrayList<OLAPLayoutFilterBean> filtersToPerformUpdateOn,
         ArrayList<String> parentIdsOfChangedFilter) {

      boolean isFilterChangedHierarical =
            OLAPLayoutFilterUtil.isFilterHierarichal(changedFilterBean);

      // Without a forced update only a hierarchical change has dependents, so an empty result
      // comes back here.
      if (!performUpdate && !isFilterChangedHierarical) {
         return filtersToPerformUpdateOn;
      }

      // Filters are mutated while the loop runs, but none is added to or removed from
      // allFilterList.
      for (OLAPLayoutFilterBean currentLoopFilter : allFilterList) {

         // skip the filters the changed filter itself depends on
         if (parentIdsOfChangedFilter.contains(extractParameterLevelId(currentLoopFilter))) {
            continue;
         }

         boolean isCurrentLoopFilterSameHierarchy =
               OLAPLayoutFilterUtil.doesFilterBelongToSameHierarchy(changedFilterBean,
                     currentLoopFilter);

         // With performUpdate set, only filters whose hierarchy segment equals the changed
         // filter's are candidates.
         if (performUpdate && !isCurrentLoopFilterSameHierarchy) {
            continue;
         }

         boolean isCurrentLoopFilterADimension =
               OLAPLayoutFilterUtil.isFilterADimension(currentLoopFilter);
         boolean isCurrentLoopFilterAnAttribute =
               OLAPLayoutFilterUtil.isFilterADimensionAttribute(currentLoopFilter);
         boolean isCurrentLoopFilterGISType =
               OLAPLayoutFilterUtil.isFilterGISType(attributeCODimensionList, currentLoopFilter);

         // Only filters that are neither a plain dimension, a dimension attribute nor GIS-enabled
         // take part in linking.
         if (!isCurrentLoopFilterADimension && !isCurrentLoopFilterAnAttribute
               && !isCurrentLoopFilterGISType) {

            // Filters using a contains, starts-with or ends-with ignore-case operation are left
            // out of linking altogether.
            if (OLAPLayoutFilterUtil.isFilterCriteriaContainsWithIgnoreCase(currentLoopFilter)
                  || OLAPLayoutFilterUtil.isFilterCriteriaEndsWithIgnoreCase(currentLoopFilter)
                  || OLAPLayoutFilterUtil.isFilterCriteriaStartsWithIgnoreCase(currentLoopFilter)) {
               continue;
            }

            // The candidate must sit strictly deeper than the changed filter in the level order
            // taken from mAllCODimensions; for levels Country, State, City a change to State
            // qualifies City but not Country or another State filter.
            if (!isFilterChangedHierarical
                  || OLAPLayoutFilterUtil.doesFilterListThatBelongsToSameHierarchyBelowLevel(
                  changedFilterBean, currentLoopFilter, mAllCODimensions)) {

               // The changed filter's own level id is what gets added to or removed from each
               // dependent's parent_Ids.
               String parameterLevelId = extractParameterLevelId(changedFilterBean);

               if (!TextUtils.isEmpty(currentLoopFilter.parent_Ids)) {

                  // Ids are compared as whole segments of the parent list.
                  if (getParentIdsOfChangedFilter(currentLoopFilter).contains(parameterLevelId)) {
                     // Clearing the changed value removes its id; e.g. parent_Ids
                     // "Country!!!State" with State cleared becomes "Country".
                     if (isValueCleared(changedFilterBean)) {
                        removeFilter(currentLoopFilter, parameterLevelId);
                     }
                  } else {
                     // A set value adds the id when it is missing; e.g. "Country" with State set
                     // becomes "Country!!!State".
                     if (!isValueCleared(changedFilterBean)) {
                        addFilter(currentLoopFilter, parameterLevelId);
                     }
                  }
               } else {
                  // An empty list is replaced by the changed id alone, whether or not the changed
                  // value was cleared.
                  currentLoopFilter.parent_Ids = parameterLevelId;
               }
               // Every filter reaching this point is returned, even when its parent_Ids ended up
               // unchanged.
               filtersToPerformUpdateOn.add(currentLoopFilter);
            }
         }
      }

      return filtersToPerformUpdateOn;
   }

   /**
    * Removes the first segment equal to parameterLevelId; the -1 limit keeps empty segments so the
    * join rebuilds the rest exactly, e.g. "A!!!B!!!C" minus "B" gives "A!!!C". When no segment
    * matches, the list keeps its old value and a debug line is logged.
    */
   private void removeFilter(OLAPLayoutFilterBean currentLoopFilter, String parameterLevelId) {

      String parent_ids = currentLoopFilter.parent_Ids;
      ArrayList<String> ids =
            new ArrayList<>(Arrays.asList(parent_ids.split(PARENT_ID_SEPARATOR, -1)));
      if (ids.remove(parameterLevelId)) {
         parent_ids = TextUtils.join(PARENT_ID_SEPARATOR, ids);
      } else {
         Log.d(TAG, "We cannot find anything to remove ,"
               + " removeFilter() called with: currentLoopFilter = ["
               + currentLoopFilter
               + "], parameterLevelId = ["
               + parameterLevelId
               + "]");
      }
      currentLoopFilter.parent_Ids = parent_ids;
   }

   /**
    * Appends the separator plus the id unless the id is empty or already present; parent_Ids must
    * be non-null, which the shown caller guarantees by checking it is non-empty first.
    */
   private void addFilter(OLAPLayoutFilterBean currentLoopFilter, String parameterLevelId) {

      String parent_ids = currentLoopFilter.parent_Ids;
      if (!getParentIdsOfChangedFilter(currentLoopFilter).contains(parameterLevelId)
            && !TextUtils.isEmpty(parameterLevelId)) {
         parent_ids = parent_ids.concat(PARENT_ID_SEPARATOR).concat(parameterLevelId);
      }
      currentLoopFilter.parent_Ids = parent_ids;
   }

   /**
    * A null or empty firstDisplayValue counts as cleared.
    */
   private boolean isValueCleared(OLAPLayoutFilterBean changedFilterBean) {
      return TextUtils.isEmpty(changedFilterBean.firstDisplayValue);
   }

   /**
    * Same rule as sExtractParameterLevelId; split drops trailing empty segments, so
    * "Geo!!!H!!!City!!!" still gives "City".
    */
   private String extractParameterLevelId(OLAPLayoutFilterBean currentLoopFilter) {
      String filterId = "";
      String fieldName = currentLoopFilter.fieldName;
      if (!TextUtils.isEmpty(fieldName)) {
         String[] splitFieldName = fieldName.split("!!!");
         filterId = splitFieldName[splitFieldName.length - 1];
      }
      return filterId;
   }
}
