/*
 * Holds one name/value pair from a PROPERTY element, filled from the text of its NAME and VALUE
 * children rather than from attributes. pullXML registers one text listener per child, each
 * writing into the bean that context.currentContext() returns. The pair is parcelable as a
 * two-slot array.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

public class DashboardDefPropertyBean extends XmlBean implements Parcelable {

  public String name;
  public String value;

  public static Context<DashboardDefPropertyBean> pullXML(final Element property,
      StartEndListener<DashboardDefPropertyBean> startEnd) {

    final Context<DashboardDefPropertyBean> context =
        createContext(DashboardDefPropertyBean.class, property, startEnd);

    Element child = property.getChild("NAME");
    child.setEndTextElementListener(new EndTextElementListener() {
      @Override public void end(String body) {
        context.currentContext().name = body;
      }
    });

    // The variable is reused, but getChild with a different name returns a different Element, so
    // the NAME listener stays registered.
    child = property.getChild("VALUE");
    child.setEndTextElementListener(new EndTextElementListener() {
      @Override public void end(String body) {
        context.currentContext().value = body;
      }
    });

    return context;
  }

  public DashboardDefPropertyBean() {
  }

  public DashboardDefPropertyBean(Parcel in) {
    // Reads name then value, the order that writeToParcel writes them; a child missing from the
    // XML leaves its field null.
    Object[] data = in.readArray(getClass().getClassLoader());
    int index = 0;
    name = (String) data[index++];
    value = (String) data[index++];
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    int index = 0;
    Object[] data = new Object[2];
    data[index++] = name;
    data[index++] = value;
    dest.writeArray(data);
  }

  @Override public int describeContents() {
    return 0;
  }

  public static final Creator<DashboardDefPropertyBean> CREATOR =
      new Creator<DashboardDefPropertyBean>() {
        @Override public DashboardDefPropertyBean createFromParcel(Parcel in) {
          return new DashboardDefPropertyBean(in);
        }

        @Override public DashboardDefPropertyBean[] newArray(int size) {
          return new DashboardDefPropertyBean[size];
        }
      };
}
