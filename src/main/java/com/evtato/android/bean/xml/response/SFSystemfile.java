/*
 * Models one file record in a system-files exchange. Its RESPONSECODE, MESSAGE and ROOTCAUSE
 * attributes are read in assignAttributes, and its NAME, PATH and FILEDATA child texts are
 * captured by end-text listeners registered in pullXML. generateXML writes a SYSTEMFILE element
 * with those three attributes followed by the three children as CDATA. The Parcel form carries all
 * six strings in a fixed order, and the setters let a record be filled in code before it is
 * written.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class SFSystemfile  extends XmlBean implements Parcelable 
{
	private static final String ATTR_MESSAGE="MESSAGE";
	private static final String ATTR_ROOTCAUSE="ROOTCAUSE";
	private static final String ATTR_RESPONSECODE="RESPONSECODE";
	private static final String TAG_NAME = "NAME";
	private static final String TAG_PATH = "PATH";
	private static final String TAG_FILEDATA = "FILEDATA";
	
	private String responsecode;
	private String message;		
	private String rootcause;
	private String name;
	private String path;
	private String filedata;
	
	
	public static Context<SFSystemfile> pullXML(Element systemfile, StartEndListener<SFSystemfile> listener) 
	{
		final Context<SFSystemfile> context = createContext(SFSystemfile.class, systemfile, listener);
		
		// The listeners must be attached before parsing begins, and each one writes into
		// context.currentContext(), the record currently open. A missing child leaves its field
		// null.
		Element resname = systemfile.getChild(TAG_NAME);
		resname.setEndTextElementListener(new EndTextElementListener() 
		{
			
			@Override
			public void end(String body) 
			{
				context.currentContext().name = body;
			}
		});
		
		Element respath = systemfile.getChild(TAG_PATH);
		respath.setEndTextElementListener(new EndTextElementListener() 
		{
			
			@Override
			public void end(String body) 
			{
				context.currentContext().path = body;
			}
		});
		
		Element resfile = systemfile.getChild(TAG_FILEDATA);
		resfile.setEndTextElementListener(new EndTextElementListener() 
		{
			
			@Override
			public void end(String body) 
			{
				// FILEDATA's text is kept as the whole body string, with no decoding.
				context.currentContext().filedata= body;
			}
		});
		
		return context;
	}

	@Override
	protected void assignAttributes(Attributes attributes)
	{	
		responsecode = attributes.getValue(ATTR_RESPONSECODE);
		message = attributes.getValue(ATTR_MESSAGE);
		rootcause = attributes.getValue(ATTR_ROOTCAUSE);
	}

	@Override
	public int describeContents() {
		
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1)
	{
		// The slot order must match the Parcel constructor: response code, message, root cause,
		// name, path, file data.
		Object[] data = new Object[6];
		data[0] = responsecode;
		data[1] = message;
		data[2] = rootcause;
		data[3] = name;
		data[4] = path;
		data[5]=filedata;

		out.writeArray(data);
	
	}
	
	public SFSystemfile(Parcel in)
	{
		Object[] data = in.readArray(getClass().getClassLoader());
		responsecode = (String)data[0];
		message = (String)data[1];
		rootcause = (String)data[2];
		name = (String)data[3];
		path = (String)data[4];
		filedata=(String)data[5];
	}
	
	public SFSystemfile()
	{
		
	}
	public static final Parcelable.Creator<SFSystemfile> CREATOR = new Parcelable.Creator<SFSystemfile>()
	{
		public SFSystemfile createFromParcel(Parcel in)
		{
			return new SFSystemfile(in);
		}
		
		public SFSystemfile[] newArray(int size)
		{
			return new SFSystemfile[size];
		}
	};

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException
	{
        serializer.startTag(null, "SYSTEMFILE");

		// XmlSerializer only accepts attributes directly after startTag, so the three attributes
		// must come before any CDATA child is written.
		addAttribute(serializer, ATTR_RESPONSECODE, responsecode);
		addAttribute(serializer, ATTR_MESSAGE, message);
		addAttribute(serializer, ATTR_ROOTCAUSE, rootcause);
		// The children are written in the order NAME, PATH, FILEDATA, the same order in which they
		// are named as tags.
		addCDATA(serializer, TAG_NAME, name);
		addCDATA(serializer, TAG_PATH, path);
		addCDATA(serializer, TAG_FILEDATA, filedata);

		serializer.endTag(null, "SYSTEMFILE");
	}

	
	public void setResponsecode(String responsecode) {
		this.responsecode= responsecode;
	}
	public String getResponsecode() {
		return responsecode;
	}
	public void setMessage(String message) {
		this.message= message;
	}
	public String getMessage(){
		return message;
	}
	public void setRootcause(String rootcause) {
		this.rootcause= rootcause;
	}
	public String getRootcause() {		
		return rootcause;
	}
	public void setName(String name){
		this.name=name;
	}
	public String getName() {
		return name;
		
	}
	public void setPath(String path) {
		this.path=path;		
	}
	public String getPath()
	{
		return path;
	}
	public void setFiledata(String filedata)
	{
		this.filedata=filedata;
	}
	public String getFiledata()
	{
		return filedata;
		
	}
	
	

}
