/*
 * Holds a report's LAYOUT element: its SELECTED_VIEW attribute plus the views listed under
 * VIEWS/VIEW. pullXML registers a context for the layout and a nested view listener that appends
 * each finished view to the layout being parsed. The same two values round-trip through a
 * two-element parcel array and are written back out as LAYOUT/VIEWS XML.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * Bean holding layout specific information
 */
public class AdhocReportLayoutBean extends XmlBean implements Parcelable {

	private static final String SELECTED_VIEW = "SELECTED_VIEW";
	public static final String TAG_VIEW = "VIEW";
	public static final String TAG_VIEWS = "VIEWS";
	
	public String selectedView;
	public ArrayList<AdhocReportViewBean> viewList;
	
	@Override
	protected void assignAttributes(Attributes attributes) {
		// When the attribute is missing, selectedView is left null.
		this.selectedView = attributes.getValue(SELECTED_VIEW);
	}
	
	public static Context<AdhocReportLayoutBean> pullXML(Element element, 
			final StartEndListener<AdhocReportLayoutBean> listener) {
		final Context<AdhocReportLayoutBean> pullXML = createContext(AdhocReportLayoutBean.class, element, listener);
		AdhocReportViewBean.pullXML(element.getChild(TAG_VIEWS).getChild(TAG_VIEW)
				, new StartEndListener<AdhocReportViewBean>() {
					@Override
					public void end(AdhocReportViewBean currentBean) {
						// currentContext is the layout whose LAYOUT element encloses this VIEW, so
						// each view attaches to its own parent.
						final AdhocReportLayoutBean layoutBean = pullXML.currentContext();
						layoutBean.viewList.add(currentBean);
					}
				});
		return pullXML;
	}

	/**
	 * Default constructor
	 */
	public AdhocReportLayoutBean() {
		// The list must exist before parsing, because the view listener appends to it.
		this.viewList = new ArrayList<AdhocReportViewBean>();
	}
	
	// ##### Parcelable methods #####

	public AdhocReportLayoutBean(Parcel in) {
		Object[] objects = in.readArray(getClass().getClassLoader());
		this.selectedView = (String) objects[0];
		// The order matches writeToParcel: the selected view first, then the view list.
		this.viewList  = (ArrayList<AdhocReportViewBean>) objects[1];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		Object[] objects = new Object[] {
			this.selectedView, this.viewList
		};
		out.writeArray(objects);
	}
	
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "LAYOUT");
		addAttribute(serializer, SELECTED_VIEW, this.selectedView);
		// VIEWS is always emitted, and is left empty when viewList is null or has no entries.
		serializer.startTag(null, TAG_VIEWS);
		if (this.viewList != null) {
			for (AdhocReportViewBean viewBean : this.viewList) {
				viewBean.generateXML(serializer);
			}
		}
		serializer.endTag(null, TAG_VIEWS);
		serializer.endTag(null, "LAYOUT");
	}
	
	public static final Parcelable.Creator<AdhocReportLayoutBean> CREATOR = new Parcelable.Creator<AdhocReportLayoutBean>() {
		@Override
		public AdhocReportLayoutBean createFromParcel(Parcel in) {
			return new AdhocReportLayoutBean(in);
		}

		@Override
		public AdhocReportLayoutBean[] newArray(int size) {
			return new AdhocReportLayoutBean[size];
		}
	};

}
