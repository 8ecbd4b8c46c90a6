/*
 * Gathers the optional GRID, CHART and MAP children of an object definition into one holder, each
 * set only when its own element ends during parsing, so a definition lacking one of them keeps
 * that field null. The three are written to a Parcel together and read back by position.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.bean.xml.response.adhoc.vrd.VrdMap;

import org.xml.sax.Attributes;

public class VrdObjectsDef extends XmlBean implements Parcelable {
	
	public static final String TAG_GRID = "GRID";
	public static final String TAG_CHART = "CHART";
	private static final String TAG_MAP = "MAP";
	
	VrdGrid grid;
	VrdChart chart;
	VrdMap map;

	public VrdGrid getGrid() {
		return grid;
	}

	public VrdChart getChart() {
		return chart;
	}

	public VrdMap getMap() {
		return map;
	}

	@Override
	protected void assignAttributes(Attributes atts) {

	}

	public static Context<VrdObjectsDef> pullXML(Element child,
			StartEndListener<VrdObjectsDef> listener) {
		final Context<VrdObjectsDef> context = createContext(
				VrdObjectsDef.class, child, listener);
		// All three child listeners are registered here before any parsing happens, so each is in
		// place whenever its element arrives; each callback writes only its own field.
		Element tempChild = child.getChild(TAG_GRID);
		VrdGrid.pullXML(tempChild, new StartEndListener<VrdGrid>() {
			@Override
			public void end(VrdGrid bean) {
				context.currentContext().grid = bean;
			}
		});
		tempChild = child.getChild(TAG_CHART);
		VrdChart.pullXML(tempChild, new StartEndListener<VrdChart>() {
			@Override
			public void end(VrdChart bean) {
				context.currentContext().chart = bean;
			}
		});
		
		tempChild = child.getChild(TAG_MAP);
		VrdMap.pullXML(tempChild, new StartEndListener<VrdMap>() {
			@Override
			public void end(VrdMap bean) {
				context.currentContext().map = bean;
			}
		});
		return context;
	}
	
	public static final Parcelable.Creator<VrdObjectsDef> CREATOR = new Parcelable.Creator<VrdObjectsDef>() {
		public VrdObjectsDef createFromParcel(Parcel in) {
			return new VrdObjectsDef(in);
		}

		public VrdObjectsDef[] newArray(int size) {
			return new VrdObjectsDef[size];
		}
	};
	
	public VrdObjectsDef(Parcel in) {
		Object[] arr=in.readArray(getClass().getClassLoader());
		grid= (VrdGrid) arr[0];
		chart=(VrdChart) arr[1];
		// A parcel holding only two entries leaves map null instead of reading past the array's
		// end; writeToParcel always writes three.
		if(2<arr.length){
			map=(VrdMap) arr[2];
		}
	}
	
	public VrdObjectsDef() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { grid, chart,map });
	}

}
