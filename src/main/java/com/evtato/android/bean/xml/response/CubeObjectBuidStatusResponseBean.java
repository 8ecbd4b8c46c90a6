/*
 * Parses a cube object build-status response rooted at DATASET into the response metadata plus one
 * build-info bean taken from DATA/ENTITIES/ENTITY, and derives a failure message from the response
 * code. Parcelling uses a two-element array of metadata then build info.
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

public class CubeObjectBuidStatusResponseBean extends DefaultResponseBean {
	
	private static Context context;
	public CubeObjectBuildInfoBean cubeBuildInfoBean;

  
    /**
     * Any exception gives null. The listener writes into this call's bean.
     */
    public static CubeObjectBuidStatusResponseBean create(Context context, InputStream inputStream) {
		CubeObjectBuidStatusResponseBean.context = context ;
		final CubeObjectBuidStatusResponseBean bean = new CubeObjectBuidStatusResponseBean() ;
    	try {
    		RootElement rootElement = new RootElement("DATASET");
    		pullMatadata(rootElement ,bean) ; 
			// The chained getChild calls mean ENTITY is matched only at the path
			// DATASET/DATA/ENTITIES/ENTITY; when several ENTITY elements end, each replaces the
			// previous one and the last is kept.
			Element entityElement = rootElement.getChild("DATA").getChild("ENTITIES").getChild("ENTITY");
	    	CubeObjectBuildInfoBean.pullXML(entityElement, new XmlBean.StartEndListener<CubeObjectBuildInfoBean>() {
	    		@Override
				public void end(CubeObjectBuildInfoBean info) {
	    			bean.cubeBuildInfoBean = info;
				}
			 });
	    	// Every listener has to be attached before this call, because the parse is what fires
	    	// them.
	    	parse(context, rootElement, inputStream, null);
    	} catch (Exception e) {
    		return null ;
    	}
    	return bean ;
	}

	public CubeObjectBuidStatusResponseBean() {
		super();
	}
	
    public CubeObjectBuidStatusResponseBean(Parcel in) {
  	  Object[]array = in.readArray(getClass().getClassLoader()) ;
  	  matadata = (MatadataBean)array[0] ;
  	  cubeBuildInfoBean = (CubeObjectBuildInfoBean)array[1] ;
    }
    
    public static final Parcelable.Creator<CubeObjectBuidStatusResponseBean> CREATOR
            = new Parcelable.Creator<CubeObjectBuidStatusResponseBean>() {
        public CubeObjectBuidStatusResponseBean createFromParcel(Parcel in) {
            return new CubeObjectBuidStatusResponseBean(in);
        }

        public CubeObjectBuidStatusResponseBean[] newArray(int size) {
            return new CubeObjectBuidStatusResponseBean[size];
        }
    };

    /**
     * Order must match the Parcel constructor: the metadata at index 0 and the build info at index
     * 1.
     */
    public void writeToParcel(Parcel dest, int flags) {
  	  dest.writeArray(new Object[]{
  			matadata,
  			cubeBuildInfoBean
			});
    }
    
	/**
	 * Same rule as the control response: a null or empty code or "0" returns null, and any other
	 * code returns the message.
	 */
	public String getErrorMsg() {
		
		String errorCode = matadata.response.responseCode ; 
		if(errorCode == null) return null ;
		if(errorCode.length() > 0 && ! "0".equals(errorCode)){
			return matadata.response.message;
		}
		return null;
	}
	
}
