/*
 * Parses a DATASET reply into a bean that holds page settings, a report oid, an output id and a
 * report execution status, and can write the DATA part back out as XML or carry the bean through a
 * Parcel. create builds a RootElement tree and registers the metadata and DATA listeners on it. It
 * then reads the whole stream into a String and parses it, and the listeners fill the bean as each
 * element closes. A SAXException or IOException is only printed, so the caller gets back whatever
 * was filled before the failure. The Parcel constructor and writeToParcel share one five-slot
 * array order.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.RootElement;

import com.evtato.android.bean.xml.MatadataBean;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.bean.xml.response.adhoc.VrdOutputId;
import com.evtato.android.bean.xml.response.adhoc.VrdPagesettings;
import com.evtato.android.bean.xml.response.adhoc.VrdReportexecStatus;
import com.evtato.android.bean.xml.response.adhoc.VrdReportoid;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class DynamicIRLResponseBean extends DefaultResponseBean {

	private VrdPagesettings pagesettings;
	private VrdReportoid reportoid;
	private VrdOutputId outputId;
	public VrdReportexecStatus reportexecStatus;

	/**
	 * Static and shared by every instance and thread; each call to create overwrites it with the
	 * latest Context.
	 */
	private static Context context;

	public static DynamicIRLResponseBean create(Context context,
			InputStream inputStream) {
		DynamicIRLResponseBean.context = context;
		// A local bean, so the listeners registered by pullData write only into this call's result.
		final DynamicIRLResponseBean bean = new DynamicIRLResponseBean();
		// Listeners must be hung on this tree before parse runs, because android.sax only reports
		// elements reached through the root that is passed in.
		RootElement root = new RootElement("DATASET");
		pullMatadata(root, bean);
		pullData(root, bean);
		// new String(byte[]) decodes with the platform default charset, so the XML bytes are read
		// in that encoding rather than any encoding declared inside the document.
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

	/**
	 * Registers end listeners that store each DATA child into the given bean. If a child element
	 * is absent, its field stays null.
	 */
	public static void pullData(RootElement root, final DynamicIRLResponseBean bean) {
		// Every child below is looked up under DATA, so an element of the same name elsewhere in
		// the document never reaches these listeners.
		Element dataElement = root.getChild("DATA");
		VrdPagesettings.pullXML(dataElement.getChild(TAG_PAGESETTINGS),
				new XmlBean.StartEndListener<VrdPagesettings>() {

					@Override
					public void end(VrdPagesettings pagesettings) {
						bean.pagesettings = pagesettings;
					}
				});
		VrdReportoid.pullXML(dataElement.getChild(TAG_REPORTOID),
				new XmlBean.StartEndListener<VrdReportoid>() {

					@Override
					public void end(VrdReportoid reportoid) {
						bean.reportoid = reportoid;
					}
				});
		VrdOutputId.pullXML(dataElement.getChild(TAG_OUTPUT_ID),
				new XmlBean.StartEndListener<VrdOutputId>() {

					@Override
					public void end(VrdOutputId outputId) {
						bean.outputId = outputId;
					}
				});
		VrdReportexecStatus.pullXML(
				dataElement.getChild(TAG_REPORTEXEC_STATUS),
				new XmlBean.StartEndListener<VrdReportexecStatus>() {

					@Override
					public void end(VrdReportexecStatus reportexecStatus) {
						bean.reportexecStatus = reportexecStatus;
					}
				});
	}

	public VrdOutputId getOutputId() {
		return outputId;
	}

	public VrdReportoid getReportoid() {
		return reportoid;
	}

	private static final String TAG_PAGESETTINGS = "PAGESETTINGS";
	private static final String TAG_REPORTOID = "REPORTOID";
	private static final String TAG_OUTPUT_ID = "OUTPUT_ID";
	private static final String TAG_REPORTEXEC_STATUS = "REPORTEXEC_STATUS";

	public DynamicIRLResponseBean() {
	}

	/**
	 * Reads the slots in the order writeToParcel writes them: metadata, page settings, oid, output
	 * id, status; a parcel written with a different order would fail the casts.
	 */
	public DynamicIRLResponseBean(Parcel in) {
		Object[] data = in.readArray(this.getClass().getClassLoader());
		this.matadata = (MatadataBean) data[0];
		this.pagesettings = (VrdPagesettings) data[1];
		this.reportoid = (VrdReportoid) data[2];
		this.outputId = (VrdOutputId) data[3];
		this.reportexecStatus = (VrdReportexecStatus) data[4];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The array order is the contract with the Parcel constructor; a new field has to go in
		// the same slot on both sides.
		dest.writeArray(new Object[] { matadata, pagesettings, reportoid,
				outputId, reportexecStatus });
	}

	public static final Parcelable.Creator<DynamicIRLResponseBean> CREATOR = new Parcelable.Creator<DynamicIRLResponseBean>() {

		@Override
		public DynamicIRLResponseBean createFromParcel(Parcel source) {
			return new DynamicIRLResponseBean(source);
		}

		@Override
		public DynamicIRLResponseBean[] newArray(int size) {
			return new DynamicIRLResponseBean[size];
		}

	};

	/**
	 * Requires matadata and its response to be set. A null, empty or "0" response code counts as
	 * success and yields null; for example code "0" gives null, while code "12" gives the server
	 * message.
	 */
	public String getErrorMsg() {
		final String status = matadata.response.responseCode;
		if (status == null || status.length() == 0 || "0".equals(status))
			return null;
		return matadata.response.message;
	}
	
	/**
	 * Null children are skipped, so a child absent from the parsed reply produces no tag and the
	 * DATA element may come out empty.
	 */
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "DATA");
		if(pagesettings != null) pagesettings.generateXML(serializer);
		if(reportoid != null) reportoid.generateXML(serializer);
		if(outputId != null) outputId.generateXML(serializer);	
		if(reportexecStatus != null) reportexecStatus.generateXML(serializer);
		serializer.endTag(null, "DATA");
	}
}
