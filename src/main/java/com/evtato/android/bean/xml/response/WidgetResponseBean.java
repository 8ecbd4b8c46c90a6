/*
 * Parses a DATASET XML response whose DATA element holds an IRO block into an IROBean, then
 * exposes the dashboard widget it contains and passes the result through Parcels. create registers
 * the metadata and IRO handlers on the root before parse reads the stream.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.RootElement;

import com.evtato.android.bean.xml.IROBean;
import com.evtato.android.bean.xml.XmlBean;

import java.io.InputStream;

public class WidgetResponseBean extends DefaultResponseBean {

    public static WidgetResponseBean create(Context context, InputStream inputStream) {
        final WidgetResponseBean bean = new WidgetResponseBean();

            RootElement root = new RootElement("DATASET");

            pullMatadata(root, bean);

            Element data = root.getChild("DATA");

            Element input = data.getChild("IRO");
            IROBean.pullXML(input, new XmlBean.StartEndListener<IROBean>() {
                @Override
                public void end(IROBean currentContext) {
                    bean.irobean = currentContext;
                }
            });

            // Nothing here catches exceptions, so a failure while parsing reaches the caller of
            // create instead of producing a null result.
            parse(context, root, inputStream, null);

            // Your parsed data is now in bean

        return bean;
    }

    public IROBean irobean;
    
    public static final Parcelable.Creator<WidgetResponseBean> CREATOR = new Parcelable.Creator<WidgetResponseBean>() {
        public WidgetResponseBean createFromParcel(Parcel in) {
            return new WidgetResponseBean(in); 
        }

        public WidgetResponseBean[] newArray(int size) {
            return new WidgetResponseBean[size];
        }
    };
    
    /**
     * Only the IROBean is in the parcel, in slot 0, matching writeToParcel.
     */
    public WidgetResponseBean(Parcel in) {
        Object[] list = in.readArray(this.getClass().getClassLoader());
        
        irobean = (IROBean) list[0];
    }

    public WidgetResponseBean() {
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{irobean});
    }
    
    /**
     * Follows irobean to its specificBean and then to mDashboardBean. It throws
     * NullPointerException if called before a parse has filled irobean, or if specificBean is
     * null.
     */
    public DashboardWidgetBean getWidgetDetail() {
    	return irobean.specificBean.mDashboardBean;
    }
}
