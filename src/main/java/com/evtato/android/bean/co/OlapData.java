/*
 * Builds a pivot-style data set from XML: row and column axes, the measures list, and cell values
 * decoded from one delimited text block. pullXML wires SAX listeners that fill the OlapData held
 * by the context as elements close, and the same object travels through Android parcels as a
 * seven-slot array. measureValues, measureDisplayValues and measureStyle each gain one entry per
 * cell together, so they stay the same length.
 */
package com.evtato.android.bean.co;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.text.TextUtils;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.COMeasure;
import com.evtato.android.enums.COAxisType;

import java.util.ArrayList;

public class OlapData extends XmlBean implements Parcelable {
	public COAxis rowAxis, columnAxis;
	public int memberCountLimit = 201;

	public ArrayList<COMeasure> measures;

	// The values below are for-each measure.
	public ArrayList<Double> measureValues;
	public ArrayList<String> measureDisplayValues;
	public ArrayList<String> measureStyle;

	public OlapData() {
		measures = new ArrayList<COMeasure>();
		measureValues = new ArrayList<Double>();
		measureDisplayValues = new ArrayList<String>();
		measureStyle = new ArrayList<String>();
	}

	public OlapData(Parcel in) {
		Object[] opts = in.readArray(this.getClass().getClassLoader());
		rowAxis = (COAxis) opts[0];
		columnAxis = (COAxis) opts[1];
		// Slot order matches writeToParcel; these unchecked casts rely on that order.
		measures = (ArrayList<COMeasure>) opts[2];
		measureValues = (ArrayList<Double>) opts[3];
		measureDisplayValues = (ArrayList<String>) opts[4];
		memberCountLimit = ((Integer) opts[5]).intValue();
		// measureStyle is read only when a seventh slot exists; otherwise it stays null.
		if (opts.length > 6)
			measureStyle = (ArrayList<String>) opts[6];

	}

	public static final Creator<OlapData> CREATOR = new Creator<OlapData>() {
		@Override
		public OlapData createFromParcel(Parcel in) {
			return new OlapData(in);
		}

		@Override
		public OlapData[] newArray(int size) {
			return new OlapData[size];
		}

	};

	public static Context<OlapData> pullXML(Element olapData,
			final StartEndListener<OlapData> olapDataLsn) {
		final Context<OlapData> context = createContext(OlapData.class,
				olapData, olapDataLsn);
		COAxis.pullXML(olapData.getChild("AXES").getChild("AXIS"),
				new StartEndListener<COAxis>() {
					@Override
					public void end(COAxis axis) {
						// Axes of any other type are ignored.
						if (axis.axisType == COAxisType.ROW)
							context.currentContext().rowAxis = axis;
						else if (axis.axisType == COAxisType.COLUMN)
							context.currentContext().columnAxis = axis;
					}
				});
		COMeasure.pullXML(olapData.getChild("MEASURES").getChild("DEFAULT")
				.getChild("MEASURE"), new StartEndListener<COMeasure>() {
			@Override
			public void end(COMeasure measure) {
				measure.isDefault = "TRUE";
				context.currentContext().measures.add(measure);
			}
		});

		COMeasure.pullXML(olapData.getChild("MEASURES").getChild("DISPLAY")
				.getChild("MEASURE"), new StartEndListener<COMeasure>() {
			@Override
			public void end(COMeasure measure) {
				measure.isVisible = "TRUE";
				int index;
				// If an equal measure was already added from DEFAULT, it is removed and its
				// isDefault flag kept, so the measure appears once, at the end, as both visible
				// and default.
				if ((index = context.currentContext().measures.indexOf(measure)) > -1)
					measure.isDefault = context.currentContext().measures
							.remove(index).isDefault;
				context.currentContext().measures.add(measure);
			}
		});
		olapData.getChild("CELLVALUES").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						context.currentContext().setMeasureValues(body);
					}
				});
		return context;
	}

	private void setMeasureValues(String cellValues) {
		if (!TextUtils.isEmpty(cellValues)) {
			// Rewrites the cell delimiter to ~~~ so cells can be split with a plain regex.
			// Example: a cell 12.5`){`12.5%`){`bold gives value 12.5, display 12.5% and style
			// bold.
			cellValues = cellValues.replace("`)~['", "~~~");
			String cellStrings[] = cellValues.split("~~~");
			for (String cell : cellStrings) {
				String splits[] = cell.split("\\Q`){`\\E");
				// A cell made only of the part delimiter splits into no parts and falls back to 0;
				// an empty or non-numeric value fails to parse and also becomes 0.
				String value = splits.length > 0 ? splits[0].trim() : "0";
				try {
					measureValues.add(Double.parseDouble(value));
				} catch (Exception e1) {
					measureValues.add(0D);
				}
				if (splits.length > 1)
					measureDisplayValues.add(splits[1]);
				else
					measureDisplayValues.add("");
				if (splits.length > 2)
					measureStyle.add(splits[2].trim());
				else
					measureStyle.add("");
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { rowAxis, columnAxis, measures,
				measureValues, measureDisplayValues, memberCountLimit,
				measureStyle });
	}

	/**
	 * Strips members of attribute dimensions from only the first position of each axis. The loop
	 * runs from the last dimension down so removing member i does not shift the indices still to
	 * be checked; any exception ends the method quietly, skipping whatever remains.
	 */
	public void removeAttributeVAluesFromPositions() {

		try {

			// Row Axis

			ArrayList<CODimension> bsDimList = rowAxis.dimensions;
			COPositions positions = rowAxis.getPositions();
			if (positions.getSize() > 0) {
				COPosition position = positions.getPosition(0);
				for (int i = bsDimList.size() - 1; i >= 0; i--) {
					if (bsDimList.get(i).isAttribute())
						position.removeMember(i);
				}
			}

			// Column Axis

			ArrayList<CODimension> bsDimList2 = columnAxis.dimensions;
			COPositions positions2 = columnAxis.getPositions();
			if (positions2.getSize() > 0) {
				COPosition position2 = positions2.getPosition(0);
				for (int i = bsDimList2.size() - 1; i >= 0; i--) {
					if (bsDimList2.get(i).isAttribute())
						position2.removeMember(i);
				}
			}

		} catch (Exception e) {
		}

	}

}
