/*
 * Builds a dashboard definition from XML: the dashboard element's attributes, its PROPERTIES list,
 * its PATTERN table of rows, and a WIDGETDETAILS element whose text is a JSON array of widgets.
 * pullXML wires child parsers for property and row elements, each appending finished items to the
 * lists on the bean that context.currentContext() returns. It also adds a text listener that turns
 * the widget JSON into IROBean entries, attached to the first column of the first row already
 * collected. The whole tree is parcelable as a nine-slot array.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;

public class DashboardDefBean extends XmlBean implements Parcelable {

  private static final String CATEGORY_ID = "CATEGORY_ID";
  private static final String CATEGORY_NAME = "CATEGORY_NAME";
  private static final String DASHBOARDID = "DASHBOARDID";
  private static final String ISPUBLIC = "ISPUBLIC";
  private static final String OWNERAPPID = "OWNERAPPID";
  private static final String OWNERORGID = "OWNERORGID";
  private static final String PATTERNNAME = "PATTERNNAME";
  public String ownerAppId;
  public String ownerOrgId;
  public String dashboardId;
  public String patternName;
  public String isPublic;
  public String categoryName;
  public String categoryID;
  /**
   * Both lists start empty in the no-arg constructor, and the listeners in pullXML add to them
   * without a null check.
   */
  public ArrayList<DashboardDefPropertyBean> mDBPropertyList;
  public ArrayList<DashboardDefRowBean> mDBRowList;

  @Override protected void assignAttributes(Attributes attributes) {
    categoryID = attributes.getValue(CATEGORY_ID);
    categoryName = attributes.getValue(CATEGORY_NAME);
    dashboardId = attributes.getValue(DASHBOARDID);
    isPublic = attributes.getValue(ISPUBLIC);
    ownerAppId = attributes.getValue(OWNERAPPID);
    ownerOrgId = attributes.getValue(OWNERORGID);
    patternName = attributes.getValue(PATTERNNAME);
  }

  public static Context<DashboardDefBean> pullXML(Element dashboardDefDetails,
      StartEndListener<DashboardDefBean> startEnd) {
    final Context<DashboardDefBean> context =
        createContext(DashboardDefBean.class, dashboardDefDetails, startEnd);

    // All three sections are looked up under the DASHBOARDDETAILS child, not directly under the
    // dashboard element.
    Element dashboardDefDetail = dashboardDefDetails.getChild("DASHBOARDDETAILS");

    Element properties = dashboardDefDetail.getChild("PROPERTIES");
    Element property = properties.getChild("PROPERTY");
    // Each PROPERTY element produces one property bean, appended in document order.
    DashboardDefPropertyBean.pullXML(property, new StartEndListener<DashboardDefPropertyBean>() {
      @Override public void end(DashboardDefPropertyBean item) {
        context.currentContext().mDBPropertyList.add(item);
      }
    });

    Element pattern = dashboardDefDetail.getChild("PATTERN");
    Element table = pattern.getChild("TABLE");
    Element row = table.getChild("ROW");
    // Each ROW becomes a row bean that carries its own column list, and rows are appended in
    // document order.
    DashboardDefRowBean.pullXML(row, new StartEndListener<DashboardDefRowBean>() {
      @Override public void end(DashboardDefRowBean item) {
        context.currentContext().mDBRowList.add(item);
      }
    });

    Element widgetDetails = dashboardDefDetail.getChild("WIDGETDETAILS");
    // The whole text of WIDGETDETAILS is handed over as one JSON string when that element ends.
    widgetDetails.setEndTextElementListener(new EndTextElementListener() {
      @Override public void end(String body) {
        parseJson(body, context);
      }
    });

    return context;
  }

  /**
   * All widgets from the JSON go into the first column of the first row. With an empty row list or
   * column list the widgets are skipped.
   */
  private static void parseJson(String body, Context<DashboardDefBean> context) {
    // mDBRowList holds only the rows already added at the moment WIDGETDETAILS ends.
    if (context.currentContext().mDBRowList.isEmpty()
        || context.currentContext().mDBRowList.get(0).mDashboardColList.isEmpty()) {
      return;
    }
    DashboardDefRowBean dashboardDefRowBean = context.currentContext().mDBRowList.get(0);
    ArrayList<IROBean> iroBeanList = createIorFromJSON(body);
    DashboardDefColBean dashboardDefColBean = dashboardDefRowBean.mDashboardColList.get(0);
    // Creates the list when the column holds none, so addAll always has a target.
    if (dashboardDefColBean.mIROList == null) {
      dashboardDefColBean.mIROList = new ArrayList<IROBean>();
    }
    dashboardDefColBean.mIROList.addAll(iroBeanList);
  }

  /**
   * Reads a JSON array of widget objects and keeps only those whose widgetType is
   * DASHBOARD_WIDGET, copying the nested widgetData id, name and isPublic into a new IROBean. Any
   * JSONException, whether from malformed text, a missing key or a wrong type, stops the loop and
   * returns the entries built so far. For example, with three DASHBOARD_WIDGET entries where the
   * second lacks "col", only the first is returned.
   */
  private static ArrayList<IROBean> createIorFromJSON(String jsonString) {
    ArrayList<IROBean> iroBeenList = new ArrayList<IROBean>();
    try {
      JSONArray jWidgets = new JSONArray(jsonString);
      for (int index = 0; index < jWidgets.length(); index++) {
        JSONObject jQLCard = jWidgets.getJSONObject(index);
        String type = jQLCard.getString("widgetType");
        if (type.equals("DASHBOARD_WIDGET")) {
          int col = jQLCard.getInt("col");
          int row = jQLCard.getInt("row");
          int size_col = jQLCard.getInt("size_x");
          int size_row = jQLCard.getInt("size_y");
          JSONObject jcard = jQLCard.getJSONObject("widgetData");
          String qStrId = jcard.getString("id");
          String qStrName = jcard.getString("name");
          boolean qIsPublic = jcard.getBoolean("isPublic");

          IROBean iroBean = new IROBean();
          iroBean.id = qStrId;
          // The flag is stored as the text "true" or "false" to fit the string field.
          iroBean.isPublic = String.valueOf(qIsPublic);
          iroBean.name = qStrName;
          iroBean.type = type;
          iroBean.categoryID = "";
          iroBeenList.add(iroBean);
        }
      }
    } catch (JSONException ignored) {

    }

    return iroBeenList;
  }

  public DashboardDefBean(Parcel in) {
    // Slots follow the order of writeToParcel exactly, and the two lists are cast unchecked back
    // to their element types.
    Object[] data = in.readArray(getClass().getClassLoader());
    int index = 0;
    categoryID = (String) data[index++];
    categoryName = (String) data[index++];
    dashboardId = (String) data[index++];
    isPublic = (String) data[index++];
    ownerAppId = (String) data[index++];
    ownerOrgId = (String) data[index++];
    patternName = (String) data[index++];
    mDBPropertyList = (ArrayList<DashboardDefPropertyBean>) data[index++];
    mDBRowList = (ArrayList<DashboardDefRowBean>) data[index++];
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    int index = 0;
    // There are nine slots: seven attribute strings, then the property and row lists, which Parcel
    // writes as nested values.
    Object[] data = new Object[9];
    data[index++] = categoryID;
    data[index++] = categoryName;
    data[index++] = dashboardId;
    data[index++] = isPublic;
    data[index++] = ownerAppId;
    data[index++] = ownerOrgId;
    data[index++] = patternName;
    data[index++] = mDBPropertyList;
    data[index++] = mDBRowList;
    dest.writeArray(data);
  }

  @Override public int describeContents() {
    return 0;
  }

  public static final Creator<DashboardDefBean> CREATOR = new Creator<DashboardDefBean>() {
    @Override public DashboardDefBean createFromParcel(Parcel in) {
      return new DashboardDefBean(in);
    }

    @Override public DashboardDefBean[] newArray(int size) {
      return new DashboardDefBean[size];
    }
  };

  public DashboardDefBean() {
    mDBPropertyList = new ArrayList<DashboardDefPropertyBean>();
    mDBRowList = new ArrayList<DashboardDefRowBean>();
  }
}
