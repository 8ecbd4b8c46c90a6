/*
 * Holds one layout row of a dashboard definition: its W attribute and the columns nested under it.
 * pullXML attaches the column parser to COL children and appends each finished column to the list
 * on the row being built, so a row owns its columns and each column owns its widgets. The row is
 * parcelable as a two-slot array.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class DashboardDefRowBean extends XmlBean implements Parcelable {

  private static final String WIDTH = "W";

  public String width;
  public ArrayList<DashboardDefColBean> mDashboardColList;

  @Override protected void assignAttributes(Attributes attributes) {
    width = attributes.getValue(WIDTH);
  }

  public static Context<DashboardDefRowBean> pullXML(Element rowDetails,
      StartEndListener<DashboardDefRowBean> startEnd) {

    final Context<DashboardDefRowBean> context =
        createContext(DashboardDefRowBean.class, rowDetails, startEnd);

    // Only COL elements directly inside this row are matched, appended in document order, so index
    // 0 is the first column, the one DashboardDefBean fills with widgets from JSON.
    Element colDetails = rowDetails.getChild("COL");
    DashboardDefColBean.pullXML(colDetails, new StartEndListener<DashboardDefColBean>() {
      @Override public void end(DashboardDefColBean item) {
        context.currentContext().mDashboardColList.add(item);
      }
    });

    return context;
  }

  public DashboardDefRowBean() {
    // The column listener in pullXML adds without a null check, so the list must exist from
    // construction.
    mDashboardColList = new ArrayList<DashboardDefColBean>();
  }

  public DashboardDefRowBean(Parcel in) {
    // Reads width then columns, the order that writeToParcel uses.
    Object[] data = in.readArray(getClass().getClassLoader());
    int index = 0;
    width = (String) data[index++];
    mDashboardColList = (ArrayList<DashboardDefColBean>) data[index++];
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    int index = 0;
    Object[] data = new Object[2];
    data[index++] = width;
    data[index++] = mDashboardColList;
    dest.writeArray(data);
  }

  @Override public int describeContents() {
    return 0;
  }

  public static final Creator<DashboardDefRowBean> CREATOR = new Creator<DashboardDefRowBean>() {
    @Override public DashboardDefRowBean createFromParcel(Parcel in) {
      return new DashboardDefRowBean(in);
    }

    @Override public DashboardDefRowBean[] newArray(int size) {
      return new DashboardDefRowBean[size];
    }
  };
}
