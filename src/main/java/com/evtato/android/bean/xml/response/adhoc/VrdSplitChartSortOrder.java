/*
 * Represents one sort order for a split chart: ORDER and TOPNCOUNT come from attributes, and the
 * text of the FIELD child fills field. It can be parsed with pullXML, passed through a Parcel as a
 * three-slot array, and written back with generateXML. generateXML emits the same attribute and
 * child names that the parser reads.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.text.TextUtils;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class VrdSplitChartSortOrder extends XmlBean implements Parcelable {

	public static final String TAG_FIELD = "FIELD";

	private static final String ATTR_ORDER = "ORDER";
	private static final String ATTR_TOPNCOUNT = "TOPNCOUNT";

	public String order;
	private String topNCount;
	public String field;

	@Override
	protected void assignAttributes(Attributes attr) {
		order = attr.getValue(ATTR_ORDER);
		topNCount = attr.getValue(ATTR_TOPNCOUNT);
	}

	public static Context<VrdSplitChartSortOrder> pullXML(Element root,
			StartEndListener<VrdSplitChartSortOrder> listener) {

		final Context<VrdSplitChartSortOrder> context = createContext(
				VrdSplitChartSortOrder.class, root, listener);
		Element fieldTag = root.getChild(TAG_FIELD);
		// Any exception raised while setting field is swallowed, and the text is then dropped.
		fieldTag.setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				try {
					context.currentContext().field = body;
				} catch (Exception e) {
				}
			}
		});
		return context;
	}

	public VrdSplitChartSortOrder() {
	}
	
	/**
	 * Prefers topNCount whenever it is non-empty; for example, TOPNCOUNT "10" with ORDER "ASC"
	 * yields "10". Otherwise it returns order, which may be null.
	 */
	public String getDisplayName(){
		if(!TextUtils.isEmpty(topNCount))
			return topNCount;
		else
			return order;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of order, topNCount and field must match the indices read by the Parcel
		// constructor.
		Object[] list = new Object[] { order, topNCount, field };
		dest.writeArray(list);
	}

	public VrdSplitChartSortOrder(Parcel in) {
		Object[] arr = in.readArray(this.getClass().getClassLoader());
		this.order = (String) arr[0];
		this.topNCount = (String) arr[1];
		this.field = (String) arr[2];
	}

	public static final Parcelable.Creator<VrdSplitChartSortOrder> CREATOR = new Creator<VrdSplitChartSortOrder>() {

		public VrdSplitChartSortOrder[] newArray(int size) {
			return new VrdSplitChartSortOrder[size];
		}

		public VrdSplitChartSortOrder createFromParcel(Parcel in) {
			return new VrdSplitChartSortOrder(in);
		}
	};
	
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		// Attributes are written before the FIELD content because an XmlPull serializer accepts
		// attributes only while the current start tag is still open.
		super.generateXML(serializer);
		addAttribute(serializer,ATTR_ORDER,order);
		addAttribute(serializer,ATTR_TOPNCOUNT,topNCount);
		addCDATA(serializer,TAG_FIELD,field);
	}

}
