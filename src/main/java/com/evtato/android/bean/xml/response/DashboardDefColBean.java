/*
 * Holds one layout column of a dashboard definition: its H, NAME, RESIZE and W attributes and the
 * widgets listed under its DASHBOARD_WIDGETS child. pullXML attaches an IRO parser whose finished
 * items are appended to the list on the column being built, skipping widgets without an id. The
 * column is parcelable as a five-slot array.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.text.TextUtils;
import android.util.Log;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class DashboardDefColBean extends XmlBean implements Parcelable {

  private static final String HEIGHT = "H";
  private static final String NAME = "NAME";
  private static final String RESIZE = "RESIZE";
  private static final String WIDTH = "W";
  public String height;
  public String name;
  public String resize;
  public String width;

  public ArrayList<IROBean> mIROList;

  @Override protected void assignAttributes(Attributes attributes) {
    height = attributes.getValue(HEIGHT);
    name = attributes.getValue(NAME);
    resize = attributes.getValue(RESIZE);
    width = attributes.getValue(WIDTH);
  }

  public static Context<DashboardDefColBean> pullXML(Element colDetails,
      StartEndListener<DashboardDefColBean> startEnd) {

    final Context<DashboardDefColBean> context =
        createContext(DashboardDefColBean.class, colDetails, startEnd);

    // IRO elements are matched only when nested under DASHBOARD_WIDGETS inside this column.
    Element iroDetails = colDetails.getChild("DASHBOARD_WIDGETS");
    Element iro = iroDetails.getChild("IRO");

    IROBean.pullXML(iro, new StartEndListener<IROBean>() {
      @Override public void end(IROBean item) {
        try {
          // The logged index is the list size before the add, so the third kept widget logs index
          // 2. Any exception while building the message is swallowed, so logging never stops the
          // add below.
          Log.v("QA_TESTING", "WIDGET IN ORDER : widget @ Index " + context.currentContext().mIROList.size()
              + " Name " + item.name + " categoryName " + item.categoryName + " Unique ID " + item.id);
        } catch (Exception ignored) {
        }

        // TextUtils.isEmpty treats null and "" alike, so widgets with a missing or empty id are
        // dropped.
        if (!TextUtils.isEmpty(item.id)) {
          context.currentContext().mIROList.add(item);
        }
      }
    });

    return context;
  }

  public DashboardDefColBean() {
    // The IRO listener in pullXML adds to this list without a null check.
    mIROList = new ArrayList<IROBean>();
  }

  public DashboardDefColBean(Parcel in) {
    Object[] data = in.readArray(getClass().getClassLoader());
    int index = 0;
    height = (String) data[index++];
    name = (String) data[index++];
    resize = (String) data[index++];
    width = (String) data[index++];
    // The order is height, name, resize, width, then the widget list, matching writeToParcel.
    mIROList = (ArrayList<IROBean>) data[index++];
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    int index = 0;
    Object[] data = new Object[5];
    data[index++] = height;
    data[index++] = name;
    data[index++] = resize;
    data[index++] = width;
    data[index++] = mIROList;
    dest.writeArray(data);
  }

  @Override public int describeContents() {
    return 0;
  }

  public static final Creator<DashboardDefColBean> CREATOR = new Creator<DashboardDefColBean>() {
    @Override public DashboardDefColBean createFromParcel(Parcel in) {
      return new DashboardDefColBean(in);
    }

    @Override public DashboardDefColBean[] newArray(int size) {
      return new DashboardDefColBean[size];
    }
  };
}
