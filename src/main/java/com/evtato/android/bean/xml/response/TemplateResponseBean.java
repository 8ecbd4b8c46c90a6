/*
 * Parses a DATASET XML response whose DATA element holds a TEMPLATES block into an
 * AdhocReportTemplates object, and lets the result travel between Android components as a
 * Parcelable. Handlers for metadata and TEMPLATES are registered on the root before parse reads
 * the stream. The template listener stores its result on the bean when the element ends.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.RootElement;

import com.evtato.android.bean.xml.MatadataBean;
import com.evtato.android.bean.xml.XmlBean;

import java.io.InputStream;

public class TemplateResponseBean extends DefaultResponseBean {

    public static TemplateResponseBean create(Context context, InputStream inputStream) {
        final TemplateResponseBean bean = new TemplateResponseBean();

        try {
            RootElement root = new RootElement("DATASET");

            pullMatadata(root, bean);

            Element data = root.getChild("DATA");
            Element input = data.getChild("TEMPLATES");

            AdhocReportTemplates.pullXML(input, new XmlBean.StartEndListener<AdhocReportTemplates>() {
                @Override
                public void end(AdhocReportTemplates currentContext) {
                    bean.adhocReportTemplates = currentContext;
                }
            });

            // Any exception during setup or parsing leads to a null return. If TEMPLATES never
            // appears, the bean is still returned, with adhocReportTemplates left null.
            parse(context, root, inputStream, null);

            // Your parsed data is now in bean
        } catch (Exception e) {
            return null;
        }

        return bean;
    }

	public TemplateResponseBean() {
	}
    
    public static final Parcelable.Creator<TemplateResponseBean> CREATOR = new Parcelable.Creator<TemplateResponseBean>() {
        public TemplateResponseBean createFromParcel(Parcel in) {
            return new TemplateResponseBean(in); 
        }

        public TemplateResponseBean[] newArray(int size) {
            return new TemplateResponseBean[size];
        }
    };
    
    public AdhocReportTemplates adhocReportTemplates;

    /**
     * Reads the same two-slot array that writeToParcel writes, metadata first and templates
     * second. Changing one order without the other breaks the casts.
     */
    public TemplateResponseBean(Parcel in) {
        Object[] list = in.readArray(this.getClass().getClassLoader());
        
        matadata = (MatadataBean) list[0];
        adhocReportTemplates = (AdhocReportTemplates) list[1];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{matadata, adhocReportTemplates});
    }
}
