/*
 * Classifies filters and compares their positions in dimension hierarchies, working from the
 * !!!-separated fieldName and the dimension metadata. A fieldName with one segment is a plain
 * dimension. One whose second segment starts with DIMENSION_ATTRIBUTE_ or CDA_ is an attribute,
 * and one with a non-empty third segment that is not an attribute is hierarchical, read as
 * dimension, hierarchy and level. Level depth is the level's index in the first hierarchy of the
 * dimension that getDimension resolves, and the below-level checks compare these indices.
 */
package com.evtato.android.linkedfilters;

import android.text.TextUtils;
import android.util.Log;

import com.evtato.android.bean.xml.response.CODLevel;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.COHierarchy;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterBean;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterListBean;
import com.evtato.android.enums.CODimensionType;
import com.evtato.android.enums.COFilterOperations;

import java.util.ArrayList;
import java.util.List;

public class OLAPLayoutFilterUtil {

    private static final String TAG = "OlapLayoutFilterUtil";
    private static final String REG_EX = "!!!";
    private static final String DIMENSION_ATTRIBUTE_ = "DIMENSION_ATTRIBUTE_";
    private static final String CDA_ = "CDA_";
    private static final String BLANK_STRING = "";

    /**
     * Each operation check compares getOperation() with one COFilterOperations constant and
     * returns false when the operation is null.
     */
    public static boolean isFilterCrieteriaInList(OLAPLayoutFilterBean filterBean) {
        boolean isInList = false;
        COFilterOperations olapFilterOperation = filterBean.getOperation();
        if (olapFilterOperation != null) {
            isInList = olapFilterOperation.equals(COFilterOperations.INLIST);
        }
        return isInList;
    }

    public static boolean isFilterCriteriaNotInList(OLAPLayoutFilterBean filterBean) {
        boolean isInList = false;
        COFilterOperations olapFilterOperation = filterBean.getOperation();
        if (olapFilterOperation != null) {
            isInList = olapFilterOperation.equals(COFilterOperations.NOTINLIST);
        }
        return isInList;
    }

    public static boolean isFilterCriteriaNone(OLAPLayoutFilterBean filterBean) {
        boolean isInList = false;
        COFilterOperations olapFilterOperation = filterBean.getOperation();
        if (olapFilterOperation != null) {
            isInList = olapFilterOperation.equals(COFilterOperations.NONE);
        }
        return isInList;
    }

    public static boolean isFilterCriteriaEndsWithIgnoreCase(OLAPLayoutFilterBean filterBean) {
        boolean endsWithIgnoreCaseCriteria = false;
        COFilterOperations olapOperation = filterBean.getOperation();
        if (olapOperation != null) {
            endsWithIgnoreCaseCriteria =
                    olapOperation.equals(COFilterOperations.ENDSWITHIGNORECASE);
        }
        return endsWithIgnoreCaseCriteria;
    }

    public static boolean isFilterCriteriaStartsWithIgnoreCase(OLAPLayoutFilterBean filterBean) {

        boolean startsWithIgnoreCaseCriteria = false;
        COFilterOperations olapOperation = filterBean.getOperation();
        if (olapOperation != null) {
            startsWithIgnoreCaseCriteria =
                    olapOperation.equals(COFilterOperations.STARTSWITHIGNORECASE);
        }
        return startsWithIgnoreCaseCriteria;
    }

    public static boolean isFilterCriteriaContainsWithIgnoreCase(OLAPLayoutFilterBean filterBean) {
        boolean containsIgnoreCaseCriteria = false;
        COFilterOperations olapOperation = filterBean.getOperation();
        if (olapOperation != null) {
            containsIgnoreCaseCriteria = olapOperation.equals(COFilterOperations.CONTAINSIGNORECASE);
        }
        return containsIgnoreCaseCriteria;
    }

    /**
     * Wraps one bean in a new list bean; a null bean yields an empty one.
     */
    public static OLAPLayoutFilterListBean convertFilterToNewFilterListBean(OLAPLayoutFilterBean filterBean) {

        OLAPLayoutFilterListBean filterListBean = new OLAPLayoutFilterListBean();
        if (filterBean != null) {
            filterListBean.filterBeanList.add(filterBean);
        }
        return filterListBean;
    }

    /**
     * A null or empty list yields an empty list bean; otherwise the same bean references are
     * added, not copies.
     */
    public static OLAPLayoutFilterListBean convertFilterListToNewFilterListBean(List<OLAPLayoutFilterBean> filterList) {
        OLAPLayoutFilterListBean filterListBean = new OLAPLayoutFilterListBean();
        if (filterList != null && !filterList.isEmpty()) {
            filterListBean.filterBeanList.addAll(filterList);
        }
        return filterListBean;
    }

    /**
     * True only when fieldName holds no separator or only trailing ones, since split drops
     * trailing empty segments: "Geo" and "Geo!!!" are both plain dimensions.
     */
    public static boolean isFilterADimension(OLAPLayoutFilterBean filterBean) {
        return filterBean.fieldName.split(REG_EX).length == 1;
    }

    /**
     * Returns the first segment, e.g. "Geo" from "Geo!!!GeoH!!!City".
     */
    public static String getDimensionNameFromFilter(OLAPLayoutFilterBean olapLayoutFilterBean) {
        String fieldName = olapLayoutFilterBean.fieldName;
        String[] splitArray = fieldName.split(REG_EX);
        return splitArray[0];
    }

    /**
     * Second segment of an attribute filter, or an empty string for any other filter.
     */
    private static String getAttributeNameFromFilter(OLAPLayoutFilterBean filterBean) {
        String attributeName = "";
        if (isFilterADimensionAttribute(filterBean)) {
            attributeName = filterBean.fieldName.split(REG_EX)[1];
        }
        return attributeName;
    }

    /**
     * Second segment of a hierarchical filter, or an empty string otherwise.
     */
    private static String getHierarchyNameFromFilter(OLAPLayoutFilterBean filterFieldName) {
        String hierarchyName = "";
        if (isFilterHierarichal(filterFieldName)) {
            hierarchyName = filterFieldName.fieldName.split(REG_EX)[1];//similar to getAttributeNameFromFilter()
        }
        return hierarchyName;
    }

    /**
     * Third segment of a hierarchical filter, or an empty string otherwise; getLevelIndexOfFilter
     * treats the empty string as no level.
     */
    private static String getLevelNameFromFilter(OLAPLayoutFilterBean filterFieldName) {
        String levelName = "";
        if (isFilterHierarichal(filterFieldName)) {
            levelName = filterFieldName.fieldName.split(REG_EX)[2];
        }
        return levelName;
    }

    /**
     * E.g. "Geo!!!GeoH!!!City" is hierarchical, "Geo!!!CDA_Pop!!!X" is not because its second
     * segment marks an attribute, and "Geo!!!GeoH" is not because it has no level.
     */
    public static boolean isFilterHierarichal(OLAPLayoutFilterBean filterBean) {

        boolean isHierarchical = false;
        String dimensionFieldName = filterBean.fieldName;
        String dimension_level_Name[] = dimensionFieldName.split(REG_EX);
        //Hierarchy has min 3 parts: dim, hrch, level
        if (dimension_level_Name.length > 2 &&
                (!TextUtils.isEmpty(dimension_level_Name[2]) && !isFilterADimensionAttribute(filterBean))) {
            isHierarchical = true;
        }
        return isHierarchical;
    }

    /**
     * Only the prefix of the second segment is checked, so "Geo!!!DIMENSION_ATTRIBUTE_Code" and
     * "Geo!!!CDA_Code" are both attributes whatever follows.
     */
    public static boolean isFilterADimensionAttribute(OLAPLayoutFilterBean filterBean) {
        String fieldName = filterBean.fieldName;
        String[] split = fieldName.split(REG_EX);
        if (split.length > 1 && (split[1].startsWith(DIMENSION_ATTRIBUTE_) || split[1].startsWith(CDA_)))
            return true;
        else
            return false;
    }

    public static String[] getDimensionDetailsFromFilterBean(OLAPLayoutFilterBean filterBean) {
        return filterBean.fieldName.split(REG_EX);
    }

    /**
     * Returns the first hierarchy's own level list, not a copy, when fieldName has a non-empty
     * third segment and the dimension has hierarchy metadata; otherwise a new empty list.
     */
    public static ArrayList<CODLevel> getHierarchyLevelList(OLAPLayoutFilterBean filterBean, CODimension coDimension) {

        String[] dimensionDetails = getDimensionDetailsFromFilterBean(filterBean);
        ArrayList<CODLevel> hierarchyLevelList = new ArrayList<>();

        if (dimensionDetails.length > 2
                && !TextUtils.isEmpty(dimensionDetails[2])) {
            ArrayList<COHierarchy> hierarchyMetaInfoBeans = coDimension.mCOHierarchyMetaInfoBeans;
            if (hierarchyMetaInfoBeans != null) {
                COHierarchy hierarchy = hierarchyMetaInfoBeans.get(0);
                if (hierarchy != null) {
                    hierarchyLevelList = hierarchy.mLevelList;
                }
            }
        }
        return hierarchyLevelList;
    }

    /**
     * @return the filterBeans of the same hierarchy as filterBean that sit at a deeper level
     */
    public static List<OLAPLayoutFilterBean> fetchFilterListThatBelongsToSameHierarchyBelowLevel(
            OLAPLayoutFilterBean filterBean,
            List<CODimension> attributeCODimensionList,
            List<CODimension> filterCODimensionListt,
            List<OLAPLayoutFilterBean> currentFilterBeanList) {

        // The changed filter is resolved in attributeCODimensionList and each candidate in
        // filterCODimensionListt, so the two level indices may come from different dimension
        // objects.
        List<OLAPLayoutFilterBean> matchingFilterBeansFromFilterBeanList = new ArrayList<>();

        String hierarchyName = getHierarchyNameFromFilter(filterBean);

        for (OLAPLayoutFilterBean loop_filterBean : currentFilterBeanList) {
            boolean isBelongingToSameHierarchy =
                    doesFilterBelongToSameHierarchy(filterBean, loop_filterBean);
            if (isBelongingToSameHierarchy) {
                if (hierarchyName.equals(getHierarchyNameFromFilter(loop_filterBean))) {
                    //Condition 2 : CHILD LEVEL > PARENT LEVEL

                    CODimension dimension1 =
                            getDimension(attributeCODimensionList, filterBean);
                    CODimension dimension2 =
                            getDimension(filterCODimensionListt, loop_filterBean);

                    // Strictly greater: with levels Country 0, State 1, City 2 and filterBean at
                    // State, a City filter is kept and a State or Country filter is not.
                    if (getLevelIndexOfFilter(dimension1, filterBean)
                            < getLevelIndexOfFilter(dimension2, loop_filterBean)) {
                        matchingFilterBeansFromFilterBeanList.add(loop_filterBean);
                    }
                }
            }
        }
        return matchingFilterBeansFromFilterBeanList;

    }

    /**
     * Builds a probe CODimension from the first segment, plus the second segment as attrUniqueName
     * for attributes, and looks it up with List.indexOf, so matching follows CODimension.equals.
     * When nothing matches, the probe itself is returned, so the result is never null.
     */
    public static CODimension getDimension(
            List<CODimension> attributeCODimensionList,
            OLAPLayoutFilterBean filterBean) {
        String fieldName = filterBean.fieldName;
        String[] dimensionDetails = fieldName.split(REG_EX);
        CODimension dimension = new CODimension();    //dummy dimension to compare
        // split returns an empty array when fieldName consists only of separators, so the first
        // segment is read only when it exists.
        if (dimensionDetails.length > 0) {
            dimension.uniqueName = dimensionDetails[0];
        }

        if (isFilterADimensionAttribute(filterBean)) {
            dimension.attrUniqueName = dimensionDetails[1];
        }

        //fetch original dim obj
        int indexOf = attributeCODimensionList.indexOf(dimension);
        if (indexOf != -1) {
            dimension = attributeCODimensionList.get(indexOf);
        }
        return dimension;
    }

    /**
     * Returns the index of the filter's level name in the dimension's first hierarchy, e.g. City
     * in Country, State, City gives 2. A filter with no level, a dimension without hierarchy
     * metadata or an unmatched name gives 0, which ranks it with the top level.
     */
    public static int getLevelIndexOfFilter(CODimension dimension, OLAPLayoutFilterBean filterBean) {

        int levelIndex = 0;
        String levelUniqueName = getLevelNameFromFilter(filterBean);
        boolean hasLevelInformation = (!TextUtils.isEmpty(levelUniqueName));
        if (!hasLevelInformation) {
            return levelIndex;
        }

        ArrayList<COHierarchy> coHierarchyMetaInfoBeans =
                dimension.mCOHierarchyMetaInfoBeans;
        if (coHierarchyMetaInfoBeans != null) {
            COHierarchy coHierarchy = coHierarchyMetaInfoBeans.get(0);
            if (coHierarchy != null) {
                ArrayList<CODLevel> levelList = coHierarchy.mLevelList;
                for (int i = 0; i < levelList.size(); i++) {
                    CODLevel CODLevel = levelList.get(i);
                    if (levelUniqueName.equals(CODLevel.uniqueName)) {
                        return i;
                    }
                }
            }
        }

        return levelIndex;
    }


    /**
     * True only when both filters are hierarchical with equal hierarchy segments; the dimension
     * segment is not compared, so "Geo!!!H!!!City" and "Sales!!!H!!!Year" match.
     */
    public static boolean doesFilterBelongToSameHierarchy(OLAPLayoutFilterBean filterBean,
                                                          OLAPLayoutFilterBean loop_filterBean) {
        boolean isFilterHierarichal = isFilterHierarichal(filterBean);
        if (!isFilterHierarichal) return false;

        String hierarchyNameFromFilter = getHierarchyNameFromFilter(filterBean);
        if (isFilterHierarichal(loop_filterBean)) {
            String hierarchyNameFromLoopFilter = getHierarchyNameFromFilter(loop_filterBean);
            if (hierarchyNameFromLoopFilter.equals(hierarchyNameFromFilter)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the resolved dimension, or the probe if none matches, reports the TIME type.
     */
    public static boolean isFilterDateType(List<CODimension> attributeCODimensionList, OLAPLayoutFilterBean loop_filterBean) {
        CODimension dimension = getDimension(attributeCODimensionList, loop_filterBean);
        return dimension.getDimensionType() == CODimensionType.TIME;
    }

    /**
     * Compares first segments and returns false when either is empty.
     */
    public static boolean doesFilterBelongToSameDimension(OLAPLayoutFilterBean filterBean,
                                                          OLAPLayoutFilterBean loop_filterBean) {
        String dimension1 = getDimensionNameFromFilter(filterBean);
        String dimension2 = getDimensionNameFromFilter(loop_filterBean);
        boolean hasDimension = (! TextUtils.isEmpty(dimension2) && !TextUtils.isEmpty(dimension1));
        if(!hasDimension) return false;
        return dimension2.equals(dimension1);
    }

    /**
     * Single-candidate form of fetchFilterListThatBelongsToSameHierarchyBelowLevel: both level
     * indices come from the dimension resolved for filterBean, and the candidate must be strictly
     * deeper.
     */
    public static boolean doesFilterListThatBelongsToSameHierarchyBelowLevel(
            OLAPLayoutFilterBean filterBean,
            OLAPLayoutFilterBean loop_filterBean,
            List<CODimension> attributeCODimensionList) {

        boolean isBelongingToSameHierarchy =
                doesFilterBelongToSameHierarchy(filterBean, loop_filterBean);
        if (isBelongingToSameHierarchy) {

            String hierarchyNameFromFilter = getHierarchyNameFromFilter(filterBean);
            if (hierarchyNameFromFilter.equals(getHierarchyNameFromFilter(loop_filterBean))) {
                //Condition 2 : CHILD LEVEL > PARENT LEVEL

                CODimension dimension =
                        getDimension(attributeCODimensionList, filterBean);

                if (getLevelIndexOfFilter(dimension, filterBean)
                        < getLevelIndexOfFilter(dimension, loop_filterBean)) {
                    return true;
                }
                // Reached when the candidate is at the same level or above, including when its
                // level is not found and so counts as index 0.
                Log.d(TAG, "doesFilterListThatBelongsToSameHierarchyBelowLevel: false");
            } else {
                Log.d(TAG, "doesFilterListThatBelongsToSameHierarchyBelowLevel: Hierarchy is Different");
            }
        }
        return false;
    }

    /**
     * Reports getIsGisEnabled of the dimension resolved from coDimensionList, falling back to the
     * probe dimension when none matches.
     */
    public static boolean isFilterGISType(List<CODimension> coDimensionList,
                                          OLAPLayoutFilterBean currentLoopFilter) {
        CODimension dimension =
                getDimension(coDimensionList, currentLoopFilter);
        return dimension.getIsGisEnabled();
    }


}
