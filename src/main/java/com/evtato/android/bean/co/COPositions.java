/*
 * Holds a list of positions plus the index of the selected one, built from XML POSITION children
 * or from a Parcel. pullXML nests COPosition.pullXML and appends each completed position.
 * addPosition skips a position whose members already equal those of an existing one.
 * selectedPositionIndex is stored and parcelled but never checked against the list size.
 */
package com.evtato.android.bean.co;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

public class COPositions extends XmlBean implements Parcelable {

	private ArrayList<COPosition> position;
	private int selectedPositionIndex = 0;

	public static Context<COPositions> pullXML(Element rootElement,
			final StartEndListener<COPositions> startEndListener) {
		Context<COPositions> context = createContext(COPositions.class, rootElement,
				startEndListener);

		Element memebrElement = rootElement.getChild("POSITION");
		COPosition.pullXML(memebrElement,

		new StartEndListener<COPosition>() {
			@Override
			public void end(COPosition generatedBean) {
				context.currentContext().position.add(generatedBean);
			}
		});
		return context;
	}

	public static final Parcelable.Creator<COPositions> CREATOR = new Parcelable.Creator<COPositions>() {
		public COPositions createFromParcel(Parcel in) {
			return new COPositions(in);
		}

		public COPositions[] newArray(int size) {
			return new COPositions[size];
		}
	};

	/**
	 * Both entries are required, read in the order writeToParcel writes them.
	 */
	public COPositions(Parcel in) {
		Object[] arr = in.readArray(getClass().getClassLoader());
		position = (ArrayList<COPosition>) arr[0];
		selectedPositionIndex = (Integer) arr[1];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { position, selectedPositionIndex });
	}

	public COPositions() {
		position = new ArrayList<COPosition>();
	}

	public void addPosition(COPosition position) {
		if (this.position == null)
			this.position = new ArrayList<COPosition>();
		if (this.position.indexOf(position) == -1)
			this.position.add(position);
	}

	public void addPositionAt(int idx, COPosition position) {
		if(position != null)
		this.position.add(idx, position);
	}

	public ArrayList<COPosition> getPositions() {
		return position;
	}

	/**
	 * Clamps high indices to the last position: with three positions, idx 5 returns index 2. The
	 * list must not be empty, and a negative idx throws.
	 */
	public COPosition getPosition(int idx) {
		if (idx < position.size())
			return position.get(idx);
		else
			return position.get(position.size() - 1);
	}

	public void setPosition(ArrayList<COPosition> position) {
		this.position = position;
	}

	public void clearPositions() {
		if (this.position != null)
			this.position.clear();
		else
			this.position = new ArrayList<COPosition>();
	}

	public void removePosition(COPosition position) {
		if (this.position != null)
			this.position.remove(position);
	}

	public void removePosition(int idx) {
		if (position != null)
			position.remove(idx);
	}
	/**
	 * A null list, which setPosition(null) allows, counts as size 0.
	 */
	public int getSize(){
		if(position != null)
			return position.size();
		else
			return 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Deep copy through a Parcel round trip; each nested position and member is rebuilt by its own
	 * CREATOR.
	 */
	@Override
	public COPositions clone() {
		Parcel parcel = Parcel.obtain();
		parcel.writeValue(this);
		parcel.setDataPosition(0);
		COPositions cOPositions = (COPositions) parcel
				.readValue(COPositions.class.getClassLoader());
		parcel.recycle();
		return cOPositions;
	}

	public int getSelectedPositionIndex() {
		return selectedPositionIndex;
	}

	public void setSelectedPositionIndex(int selectedPositionIndex) {
		this.selectedPositionIndex = selectedPositionIndex;
	}

}
