/*
 * Parses a DATASET reply for a report run, taking the VALUE attribute of REPORTOID and OUTPUT_ID
 * under DATA into two public strings. create registers the metadata and DATA listeners and reads
 * the stream fully into a String before parsing. A SAXException or IOException is only printed,
 * and the bean comes back with whatever was set before the failure. Only these two strings travel
 * through the Parcel.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.RootElement;
import android.sax.StartElementListener;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ExecReportDefResponseBean extends DefaultResponseBean {
	
	private static final String REPORTOID = "REPORTOID";
	private static final String OUTPUT_ID = "OUTPUT_ID";
	
	public String outputId;
	public String reportOId;
	
	public static ExecReportDefResponseBean create(Context context, InputStream inputStream) {
		final ExecReportDefResponseBean bean = new ExecReportDefResponseBean();
		
		RootElement root = new RootElement("DATASET");
		pullMatadata(root, bean);
		pullData(root, bean);
		String xml = new String(IOStreamReadHalper.readBytes(inputStream));
		try {
			parse(context, root, xml, null);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bean;
	}
	
	private static void pullData(RootElement root, final ExecReportDefResponseBean bean) {

		Element dataElement = root.getChild("DATA");
		// Captured on element start, so only the VALUE attribute counts and any text inside
		// REPORTOID is ignored; a missing attribute leaves null.
		dataElement.getChild(REPORTOID).setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				bean.reportOId = attributes.getValue("VALUE");
			}
		});
		dataElement.getChild(OUTPUT_ID).setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				bean.outputId = attributes.getValue("VALUE");
			}
		});
		
		// Registers a further listener on CHUNKSIZE under the same DATA element.
		pullSavedReportData(dataElement,bean);
	}

	private static void pullSavedReportData(Element dataElement, final ExecReportDefResponseBean bean) {
		Element chunkSizeElement = dataElement.getChild("CHUNKSIZE");
		chunkSizeElement.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				
			}
		});
	}

	public ExecReportDefResponseBean(Parcel in) {
		// Reads outputId then reportOId, matching the order writeToParcel uses.
		Object[] data = in.readArray(this.getClass().getClassLoader());
		outputId= (String) data[0];
		reportOId= (String) data[1];
	}

	public ExecReportDefResponseBean() {

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Slot 0 is outputId and slot 1 is reportOId; the Parcel constructor depends on this
		// order.
		dest.writeArray(new Object[] { outputId,reportOId });
	}

	public static final Parcelable.Creator<ExecReportDefResponseBean> CREATOR = new Parcelable.Creator<ExecReportDefResponseBean>() {

		@Override
		public ExecReportDefResponseBean createFromParcel(Parcel source) {
			return new ExecReportDefResponseBean(source);
		}

		@Override
		public ExecReportDefResponseBean[] newArray(int size) {
			return new ExecReportDefResponseBean[size];
		}

	};

}
