/*
 * Holds a message: a USE attribute plus the body text of TITLE, SHORTMSG and LONGMSG children.
 * pullXML attaches one end-text listener per child, each writing to the instance the context
 * currently holds. generateXML writes the same shape back as a MESSAGE element, and the Parcel
 * methods carry the four strings in a fixed-order array.
 */
package com.evtato.android.bean.xml.response.view_alerts.getdetails;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class AlrtDetailMessage extends XmlBean implements Parcelable {
	private String use;
	private String title;
	private String shortmsg;
	private String longmsg;
	
	private static final String ATTR_USE = "USE";
	private static final String TAG_TITLE = "TITLE";
	private static final String TAG_SHORTMSG = "SHORTMSG";
	private static final String TAG_LONGMSG = "LONGMSG";
	
	/**
	 * USE is the only attribute read; when it is absent the field stays null.
	 */
	@Override
	protected void assignAttributes(Attributes attributes) {
		this.use = attributes.getValue(ATTR_USE);
	}
	
	/**
	 * Any of the three children may be missing, leaving its field null; a repeated child
	 * overwrites the earlier text, so the last occurrence wins.
	 */
	public static Context<AlrtDetailMessage> pullXML(Element element, StartEndListener<AlrtDetailMessage> listener){
		
		final Context<AlrtDetailMessage> context = createContext(AlrtDetailMessage.class, element, listener);
		
		element.getChild(TAG_TITLE).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				context.currentContext().title = body;
			}
		});

		element.getChild(TAG_SHORTMSG).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				context.currentContext().shortmsg = body;
			}
		});
		
		element.getChild(TAG_LONGMSG).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				context.currentContext().longmsg = body;
			}
		});
		return context;
	}
	
	public static final Parcelable.Creator<AlrtDetailMessage> CREATOR = new Parcelable.Creator<AlrtDetailMessage>() {  
        public AlrtDetailMessage createFromParcel(Parcel in) {  
            return new AlrtDetailMessage(in);  
        }  
  
        public AlrtDetailMessage[] newArray(int size) {  
            return new AlrtDetailMessage[size];  
        }  
    };
    
    /**
     * Order is use, title, shortmsg, longmsg, the same as writeToParcel; since all four slots are
     * String, changing one order without the other swaps texts silently instead of throwing.
     */
    public AlrtDetailMessage(Parcel parcel) {
		Object arr[] = parcel.readArray(this.getClass().getClassLoader());
		
		
		int cnt=0;
		this.use = (String) arr[cnt++];
		this.title = (String) arr[cnt++];
		this.shortmsg = (String) arr[cnt++];
		this.longmsg = (String) arr[cnt++];
	}
    
    public AlrtDetailMessage() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeArray(new Object[]{
				this.use,
				this.title,
				this.shortmsg,
				this.longmsg
		});
	}

	/**
	 * The USE attribute is written before any child because XmlSerializer accepts attributes only
	 * directly after startTag; the three texts then follow in TITLE, SHORTMSG, LONGMSG order.
	 */
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "MESSAGE");
		addAttribute(serializer, "USE", this.use);
		addCDATA(serializer, TAG_TITLE, this.title);
		addCDATA(serializer, TAG_SHORTMSG, this.shortmsg);
		addCDATA(serializer, TAG_LONGMSG, this.longmsg);
		serializer.endTag(null, "MESSAGE");
	}
	
	public void setUse(String use) {
		this.use = use;
	}

	public String getUse() {
		return use;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setShortmsg(String shortmsg) {
		this.shortmsg = shortmsg;
	}

	public String getShortmsg() {
		return shortmsg;
	}

	public void setLongmsg(String longmsg) {
		this.longmsg = longmsg;
	}

	public String getLongmsg() {
		return longmsg;
	}
}
