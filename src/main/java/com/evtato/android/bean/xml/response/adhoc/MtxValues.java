/*
 * Builds the list of MtxValue cells from the VALUE children of a values element and writes them
 * back as a VALUES element. Two listeners share each VALUE element. MtxValue.pullXML produces the
 * cell and appends it to the list, while a text listener on the same element splits the VALUE body
 * into lines to fill that cell's value and previous values. The list is parcelled as one array
 * slot.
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
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class MtxValues extends XmlBean implements Parcelable {

	private static final String TAG_VALUE = "VALUE";

	private ArrayList<MtxValue> value;

	@Override
	protected void assignAttributes(Attributes attrs) {
	}

	public static Context<MtxValues> pullXML(Element element,
			StartEndListener<MtxValues> startEndListener) {
		Context<MtxValues> context = createContext(MtxValues.class, element,
				startEndListener);

		Element value = element.getChild(TAG_VALUE);

		// for overflow value
		value.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				try {
					// The text is written into the last entry of the list, so it depends on the
					// MtxValue for this same VALUE already being the last one appended.
					ArrayList<MtxValue> valueList = context.currentContext().value;

					// The body is trimmed, then split on newlines. For lines A, B, an empty line
					// and C, A becomes the cell's value, B and C are added as previous values, and
					// the empty line is skipped. An empty body still sets the value to the empty
					// string.
					String[] valueArray = body.trim().split("\n");
					if (valueArray != null) {

						for (int i = 0; i < valueArray.length; i++) {

							String overFlowValue = valueArray[i].trim();
							if (i == 0) {
								valueList.get(valueList.size() - 1).value = overFlowValue;
							} else {
								if (!TextUtils.isEmpty(overFlowValue)) {
									valueList.get(valueList.size() - 1).addPrevValue(overFlowValue);
								}
							}
						}
					}
				} catch (Exception e) {
				}
			}
		});
		
		MtxValue.pullXML(value, new StartEndListener<MtxValue>() {
			@Override
			public void end(final MtxValue element) {
				context.currentContext().value.add(element);
			}
		});

		return context;
	}

	public MtxValues(Parcel parcelIn) {
		// The class loader is needed to rebuild the MtxValue entries inside the list.
		Object[] parts = parcelIn.readArray(getClass().getClassLoader());

		value = (ArrayList) parts[0];
	}

	public MtxValues() {
		value = new ArrayList<MtxValue>();
	}

	/** Parcelable interface methods */
	@Override
	public void writeToParcel(Parcel p, int flags) {

		Object[] parts = new Object[] { value };

		p.writeArray(parts);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<MtxValues> CREATOR = new Creator<MtxValues>() {
		@Override
		public MtxValues createFromParcel(Parcel in) {
			return new MtxValues(in);
		}

		@Override
		public MtxValues[] newArray(int size) {
			return new MtxValues[size];
		}
	};

	

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {

		serializer.startTag(null, "VALUES");
		for (MtxValue mtxValue : value) {
			mtxValue.generateXML(serializer);
		}
		serializer.endTag(null, "VALUES");
	}

	public void setValue(ArrayList<MtxValue> value) {
		this.value = value;
	}

	public ArrayList<MtxValue> getValue() {
		return value;
	}

	
}
