/*
 * Models a chart description made of a POSITION attribute, a TEXT child and a STYLE child. pullXML
 * passes each child to the parser of ChartDescriptionText or ChartDescriptionStyle and stores the
 * finished bean on the context's current object. The TEXT element also gets a text listener, so
 * its body ends up in the stored text bean's desc. The three parts are parceled as one array and
 * written back under a DESCRIPTION tag, with text before style.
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

public class ChartDescription extends XmlBean implements Parcelable {
	private static final String TAG_STYLE = "STYLE";
	private static final String TAG_TEXT = "TEXT";

	private static final String ATTR_POSITION = "POSITION";

	private String position;
	private ChartDescriptionText text;
	private ChartDescriptionStyle style;

	@Override
	protected void assignAttributes(Attributes attr) {
		position = attr.getValue(ATTR_POSITION);
	}

	public static Context<ChartDescription> pullXML(Element e,
			final StartEndListener<ChartDescription> l) {
		final Context<ChartDescription> context = createContext(
				ChartDescription.class, e, l);

		Element sub = e.getChild(TAG_TEXT);
		ChartDescriptionText.pullXML(sub,
				new StartEndListener<ChartDescriptionText>() {

					@Override
					public void end(ChartDescriptionText currentItem) {
						// This assigns rather than appends, so if TEXT repeats, the last one wins.
						context.currentContext().text = currentItem;
					}

				});
		// Registered on the same TEXT element after the child parser, to capture the element's
		// body, which ChartDescriptionText.pullXML does not read.
		sub.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// The body is copied only when a text bean is already stored on the current
				// description; otherwise it is dropped. For <TEXT ALIGN="left">Sales</TEXT>, that
				// bean's desc becomes "Sales".
				if (context.currentContext().text != null)
					context.currentContext().text.desc = body;
			}
		});

		sub = e.getChild(TAG_STYLE);
		ChartDescriptionStyle.pullXML(sub,
				new StartEndListener<ChartDescriptionStyle>() {

					@Override
					public void end(ChartDescriptionStyle currentItem) {
						context.currentContext().style = currentItem;
					}

				});

		return context;
	}

	public ChartDescription(Parcel in) {
		ClassLoader clas = getClass().getClassLoader();
		Object[] data = in.readArray(clas);

		position = (String) data[0];
		text = (ChartDescriptionText) data[1];
		style = (ChartDescriptionStyle) data[2];
	}

	public ChartDescription() {

	}

	public static final Parcelable.Creator<ChartDescription> CREATOR = new Parcelable.Creator<ChartDescription>() {
		public ChartDescription createFromParcel(Parcel in) {
			return new ChartDescription(in);
		}

		public ChartDescription[] newArray(int size) {
			return new ChartDescription[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order position, text, style must match indices 0 to 2 in the Parcel constructor,
		// where the nested beans are restored through the class loader.
		dest.writeArray(new Object[] { position, text, style });
	}

	/**
	 * Generating xml, depending on the POJO. Hierarchy of xml is DESCRIPTION -> DESCRIPTION-ATTRIBUTES & TEXT & STYLE
	 * */
	@Override
	public void generateXML(XmlSerializer xml) throws IOException {
		xml.startTag(null, "DESCRIPTION");

		// The attribute has to come before either child element, since XmlSerializer takes
		// attributes only right after startTag.
		addAttribute(xml, "POSITION", position);
		// Missing children are skipped, so a description with neither yields a DESCRIPTION element
		// with no child elements.
		if(text != null)
			text.generateXML(xml);
		if(style != null)
			style.generateXML(xml);

		xml.endTag(null, "DESCRIPTION");
	}

	// getter setter below

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPosition() {
		return position;
	}

	public void setText(ChartDescriptionText text) {
		this.text = text;
	}

	public ChartDescriptionText getText() {
		return text;
	}

	public void setStyle(ChartDescriptionStyle style) {
		this.style = style;
	}

	public ChartDescriptionStyle getStyle() {
		return style;
	}
}
