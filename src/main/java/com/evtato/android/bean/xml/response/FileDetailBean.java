/*
 * Holds one file's details: the LAST_MODIFIED_TIME and SIZE attributes and the text of its NAME
 * child. pullXML creates the XmlBean context and adds an end-text listener on NAME that writes
 * into the bean currently being built. The Parcel format is a three-slot array read and written in
 * the same order.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

public class FileDetailBean extends XmlBean implements Parcelable {
	
	private static final String LAST_MODIFIED_TIME = "LAST_MODIFIED_TIME";
	private static final String SIZE = "SIZE";
	
	public String lastModifiedTime;
	public String size;
	public String name;

	@Override
	protected void assignAttributes(Attributes attrs){
		lastModifiedTime = attrs.getValue(LAST_MODIFIED_TIME);
		size = attrs.getValue(SIZE);
	}
	
	public static Context<FileDetailBean> pullXML(Element root,
			StartEndListener<FileDetailBean> listener) {
		// Kept final so the NAME listener below can reach it when the text ends.
		final Context<FileDetailBean> context = createContext(FileDetailBean.class, root, listener);
		
		root.getChild("NAME").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// Stores the body on the bean currently held by the context at the time NAME
				// closes.
				context.currentContext().name = body;
			}
		});
		return context;
	}
	
	public FileDetailBean() {
		
	}
	
	public FileDetailBean(Parcel in) {
		// Slot order lastModifiedTime, size, name matches writeToParcel.
		Object[] data = in.readArray(this.getClass().getClassLoader());
		lastModifiedTime = (String) data[0];
		size = (String) data[1];
		name = (String) data[2];
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] {lastModifiedTime, size, name});
	}

	public static final Creator<FileDetailBean> CREATOR = new Creator<FileDetailBean>() {

		@Override
		public FileDetailBean createFromParcel(Parcel source) {
			return new FileDetailBean(source);
		}

		@Override
		public FileDetailBean[] newArray(int size) {
			return new FileDetailBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}
