/*
 * Models one dashboard entry read from XML. assignAttributes copies the element's attributes into
 * the string fields, and pullXML adds a listener that stores the DESCRIPTION child's text on the
 * bean being built. The bean travels between components as a Parcel, written as one flat object
 * array whose last three slots are optional on read. Through BaseEntity it exposes dashboardID as
 * its unique id and patternName as its display text. compareTo, equals and hashCode all key on the
 * lower-cased category and pattern names, and generateXML writes back only the dashboard id.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class DashboardBean extends XmlBean
    implements Parcelable, BaseEntity, Comparable<DashboardBean> {
  /**
   * These three fields are not among the XML attributes read here; they are set through the
   * BaseEntity setters and carried in the parcel's trailing slots.
   */
  public boolean isEnabled;
  public long uniqueRowId;
  /**
   * This is the value that setServerKey writes and getServerKey returns.
   */
  public String serverName;
  //Attributes
  public String dashboardID;
  public String ownerAppID;
  public String ownerOrgID;
  public String isPublic;
  public String patternName;
  public String categoryID;
  public String categoryName;
  public String absolutePath;
  public String accessRights;
  public String catAccessRights;
  public String repositDate;
  //elements
  public String description;

  private static final String DASHBOARDID = "DASHBOARDID";
  private static final String OWNERAPPID = "OWNERAPPID";
  private static final String OWNERORGID = "OWNERORGID";
  private static final String ISPUBLIC = "ISPUBLIC";
  private static final String PATTERNNAME = "PATTERNNAME";
  private static final String CATEGORY_ID = "CATEGORY_ID";
  private static final String CATEGORY_NAME = "CATEGORY_NAME";
  private static final String ABSOLUTEPATH = "ABSOLUTEPATH";
  private static final String ACCESSRIGHTS = "ACCESSRIGHTS";
  private static final String CATACCESSRIGHTS = "CATACCESSRIGHTS";
  private static final String REPOSITDATE = "REPOSITDATE";

  /**
   * Every call sets all eleven fields, and per the SAX Attributes contract an absent attribute
   * yields null, so a missing attribute always ends up as a null field.
   */
  @Override protected void assignAttributes(Attributes attributes) {
    dashboardID = attributes.getValue(DASHBOARDID);
    ownerAppID = attributes.getValue(OWNERAPPID);
    ownerOrgID = attributes.getValue(OWNERORGID);
    isPublic = attributes.getValue(ISPUBLIC);
    patternName = attributes.getValue(PATTERNNAME);
    categoryID = attributes.getValue(CATEGORY_ID);
    categoryName = attributes.getValue(CATEGORY_NAME);
    absolutePath = attributes.getValue(ABSOLUTEPATH);
    accessRights = attributes.getValue(ACCESSRIGHTS);
    catAccessRights = attributes.getValue(CATACCESSRIGHTS);
    repositDate = attributes.getValue(REPOSITDATE);
  }

  /**
   * The DESCRIPTION listener writes into whichever bean context.currentContext() returns when that
   * child ends, so one registration serves every dashboard element parsed under this Element.
   */
  public static Context<DashboardBean> pullXML(final Element dashboard,
      StartEndListener<DashboardBean> startEndListener) {

    final Context<DashboardBean> context =
        createContext(DashboardBean.class, dashboard, startEndListener);

    Element descriptionElement = dashboard.getChild("DESCRIPTION");
    descriptionElement.setEndTextElementListener(new EndTextElementListener() {

      @Override public void end(String body) {
        context.currentContext().description = body;
      }
    });

    return context;
  }

  public DashboardBean(Parcel in) {
    // Slots are read in the same order that writeToParcel fills them; changing one side without
    // the other shifts every later field and breaks the casts.
    Object[] data = in.readArray(getClass().getClassLoader());

    int index = 0;
    dashboardID = (String) data[index++];
    ownerAppID = (String) data[index++];
    ownerOrgID = (String) data[index++];
    isPublic = (String) data[index++];
    patternName = (String) data[index++];
    categoryID = (String) data[index++];
    categoryName = (String) data[index++];
    absolutePath = (String) data[index++];
    accessRights = (String) data[index++];
    catAccessRights = (String) data[index++];
    repositDate = (String) data[index++];
    description = (String) data[index++];
    // trailing fields are optional, shorter arrays leave them at their defaults
    if (data.length > index) {
      // The casts unbox the Boolean and Long that writeToParcel autoboxed into the array.
      isEnabled = (Boolean) data[index++];
    }
    if (data.length > index) {
      uniqueRowId = (Long) data[index++];
    }
    if (data.length > index) {
      serverName = (String) data[index++];
    }
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    int index = 0;
    // There are fifteen slots: twelve strings, then isEnabled, uniqueRowId and serverName, which
    // the Parcel constructor treats as optional.
    Object[] data = new Object[15];
    data[index++] = dashboardID;
    data[index++] = ownerAppID;
    data[index++] = ownerOrgID;
    data[index++] = isPublic;
    data[index++] = patternName;
    data[index++] = categoryID;
    data[index++] = categoryName;
    data[index++] = absolutePath;
    data[index++] = accessRights;
    data[index++] = catAccessRights;
    data[index++] = repositDate;
    data[index++] = description;
    data[index++] = isEnabled;
    data[index++] = uniqueRowId;
    data[index++] = serverName;
    dest.writeArray(data);
  }

  @Override public int describeContents() {
    return 0;
  }

  public static final Creator<DashboardBean> CREATOR = new Creator<DashboardBean>() {
    @Override public DashboardBean createFromParcel(Parcel in) {
      return new DashboardBean(in);
    }

    @Override public DashboardBean[] newArray(int size) {
      return new DashboardBean[size];
    }
  };

  public DashboardBean() {
  }

  @Override public void generateXML(XmlSerializer serializer) throws IOException {
    // Only the dashboard id is written, and every other field, including description, is left out
    // of the generated element.
    serializer.startTag(null, "DASHBOARD2");
    serializer.attribute(null, "DASHBOARDID", dashboardID);
    serializer.endTag(null, "DASHBOARD2");
  }

  /**
   * The first argument becomes the dashboard id and the second the pattern name, so getUniqueId
   * and getDisplayText return them unchanged, while all other fields stay null.
   */
  @Override public BaseEntity create(String categoryId, String displayText) {
    DashboardBean dashboardBean = new DashboardBean();
    dashboardBean.dashboardID = categoryId;
    dashboardBean.patternName = displayText;
    return dashboardBean;
  }

  @Override public String getDisplayText() {
    return patternName;
  }

  @Override public String getUniqueId() {
    return dashboardID;
  }

  @Override public void setDisplayText(String displayText) {
    patternName = displayText;
  }

  /**
   * Orders case-insensitively by category name, then by pattern name. A null name sorts before
   * any non-null name.
   */
  @Override public int compareTo(DashboardBean another) {
    int value = compareNames(categoryName, another.categoryName);
    if (value != 0) {
      return value;
    }
    return compareNames(patternName, another.patternName);
  }

  /**
   * This gives a null-first, case-insensitive result: ("Sales", "sales") gives 0, (null, "a")
   * gives -1, ("b", null) gives 1, and (null, null) gives 0.
   */
  private static int compareNames(String a, String b) {
    if (a == null) return b == null ? 0 : -1;
    if (b == null) return 1;
    return a.toLowerCase().compareTo(b.toLowerCase());
  }

  /**
   * Combines the lower-cased category name and pattern name, skipping either one when it is
   * null.
   */
  @Override public int hashCode() {
    int result = 0;
    if (categoryName != null) result += categoryName.toLowerCase().hashCode();
    // Multiplying after adding the category hash keeps the two names in separate positions; for a
    // null category and pattern "Q" the result is 0 * 31 + "q".hashCode().
    result *= 31;
    if (patternName != null) result += patternName.toLowerCase().hashCode();
    return result;
  }

  /**
   * Equality uses compareTo, so two beans with the same category and pattern names, in any letter
   * case, are equal. hashCode uses the same fields, so equal beans hash alike.
   */
  @Override public boolean equals(Object o) {
    if (o instanceof DashboardBean) return compareTo((DashboardBean) o) == 0;
    return false;
  }

  /**
   * Sorts in place using compareTo. Null names sort first.
   */
  public static void sort(List<? extends DashboardBean> dashboards) {
    // Collections.sort is stable, so beans that compare equal keep their relative order.
    Collections.sort(dashboards);
  }

  /**
   * This flag plays no part in ordering, equality or hashing.
   */
  @Override public void setEnabled(boolean desicion) {
    isEnabled = desicion;
  }

  @Override public boolean isEnabled() {
    return isEnabled;
  }

  @Override public long getUniqueRowId() {
    return uniqueRowId;
  }

  @Override public void setUniqueRowId(long rowId) {
    uniqueRowId = rowId;
  }

  @Override public String getCategoryID() {
    return categoryID;
  }

  public void setCategoryID(String categoryId) {
    categoryID = categoryId;
  }

  @Override public void setServerKey(String serverKey) {
    this.serverName = serverKey;
  }

  @Override public String getServerKey() {
    return serverName;
  }
}
