/*
 * Holds the TITLE, SHORTMSG and LONGMSG texts of an alert's MESSAGE element. pullXML looks up the
 * three child elements and sets a text listener on each, so each value lands in the object the
 * shared context currently holds when its element ends. The three strings are parceled in a fixed
 * order and written back through addCDATA as children of MESSAGE.
 */
package com.evtato.android.bean.xml.response.view_alerts.view_report;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class REP_ALERTMessage extends XmlBean implements Parcelable{

	private static final String TAG_TITLE = "TITLE";
	private static final String TAG_SHORTMSG = "SHORTMSG";
	private static final String TAG_LONGMSG = "LONGMSG";
	private String title;
	private String shortmsg;
	private String longmsg;

	@Override
	protected void assignAttributes(Attributes attributes) {

	}
	
	public static Context<REP_ALERTMessage> pullXML(Element parent, StartEndListener<REP_ALERTMessage> startEndListener){
		final Context<REP_ALERTMessage> context = createContext(REP_ALERTMessage.class, parent, startEndListener);
		// All three lookups happen before any listener is set; a child element that never appears
		// in the input leaves its field null.
		Element titleE = parent.getChild(TAG_TITLE);
		Element shortmsgE = parent.getChild(TAG_SHORTMSG);
		Element longmsgE = parent.getChild(TAG_LONGMSG);
		titleE.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String text) {
				REP_ALERTMessage message = context.currentContext();
				message.title = text;
			}
		});
		shortmsgE.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String text) {
				REP_ALERTMessage message = context.currentContext();
				message.shortmsg = text;
			}
		});
		longmsgE.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String text) {
				REP_ALERTMessage message = context.currentContext();
				message.longmsg = text;
			}
		});
		
		return context;
	}
	
	/** Parcelable Code */

	public REP_ALERTMessage(Parcel in) {
		// Indices 0 to 2 map to title, shortmsg and longmsg in the same order writeToParcel uses;
		// reordering one side alone would swap the texts.
		Object[] data = in.readArray(getClass().getClassLoader());
		title = (String) data[0];
		shortmsg = (String) data[1];
		longmsg = (String) data[2];
	}

	public REP_ALERTMessage() {

	}

	public static final Parcelable.Creator<REP_ALERTMessage> CREATOR = new Parcelable.Creator<REP_ALERTMessage>() {

		public REP_ALERTMessage createFromParcel(Parcel in) {
			return new REP_ALERTMessage(in);
		}

		public REP_ALERTMessage[] newArray(int size) {
			return new REP_ALERTMessage[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeArray(new Object[] {title, shortmsg, longmsg});
	}

	@Override
	public void generateXML(XmlSerializer s) throws IOException {
		s.startTag(null, "MESSAGE");
		// Children are emitted in the fixed order TITLE, SHORTMSG, LONGMSG, whatever order they
		// were parsed in.
		addCDATA(s,TAG_TITLE , title);
		addCDATA(s,TAG_SHORTMSG , shortmsg);
		addCDATA(s,TAG_LONGMSG , longmsg);
		s.endTag(null, "MESSAGE");
	}
	
	//Setter and Getter

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShortmsg() {
		return shortmsg;
	}

	public void setShortmsg(String shortmsg) {
		this.shortmsg = shortmsg;
	}

	public String getLongmsg() {
		return longmsg;
	}

	public void setLongmsg(String longmsg) {
		this.longmsg = longmsg;
	}
}
