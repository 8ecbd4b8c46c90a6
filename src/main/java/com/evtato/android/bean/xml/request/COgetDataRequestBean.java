/*
 * Builds the XML body of an OLAP data request (opcode GET, dataset OLAPDATA). generateDataXML
 * writes an ACTIONS list and then an OLAPLAYOUT element. That element holds the layout's action
 * attributes, the cube identity, the OLAP query, and the optional filter and layout-property
 * children. When the server version check passes, the query comes from one tab's control inside an
 * OLAPTABS/OLAPTAB/OLAPCONTROLS/OLAPCONTROL wrapper; otherwise it comes straight from the layout.
 * The query is written as a member count limit, the default and displayed measures, and the column
 * axis followed by the row axis, each with its dimensions and positions.
 */
package com.evtato.android.bean.xml.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evtato.android.Constants;
import com.evtato.android.bean.co.COAction;
import com.evtato.android.bean.co.COAxis;
import com.evtato.android.bean.co.COMember;
import com.evtato.android.bean.co.COPosition;
import com.evtato.android.bean.co.COPositions;
import com.evtato.android.bean.co.CubeObject;
import com.evtato.android.bean.co.OlapData;
import com.evtato.android.bean.co.OlapReportLayout;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.COMeasure;
import com.evtato.android.bean.xml.response.OlapControl;
import com.evtato.android.bean.xml.response.view_alerts.getlist.GetAlrtAlert;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public class COgetDataRequestBean extends BaseRequestBean {

	private final OlapReportLayout olapReportLayout;
	private final ArrayList<COAction> mOlapActionList;
	/**
	 * Row-axis drill position. addAxesInfo hands it only to the row axis; the column axis always
	 * gets -1.
	 */
	private final int positionToDrillDown;
	/**
	 * tabId and controlId pick which control's data is sent on newer servers and are written as
	 * its ID attributes. If either is empty, the layout's default control is used for the data
	 * instead.
	 */
	private final String tabId;
	private final String controlId;
	private final CubeObject cubeObject;
	
	public COgetDataRequestBean(Context context, OlapReportLayout olapReportLayout, ArrayList<COAction> mOlapActionLis, int positionToDrillDown, String tabID, String controlId, CubeObject cubeObject) {
		super(context);
		this.olapReportLayout = olapReportLayout;
		this.mOlapActionList = mOlapActionLis;
		this.positionToDrillDown = positionToDrillDown;
		this.tabId = tabID;
		this.controlId = controlId;
		this.cubeObject = cubeObject;
	}

	@Override
	protected void generateDataXML(XmlSerializer serializer) throws IOException {
		addActions(serializer, mOlapActionList);
		serializer.startTag(null, "OLAPLAYOUT");
		addAttribute(serializer, "ACTION", olapReportLayout.action);
		addAttribute(serializer, "DRILL", olapReportLayout.action_drill);
		addAttribute(serializer, "EXPAND", olapReportLayout.action_expand);
		addAttribute(serializer, "FILTER", olapReportLayout.action_filter);
		addAttribute(serializer, "HYPERLINK", olapReportLayout.action_hiperlink);	
		// A missing cube object is only logged. CUBEOBJECT is then left out and the rest of the
		// layout is still written.
		if (cubeObject != null) {
			addCubeObjectInfo(serializer, cubeObject);
		} else {
			Log.e(COgetDataRequestBean.class.getName(), "generateDataXML: cube object is null");
		}
		
		// Chooses between the tab/control wrapped form and the bare OLAPDATA form, based on the
		// server version check.
		if (GetAlrtAlert.isEvtatoVersionAboveOrGreaterThan(Constants.EVTATO_SERVER_VER_16)) { // Server_Version_Above_16_0
			addOlapDataForServerVersion16_0_OrHigher(serializer, tabId, controlId);
		} else { // Server_Version_Less_Than_16_0
			addOlapDataForServerVersion7_3_OrOlder(serializer);
		}
		
		// Filters and then layout properties follow the OLAP data, and each is written only when
		// the layout holds one.
		if (olapReportLayout.getFilterBeanList() != null) {
			olapReportLayout.getFilterBeanList().generateXML(serializer);
		}
		
		if (olapReportLayout.layoutPropertiesBean != null) {
			olapReportLayout.layoutPropertiesBean.generateXML(serializer);
		}
		serializer.endTag(null, "OLAPLAYOUT");
	}
	
	/**
	 * For older servers, OLAPDATA goes directly under OLAPLAYOUT, built from the layout's own
	 * OlapData with no tab or control wrapper.
	 */
	private void addOlapDataForServerVersion7_3_OrOlder(XmlSerializer serializer) throws IOException {
		addOlapData(serializer, olapReportLayout.getOlapData());
	}
	
	private void addOlapDataForServerVersion16_0_OrHigher(XmlSerializer serializer, String tabId, String controlId) throws IOException {
		OlapControl olapControl = null;
		
		// The id-based lookup is used only when both ids are non-empty; if either is empty, the
		// no-argument lookup supplies the control.
		if (!TextUtils.isEmpty(tabId) && !TextUtils.isEmpty(controlId)) {
			olapControl = olapReportLayout.getOlapControl(tabId, controlId);
		} else {
			olapControl = olapReportLayout.getOlapControl();
		}
		
		serializer.startTag(null, "OLAPTABS");
		serializer.startTag(null, "OLAPTAB");
		// The ID attributes carry the passed ids as they are, even when the no-argument lookup
		// chose the control.
		serializer.attribute(null, "ID", tabId);
		serializer.startTag(null, "OLAPCONTROLS");
		serializer.startTag(null, "OLAPCONTROL");
		serializer.attribute(null, "ID", controlId);
		addOlapData(serializer, olapControl.olapData);
		// The control's summary and layout properties sit inside OLAPCONTROL after its OLAPDATA,
		// each only when present.
		if (olapControl.summaryBean != null) {
			olapControl.summaryBean.generateXML(serializer);
		}
		
		if (olapControl.layoutPropertiesBean != null) {
			olapControl.layoutPropertiesBean.generateXML(serializer);
		}
		
		// Closes the four wrapper elements in reverse order of opening.
		serializer.endTag(null, "OLAPCONTROL");
		serializer.endTag(null, "OLAPCONTROLS");
		serializer.endTag(null, "OLAPTAB");
		serializer.endTag(null, "OLAPTABS");
	}
	
	
	/**
	 * ACTIONS is always written; it stays empty when the list is null or has no items.
	 */
	private void addActions(XmlSerializer serializer, ArrayList<COAction> mOlapActionList) throws IOException {
		serializer.startTag(null, "ACTIONS");
		if (mOlapActionList != null) {
			for (COAction action : mOlapActionList) {
				action.generateXML(serializer);
			}
		}
		serializer.endTag(null, "ACTIONS");
	}
	
	/**
	 * CUBEOBJECT has only ID and NAME attributes and no children.
	 */
	private void addCubeObjectInfo(XmlSerializer serializer, CubeObject cubeObject) throws IOException {
		serializer.startTag(null, "CUBEOBJECT");
		serializer.attribute(null, "ID", cubeObject.getCubeId());
		serializer.attribute(null, "NAME", cubeObject.getName());
		serializer.endTag(null, "CUBEOBJECT");
	}

	private void addOlapData(XmlSerializer serializer, OlapData olapData) throws IOException {
		// start <OLAPDATA>
		serializer.startTag(null, "OLAPDATA");
		int rowDimensionCount;
		// The member limit is scaled by the number of row dimensions. A missing row axis counts as
		// one dimension.
		if (olapData.rowAxis != null) {
			rowDimensionCount = olapData.rowAxis.dimensions.size();
		} else {
			rowDimensionCount = 1;
		}

		// An empty dimension list also counts as one, so the scaling below can never force the
		// limit to zero.
		if (rowDimensionCount == 0) {
			rowDimensionCount = 1;
		}

		// Example: a limit of 50 with 3 row dimensions sends 150; with no row axis or no
		// dimensions it sends 50.
		int memberCountLimit = olapData.memberCountLimit * rowDimensionCount;
		// SHOW_EMPTY_ROWS_COLS is sent as TRUE on every request.
		serializer.attribute(null, "SHOW_EMPTY_ROWS_COLS", "TRUE");
		serializer.attribute(null, "MEMBER_COUNT_LIMIT", String.valueOf(memberCountLimit));	
		
		// Measures tag.
		addMeasures(serializer, olapData.measures);

		// AXES tag
		addAxesInfo(serializer, olapData);

		// end </OLAPDATA>
		serializer.endTag(null, "OLAPDATA");
	}

	/**
	 * Makes two passes over the same measure list, one for DEFAULT and one for DISPLAY. A measure
	 * flagged both ways appears in both sections, and one flagged neither way appears in neither.
	 */
	private void addMeasures(XmlSerializer serializer, ArrayList<COMeasure> measures) throws IOException {
		serializer.startTag(null, "MEASURES");
		serializer.startTag(null, "DEFAULT");
		for (COMeasure measure : measures) {
			if (Boolean.valueOf(measure.isDefault)) {
				serializer.startTag(null, "MEASURE");
				serializer.startTag(null, "UNIQUENAME");
				serializer.cdsect(measure.uniqueName);
				serializer.endTag(null, "UNIQUENAME");
				serializer.endTag(null, "MEASURE");
			}
		}
		serializer.endTag(null, "DEFAULT");
		serializer.startTag(null, "DISPLAY");
		for (COMeasure measure : measures) {
			if (Boolean.valueOf(measure.isVisible)) {		
				serializer.startTag(null, "MEASURE");
				serializer.startTag(null, "UNIQUENAME");
				serializer.cdsect(measure.uniqueName);
				serializer.endTag(null, "UNIQUENAME");
				serializer.endTag(null, "MEASURE");
			}
		}
		serializer.endTag(null, "DISPLAY");
		serializer.endTag(null, "MEASURES");
	}

	/**
	 * The column axis is written before the row axis, and only the row axis receives the drill
	 * position.
	 */
	private void addAxesInfo(XmlSerializer serializer, OlapData olapData) throws IOException {
		serializer.startTag(null, "AXES");

		addAxisInfo(serializer, olapData.columnAxis, -1);
		addAxisInfo(serializer, olapData.rowAxis, positionToDrillDown);

		serializer.endTag(null, "AXES");
	}

	private void addAxisInfo(XmlSerializer serializer, COAxis axis, int positionToDrill) throws IOException {
		// An axis that is null or has no dimensions is skipped entirely, so AXES may be empty.
		// Hidden dimensions still count toward this check.
		if (axis != null && axis.dimensions != null && axis.dimensions.size() > 0) {
			serializer.startTag(null, "AXIS");
			serializer.attribute(null, "TYPE", axis.axisType.getTagName());

			addDimensions(serializer, axis.dimensions);
			addPositions(serializer, axis.getPositions(), positionToDrill);

			serializer.endTag(null, "AXIS");
		}
	}

	/**
	 * Hidden dimensions are skipped, so an axis whose dimensions are all hidden still writes an
	 * empty DIMENSIONS element.
	 */
	private void addDimensions(XmlSerializer serializer, ArrayList<CODimension> dimensions) throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag(null, "DIMENSIONS");
		for (CODimension dimension : dimensions) {
			if (! dimension.isVisible()) {
				continue;
			}
			serializer.startTag(null, "DIMENSION");
			
			serializer.startTag(null, "UNIQUENAME");
			serializer.cdsect(dimension.uniqueName);
			serializer.endTag(null, "UNIQUENAME");
			
			// TYPE is written only when it is non-null, and ATTR_UNIQUE_NAME only when it is
			// non-empty.
			if (dimension.type != null) {
				serializer.startTag(null, "TYPE");
				serializer.cdsect(dimension.type);
				serializer.endTag(null, "TYPE");
			}

			if (!TextUtils.isEmpty(dimension.getAttrUniqueName())) {
			    serializer.startTag(null, "ATTR_UNIQUE_NAME");
				serializer.cdsect(dimension.getAttrUniqueName());
				serializer.endTag(null, "ATTR_UNIQUE_NAME");
			}
			
			serializer.endTag(null, "DIMENSION");
		}
		serializer.endTag(null, "DIMENSIONS");
	}

	private void addPositions(XmlSerializer serializer, COPositions positions, int positionToDrill) throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag(null, "POSITIONS");
		// Writes one POSITION for each index below getSize(), with one MEMBER per member of that
		// position.
		for (int positionIndex = 0; positionIndex < positions.getSize(); positionIndex++) {
			COPosition position = positions.getPositions().get(positionIndex);
			serializer.startTag(null, "POSITION");
			for (COMember member : position.getMembers()) {
				serializer.startTag(null, "MEMBER");
				// These four attributes are written for every member; the map-related ones that
				// follow go through addAttribute.
				serializer.attribute(null, "IS_EXPANDED", Boolean.toString(member.isExpanded()));
				serializer.attribute(null, "LEVELINDEX", String.valueOf(member.getLevelIndex()));
				serializer.attribute(null, "DRILL_LEVELINDEX", String.valueOf(member.getDrillLevelIndex()));
				serializer.attribute(null, "STATE", member.getMemberState().getTagName());

				addAttribute(serializer, "MAPTYPE", member.getMapType());
				addAttribute(serializer, "AREA_CODE", member.getAreaCode());
				addAttribute(serializer, "LEVEL_MAPTYPE", member.getLevelMapType());
				addAttribute(serializer, "LEVEL_MAP_AREA_CODE", member.getLevelMapAreaCode());

				serializer.startTag(null, "UNIQUENAME");
				// Measure members send the literal name "Measures" instead of their own unique
				// name.
				if (member.isMeasure()) {
					serializer.cdsect("Measures");
				} else {
					serializer.cdsect(member.getUniqueName());
				}
				serializer.endTag(null, "UNIQUENAME");
				serializer.endTag(null, "MEMBER");
			}
			serializer.endTag(null, "POSITION");
		}
		serializer.endTag(null, "POSITIONS");
	}

	@Override
	public String getDATASETTYPE() {
		return "OLAPDATA";
	}

	@Override
	protected String getOPCODE() {
		return "GET";
	}

}
