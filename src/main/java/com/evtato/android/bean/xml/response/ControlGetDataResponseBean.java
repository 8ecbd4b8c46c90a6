/*
 * Parses a control data response rooted at DATASET, keeping only the response metadata, and
 * derives a failure message from its response code. The DATA child is looked up but gets no
 * listener, so its content is not stored, and parcelling carries the metadata alone.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.RootElement;

import com.evtato.android.bean.xml.MatadataBean;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class ControlGetDataResponseBean extends DefaultResponseBean {
	
	private static Context context;
	

  
    /**
     * The context is kept in a static field. Parse errors are only printed, and the partly filled
     * bean is still returned.
     */
    public static ControlGetDataResponseBean create(Context context, InputStream inputStream) {
		ControlGetDataResponseBean.context = context ;
		final ControlGetDataResponseBean bean = new ControlGetDataResponseBean();
    	RootElement root = new RootElement("DATASET");
    	pullMatadata(root ,bean) ; 
    	pullData(root);
    	// The whole stream is read into memory before parsing and decoded with the platform
    	// default charset, since new String(byte[]) is called without a charset.
    	byte[] readBytes = IOStreamReadHalper.readBytes(inputStream);
    	String string = new String(readBytes);
    	try {
			parse( context, root, string , null);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return bean ;
	}


	private static void pullData(RootElement root) {
		
		root.getChild("DATA");
		
	}


	public ControlGetDataResponseBean() {
		super();
	}

    public ControlGetDataResponseBean(Parcel in) {
  	  Object[]array = in.readArray(getClass().getClassLoader()) ;
  	  matadata = (MatadataBean)array[0] ;
  	  
    }
    
    

    public static final Parcelable.Creator<ControlGetDataResponseBean> CREATOR
            = new Parcelable.Creator<ControlGetDataResponseBean>() {
        public ControlGetDataResponseBean createFromParcel(Parcel in) {
            return new ControlGetDataResponseBean(in);
        }

        public ControlGetDataResponseBean[] newArray(int size) {
            return new ControlGetDataResponseBean[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
  	  dest.writeArray(new Object[]{
  			matadata
			});
    }
    
    
    
	/**
	 * A null code, an empty code or "0" all mean success and yield null; any other code, such as
	 * "101", returns the metadata's message.
	 */
	public String getErrorMsg() {
		
		String errorCode = matadata.response.responseCode ; 
		
		if(errorCode == null) return null ;
		
		if(errorCode.length() > 0 && ! "0".equals(errorCode)){
			return matadata.response.message;
		}
		
		return null;
	}
	
    
	/**
	 * Writes only an empty DATA element, with no attributes or children.
	 */
	public void generateXML(XmlSerializer serializer) throws IOException {
		
		
		XmlSerializer dataSerializer = serializer.startTag(null, "DATA");
		
		dataSerializer.endTag(null, "DATA");
		
	}
	


	
}
