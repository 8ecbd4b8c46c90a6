/*
 * Builds a response object from an XML stream rooted at DATASET, carries it between Android
 * components as a Parcelable, and can write its data back out as XML. The static create method
 * first registers SAX element handlers: metadata through the inherited pullMatadata, then a FILES
 * element under DATA bound to SFFiles. Only after that does it run parse, so the handlers exist
 * before any input is read. The parcel constructor and writeToParcel share a two-slot array
 * layout, with metadata at index 0 and files at index 1.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.RootElement;

import com.evtato.android.bean.xml.MatadataBean;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlSerializer;

public class SysFileGetResponseBean extends DefaultResponseBean {

    public static SysFileGetResponseBean create(Context context, InputStream inputStream) {
        final SysFileGetResponseBean bean = new SysFileGetResponseBean();

        try {
            RootElement root = new RootElement("DATASET");

            pullMatadata(root, bean);

            Element data = root.getChild("DATA");
            Element input = data.getChild(TAG_FILES);

            SFFiles.pullXML(input, new XmlBean.StartEndListener<SFFiles>() {
                @Override
                public void end(SFFiles currentContext) {
                    // Runs when the FILES element closes and stores the parsed SFFiles on the
                    // bean. If the stream has no FILES element, files stays null.
                    bean.files = currentContext;
                }
            });

            parse(context, root, inputStream, null);

            return bean;
        } catch (Exception e) {
            return null;
        }
    }

    
    private static final String TAG_FILES = "FILES";
    
    private SFFiles files;

    public SFFiles getFiles() {
		return files;
	}
    
	public SysFileGetResponseBean() {
	}
    
    public static final Parcelable.Creator<SysFileGetResponseBean> CREATOR = new Parcelable.Creator<SysFileGetResponseBean>() {
        public SysFileGetResponseBean createFromParcel(Parcel in) {
            return new SysFileGetResponseBean(in); 
        }

        public SysFileGetResponseBean[] newArray(int size) {
            return new SysFileGetResponseBean[size];
        }
    };
    
    public SysFileGetResponseBean(Parcel in) {
        Object[] list = in.readArray(this.getClass().getClassLoader());
        
        matadata = (MatadataBean) list[0];
        files = (SFFiles) list[1];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(new Object[]{matadata, files});
    }

    /**
     * Writes only the DATA wrapper and its contents. A null files object yields an empty DATA
     * element rather than failing.
     */
    public void generateXML(XmlSerializer s) throws IOException {
        s.startTag(null, "DATA");
        
        if (files != null) {
        	files.generateXML(s);
        }
        
        s.endTag(null, "DATA");
    }
	
}
