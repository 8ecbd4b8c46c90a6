/*
 * Parses a cancel response whose root element is DATASET into a bean carrying the response
 * metadata, and moves that bean across Android parcels as a two-element array of metadata then
 * status.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.RootElement;

import com.evtato.android.bean.xml.MatadataBean;

import java.io.InputStream;

public class CancelResponseBean extends DefaultResponseBean{
	
	
	
	public String status;
	/**
	 * Metadata listeners must be registered on the root before parse runs, since parsing is what
	 * drives them; any exception from parsing turns the whole result into null rather than a
	 * partly filled bean.
	 */
	public static CancelResponseBean create(Context context, InputStream inputStream) {
		CancelResponseBean bean  = new CancelResponseBean() ;
		try {
    		RootElement rootElement = new RootElement("DATASET");
    		pullMatadata(rootElement ,bean) ; 
    		parse(context, rootElement, inputStream, null);
    	} catch (Exception e) {
    		return null ;
    	}
    	return bean ;
	}

	public CancelResponseBean() {
	}
	
    public CancelResponseBean(Parcel in) {
  	  Object[]array = in.readArray(getClass().getClassLoader()) ;
  	  matadata = (MatadataBean)array[0] ;
  	  status = (String)array[1] ;
    }

    public static final Parcelable.Creator<CancelResponseBean> CREATOR
            = new Parcelable.Creator<CancelResponseBean>() {
        public CancelResponseBean createFromParcel(Parcel in) {
            return new CancelResponseBean(in);
        }

        public CancelResponseBean[] newArray(int size) {
            return new CancelResponseBean[size];
        }
    };

    /**
     * Element order must match the Parcel constructor: index 0 is the metadata and index 1 is
     * status.
     */
    public void writeToParcel(Parcel dest, int flags) {
  	  dest.writeArray(new Object[]{
  			matadata,
  			status
			});
    }

   
}
