/*
 * Holds one IRO record read from XML attributes, together with its nested COMMON and SPECIFIC
 * beans, and carries it through Parcels, XML output and sorted lists. assignAttributes copies the
 * attributes into the string fields. pullXML registers listeners that attach the child beans to
 * the bean being built. writeToParcel and the Parcel constructor share a fixed positional slot
 * order, and clone makes a copy by round-tripping through that pair. Equality, hashing and
 * ordering look only at the lower-cased category name and name, so two beans with different ids
 * can be equal.
 */
package com.evtato.android.bean.xml;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.xml.response.BaseAdhocReportDefResponseBean;
import com.evtato.android.bean.xml.response.SpecificIROBean;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class IROBean extends XmlBean implements Parcelable, BaseEntity, Comparable<IROBean>, Cloneable {

	/**
	 * Attribute names used by assignAttributes for reading; generateXML writes only ID, NAME,
	 * TYPE, CATEGORY_ID and CATEGORY_NAME.
	 */
	private static final String REPOSITDATE = "REPOSITDATE";
	private static final String OWNERORGID = "OWNERORGID";
	private static final String OWNERAPPID = "OWNERAPPID";
	private static final String CATEGORY_NAME = "CATEGORY_NAME";
	private static final String CATEGORY_ID = "CATEGORY_ID";
	private static final String TYPE = "TYPE";
	private static final String NAME = "NAME";
	private static final String ID = "ID";
	private static final String CATACCESSRIGHTS = "CATACCESSRIGHTS";
	private static final String ACCESSRIGHTS = "ACCESSRIGHTS";
	private static final String ISPUBLIC = "ISPUBLIC";
	private static final String ABSOLUTEPATH = "ABSOLUTEPATH";
	private static final String SUBTYPE="SUBTYPE";
	
	/**
	 * Delegates to the Parcel constructor, so unparcelling depends on the slot order chosen in
	 * writeToParcel.
	 */
	public static final Creator<IROBean> CREATOR = new Creator<IROBean>() {

		@Override
		public IROBean[] newArray(int size) {
			return new IROBean[size];
		}

		@Override
		public IROBean createFromParcel(Parcel source) {
			return new IROBean(source);
		}
	};

	public String id;
	public String name;
	public String type;
	public String subType;
	public CommonBean commonBean;
	public String absolutePath;
	public SpecificIROBean specificBean;
	/**
	 * Not read from XML; it reaches a bean only through setEnabled, create callers or a Parcel.
	 */
	public boolean isEnabled;
	public String serverName;

	public long uniqueRowId;

	public String categoryID;
	public String categoryName;
	public String accessRights;
	public String catAccessRights;
	public String ownerAppID;
	public String ownerOrgID;
	public String repositDate;
	public String isPublic;
	
	/**
	 * Every field is overwritten, and an attribute that is absent from the element yields null, so
	 * earlier values are not kept.
	 */
	@Override
	protected void assignAttributes(Attributes attributes) {
		
		id = attributes.getValue(ID);
		name = attributes.getValue(NAME);
		type = attributes.getValue(TYPE);
		subType=attributes.getValue(SUBTYPE);
		categoryID = attributes.getValue(CATEGORY_ID);
		categoryName = attributes.getValue(CATEGORY_NAME);
		accessRights = attributes.getValue(ACCESSRIGHTS);
		catAccessRights = attributes.getValue(CATACCESSRIGHTS);
		ownerAppID = attributes.getValue(OWNERAPPID);
		ownerOrgID = attributes.getValue(OWNERORGID);
		repositDate = attributes.getValue(REPOSITDATE);
		absolutePath = attributes.getValue(ABSOLUTEPATH);
		isPublic = attributes.getValue(ISPUBLIC);

	}

	/**
	 * Starts with empty child beans, so commonBean and specificBean are non-null until a pullXML
	 * listener or a Parcel replaces them.
	 */
	public IROBean() {
		commonBean = new CommonBean();
		specificBean = new SpecificIROBean();
	}

	/**
	 * Reads slots in exactly the order writeToParcel writes them. The first fourteen slots are
	 * required. The last four are read only if the array is long enough, so a fourteen-slot array
	 * still loads and leaves isEnabled false, uniqueRowId 0 and serverName and subType null.
	 */
	public IROBean(Parcel src) {
		Object[] objs = src.readArray(getClass().getClassLoader());
		int index = 0;
		id = (String) objs[index++];
		name = (String) objs[index++];
		type = (String) objs[index++];
		categoryID = (String) objs[index++];
		categoryName = (String) objs[index++];
		accessRights = (String) objs[index++];
		catAccessRights = (String) objs[index++];
		ownerAppID = (String) objs[index++];
		ownerOrgID = (String) objs[index++];
		repositDate = (String) objs[index++];
		absolutePath = (String) objs[index++];
		isPublic = (String) objs[index++];
		commonBean = (CommonBean) objs[index++];
		specificBean = (SpecificIROBean) objs[index++];
		
		// isEnabled and uniqueRowId were autoboxed when written, so they come back as Boolean and
		// Long and are unboxed here.
		if (objs.length > index) isEnabled = (Boolean) objs[index++];
		if (objs.length > index) uniqueRowId = (Long) objs[index++];
		if (objs.length > index) serverName = (String) objs[index++];
		if (objs.length > index) subType = (String) objs[index++];
	}

	/**
	 * The listeners run later, when each child element ends, and store the finished child on
	 * whichever bean context.currentContext() returns at that moment.
	 */
	public static Context<IROBean> pullXML(Element currentNode, final StartEndListener<IROBean> startListener) {

		final Context<IROBean> context = createContext(IROBean.class, currentNode, startListener);

		// Parse COMMON tag
		Element commonElement = currentNode.getChild("COMMON");
		CommonBean.pullXML(commonElement, new StartEndListener<CommonBean>() {
			@Override
			public void end(CommonBean bean) {
				context.currentContext().commonBean = bean;
			}
		});

		// Parse SPECIFIC tag
		Element specificElement = currentNode.getChild("SPECIFIC");
		SpecificIROBean.pullXML(specificElement, new StartEndListener<SpecificIROBean>() {
			@Override
			public void end(SpecificIROBean bean) {
				context.currentContext().specificBean = bean;
			}
		});
		return context;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This slot order is the contract with the Parcel constructor: a new field must be
		// appended at the end and read there behind a length check.
		dest.writeArray(new Object[] {
			id,
			name,
			type,
			categoryID,
			categoryName,
			accessRights,
			catAccessRights,
			ownerAppID,
			ownerOrgID,
			repositDate,
			absolutePath,
			isPublic,
			commonBean,
			specificBean,
			isEnabled,
			uniqueRowId,
			serverName,
			subType
		});
	}

	/**
	 * Writes a single IRO element with attributes only; nested beans, subType, access rights,
	 * owner ids, date, path and isPublic are not written. Only categoryName is guarded against
	 * null.
	 */
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(
			null,
			"IRO");

		serializer.attribute(
			null,
			ID,
			id);

		serializer.attribute(
			null,
			NAME,
			name);

		serializer.attribute(
			null,
			TYPE,
			type);

		serializer.attribute(
			null,
			CATEGORY_ID,
			categoryID);

		if (categoryName != null){
			serializer.attribute(
				null,
				CATEGORY_NAME,
				categoryName);
		}

		serializer.endTag(
			null,
			"IRO");

	}

	/**
	 * Factory used through BaseEntity: it returns a fresh bean holding only id and name and leaves
	 * the receiver unchanged.
	 */
	@Override
	public BaseEntity create(
			String id,
			String name) {
		IROBean iroBean = new IROBean();
		iroBean.id = id;
		iroBean.name = name;
		return iroBean;
	}

	@Override
	public String getDisplayText() {
		return this.name;
	}

	@Override
	public String getUniqueId() {
		return this.id;
	}

	@Override
	public void setDisplayText(String name) {
		this.name = name;
	}

	@Override
	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	@Override
	public boolean isEnabled() {
		return this.isEnabled;
	}

	/**
	 * Orders by category name, then by name, both compared case-insensitively via toLowerCase.
	 * A null categoryName or name sorts before any non-null value.
	 */
	@Override
	public int compareTo(IROBean arg0) {
		// Example: ("Sales","b") against ("sales","A") ties on category, then "b" against "a" is
		// positive, so this bean sorts after the other.
		int res = compareLower(categoryName, arg0.categoryName);
		if (res != 0) return res;

		return compareLower(name, arg0.name);
	}

	/**
	 * Both sides are lower-cased with the default locale before the compare, and null counts as
	 * smaller than any string.
	 */
	private static int compareLower(String a, String b) {
		if (a == null) return b == null ? 0 : -1;
		if (b == null) return 1;
		return a.toLowerCase().compareTo(b.toLowerCase());
	}

	/**
	 * Kept consistent with equals by hashing the same lower-cased values. Example: with a null
	 * categoryName and name "X", ret stays 0 and becomes "x".hashCode().
	 */
	@Override
	public int hashCode() {
		int ret = 0;
		if (categoryName != null) ret += categoryName.toLowerCase().hashCode();
		if (name != null) ret = 31 * ret + name.toLowerCase().hashCode();
		return ret;
	}

	/**
	 * Equality is compareTo returning 0, so ids are ignored. Beans named "a" and "A" in the same
	 * category are equal, and a null argument fails the instanceof test and returns false.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof IROBean)) return false;
		return (compareTo((IROBean) o) == 0);
	}

	public static void sort(List<? extends IROBean> entities) {
		Collections.sort(entities);
	}

	/**
	 * Only id, name, type and categoryID are set; categoryName stays null, so generateXML omits
	 * CATEGORY_NAME for this bean.
	 */
	public static IROBean getInstanceForAdHocDataSetDefRequest(BaseAdhocReportDefResponseBean baseAdhocreportdefResponseBean) {
		IROBean ret = new IROBean();
		ret.id = baseAdhocreportdefResponseBean.id;
		ret.name = baseAdhocreportdefResponseBean.nameDataSource;
		ret.type = "QUERY";
		ret.categoryID = "";
		return ret;
	}

	@Override
	public long getUniqueRowId() {
		return uniqueRowId;
	}

	@Override
	public void setUniqueRowId(long uniqueRowId) {
		this.uniqueRowId = uniqueRowId;
	}

	@Override
	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	@Override
	public String getServerKey() {
		return serverName;
	}

	@Override
	public void setServerKey(String server) {
		this.serverName = server;
	}

	/**
	 * writeValue stores a type marker and calls writeToParcel. The Parcel is rewound to position 0
	 * before readValue rebuilds the bean through CREATOR, and it is recycled only after the copy
	 * is complete. All eighteen fields are copied.
	 */
	@Override
	public IROBean clone() {
		Parcel p = Parcel.obtain();
		p.writeValue(this);
		p.setDataPosition(0);
		IROBean ret = (IROBean) p.readValue(IROBean.class.getClassLoader());
		p.recycle();
		return ret;
	}
}
