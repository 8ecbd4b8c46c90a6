/*
 * Reads and writes the METADATA element as three beans: MatadataBean holds its two attributes, and
 * Request and Response hold those of its REQUEST and RESPONSE children. pullXML registers this
 * bean on the given element and the two children on its child elements. When a child ends, its
 * listener stores it on the METADATA bean that is current in the returned context. generateXML
 * writes the same shape back, skipping null attributes and absent children. In a Parcel each bean
 * travels as one Object array, whose order the Parcel constructor and writeToParcel must share.
 */
package com.evtato.android.bean.xml;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * The METADATA element of every request and response: the dataset type and operation type, the
 * REQUEST the answer belongs to and the RESPONSE status (a code other than "" and "0" is an error).
 */
public class MatadataBean extends XmlBean implements Parcelable {

	private static final String ATTR_DATASETTYPE = "DATASETTYPE";
	private static final String ATTR_OPERATIONTYPE = "OPERATIONTYPE";
	private static final String TAG_REQUEST = "REQUEST";
	private static final String TAG_RESPONSE = "RESPONSE";

	/**
	 * Null when the element lacks the attribute, since SAX getValue returns null; addAttribute
	 * then leaves it out, so an absent attribute stays absent when written back.
	 */
	public String datasetType;
	public String operationType;
	public Request request;
	public Response response;

	/**
	 * METADATA/REQUEST: the account the server answered for.
	 */
	public static class Request extends XmlBean implements Parcelable {

		private static final String ATTR_APPID = "APPID";
		private static final String ATTR_DBNAME = "DBNAME";
		private static final String ATTR_CUSTOMERID = "CUSTOMERID";
		private static final String ATTR_SD = "SD";

		public String appID;
		public String dbName;
		public String customerID;
		public String sd;

		/**
		 * Needed by createContext, which builds the bean through its no-argument constructor.
		 */
		public Request() {
		}

		@Override
		protected void assignAttributes(Attributes attributes) {
			appID = attributes.getValue(ATTR_APPID);
			dbName = attributes.getValue(ATTR_DBNAME);
			customerID = attributes.getValue(ATTR_CUSTOMERID);
			sd = attributes.getValue(ATTR_SD);
		}

		@Override
		public void generateXML(XmlSerializer serializer) throws IOException {
			serializer.startTag(null, TAG_REQUEST);
			addAttribute(serializer, ATTR_APPID, appID);
			addAttribute(serializer, ATTR_DBNAME, dbName);
			addAttribute(serializer, ATTR_CUSTOMERID, customerID);
			addAttribute(serializer, ATTR_SD, sd);
			serializer.endTag(null, TAG_REQUEST);
		}

		public static final Parcelable.Creator<Request> CREATOR = new Parcelable.Creator<Request>() {
			public Request createFromParcel(Parcel in) {
				return new Request(in);
			}

			public Request[] newArray(int size) {
				return new Request[size];
			}
		};

		public Request(Parcel in) {
			// Reads back the array writeToParcel writes; indexes 0 to 3 must follow its order.
			Object[] data = in.readArray(getClass().getClassLoader());
			appID = (String) data[0];
			dbName = (String) data[1];
			customerID = (String) data[2];
			sd = (String) data[3];
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeArray(new Object[] { appID, dbName, customerID, sd });
		}
	}

	/**
	 * METADATA/RESPONSE: the status of the answer.
	 */
	public static class Response extends XmlBean implements Parcelable {

		private static final String ATTR_RESPONSECODE = "RESPONSECODE";
		private static final String ATTR_MESSAGE = "MESSAGE";
		private static final String ATTR_ROOTCAUSE = "ROOTCAUSE";

		public String responseCode;
		public String message;
		public String rootCause;

		public Response() {
		}

		@Override
		protected void assignAttributes(Attributes attributes) {
			responseCode = attributes.getValue(ATTR_RESPONSECODE);
			message = attributes.getValue(ATTR_MESSAGE);
			rootCause = attributes.getValue(ATTR_ROOTCAUSE);
		}

		@Override
		public void generateXML(XmlSerializer serializer) throws IOException {
			serializer.startTag(null, TAG_RESPONSE);
			addAttribute(serializer, ATTR_RESPONSECODE, responseCode);
			addAttribute(serializer, ATTR_MESSAGE, message);
			addAttribute(serializer, ATTR_ROOTCAUSE, rootCause);
			serializer.endTag(null, TAG_RESPONSE);
		}

		public static final Parcelable.Creator<Response> CREATOR = new Parcelable.Creator<Response>() {
			public Response createFromParcel(Parcel in) {
				return new Response(in);
			}

			public Response[] newArray(int size) {
				return new Response[size];
			}
		};

		public Response(Parcel in) {
			// Same contract as Request: the three strings in the order writeToParcel gives them.
			Object[] data = in.readArray(getClass().getClassLoader());
			responseCode = (String) data[0];
			message = (String) data[1];
			rootCause = (String) data[2];
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeArray(new Object[] { responseCode, message, rootCause });
		}
	}

	/**
	 * Kept for createContext, which creates beans by reflection.
	 */
	public MatadataBean() {
	}

	@Override
	protected void assignAttributes(Attributes attributes) {
		datasetType = attributes.getValue(ATTR_DATASETTYPE);
		operationType = attributes.getValue(ATTR_OPERATIONTYPE);
	}

	/**
	 * Only sets listeners; nothing is read until the document is parsed. The listener's end gets
	 * the METADATA bean after its REQUEST and RESPONSE children have ended and been attached.
	 */
	public static Context<MatadataBean> pullXML(Element element, StartEndListener<MatadataBean> listener) {
		final Context<MatadataBean> context = createContext(MatadataBean.class, element, listener);

		// The child's own context is dropped: its bean reaches the METADATA bean only through this
		// end listener.
		createContext(Request.class, element.getChild(TAG_REQUEST), new StartEndListener<Request>() {
			@Override
			public void end(Request request) {
				// The bean opened by the enclosing METADATA start; a second REQUEST inside one
				// METADATA replaces the first.
				context.currentContext().request = request;
			}
		});

		createContext(Response.class, element.getChild(TAG_RESPONSE), new StartEndListener<Response>() {
			@Override
			public void end(Response response) {
				context.currentContext().response = response;
			}
		});

		return context;
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "METADATA");
		addAttribute(serializer, ATTR_DATASETTYPE, datasetType);
		addAttribute(serializer, ATTR_OPERATIONTYPE, operationType);
		// Absent children are skipped, so a bean without request or response writes only its
		// attributes.
		if (request != null) {
			request.generateXML(serializer);
		}
		if (response != null) {
			response.generateXML(serializer);
		}
		serializer.endTag(null, "METADATA");
	}

	public static final Parcelable.Creator<MatadataBean> CREATOR = new Parcelable.Creator<MatadataBean>() {
		public MatadataBean createFromParcel(Parcel in) {
			return new MatadataBean(in);
		}

		public MatadataBean[] newArray(int size) {
			return new MatadataBean[size];
		}
	};

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public MatadataBean(Parcel in) {
		Object[] data = in.readArray(getClass().getClassLoader());
		datasetType = (String) data[0];
		operationType = (String) data[1];
		// Request and Response are Parcelable, so Parcel wrote each with its class name and reads
		// it back through the class loader given to readArray; a null child stays null.
		request = (Request) data[2];
		response = (Response) data[3];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { datasetType, operationType, request, response });
	}
}
