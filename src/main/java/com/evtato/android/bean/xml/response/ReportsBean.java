/*
 * Holds one report entry: it is filled from XML attributes, moved through Parcels, shown and
 * sorted in lists, and written out as request parameters. assignAttributes fills the twenty-two
 * string fields from attributes of the same name. isEnabled, uniqueRowId and serverName are not
 * read from XML; they come through the BaseEntity setters and ride in Parcel slots 22 to 24.
 * Ordering, equality and hashing all depend only on the lower-cased category name and report name.
 * generateXML writes the report and category IDs plus a nested PROPERTIES document built by
 * getPropertyXML.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.util.Xml;

import com.evtato.android.Constants;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.ParamXmlBean;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class ReportsBean extends XmlBean implements Parcelable, BaseEntity, Comparable<ReportsBean>
{
	private static final String NAME="NAME";
	private static final String MENU_NAME="MENU_NAME";
	private static final String ID="ID";
	private static final String CATID="CATID";
	private static final String CAT_MENU_NAME="CAT_MENU_NAME";
	private static final String ACCESSRIGHTS="ACCESSRIGHTS";
	private static final String CAT_ACCESSRIGHTS="CAT_ACCESSRIGHTS";
	private static final String DEPL_TYPE="DEPL_TYPE";
	private static final String DSGN_MODE="DSGN_MODE";
	private static final String VERSION="VERSION";
	private static final String TITLE="TITLE";
	private static final String DATE="DATE";
	private static final String FORMAT="FORMAT";
	private static final String CONNECTION="CONNECTION";
	private static final String ISPUBLIC="ISPUBLIC";
	private static final String OWNERAPPID="OWNERAPPID";
	private static final String OWNERORGID="OWNERORGID";
	private static final String ABSOLUTEPATH="ABSOLUTEPATH";
	private static final String REPOSITDATE="REPOSITDATE";
	private static final String CONTENT_TYPE="CONTENT_TYPE";
	private static final String ISHIDDEN="ISHIDDEN";
	private static final String PUBLISH_WORKFLOW_ID="PUBLISH_WORKFLOW_ID";
	
	public boolean isEnabled;
	public long uniqueRowId;
	public String serverName;
	
	public String name, menuName, id, categoryID, categoryName, accessRights, catAccessRights, deplType,
	dsgnMode, version, title, date, format, connection, isPublic, ownerAppId, ownerOrgId, absolutePath, 
	repositDate, contentType, isHidden, publishWorkFlowId;
	
	public ReportsBean()
	{}
	
	public ReportsBean(Parcel in) 
	{
		// Slots 0 to 21 follow the same fixed order that writeToParcel uses, so adding or moving a
		// field means changing both methods.
		Object[] data = in.readArray(getClass().getClassLoader());
		name = (String)data[0];
		menuName = (String)data[1];
		id = (String)data[2];
		categoryID = (String)data[3];
		categoryName = (String)data[4];
		accessRights = (String)data[5];
		catAccessRights = (String)data[6];
		deplType = (String)data[7];
		dsgnMode = (String)data[8];
		version = (String)data[9];
		title = (String)data[10];
		date = (String)data[11];
		format = (String)data[12];
		connection = (String)data[13];
		isPublic = (String)data[14];
		ownerAppId = (String)data[15];
		ownerOrgId = (String)data[16];
		absolutePath = (String)data[17];
		repositDate = (String)data[18];
		contentType = (String)data[19];
		isHidden = (String)data[20];
		publishWorkFlowId = (String)data[21];
		// The length checks let an array of only 22 entries still load, leaving isEnabled false,
		// uniqueRowId 0 and serverName null.
		if(data.length>22)
		isEnabled = (Boolean) data[22];
		if(data.length>23)
		uniqueRowId = (Long) data[23];
		if(data.length>24)
		serverName = (String) data[24];
	}
	
	@Override
	protected void assignAttributes(Attributes attributes) 
	{
		// Attributes.getValue returns null for any attribute the element lacks, so each field can
		// be null. Note that categoryName is read from CAT_MENU_NAME.
		name = attributes.getValue(NAME);
		menuName = attributes.getValue(MENU_NAME);
		id = attributes.getValue(ID);
		categoryID = attributes.getValue(CATID);
		categoryName = attributes.getValue(CAT_MENU_NAME);
		accessRights = attributes.getValue(ACCESSRIGHTS);
		catAccessRights = attributes.getValue(CAT_ACCESSRIGHTS);
		deplType = attributes.getValue(DEPL_TYPE);
		dsgnMode = attributes.getValue(DSGN_MODE);
		version = attributes.getValue(VERSION);
		title = attributes.getValue(TITLE);
		date  = attributes.getValue(DATE);
		format = attributes.getValue(FORMAT);
		connection = attributes.getValue(CONNECTION);
		isPublic = attributes.getValue(ISPUBLIC);
		ownerAppId = attributes.getValue(OWNERAPPID);
		ownerOrgId = attributes.getValue(OWNERORGID);
		absolutePath = attributes.getValue(ABSOLUTEPATH);
		repositDate = attributes.getValue(REPOSITDATE); 
		contentType = attributes.getValue(CONTENT_TYPE);
		isHidden = attributes.getValue(ISHIDDEN);
		publishWorkFlowId = attributes.getValue(PUBLISH_WORKFLOW_ID);
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) 
	{
		// The boolean and the long are autoboxed into Boolean and Long, which is what the Parcel
		// constructor casts them back to.
		Object[] data = new Object[25];
		data[0]=name;
		data[1]=menuName;
		data[2]=id;
		data[3]=categoryID;
		data[4]=categoryName;
		data[5]=accessRights;
		data[6]=catAccessRights;
		data[7]=deplType;
		data[8]=dsgnMode;
		data[9]=version;
		data[10]=title;
		data[11]=date;
		data[12]=format;
		data[13]=connection;
		data[14]=isPublic;
		data[15]=ownerAppId;
		data[16]=ownerOrgId;
		data[17]=absolutePath;
		data[18]=repositDate;
		data[19]=contentType;
		data[20]=isHidden;
		data[21]=publishWorkFlowId;
		data[22] = isEnabled;
		data[23]=uniqueRowId;
		data[24]=serverName;
		dest.writeArray(data);
	}

	public static final Parcelable.Creator<ReportsBean> CREATOR = new Parcelable.Creator<ReportsBean>()
	{
		public ReportsBean createFromParcel(Parcel in)
		{
			return new ReportsBean(in);
		}
		
		public ReportsBean[] newArray(int size)
		{
			return new ReportsBean[size];
		}
	};
	
	public static Context<ReportsBean> pullXML(Element entry, StartEndListener<ReportsBean> listener)
	{
		return createContext(ReportsBean.class, entry, listener);
	}

	@Override
	public BaseEntity create(String id, String name) 
	{
		// Only id and name are set; every other string is null, isEnabled is false and uniqueRowId
		// is 0.
		ReportsBean bean = new ReportsBean();
		bean.id = id;
		bean.name = name;
		return bean;
	}
	
	@Override
	public String getDisplayText() 
	{
		return name;
	}

	@Override
	public String getUniqueId() 
	{
		return id;
	}

	@Override
	public void setDisplayText (String text) 
	{
		name = text;	
	}

	@Override
	public int compareTo(ReportsBean another) 
    {
      // A null categoryName or name sorts before any non-null value.
      int comp = compareIgnoreCase(categoryName, another.categoryName);
      // Category ties are broken by name. For example, category "Sales" with name "b" against
      // "sales" with name "A" compares equal on category, then "b" against "a" gives a positive
      // result.
      if(comp==0)
    	  comp = compareIgnoreCase(name, another.name);
      return comp;
    }

    private static int compareIgnoreCase(String a, String b)
    {
    	// Two nulls compare equal, and a null sorts before any non-null value. Case is folded with
    	// toLowerCase in the default locale.
    	if(a==null)
    		return b==null ? 0 : -1;
    	if(b==null)
    		return 1;
    	return a.toLowerCase().compareTo(b.toLowerCase());
    }

    /**
     * Hashes the lower-cased category and report names, matching what equals compares.
     */
    @Override
    public int hashCode() 
    {
    	// A null field adds nothing, so a bean with a null category hashes as 31 times 0 plus the
    	// lower-cased name's hash. Beans that compare equal share lower-cased values and therefore
    	// share a hash.
    	int hash = 0;
    	if(categoryName!=null)
    		hash = categoryName.toLowerCase().hashCode();
    	if(name!=null)
    		hash = 31 * hash + name.toLowerCase().hashCode();
    	return hash;
    }
    
    @Override
    public boolean equals(Object obj) 
    {
    	// Equality ignores id, so two reports with different IDs but the same category and name
    	// (ignoring case) are equal. A null argument fails instanceof and returns false.
    	if(obj instanceof ReportsBean) 
    	{
    		return (compareTo((ReportsBean)obj)==0);
    	}
        return false;
    }
    
    public static void sort(List<? extends ReportsBean> list) 
    {
    	// Orders the list by category, then by name, through compareTo. Collections.sort is
    	// stable, so equal entries keep their relative order.
    	Collections.sort(list);	
    }

	@Override
	public void setEnabled(boolean selected)
	{
		isEnabled=selected;
		
	}

	@Override
	public boolean isEnabled()
	{
		return isEnabled;
	}

	@Override
    public long getUniqueRowId()
	{
		return uniqueRowId;
	}

	@Override
	public void setUniqueRowId(long id) 
	{
		uniqueRowId = id;
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException
	{
		// The output is three parameters in order: REPORT_ID, CATEGORY_ID, then
		// OPERATION_PROPERTIES, whose value is the PROPERTIES markup as text.
		ParamXmlBean repID = new ParamXmlBean("REPORT_ID", id);
		repID.generateXML(serializer);
		
		ParamXmlBean catID = new ParamXmlBean("CATEGORY_ID", categoryID);
		catID.generateXML(serializer);

		ParamXmlBean properties = new ParamXmlBean("OPERATION_PROPERTIES", getPropertyXML());
		properties.generateXML(serializer);
	}
	
	private String getPropertyXML () 
	{
		// A separate serializer writes into a StringWriter so that the whole PROPERTIES tree
		// becomes a single string value. If an exception is caught, it is printed and whatever was
		// written so far is returned, which may be partial or empty.
		XmlSerializer paramSer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try 
		{
			paramSer.setOutput(writer);
			paramSer.startTag(null, "PROPERTIES");
			{
				paramSer.startTag(null, "PARAM");
				// NAME is the attribute name "NAME" here, not a report field. It labels each PARAM
				// as EXPIRYDATE or ISPUBLIC.
				paramSer.attribute(null, NAME, "EXPIRYDATE");
				
				paramSer.startTag(null, "VALUE");
				paramSer.text(getExpiryTime());
				paramSer.endTag(null, "VALUE");
				
				paramSer.endTag(null, "PARAM");

				paramSer.startTag(null, "PARAM");
				paramSer.attribute(null, NAME, "ISPUBLIC");
				
				paramSer.startTag(null, "VALUE");
				paramSer.text("FALSE");
				paramSer.endTag(null, "VALUE");
				
				paramSer.endTag(null, "PARAM");
			}
			paramSer.endTag(null, "PROPERTIES");
			// endDocument closes any open tags and flushes the serializer, so the StringWriter
			// holds the full text before toString runs.
			paramSer.endDocument();
		} 
		catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
		}
		catch (IllegalStateException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return writer.toString();
	}
	
	private String getExpiryTime() 
	{
		// The result is seven calendar days after the current moment. Calendar.add rolls over
		// month and year ends.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 7);
		// Uses the 24-hour HH field, in the device's default time zone and locale; for example,
		// 2 PM formats as 14.
		return new SimpleDateFormat(Constants.SERVER_DATE_FORMAT).format(cal.getTime());
	}

	@Override
	public String getCategoryID() 
	{
		return categoryID;
	}
	
	public void setCategoryID(String catId)
	{
		categoryID = catId;
	}

	@Override
	public String getServerKey() 
	{
		// The server key is stored in serverName, which travels in Parcel slot 24.
		return serverName;
	}

	@Override
	public void setServerKey(String serverKey)
	{
		serverName = serverKey;
	}	
}
