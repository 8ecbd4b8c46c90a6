/*
 * Holds one formula definition read from an FMLA element. assignAttributes copies NAME, CAPTION,
 * RETURNTYPE, PRECISION and SCALE from its attributes, and a listener stores the EXPR child text
 * in the formula currently being filled. Precision and scale are kept as strings, so no numeric
 * check happens here. The six fields travel through a Parcel as one array and are written back as
 * an FMLA element whose EXPR goes out as CDATA.
 */
package com.evtato.android.bean.xml.response.adhoc;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class MtxFmla extends XmlBean implements Parcelable{

	private static final String ATTR_NAME = "NAME";
	private static final String ATTR_CAPTION = "CAPTION";
	private static final String ATTR_RETURNTYPE = "RETURNTYPE";
	private static final String ATTR_PRECISION = "PRECISION";
	private static final String ATTR_SCALE = "SCALE";
	private static final String TAG_EXPR = "EXPR";
	
	private String name;
	private String caption;
	private String returntype;
	private String precision;
	private String scale;
	private String expr;
	
	@Override
	protected void assignAttributes(Attributes attrs) {
		// Any attribute absent from the element comes back null from getValue and stays null, and
		// generateXML later passes that null on to addAttribute.
		name = attrs.getValue(ATTR_NAME);
		caption = attrs.getValue(ATTR_CAPTION);
		returntype = attrs.getValue(ATTR_RETURNTYPE);
		precision = attrs.getValue(ATTR_PRECISION);
		scale = attrs.getValue(ATTR_SCALE);
	}

	public static Context<MtxFmla> pullXML(Element element, StartEndListener<MtxFmla> startEndListener) {
		Context<MtxFmla> context = createContext(MtxFmla.class, element, startEndListener);
		
		Element value = element.getChild(TAG_EXPR);
		value.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// Only the context's current formula is touched, so each FMLA parsed under this
				// element gets its own EXPR.
				context.currentContext().expr = body;
			}
		});
		
		return context;
	}

	public MtxFmla(Parcel parcelIn) {
		// Slots 0 to 5 follow the order of the array in writeToParcel, so both sides must change
		// together.
		Object[] parts = parcelIn.readArray(getClass().getClassLoader());

		name = (String) parts[0];
		caption = (String) parts[1];
		returntype = (String) parts[2];
		
		precision = (String) parts[3];
		scale = (String) parts[4];
		
		expr = (String) parts[5];
	}
	
	public MtxFmla(){
		
	}

	

	/**Parcelable interface methods*/
	@Override
	public void writeToParcel(Parcel p, int flags) {

		// Element order here defines the parcel layout that the Parcel constructor reads back.
		Object[] parts = new Object[] { name, caption, returntype, precision, scale, expr };

		p.writeArray(parts);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<MtxFmla> CREATOR = new Creator<MtxFmla>() {
		@Override
		public MtxFmla createFromParcel(Parcel in) {
			return new MtxFmla(in);
		}

		@Override
		public MtxFmla[] newArray(int size) {
			return new MtxFmla[size];
		}
	};

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {

		serializer.startTag(null, "FMLA");

		// All attributes precede the EXPR child because XmlSerializer rejects attributes once
		// content has started.
		addAttribute(serializer, ATTR_NAME, name);
		addAttribute(serializer, ATTR_CAPTION, caption);
		addAttribute(serializer, ATTR_RETURNTYPE, returntype);
		addAttribute(serializer, ATTR_PRECISION, precision);
		addAttribute(serializer, ATTR_SCALE, scale);
		
		addCDATA(serializer, TAG_EXPR, expr);
		
		serializer.endTag(null, "FMLA");
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getCaption() {
		return caption;
	}

	public void setReturntype(String returntype) {
		this.returntype = returntype;
	}

	public String getReturntype() {
		return returntype;
	}

	public void setPrecision(String precision) {
		this.precision = precision;
	}

	public String getPrecision() {
		return precision;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public String getScale() {
		return scale;
	}

	public void setExpr(String expr) {
		this.expr = expr;
	}

	public String getExpr() {
		return expr;
	}

	
}
