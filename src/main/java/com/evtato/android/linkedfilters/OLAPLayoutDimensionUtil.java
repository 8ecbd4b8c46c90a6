/*
 * Reads a dimension's hierarchy metadata and finds how deep a filter's level sits in it, the drill
 * level being that level's index in the dimension's first hierarchy.
 */
package com.evtato.android.linkedfilters;

import com.evtato.android.bean.xml.response.CODLevel;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterBean;

import java.util.ArrayList;

public class OLAPLayoutDimensionUtil {

   private static final String REG_EX = "!!!";

   /**
    * False for a null dimension, a null hierarchy list or an empty one.
    */
   public static boolean doesDimensionHaveAHierarchy(CODimension coDimension) {
      return (coDimension != null)
            && (coDimension.mCOHierarchyMetaInfoBeans != null)
            && (coDimension.mCOHierarchyMetaInfoBeans.size() > 0);
   }

   public static boolean isDimensionAnAttribute(CODimension coDimension) {
      return coDimension.isAttribute();
   }

   public static String[] getDimensionDetailsFromFilterBean(OLAPLayoutFilterBean filterBean) {
      return filterBean.fieldName.split(REG_EX);
   }

   /**
    * Returns the index of the fieldName's third segment among the first hierarchy's levels, e.g. 1
    * for "State" in Country, State, City; an unmatched or missing level also gives 0, the same as
    * the top level.
    */
   public static int getDrillLevelForDimension(OLAPLayoutFilterBean filterBean,
         CODimension coDimension) {

      String[] dimensionDetails = getDimensionDetailsFromFilterBean(filterBean);
      ArrayList<CODLevel> levelList =
            OLAPLayoutFilterUtil.getHierarchyLevelList(filterBean, coDimension);

      int size = levelList.size();
      int drillLevel = 0;

      for (int i = 0; i < size; i++) {
         CODLevel CODLevel = levelList.get(i);
         if (dimensionDetails[2].equals(CODLevel.uniqueName)) {
            drillLevel = i;
            break;
         }
      }
      return drillLevel;
   }
}
