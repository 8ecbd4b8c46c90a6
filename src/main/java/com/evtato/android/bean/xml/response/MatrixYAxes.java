/*
 * Holds the list of y-axis beans for a matrix, filled during parsing, carried in a Parcel and
 * written back as a YAXES element. pullXML attaches a listener to the YAXIS child, so each parsed
 * axis is appended in document order to the list of the bean being built.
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

public class MatrixYAxes extends XmlBean implements Parcelable {
	public static final String TAG_YAXIS = "YAXIS";

	@SuppressWarnings("unused")
	public ArrayList<MatrixAxisBean> yAxis;

	public MatrixYAxes() {
		// Starts empty so the parse callback can append without a null check; with no axes read,
		// generateXML writes an empty YAXES element.
		yAxis = new ArrayList<MatrixAxisBean>();
	}

	@Override
	protected void assignAttributes(Attributes attributes) {
	}

	public static Context<MatrixYAxes> pullXML(Element root,
			StartEndListener<MatrixYAxes> parsedListener) {
		final Context<MatrixYAxes> context = createContext(MatrixYAxes.class,
				root, parsedListener);
		MatrixAxisBean.pullXML(root.getChild(TAG_YAXIS),
				new StartEndListener<MatrixAxisBean>() {
					@Override
					public void end(MatrixAxisBean yAxis) {
						context.currentContext().yAxis.add(yAxis);
					}
				});
		return context;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<MatrixYAxes> CREATOR = new Parcelable.Creator<MatrixYAxes>() {

		@Override
		public MatrixYAxes createFromParcel(Parcel source) {
			return new MatrixYAxes(source);
		}

		@Override
		public MatrixYAxes[] newArray(int size) {
			return new MatrixYAxes[size];
		}

	};

	/**
	 * Reads back slot 0 from writeToParcel. The unchecked cast relies on that slot holding the
	 * list of MatrixAxisBean.
	 */
	public MatrixYAxes(Parcel in) {
		Object[] data = in.readArray(this.getClass().getClassLoader());
		yAxis = (ArrayList<MatrixAxisBean>) data[0];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { yAxis });
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "YAXES");
		for (MatrixAxisBean yAxisBean : yAxis) {
			// Each axis is wrapped here in its own YAXIS element, around whatever the axis bean
			// itself writes.
			serializer.startTag(null, TAG_YAXIS);
			yAxisBean.generateXML(serializer);
			serializer.endTag(null, TAG_YAXIS);
		}
		serializer.endTag(null, "YAXES");
	}

}
