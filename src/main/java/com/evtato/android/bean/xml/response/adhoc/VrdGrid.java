/*
 * Assembles a grid definition from XML: the NAME, PROVIDER, DATA_TREE_EXPANSION and HIDE_DETAILS
 * attributes, a TEMPLATE text, and COLUMNS, GROUPS, SUMMARIES and ADHOC_CONDITIONS children, each
 * parsed by its own bean. pullXML registers one listener per child, which stores the finished
 * child on the grid being built, so a child element absent from the XML leaves its field null. The
 * whole structure, nested beans included, travels through a single parcel array of nine entries.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.bean.xml.response.ARLAdhocConditions;

import org.xml.sax.Attributes;

public class VrdGrid extends XmlBean  implements Parcelable{

	@Override
	protected void assignAttributes(Attributes attributes) {
		this.name = attributes.getValue(ATTR_NAME);
		this.provider = attributes.getValue(ATTR_PROVIDER);
		this.dataTreeExpansion = attributes.getValue(ATTR_DATATREEEXPANSION);
		this.hideDetails = attributes.getValue(ATTR_HIDEDETAILS);
	}
	
	/**
	 * children tags
	 */
	public final static String TAG_TEMPLATE = "TEMPLATE";
	public final static String TAG_COLUMNS = "COLUMNS";
	public final static String TAG_GROUPS = "GROUPS";
	public final static String TAG_SUMMARIES = "SUMMARIES";
	public final static String TAG_ADHOCCONDITIONS = "ADHOC_CONDITIONS";
	
	/**
	 * attributes
	 */
	public final static String ATTR_NAME = "NAME";
	public final static String ATTR_PROVIDER = "PROVIDER";
	public final static String ATTR_DATATREEEXPANSION = "DATA_TREE_EXPANSION";
	public final static String ATTR_HIDEDETAILS = "HIDE_DETAILS";
	
	
	
	public static Context<VrdGrid> pullXML(final Element element,StartEndListener<VrdGrid> startEndListener)
	{
		// The calls below only register handlers on direct children of this element; nothing is
		// stored until the parse reaches the end of each child.
		final Context<VrdGrid> context = createContext(VrdGrid.class, element, startEndListener);
		
		element.getChild(TAG_TEMPLATE).setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				context.currentContext().template = body;
			}
		});
		// If COLUMNS appears twice, the later one replaces the earlier, because the listener
		// assigns the field rather than appending.
		VrdColumns.pullXML(element.getChild(TAG_COLUMNS),new StartEndListener<VrdColumns>() {
			public void end(VrdColumns body) {
				context.currentContext().columns = body;
			}
		});
		VrdGroups.pullXML(element.getChild(TAG_GROUPS) ,new StartEndListener<VrdGroups>() {
			public void end(VrdGroups body) {
				context.currentContext().groups = body;
			}
		});
		VrdSummaries.pullXML(element.getChild(TAG_SUMMARIES),new StartEndListener<VrdSummaries>() {
			public void end(VrdSummaries body) {
				context.currentContext().summaries = body;
			}
		});
		
		ARLAdhocConditions.pullXML(element.getChild(TAG_ADHOCCONDITIONS),new StartEndListener<ARLAdhocConditions>() {
			public void end(ARLAdhocConditions body) {
				context.currentContext().adhocConditions = body;
			}
		});
		return context;
	}

	
	/**
	 * children
	 */
	public String template;
	public VrdColumns columns;
	public VrdGroups groups;
	public VrdSummaries summaries;
	public ARLAdhocConditions adhocConditions;
	
	/**
	 * attributes
	 */
	public String name;
	public String provider;
	public String dataTreeExpansion;
	public String hideDetails;
	
	public VrdGrid(Parcel in) {
		// Layout matches writeToParcel: indexes 0-3 are the attributes, 4 is the template and 5-8
		// are the nested beans; the class loader is passed so the parcel can recreate those nested
		// beans.
		Object[] objs = in.readArray(this.getClass().getClassLoader());
		this.name = (String) objs[0];
		this.provider = (String) objs[1];
		this.dataTreeExpansion = (String) objs[2];
		this.hideDetails = (String) objs[3];
		this.template = (String) objs[4];
		this.columns = (VrdColumns) objs[5];
		this.groups = (VrdGroups) objs[6];
		this.summaries = (VrdSummaries) objs[7];
		this.adhocConditions = (ARLAdhocConditions) objs[8];
	}

	public void writeToParcel(Parcel dest, int flag) {
		// Nested beans go in through Parcel.writeArray as values, so each must be a type a Parcel
		// can write; a null child is written as null and read back as null.
		dest.writeArray(new Object[]{this.name,this.provider,this.dataTreeExpansion,this.hideDetails,this.template,this.columns,this.groups,this.summaries,this.adhocConditions});
	}

	public static final Creator<VrdGrid> CREATOR = new Creator<VrdGrid>() {

		public VrdGrid createFromParcel(Parcel source) {
			return new VrdGrid(source);
		}

		public VrdGrid[] newArray(int size) {
			return new VrdGrid[size];
		}
	};
	
	public VrdGrid()
	{
		
	}

	public int describeContents() {
		return 0;
	}

	
}
