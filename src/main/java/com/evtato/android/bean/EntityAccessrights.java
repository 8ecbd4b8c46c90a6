/*
 * Holds the list of ENTITYGROUP entries under an ACCESSRIGHTS element and moves it between XML and
 * Android Parcels. pullXML registers a handler on the ENTITYGROUP child so that each Entitygroup
 * it reports is appended to the instance returned by the context. generateXML writes the list back
 * out in list order, so an empty list gives an empty ACCESSRIGHTS element. The Parcel constructor
 * and writeToParcel carry the whole list as a single array slot.
 */
package com.evtato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class EntityAccessrights extends XmlBean implements Parcelable {
	private static final String TAG_ENTITYGROUP = "ENTITYGROUP";
	private ArrayList<Entitygroup> entitygroupList;

	public static Context<EntityAccessrights> pullXML(Element element, StartEndListener<EntityAccessrights> listener) {
		final Context<EntityAccessrights> context = createContext(EntityAccessrights.class, element, listener);

		// The target list is looked up through context.currentContext() each time end runs, not
		// captured once when the handler is registered.
		Entitygroup.pullXML(element.getChild(TAG_ENTITYGROUP), new StartEndListener<Entitygroup>() {

			@Override
			public void end(Entitygroup result) {
				context.currentContext().entitygroupList.add(result);
			}
		});
		return context;
	}

	@Override
	protected void assignAttributes(Attributes attributes) {}

	public EntityAccessrights(Parcel in) {
		// The class loader is passed so the Entitygroup elements of the list can be rebuilt, and
		// slot 0 must match the single slot that writeToParcel writes.
		Object[] obj = in.readArray(getClass().getClassLoader());
		entitygroupList = (ArrayList<Entitygroup>) obj[0];
	}

	public EntityAccessrights() {
		entitygroupList = new ArrayList<Entitygroup>();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { entitygroupList });
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "ACCESSRIGHTS");

		for (Entitygroup entity : entitygroupList) {
			entity.generateXML(serializer);
		}

		serializer.endTag(null, "ACCESSRIGHTS");
	}

	public void setEntitygroupList(ArrayList<Entitygroup> entitygroupList) {
		this.entitygroupList = entitygroupList;
	}

	public ArrayList<Entitygroup> getEntitygroupList() {
		return entitygroupList;
	}

	public static final Creator<EntityAccessrights> CREATOR = new Creator<EntityAccessrights>() {

		@Override
		public EntityAccessrights[] newArray(int size) {
			return new EntityAccessrights[size];
		}

		@Override
		public EntityAccessrights createFromParcel(Parcel source) {
			return new EntityAccessrights(source);
		}
	};
}
