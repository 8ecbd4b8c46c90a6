/*
 * Parses a login answer from XML into a bean and moves it through Android Parcels. create hangs
 * listeners on a DATASET root, one for the metadata via pullMatadata and one for DATASET/DATA/ID,
 * then calls parse; the ID listener stores the finished IdBean on the shared bean. Both classes
 * flatten their fields into one Object array, so each Parcel constructor must read the slots in
 * the order writeToParcel writes them.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.RootElement;

import com.evtato.android.bean.xml.MatadataBean;
import com.evtato.android.bean.xml.XmlBean;

import java.io.InputStream;

import org.xml.sax.Attributes;

/**
 * Answer to LOGIN-EXEC: METADATA/REQUEST carries the account (APPID, DBNAME, CUSTOMERID, SD) and
 * DATA/ID the organisation the user was signed in to (ORGID).
 */
public class LoginResponseBean extends DefaultResponseBean {

	/**
	 * Stays null unless a DATA/ID element completes during parsing; if several do, the last one to
	 * end wins.
	 */
	public IdBean id;

	/**
	 * DATA/ID of the answer.
	 */
	public static class IdBean extends XmlBean implements Parcelable {
		private static final String ATTR_ORGID = "ORGID";

		public String orgId;

		public IdBean() {
		}

		@Override
		protected void assignAttributes(Attributes attributes) {
			// Null when the element has no ORGID attribute, since SAX getValue returns null for an
			// absent name.
			orgId = attributes.getValue(ATTR_ORGID);
		}

		public static com.evtato.android.bean.xml.Context<IdBean> pullXML(Element element, StartEndListener<IdBean> listener) {
			return createContext(IdBean.class, element, listener);
		}

		public static final Parcelable.Creator<IdBean> CREATOR = new Parcelable.Creator<IdBean>() {
			public IdBean createFromParcel(Parcel in) {
				return new IdBean(in);
			}

			public IdBean[] newArray(int size) {
				return new IdBean[size];
			}
		};

		public IdBean(Parcel in) {
			// The single slot holds orgId, as writeToParcel writes it.
			Object[] data = in.readArray(getClass().getClassLoader());
			orgId = (String) data[0];
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeArray(new Object[] { orgId });
		}
	}

	public static LoginResponseBean create(Context context, InputStream is) {
		final LoginResponseBean bean = new LoginResponseBean();
		// The listeners go on the element tree before parse is called, so they are in place when
		// the stream is read; any exception on the way yields null rather than a partly filled
		// bean.
		try {
			final RootElement root = new RootElement("DATASET");
			pullMatadata(root, bean);
			IdBean.pullXML(root.getChild("DATA").getChild("ID"), new XmlBean.StartEndListener<IdBean>() {
				@Override
				public void end(IdBean id) {
					bean.id = id;
				}
			});
			parse(context, root, is, null);
			return bean;
		} catch (Exception e) {
		}
		return null;
	}

	public LoginResponseBean() {
	}

	public static final Parcelable.Creator<LoginResponseBean> CREATOR = new Parcelable.Creator<LoginResponseBean>() {
		public LoginResponseBean createFromParcel(Parcel in) {
			return new LoginResponseBean(in);
		}

		public LoginResponseBean[] newArray(int size) {
			return new LoginResponseBean[size];
		}
	};

	public LoginResponseBean(Parcel in) {
		Object[] arrayData = in.readArray(getClass().getClassLoader());
		matadata = (MatadataBean) arrayData[0];
		id = (IdBean) arrayData[1];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Index 0 is the metadata, index 1 the id; the Parcel constructor reads them in this order.
		dest.writeArray(new Object[] { matadata, id });
	}
}
