/*
 * Wraps a single SYSTEMFILES child for reading, writing and parceling. pullXML registers the
 * SFSystemfiles parser on that child, and its end listener stores the result in the bean being
 * built. generateXML writes a FILES element that holds the system files when they are set. The
 * Parcel form carries that one field in a one-element array.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class SFFiles extends XmlBean implements Parcelable
{
	private static final String TAG_SYSTEMFILES = "SYSTEMFILES";
	private SFSystemfiles systemfiles;

	public static Context<SFFiles> pullXML(Element dataSetSave, StartEndListener<SFFiles> listener) 
	{
		final Context<SFFiles> context = createContext(SFFiles.class, dataSetSave, listener);
		
		SFSystemfiles.pullXML(dataSetSave.getChild(TAG_SYSTEMFILES), new StartEndListener<SFSystemfiles>() 
		{
			
			@Override
			public void end(SFSystemfiles body) 
			{
				context.currentContext().systemfiles = body;				
			}
		});
		
		return context;
	}
	public SFFiles(Parcel in)
	{
		Object[] data = in.readArray(getClass().getClassLoader());
		systemfiles = (SFSystemfiles)data[0];
	}
	
	public SFFiles()
	{
		
	}
	@Override
	public int describeContents() {
		
		return 0;
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException 
	{
		serializer.startTag(null, "FILES");
		
		// When no system files are set, an empty FILES element is still written.
		if(systemfiles!=null)
			systemfiles.generateXML(serializer);
		
		serializer.endTag(null, "FILES");
		
	}


	/**
	 * This element's own attributes are not read; only the SYSTEMFILES child supplies data.
	 */
	@Override
	protected void assignAttributes(Attributes attributes) {
		
		
	}

	@Override
	public void writeToParcel(Parcel out, int arg1)
	{
		Object[] data = new Object[1];
		data[0]=systemfiles;
		
		out.writeArray(data);
	}
	
	public static final Parcelable.Creator<SFFiles> CREATOR = new Parcelable.Creator<SFFiles>()
	{
		public SFFiles createFromParcel(Parcel in)
		{
			return new SFFiles(in);
		}
		
		public SFFiles[] newArray(int size)
		{
			return new SFFiles[size];
		}
	};
	
	public void setSystemfiles(SFSystemfiles systemfiles) {
		
		this.systemfiles=systemfiles;
	}
	public SFSystemfiles getSystemfiles()
	{
		return systemfiles;
		
	}
	
	

}
