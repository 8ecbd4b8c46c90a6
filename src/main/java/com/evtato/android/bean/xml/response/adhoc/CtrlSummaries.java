/*
 * Collects the CELL children of a summaries element into a list of CtrlSmryCell. pullXML delegates
 * each CELL to CtrlSmryCell.pullXML and appends every finished cell to the list of the summaries
 * object being built. The list is parcelled as a single array slot and serialized back as a
 * SUMMARIES element holding each cell's CELL output in list order.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class CtrlSummaries extends XmlBean implements Parcelable{

	private static final String TAG_CELL = "CELL";
	
	private ArrayList<CtrlSmryCell> cellList;
	
	@Override
	protected void assignAttributes(Attributes attrs) {
	}

	public static Context<CtrlSummaries> pullXML(Element element, StartEndListener<CtrlSummaries> startEndListener) {
		Context<CtrlSummaries> context = createContext(CtrlSummaries.class, element, startEndListener);
		
		Element cell = element.getChild(TAG_CELL);
		
		CtrlSmryCell.pullXML(cell, new StartEndListener<CtrlSmryCell>(){
			@Override
			public void end(CtrlSmryCell element) {
				// The add needs a non-null cellList, which the no-arg constructor provides.
				context.currentContext().cellList.add(element);
			}
		});
		return context;
	}

	public CtrlSummaries(Parcel parcelIn) {
		// The class loader lets the parcel rebuild the CtrlSmryCell entries of the list through
		// their CREATOR.
		Object[] parts = parcelIn.readArray(getClass().getClassLoader());

		cellList = (ArrayList<CtrlSmryCell>) parts[0];
	}
	
	public CtrlSummaries(){
		cellList = new ArrayList<CtrlSmryCell>();
	}

	

	/**Parcelable interface methods*/
	@Override
	public void writeToParcel(Parcel p, int flags) {

		Object[] parts = new Object[] { cellList };

		p.writeArray(parts);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<CtrlSummaries> CREATOR = new Creator<CtrlSummaries>() {
		@Override
		public CtrlSummaries createFromParcel(Parcel in) {
			return new CtrlSummaries(in);
		}

		@Override
		public CtrlSummaries[] newArray(int size) {
			return new CtrlSummaries[size];
		}
	};

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {

		serializer.startTag(null, "SUMMARIES");
		// An empty list still yields an empty SUMMARIES element.
		for(CtrlSmryCell mtxValue : cellList){
			mtxValue.generateXML(serializer);
		}
		serializer.endTag(null, "SUMMARIES");
	}

	public void setCellList(ArrayList<CtrlSmryCell> cellList) {
		this.cellList = cellList;
	}

	public ArrayList<CtrlSmryCell> getCellList() {
		return cellList;
	}
}
