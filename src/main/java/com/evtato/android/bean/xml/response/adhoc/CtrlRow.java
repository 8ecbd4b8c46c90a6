/*
 * Represents one ROW of a tabular response: eight string attributes, an ordered list of CELL beans
 * and an optional SUMMARIES bean. pullXML appends each parsed cell to the current row's list and
 * keeps one summaries bean per row. The Parcel array and generateXML both use the attribute order
 * HAS_CHART through GRP_IDS, then cells, then summaries. getParentGrpId derives a trimmed group id
 * from the raw GRP_IDS value.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.text.TextUtils;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class CtrlRow extends XmlBean implements Parcelable {

	private static final String TAG_CELL = "CELL";
	private static final String TAG_SUMMARIES = "SUMMARIES";

	private static final String ATTR_HAS_CHART = "HAS_CHART";
	private static final String ATTR_TYPE = "TYPE";
	private static final String ATTR_CHILD_COUNT = "CHILD_COUNT";
	private static final String ATTR_ADHOC_CONDITIONS = "ADHOC_CONDITIONS";
	private static final String ATTR_GRP_ID = "GRP_ID";
	private static final String ATTR_LEVEL = "LEVEL";
	private static final String ATTR_ROW_ID = "ROW_ID";
	private static final String ATTR_GRP_IDS = "GRP_IDS";

	private String hasChart;
	private String type;
	private String childCount;
	private String adhocConditions;
	private String grpId;
	private String level;
	/**
	 * The no-argument constructor creates this list empty so the CELL listener can add to it. The
	 * Parcel constructor replaces it with the list read from the array.
	 */
	private ArrayList<CtrlCell> cellList;
	private CtrlSummaries summaries;
	private String rowId;
	private String grpIds;

	@Override
	protected void assignAttributes(Attributes att) {
		setHasChart(att.getValue(ATTR_HAS_CHART));
		setType(att.getValue(ATTR_TYPE));
		setChildCount(att.getValue(ATTR_CHILD_COUNT));
		setAdhocConditions(att.getValue(ATTR_ADHOC_CONDITIONS));
		setGrpId(att.getValue(ATTR_GRP_ID));
		setLevel(att.getValue(ATTR_LEVEL));
		setRowId(att.getValue(ATTR_ROW_ID));
		// GRP_IDS is stored raw in grpIds through setParentGrpId. The matching getter returns a
		// derived value that can differ from what was stored.
		setParentGrpId(att.getValue(ATTR_GRP_IDS));

	}

	public static Context<CtrlRow> pullXML(Element parent, final StartEndListener<CtrlRow> listener) {

		final Context<CtrlRow> context = createContext(CtrlRow.class, parent, listener);

		{
			Element e = parent.getChild(TAG_CELL);
			CtrlCell.pullXML(e, new XmlBean.StartEndListener<CtrlCell>() {
				@Override
				public void end(CtrlCell bean) {
					// Appends rather than replaces, so cells keep their parse order and duplicates
					// are all kept. This needs a non-null cellList, which holds for a row made by
					// the no-argument constructor.
					context.currentContext().getCellList().add(bean);
				}
			});

		}

		{
			Element e = parent.getChild(TAG_SUMMARIES);
			CtrlSummaries.pullXML(e, new XmlBean.StartEndListener<CtrlSummaries>() {
				@Override
				public void end(CtrlSummaries bean) {
					context.currentContext().setSummaries(bean);
				}
			});

		}

		return context;
	}

	public CtrlRow(Parcel in) {
		Object[] objs = in.readArray(getClass().getClassLoader());
		int index = 0;
		setHasChart((String) objs[index++]);
		setType((String) objs[index++]);
		setChildCount((String) objs[index++]);
		setAdhocConditions((String) objs[index++]);
		setGrpId((String) objs[index++]);
		setLevel((String) objs[index++]);
		setRowId((String) objs[index++]);
		setParentGrpId((String) objs[index++]);
		// Parcel reads a list value back as an ArrayList, so this cast holds for the list written
		// at this slot. The element type is not checked.
		setCellList((ArrayList<CtrlCell>) objs[index++]);
		setSummaries((CtrlSummaries) objs[index++]);
	}

	public static final Creator<CtrlRow> CREATOR = new Creator<CtrlRow>() {
		@Override
		public CtrlRow createFromParcel(Parcel in) {
			return new CtrlRow(in);
		}

		@Override
		public CtrlRow[] newArray(int size) {
			return new CtrlRow[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public CtrlRow() {
		cellList = new ArrayList<CtrlCell>();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Ten entries in the order the constructor reads them. grpIds travels raw, not as the
		// trimmed getParentGrpId result.
		dest.writeArray(new Object[] { hasChart, type, childCount, adhocConditions, grpId, level, rowId, grpIds, cellList, summaries });
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "ROW");

		addAttribute(serializer, ATTR_HAS_CHART, this.hasChart);
		addAttribute(serializer, ATTR_TYPE, this.type);
		addAttribute(serializer, ATTR_CHILD_COUNT, this.childCount);
		addAttribute(serializer, ATTR_ADHOC_CONDITIONS, this.adhocConditions);
		addAttribute(serializer, ATTR_GRP_ID, this.grpId);
		addAttribute(serializer, ATTR_LEVEL, this.level);
		addAttribute(serializer, ATTR_ROW_ID, this.rowId);
		// Writes the raw grpIds, so a parse-then-generate round trip keeps the full GRP_IDS text.
		addAttribute(serializer, ATTR_GRP_IDS, this.grpIds);

		// Needs a non-null cellList. Cells are written in list order and before summaries.
		for (CtrlCell ctrlCell : cellList) {
			ctrlCell.generateXML(serializer);
		}
		if (summaries != null) {
			summaries.generateXML(serializer);
		}
		serializer.endTag(null, "ROW");
	}

	public void setHasChart(String hasChart) {
		this.hasChart = hasChart;
	}

	public String getHasChart() {
		return hasChart;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setChildCount(String childCount) {
		this.childCount = childCount;
	}

	public String getChildCount() {
		return childCount;
	}

	public void setAdhocConditions(String adhocConditions) {
		this.adhocConditions = adhocConditions;
	}

	public String getAdhocConditions() {
		return adhocConditions;
	}

	public void setGrpId(String grpId) {
		this.grpId = grpId;
	}

	public String getGrpId() {
		return grpId;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLevel() {
		return level;
	}

	public void setCellList(ArrayList<CtrlCell> cellList) {
		this.cellList = cellList;
	}

	public ArrayList<CtrlCell> getCellList() {
		return cellList;
	}

	public void setSummaries(CtrlSummaries summaries) {
		this.summaries = summaries;
	}

	public CtrlSummaries getSummaries() {
		return summaries;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public String getRowId() {
		return rowId;
	}

	public void setParentGrpId(String grpIds) {
		this.grpIds = grpIds;
	}

	/**
	 * Returns the raw value when it is null, empty or has no "GROUP_"; otherwise the suffix from
	 * the last "GROUP_", e.g. "GROUP_1_GROUP_2" gives "GROUP_2". An underscore with no "GROUP_"
	 * also returns the raw value.
	 */
	public String getParentGrpId() {
		// Worked example: "A,GROUP_3" has lastIndexOf("GROUP_") equal to 2, so the result is
		// "GROUP_3". For "GROUP_7" the index is 0 and the whole string is returned.
		String grpId = grpIds;
		if (!TextUtils.isEmpty(grpIds)) {
			// This check keeps lastIndexOf from returning -1, which would make substring throw.
			if (grpIds.indexOf("GROUP_") != -1) {
				String grpIdsOld = grpIds;
				grpId = grpIdsOld.substring(grpIdsOld.lastIndexOf("GROUP_"));
			} else {
				grpId = grpIds;
			}
		}
		return grpId;
	}

	/*
	 * Returns hashcode
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {

		return 0;
	}
}
