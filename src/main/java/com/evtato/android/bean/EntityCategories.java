/*
 * Collects the CATEGORY entries of a CATEGORIES element into a list for reading from XML, writing
 * back to XML and passing through Parcels. pullXML hooks EntityCategory's parser onto the CATEGORY
 * child and appends each reported category to the instance the context returns. generateXML emits
 * the categories in list order, so an empty list yields an empty CATEGORIES element.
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

public class EntityCategories extends XmlBean implements Parcelable {
	private static final String TAG_CATEGORY = "CATEGORY";
	private ArrayList<EntityCategory> categoryList;

	public static Context<EntityCategories> pullXML(Element element, StartEndListener<EntityCategories> listener) {
		final Context<EntityCategories> context = createContext(EntityCategories.class, element, listener);

		// Each category is parsed with its own nested access rights, because
		// EntityCategory.pullXML in turn hooks its ACCESSRIGHTS child.
		EntityCategory.pullXML(element.getChild(TAG_CATEGORY), new StartEndListener<EntityCategory>() {

			@Override
			public void end(EntityCategory result) {
				context.currentContext().categoryList.add(result);
			}
		});
		return context;
	}

	@Override
	protected void assignAttributes(Attributes attributes) {}

	public EntityCategories(Parcel in) {
		// writeArray stored the list as one value, which Parcel reads back as an ArrayList, so the
		// cast at slot 0 holds; the class loader lets the EntityCategory elements be recreated.
		Object[] obj = in.readArray(getClass().getClassLoader());
		categoryList = (ArrayList<EntityCategory>) obj[0];
	}

	public EntityCategories() {
		categoryList = new ArrayList<EntityCategory>();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { categoryList });
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "CATEGORIES");

		for (EntityCategory entity : categoryList) {
			entity.generateXML(serializer);
		}

		serializer.endTag(null, "CATEGORIES");
	}

	public void setCategoryList(ArrayList<EntityCategory> categoryList) {
		this.categoryList = categoryList;
	}

	public ArrayList<EntityCategory> getCategoryList() {
		return categoryList;
	}

	public static final Creator<EntityCategories> CREATOR = new Creator<EntityCategories>() {
		@Override
		public EntityCategories[] newArray(int size) {
			return new EntityCategories[size];
		}

		@Override
		public EntityCategories createFromParcel(Parcel source) {
			return new EntityCategories(source);
		}
	};
}
