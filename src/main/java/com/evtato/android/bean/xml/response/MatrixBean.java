/*
 * Models a MATRIX element that is read from XML through android.sax listeners, passed between
 * Android components as a Parcelable, and written back out with an XmlSerializer. pullXML wires
 * listeners onto the MATRIX element and its TITLE, DATASOURCE, XAXES, YAXES and SUMMARIES
 * children, so each parsed child lands in a field of the bean the context is currently filling.
 * writeToParcel and the Parcel constructor must agree on one fixed order of nine fields.
 * generateXML writes the attributes first, then the title and whichever child beans are set.
 */
package com.evtato.android.bean.xml.response;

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

public class MatrixBean extends XmlBean implements Parcelable {
	public static final String TAG_DATASOURCE = "DATASOURCE";
	public static final String TAG_XAXES = "XAXES";
	public static final String TAG_YAXES = "YAXES";
	public static final String TAG_SUMMARY = "SUMMARIES";

	private static final String ATTR_ID = "ID";
	private static final String ATTR_POSITION = "POSITION";
	private static final String ATTR_SEND_COMPLETE_DATA = "SEND_COMPLETE_DATA";
	private static final String ATTR_INTERACTIVE_AXIS = "INTERACTIVE_AXIS";

	@SuppressWarnings("unused")
	public String id, position, sendCompleteData, interactiveAxis, title;

	@SuppressWarnings("unused")
	public DatasourceBean datasourceBean;
	@SuppressWarnings("unused")
	public MatrixXAxes xAxisBeanList;
	@SuppressWarnings("unused")
	public MatrixYAxes yAxisBeanList;
	public ARLSummaries summaryBean;

	public MatrixBean() {
	}

	/**
	 * A missing or empty ID becomes DEFAULT_MATRIX, so id is never empty after this runs, while
	 * the other three attributes stay null when absent.
	 */
	protected void assignAttributes(Attributes attributes) {
		id = attributes.getValue(ATTR_ID);
		if (TextUtils.isEmpty(id))
			id = "DEFAULT_MATRIX";
		position = attributes.getValue(ATTR_POSITION);
		sendCompleteData = attributes.getValue(ATTR_SEND_COMPLETE_DATA);
		interactiveAxis = attributes.getValue(ATTR_INTERACTIVE_AXIS);
	}

	/**
	 * Only registers listeners, so it must run before the document is parsed. Each end callback
	 * stores its result in context.currentContext(), the MatrixBean being built at that moment; a
	 * repeated child of the same kind overwrites the earlier value.
	 */
	public static Context<MatrixBean> pullXML(Element root,
			StartEndListener<MatrixBean> parsedListener) {
		final Context<MatrixBean> context = createContext(MatrixBean.class,
				root, parsedListener);

		root.getChild("TITLE").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String title) {
						context.currentContext().title = title;
					}
				});

		DatasourceBean.pullXML(root.getChild(TAG_DATASOURCE),
				new StartEndListener<DatasourceBean>() {
					@Override
					public void end(DatasourceBean datasourceBean) {
						context.currentContext().datasourceBean = datasourceBean;
					}
				});

		MatrixXAxes.pullXML(root.getChild(TAG_XAXES),
				new StartEndListener<MatrixXAxes>() {
					@Override
					public void end(MatrixXAxes xAxisBeanList) {
						context.currentContext().xAxisBeanList = xAxisBeanList;
					}
				});

		MatrixYAxes.pullXML(root.getChild(TAG_YAXES),
				new StartEndListener<MatrixYAxes>() {
					@Override
					public void end(MatrixYAxes yAxisBeanList) {
						context.currentContext().yAxisBeanList = yAxisBeanList;
					}
				});

		ARLSummaries.pullXML(root.getChild(TAG_SUMMARY),
				new StartEndListener<ARLSummaries>() {
					@Override
					public void end(ARLSummaries summaryBean) {
						context.currentContext().summaryBean = summaryBean;
					}
				});

		return context;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<MatrixBean> CREATOR = new Parcelable.Creator<MatrixBean>() {

		@Override
		public MatrixBean createFromParcel(Parcel source) {
			return new MatrixBean(source);
		}

		@Override
		public MatrixBean[] newArray(int size) {
			return new MatrixBean[size];
		}

	};

	/**
	 * Casts the array entries in exactly the order writeToParcel wrote them. Changing the order or
	 * count of fields in only one of the two methods shifts every later slot and causes a
	 * ClassCastException or a value in the wrong field.
	 */
	public MatrixBean(Parcel in) {
		Object[] data = in.readArray(this.getClass().getClassLoader());
		int length = 0;
		position = (String) data[length++];
		xAxisBeanList = (MatrixXAxes) data[length++];
		yAxisBeanList = (MatrixYAxes) data[length++];
		id = (String) data[length++];
		sendCompleteData = (String) data[length++];
		title = (String) data[length++];
		datasourceBean = (DatasourceBean) data[length++];
		summaryBean = (ARLSummaries) data[length++];
		// Index 8 is the last of the nine slots, so length is not advanced here.
		interactiveAxis = (String) data[length];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { position, xAxisBeanList, yAxisBeanList,
				id, sendCompleteData, title, datasourceBean, summaryBean,
				interactiveAxis });
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "MATRIX");
		addAttribute(serializer, ATTR_ID, id);
		addAttribute(serializer, ATTR_POSITION, position);
		addAttribute(serializer, ATTR_SEND_COMPLETE_DATA, sendCompleteData);
		// INTERACTIVE_AXIS is optional and is left out when null or empty, unlike the three
		// attributes above.
		if (!TextUtils.isEmpty(interactiveAxis))
			addAttribute(serializer, ATTR_INTERACTIVE_AXIS, interactiveAxis);
		addCDATA(serializer, "TITLE", title);
		// Children follow the title in a fixed order: datasource, x axes, y axes, summaries. Any
		// child left null is skipped rather than written empty.
		if (datasourceBean != null)
			datasourceBean.generateXML(serializer);
		if (xAxisBeanList != null)
			xAxisBeanList.generateXML(serializer);
		if (yAxisBeanList != null)
			yAxisBeanList.generateXML(serializer);
		if (summaryBean != null)
			summaryBean.generateXML(serializer);
		serializer.endTag(null, "MATRIX");
	}

}
