/*
 * Holds the list of x-axis beans for a matrix, filled during parsing, carried in a Parcel and
 * written back as an XAXES element. pullXML attaches a listener to the XAXIS child, so each parsed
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

public class MatrixXAxes extends XmlBean implements Parcelable {
	public static final String TAG_XAXIS = "XAXIS";

	@SuppressWarnings("unused")
	public ArrayList<MatrixAxisBean> xAxis;

	public MatrixXAxes() {
		// Starts empty so the parse callback can append without a null check; with no axes read,
		// generateXML writes an empty XAXES element.
		xAxis = new ArrayList<MatrixAxisBean>();
	}

	@Override
	protected void assignAttributes(Attributes attributes) {
	}

	public static Context<MatrixXAxes> pullXML(Element root,
			StartEndListener<MatrixXAxes> parsedListener) {
		final Context<MatrixXAxes> context = createContext(MatrixXAxes.class,
				root, parsedListener);
		MatrixAxisBean.pullXML(root.getChild(TAG_XAXIS),
				new StartEndListener<MatrixAxisBean>() {
					@Override
					public void end(MatrixAxisBean xAxis) {
						context.currentContext().xAxis.add(xAxis);
					}
				});
		return context;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<MatrixXAxes> CREATOR = new Parcelable.Creator<MatrixXAxes>() {

		@Override
		public MatrixXAxes createFromParcel(Parcel source) {
			return new MatrixXAxes(source);
		}

		@Override
		public MatrixXAxes[] newArray(int size) {
			return new MatrixXAxes[size];
		}

	};

	/**
	 * Reads back slot 0 from writeToParcel. The unchecked cast relies on that slot holding the
	 * list of MatrixAxisBean.
	 */
	public MatrixXAxes(Parcel in) {
		Object[] data = in.readArray(this.getClass().getClassLoader());
		xAxis = (ArrayList<MatrixAxisBean>) data[0];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { xAxis });
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "XAXES");
		for (MatrixAxisBean xaxisBean : xAxis) {
			// Each axis is wrapped here in its own XAXIS element, around whatever the axis bean
			// itself writes.
			serializer.startTag(null, TAG_XAXIS);
			xaxisBean.generateXML(serializer);
			serializer.endTag(null, TAG_XAXIS);
		}
		serializer.endTag(null, "XAXES");
	}

}
