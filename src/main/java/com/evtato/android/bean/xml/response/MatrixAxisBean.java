package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.bean.xml.response.adhoc.MtxValues;
import com.evtato.util.EvtatoUtils;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * One XAXIS or YAXIS of a matrix: the FIELD_NAME it groups on and the VALUES (with their
 * EXPAND/COLLAPSE actions). The enclosing MatrixXAxes/MatrixYAxes writes the axis tag, so
 * generateXML writes only the attribute and the children.
 */
public class MatrixAxisBean extends XmlBean implements Parcelable {
	private static final String ATTR_FIELD_NAME = "FIELD_NAME";
	private static final String TAG_VALUES = "VALUES";

	public String fieldName;
	public MtxValues mtxValues;

	public MatrixAxisBean() {
	}

	@Override
	protected void assignAttributes(Attributes attributes) {
		// Kept in the form validateSQLColumnName gives, like the other field names of the layout;
		// generateXML removes the double quotes again.
		fieldName = EvtatoUtils.validateSQLColumnName(attributes.getValue(ATTR_FIELD_NAME));
	}

	public static Context<MatrixAxisBean> pullXML(Element element, StartEndListener<MatrixAxisBean> listener) {
		final Context<MatrixAxisBean> context = createContext(MatrixAxisBean.class, element, listener);

		// mtxValues stays null when the axis has no VALUES child, and generateXML then writes
		// FIELD_NAME alone.
		MtxValues.pullXML(element.getChild(TAG_VALUES), new StartEndListener<MtxValues>() {
			@Override
			public void end(MtxValues values) {
				context.currentContext().mtxValues = values;
			}
		});

		return context;
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		// FIELD_NAME has to be added before mtxValues writes any child tag, since the enclosing
		// axis tag takes no attributes after content.
		addAttribute(serializer, ATTR_FIELD_NAME, EvtatoUtils.removeDoubleQuotesForDBOperations(fieldName));
		if (mtxValues != null) {
			mtxValues.generateXML(serializer);
		}
	}

	public static final Parcelable.Creator<MatrixAxisBean> CREATOR = new Parcelable.Creator<MatrixAxisBean>() {
		@Override
		public MatrixAxisBean createFromParcel(Parcel source) {
			return new MatrixAxisBean(source);
		}

		@Override
		public MatrixAxisBean[] newArray(int size) {
			return new MatrixAxisBean[size];
		}
	};

	public MatrixAxisBean(Parcel in) {
		// Slot 0 holds the field name in its validated form and slot 1 the values, the same order
		// writeToParcel writes.
		Object[] data = in.readArray(getClass().getClassLoader());
		fieldName = (String) data[0];
		mtxValues = (MtxValues) data[1];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { fieldName, mtxValues });
	}
}
