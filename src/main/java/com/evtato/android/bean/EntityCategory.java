/*
 * Models one CATEGORY element with fourteen attributes, thirteen kept as strings and one as a
 * boolean, plus an optional nested ACCESSRIGHTS block. Parsing goes through pullXML, which wires
 * the ACCESSRIGHTS child to an EntityAccessrights parser, and through assignAttributes, which
 * copies the element's attributes into the fields. generateXML rebuilds the same element, and
 * writeToParcel with the Parcel constructor carry every field through a fixed-position array.
 * Equality compares only the id.
 */
package com.evtato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.text.TextUtils;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class EntityCategory extends XmlBean implements Parcelable {
	private static final String TAG_ACCESSRIGHTS = "ACCESSRIGHTS";
	private static final String ATTR_NAME = "NAME";
	private static final String ATTR_ID = "ID";
	private static final String ATTR_ISPUBLIC = "ISPUBLIC";
	private static final String ATTR_ISHIDDEN = "ISHIDDEN";
	private static final String ATTR_OWNERAPPID = "OWNERAPPID";
	private static final String ATTR_OWNERORGID = "OWNERORGID";
	private static final String ATTR_REPOSITDATE = "REPOSITDATE";
	private static final String ATTR_PARENTCATID = "PARENTCATID";
	private static final String ATTR_PARENTCATNAME = "PARENTCATNAME";
	private static final String ATTR_DISPLAYCATID = "DISPLAYCATID";
	private static final String ATTR_ABSOLUTEPATH = "ABSOLUTEPATH";
	private static final String ATTR_DISPLAYCATNAME = "DISPLAYCATNAME";
	private static final String ATTR_ACCESS_RIGHTS = "ACCESS_RIGHTS";
	private static final String ATTR_SUBCATEGORIES_EXIST = "SUBCATEGORIES_EXIST";

	private String name;
	private String id;
	private String ispublic;
	private boolean ishidden;
	private String ownerappid;
	private String ownerorgid;
	private String repositdate;
	private String parentcatid;
	private String parentcatname;
	private String displaycatid;
	private String absolutepath;
	private String displaycatname;
	/**
	 * accessRights holds the ACCESS_RIGHTS attribute text, while accessrights below holds the
	 * parsed nested ACCESSRIGHTS element; the two names differ only in case.
	 */
	private String accessRights;
	private String subcategoriesExist;

	private EntityAccessrights accessrights;

	@Override
	protected void assignAttributes(Attributes attributes) {
		// getValue yields null for any attribute absent from the element, so the matching string
		// fields become null.
		name = attributes.getValue(ATTR_NAME);
		id = attributes.getValue(ATTR_ID);
		ispublic = attributes.getValue(ATTR_ISPUBLIC);
		String tmp = attributes.getValue(ATTR_ISHIDDEN);

		// ishidden changes only when the attribute has text. Boolean.valueOf is true only for
		// "true" in any letter case, so "TRUE" gives true while "1" or "yes" give false. A missing
		// attribute leaves the existing value, which is false on a new instance.
		if (!TextUtils.isEmpty(tmp)) {
			ishidden = Boolean.valueOf(tmp);
		}

		ownerappid = attributes.getValue(ATTR_OWNERAPPID);
		ownerorgid = attributes.getValue(ATTR_OWNERORGID);
		repositdate = attributes.getValue(ATTR_REPOSITDATE);
		parentcatid = attributes.getValue(ATTR_PARENTCATID);
		parentcatname = attributes.getValue(ATTR_PARENTCATNAME);
		displaycatid = attributes.getValue(ATTR_DISPLAYCATID);
		absolutepath = attributes.getValue(ATTR_ABSOLUTEPATH);
		displaycatname = attributes.getValue(ATTR_DISPLAYCATNAME);
		accessRights = attributes.getValue(ATTR_ACCESS_RIGHTS);
		subcategoriesExist = attributes.getValue(ATTR_SUBCATEGORIES_EXIST);
	}

	public static Context<EntityCategory> pullXML(Element element, StartEndListener<EntityCategory> listener) {
		final Context<EntityCategory> context = createContext(EntityCategory.class, element, listener);

		// Each EntityAccessrights reported for an ACCESSRIGHTS child replaces the accessrights of
		// the current category, so when there are several such children the last one is kept.
		EntityAccessrights.pullXML(element.getChild(TAG_ACCESSRIGHTS), new StartEndListener<EntityAccessrights>() {
			@Override
			public void end(EntityAccessrights result) {
				context.currentContext().accessrights = result;
			}
		});
		return context;
	}

	public EntityCategory(Parcel in) {
		// Slots 0 to 14 must follow exactly the order written in writeToParcel. Slot 3 was written
		// from a primitive boolean, so it comes back as a non-null Boolean. Slot 14 may be null
		// when no nested access rights were set.
		Object[] obj = in.readArray(getClass().getClassLoader());

		name = (String) obj[0];
		id = (String) obj[1];
		ispublic = (String) obj[2];
		ishidden = (Boolean) obj[3];
		ownerappid = (String) obj[4];
		ownerorgid = (String) obj[5];
		repositdate = (String) obj[6];
		parentcatid = (String) obj[7];
		parentcatname = (String) obj[8];
		displaycatid = (String) obj[9];
		absolutepath = (String) obj[10];
		displaycatname = (String) obj[11];
		accessRights = (String) obj[12];
		subcategoriesExist = (String) obj[13];
		accessrights = (EntityAccessrights) obj[14];
	}

	/**
	 * Leaves every reference field null, ishidden false, and no nested access rights.
	 */
	public EntityCategory() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any field added here must be added at the same index in the Parcel constructor, or later
		// slots will be cast to the wrong types.
		dest.writeArray(new Object[] { name, id, ispublic, ishidden, ownerappid, ownerorgid, repositdate, parentcatid,
				parentcatname, displaycatid, absolutepath, displaycatname, accessRights, subcategoriesExist,
				accessrights });
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "CATEGORY");
		addAttribute(serializer, ATTR_NAME, name);
		addAttribute(serializer, ATTR_ID, id);
		addAttribute(serializer, ATTR_ISPUBLIC, ispublic);
		// ISHIDDEN is always emitted as "true" or "false", even when the parsed element had no
		// such attribute.
		addAttribute(serializer, ATTR_ISHIDDEN, String.valueOf(ishidden));
		addAttribute(serializer, ATTR_OWNERAPPID, ownerappid);
		addAttribute(serializer, ATTR_OWNERORGID, ownerorgid);
		addAttribute(serializer, ATTR_REPOSITDATE, repositdate);
		addAttribute(serializer, ATTR_PARENTCATID, parentcatid);
		addAttribute(serializer, ATTR_PARENTCATNAME, parentcatname);
		addAttribute(serializer, ATTR_DISPLAYCATID, displaycatid);
		addAttribute(serializer, ATTR_ABSOLUTEPATH, absolutepath);
		addAttribute(serializer, ATTR_DISPLAYCATNAME, displaycatname);
		addAttribute(serializer, ATTR_ACCESS_RIGHTS, accessRights);
		addAttribute(serializer, ATTR_SUBCATEGORIES_EXIST, subcategoriesExist);
		// The nested block is written only after every attribute, because XmlSerializer accepts
		// attributes only right after startTag and before any child content; when accessrights is
		// null the element has no children.
		if (accessrights != null) {
			accessrights.generateXML(serializer);
		}

		serializer.endTag(null, "CATEGORY");
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setIspublic(String ispublic) {
		this.ispublic = ispublic;
	}

	public String getIspublic() {
		return ispublic;
	}

	public void setIshidden(boolean ishidden) {
		this.ishidden = ishidden;
	}

	public boolean getIshidden() {
		return ishidden;
	}

	public void setOwnerappid(String ownerappid) {
		this.ownerappid = ownerappid;
	}

	public String getOwnerappid() {
		return ownerappid;
	}

	public void setOwnerorgid(String ownerorgid) {
		this.ownerorgid = ownerorgid;
	}

	public String getOwnerorgid() {
		return ownerorgid;
	}

	public void setRepositdate(String repositdate) {
		this.repositdate = repositdate;
	}

	public String getRepositdate() {
		return repositdate;
	}

	public void setParentcatid(String parentcatid) {
		this.parentcatid = parentcatid;
	}

	public String getParentcatid() {
		return parentcatid;
	}

	public void setParentcatname(String parentcatname) {
		this.parentcatname = parentcatname;
	}

	public String getParentcatname() {
		return parentcatname;
	}

	public void setDisplaycatid(String displaycatid) {
		this.displaycatid = displaycatid;
	}

	public String getDisplaycatid() {
		return displaycatid;
	}

	public void setAbsolutepath(String absolutepath) {
		this.absolutepath = absolutepath;
	}

	public String getAbsolutepath() {
		return absolutepath;
	}

	public void setDisplaycatname(String displaycatname) {
		this.displaycatname = displaycatname;
	}

	public String getDisplaycatname() {
		return displaycatname;
	}

	public void setAccessRights(String accessRights) {
		this.accessRights = accessRights;
	}

	public String getAccessRights() {
		return accessRights;
	}

	public void setSubcategoriesExist(String subcategoriesExist) {
		this.subcategoriesExist = subcategoriesExist;
	}

	public String getSubcategoriesExist() {
		return subcategoriesExist;
	}

	public void setAccessrights(EntityAccessrights accessrights) {
		this.accessrights = accessrights;
	}

	public EntityAccessrights getAccessrights() {
		return accessrights;
	}

	/**
	 * Equality depends only on id; two categories whose ids are both null are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof EntityCategory) {
			EntityCategory category = (EntityCategory) o;

			// TextUtils.equals compares the ids by content, so two separately parsed categories
			// with id "7" match.
			return TextUtils.equals(category.id, id);
		}

		return false;
	}

	@Override
	public int hashCode() {
		// A constant keeps hashCode consistent with the id-only equals for any id, including null;
		// as a result every category falls into the same bucket of a hash-based collection.
		return 1;
	}

	public static final Creator<EntityCategory> CREATOR = new Creator<EntityCategory>() {

		@Override
		public EntityCategory[] newArray(int size) {
			return new EntityCategory[size];
		}

		@Override
		public EntityCategory createFromParcel(Parcel source) {
			return new EntityCategory(source);
		}
	};
}
