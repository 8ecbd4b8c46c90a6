/*
 * Models one ALERT entry of an alert report. It holds three attributes (row id, group ids,
 * condition), a notification name taken from element text, and a nested MESSAGE parsed by
 * REP_ALERTMessage. pullXML wires text and child handlers that write into the object the shared
 * context currently holds, so each field is filled as its element closes, while assignAttributes
 * takes the attributes. The same five values travel through a Parcel in a fixed order and are
 * written back out as XML. uniqueRowID and count are only set through setters and are kept out of
 * both the parcel and the XML.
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

public class REP_ALERTAlert extends XmlBean implements Parcelable{

	private static final String ATTR_ROW_ID = "ROW_ID";
	private static final String ATTR_GRPID = "GRP_IDS";
	private static final String ATTR_ACONDITION = "ACONDITION";
	private static final String TAG_NOTIFICATION_NAME = "NOTIFICATION_NAME";
	private static final String TAG_MESSAGE = "MESSAGE";
	private String rowId;
	private String grpId;
	private String acondition;
	private String notificationName;
	private REP_ALERTMessage message;
	/**
	 * Not parceled, so an instance rebuilt from a Parcel has 0 here until setUniqueRowID is
	 * called; count behaves the same way.
	 */
	private long uniqueRowID;
	private long count;
	
	
	
	/**
	 * Reads the three attributes by name; an attribute absent from the element leaves its field
	 * null, since Attributes.getValue returns null for a name it does not hold.
	 */
	@Override
	protected void assignAttributes(Attributes attributes) {
		rowId = attributes.getValue(ATTR_ROW_ID);
		grpId = attributes.getValue(ATTR_GRPID);
		acondition = attributes.getValue(ATTR_ACONDITION);
	}
	
	public static Context<REP_ALERTAlert> pullXML(Element parent, StartEndListener<REP_ALERTAlert> startEndListener){
		final Context<REP_ALERTAlert> context = createContext(REP_ALERTAlert.class, parent, startEndListener);
		Element notificationNamE = parent.getChild(TAG_NOTIFICATION_NAME);
		// The body text of NOTIFICATION_NAME is copied into notificationName when that child
		// element ends.
		notificationNamE.setEndTextElementListener(new EndTextElementListener() {	
			
			@Override
			public void end(String text) {
				REP_ALERTAlert alert = context.currentContext();
				alert.notificationName = text;
			}
		});
		Element messageE = parent.getChild(TAG_MESSAGE);
		// The finished message object is attached when the MESSAGE child ends; an alert without a
		// MESSAGE child keeps a null message.
		REP_ALERTMessage.pullXML(messageE, new StartEndListener<REP_ALERTMessage>() {
			
			@Override
			public void end(REP_ALERTMessage rep_ALERTmsg) {
				REP_ALERTAlert rep_ALERTAlert = context.currentContext();
				rep_ALERTAlert.message = rep_ALERTmsg;
			}
		});
		return context;
	}

	
	/** Parcelable Code */
	
	public REP_ALERTAlert(Parcel in) {
		// Positions follow writeToParcel: 0 rowId, 1 grpId, 2 acondition, 3 notificationName, 4
		// message; adding a field means changing both methods together.
		Object[] data = in.readArray(getClass().getClassLoader());
		rowId = (String) data[0];
		grpId	 = (String) data[1];
		acondition = (String) data[2];
		notificationName = (String) data[3];
		message	 = (REP_ALERTMessage) data[4];
		
	}
	
	public REP_ALERTAlert() {

	}

	public static final Parcelable.Creator<REP_ALERTAlert> CREATOR = new Parcelable.Creator<REP_ALERTAlert>() {

		public REP_ALERTAlert createFromParcel(Parcel in) {
			return new REP_ALERTAlert(in);
		}

		public REP_ALERTAlert[] newArray(int size) {
			return new REP_ALERTAlert[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeArray(new Object[] { rowId, grpId, acondition, notificationName, message});
	}

	@Override
	public void generateXML(XmlSerializer s) throws IOException {
		s.startTag(null, "ALERT");
		// Attributes are added before any child content because XmlSerializer only accepts
		// attributes while the start tag is still open.
		addAttribute(s, ATTR_ROW_ID, rowId);
		addAttribute(s, ATTR_GRPID, grpId);
		addAttribute(s, ATTR_ACONDITION, acondition);
		addCDATA(s,TAG_NOTIFICATION_NAME , notificationName);
		// A null message writes no MESSAGE element at all.
		if(message != null){
			message.generateXML(s);	
		}
		s.endTag(null, "ALERT");
	}
	
	public void setRowId(String rowID){
		this.rowId = rowID;
	}
	
	public String getRowId(){
		return rowId;
	}
	
	public String getGrpid() {
		return grpId;
	}

	public void setGrpId(String grpId) {
		this.grpId = grpId;
	}
	
	public void setAcondition(String acondition){
		this.acondition = acondition;
	}
	
	public String getAcondition(){
		return acondition;
	}

	public void setNotificationName(String notificationName) {
		this.notificationName = notificationName;
	}
	
	public String getNotificationName() {
		return notificationName;
	}
	
	public void setMessage(REP_ALERTMessage message) {
		this.message = message;
	}
	
	public REP_ALERTMessage getMessage(){
		return message;
	}
	
	public void setUniqueRowID(long uniqueRowID) {
		this.uniqueRowID = uniqueRowID;
	}
	
	public long getUniqueRowID() {
		return uniqueRowID;
	}
	
	public void setCount(long count) {
		this.count = count;
	}
	
	public long getCount(){
		return count;
	}

	@Override
	public String toString() {
		return "REP_ALERTAlert{" +
				"uniqueRowID=" + uniqueRowID +
				", rowId='" + rowId + '\'' +
				", grpId='" + grpId + '\'' +
				", acondition='" + acondition + '\'' +
				", notificationName='" + notificationName + '\'' +
				", message=" + message +
				", count=" + count +
				'}';
	}
}
