/*
 * Gathers the FMLA children of a formulas element into a list of MtxFmla. Each FMLA is handed to
 * MtxFmla.pullXML, and every finished formula is appended to the list of the object being built.
 * The list occupies one parcel slot and is written back as an FMLAS element wrapping each
 * formula's output in order.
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

public class MtxFmlas extends XmlBean implements Parcelable{

	private static final String TAG_FMLA = "FMLA";
	
	private ArrayList<MtxFmla> fmlaList;
	
	@Override
	protected void assignAttributes(Attributes attrs) {
	}

	public static Context<MtxFmlas> pullXML(Element element, StartEndListener<MtxFmlas> startEndListener) {
		Context<MtxFmlas> context = createContext(MtxFmlas.class, element, startEndListener);
		
		Element fmla = element.getChild(TAG_FMLA);
		
		MtxFmla.pullXML(fmla, new StartEndListener<MtxFmla>(){
			@Override
			public void end(MtxFmla element) {
				// Relies on fmlaList being non-null, which the no-arg constructor sets up.
				context.currentContext().fmlaList.add(element);
			}
		});
		return context;
	}

	public MtxFmlas(Parcel parcelIn) {
		// Passing the class loader allows the MtxFmla entries inside the list to be recreated from
		// their parcelled form.
		Object[] parts = parcelIn.readArray(getClass().getClassLoader());

		fmlaList = (ArrayList<MtxFmla>) parts[0];
	}
	
	public MtxFmlas(){
		fmlaList = new ArrayList<MtxFmla>();
	}

	

	/**Parcelable interface methods*/
	@Override
	public void writeToParcel(Parcel p, int flags) {

		Object[] parts = new Object[] { fmlaList };

		p.writeArray(parts);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<MtxFmlas> CREATOR = new Creator<MtxFmlas>() {
		@Override
		public MtxFmlas createFromParcel(Parcel in) {
			return new MtxFmlas(in);
		}

		@Override
		public MtxFmlas[] newArray(int size) {
			return new MtxFmlas[size];
		}
	};

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {

		// With an empty list the output is just an empty FMLAS element.
		serializer.startTag(null, "FMLAS");
		for(MtxFmla mtxValue : fmlaList){
			mtxValue.generateXML(serializer);
		}
		serializer.endTag(null, "FMLAS");
	}

	public void setFmlaList(ArrayList<MtxFmla> fmlaList) {
		this.fmlaList = fmlaList;
	}

	public ArrayList<MtxFmla> getFmlaList() {
		return fmlaList;
	}
}
