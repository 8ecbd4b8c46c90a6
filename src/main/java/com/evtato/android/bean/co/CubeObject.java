/*
 * Models one cube entry read from the XML attributes ID and NAME, exposed through the BaseEntity
 * accessors and passed between Android components as a Parcelable. pullXML builds a parsing
 * context for a SAX element through createContext. When the parser reaches that element,
 * assignAttributes fills cubeId and cubeName and then hands the attributes to the superclass. The
 * parcel constructor and writeToParcel share a fixed fifteen-slot array layout, so the two must
 * change together.
 */
package com.evtato.android.bean.co;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import org.xml.sax.Attributes;

public class CubeObject extends XmlBean implements BaseEntity,Parcelable
{
	/**
	 * Optional alternate name; getUniqueName falls back to cubeId while this is null.
	 */
	private String uniqueName;
	
	private static final String ID="ID";
	private static final String NAME="NAME";

	private boolean enabled;
	public String dataSize;
	public String errorMessage;
	public String serverUniqueid;
	public boolean isLocallyHidden;
	public boolean isCheckedAndUpdated;
	public long uniqueRowId;
	public String buildTimeStamp;
	public String buildInfoFilePath;
	public String catagoryId;
	public String cubeId;
	public String dataLastUpdatedTime;
	private String cubeName;
	public boolean isAllowedInListing;
	
	
	@Override
	protected void assignAttributes(Attributes attributesparam) {

		// Missing attributes leave the field null, since Attributes.getValue returns null for
		// absent names.
		cubeId = attributesparam.getValue(ID);
		cubeName = attributesparam.getValue(NAME);
		super.assignAttributes(attributesparam);
	}
	
	public static Context<CubeObject> pullXML(Element element,StartEndListener<CubeObject> li){
		return createContext(CubeObject.class, element, li);
	}

	public long getUniqueRowId() {
		return uniqueRowId;
	}
	public void setUniqueRowId(long uniqeRowId) {
		this.uniqueRowId = uniqeRowId;
	}
	@Override
	public String getUniqueId() {
		return cubeId;
		
	}

	@Override
	public String getDisplayText() {
		return getName();
	}

	@Override
	public void setDisplayText(String displayText) {
		setName(displayText);

	}

	@Override
	public void setEnabled(boolean flag) {
		enabled=flag;
		
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public BaseEntity create(String uniqueId, String displayText) {
		return null;
	}

	@Override
	public String getCategoryID() {
		return catagoryId;
	}

	@Override
	public String getServerKey() {
		return serverUniqueid;
	}

	@Override
	public void setServerKey(String serverKey) {
		this.serverUniqueid = serverKey;
	}

	public CubeObject(Parcel parcel)
	{
		// Slots are read by index in the order writeToParcel wrote them. Primitives come back
		// boxed, so each cast must match the boxed type that was written, for example uniqueRowId
		// as Long and the flags as Boolean.
		Object[] ar=parcel.readArray(this.getClass().getClassLoader());
		uniqueRowId= (Long) ar[0];
		cubeId=(String) ar[1];
		serverUniqueid=(String) ar[2];
		dataLastUpdatedTime= (String) ar[3];
		errorMessage=(String) ar[4];
		dataSize=(String) ar[5];
		isLocallyHidden=(Boolean) ar[6];
		catagoryId=(String) ar[7];
		buildTimeStamp=(String) ar[8];
		uniqueName= (String) ar[9];
		buildInfoFilePath=(String) ar[10];
		isCheckedAndUpdated=(Boolean) ar[11];
		isAllowedInListing=(Boolean) ar[12];
		cubeName=(String) ar[13];
		enabled=(Boolean) ar[14];
		
		
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Primitive fields are autoboxed into the array. Adding a field means appending it here
		// and reading the same index in the parcel constructor.
		dest.writeArray(new Object[]{uniqueRowId,cubeId,serverUniqueid,dataLastUpdatedTime,errorMessage,dataSize,isLocallyHidden,catagoryId,buildTimeStamp,uniqueName,buildInfoFilePath,isCheckedAndUpdated,isAllowedInListing,cubeName,enabled});
		
	}

	public static final Creator<CubeObject> CREATOR =new Creator<CubeObject>() {

		@Override
		public CubeObject createFromParcel(Parcel source) {
			
			return new CubeObject(source);
		}

		@Override
		public CubeObject[] newArray(int size) {
			return new CubeObject[size];
		}
		
	};


	public CubeObject(){
		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getName() {
		return cubeName;
	}

	public void setName(String name) {
		this.cubeName = name;
	}



	/**
	 * Example: with uniqueName null and cubeId "C7", this returns "C7". uniqueName is parcelled
	 * raw, so the fallback still applies after a round trip.
	 */
	public String getUniqueName() {
		if(uniqueName==null)
			return cubeId;
		return uniqueName;
	}



	public void setUniqueName(String uniqueName) {
		this.uniqueName = uniqueName;
	}

	public String getCubeId() {
		return cubeId;
	}

	public void setCubeId(String cubeId) {
		this.cubeId = cubeId;
	}
}
