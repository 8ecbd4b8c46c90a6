/*
 * Holds one member, filled either from XML through SAX listeners or from a Parcel, and identifies
 * it by a unique name made of segments joined with SAPARATOR. pullXML wires child text elements to
 * fields, while assignAttributes reads the element's attributes. writeToParcel and the Parcel
 * constructor must agree on array order, and clone relies on both. The identifier, parent
 * identifier and dimension id are all derived by cutting the unique name at its first separator,
 * and equals and isRootMember depend on that derived identifier.
 */
package com.evtato.android.bean.co;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.text.TextUtils;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.enums.COMemberState;

import org.xml.sax.Attributes;

public class COMember extends XmlBean implements Parcelable {

	public static final String SAPARATOR = "~$~";
	/**
	 * The regex form escapes the $ so String.split matches the separator literally; it must stay
	 * in step with SAPARATOR.
	 */
	public static final String SAPARATOR_REGEX = "~\\$~";

	public static final String MEASURES = "Measures";
	public static final String MEASURE_INITIAL = "MEASURE_";
	public static final String MEASURE_INITIAL_2 = "M_";

	public static final String ATTR_AREA_CODE = "AREA_CODE";
	public static final String ATTR_MAPTYPE = "MAPTYPE";
	public static final String ATTR_LEVEL_MAPTYPE = "LEVEL_MAPTYPE";
	public static final String ATTR_LEVEL_MAP_AREA_CODE = "LEVEL_MAP_AREA_CODE";

	/**
	 * Identifier that extractIdentifier falls back to and that isRootMember compares against:
	 * separator, 0, separator, 0.
	 */
	public static final String DEFAULT_ALL_ID = SAPARATOR + "0" + SAPARATOR + "0";

	/**
	 * Both level indices default to 0, which extractIdentifier reads as the root level when the
	 * unique name has no separator.
	 */
	private int drillLevelIndex = 0;
	private String name;
	private boolean isExpanded;
	private int levelIndex;
	private String hasChield;
	private String parentUniqueName;
	private String uniqueName;
	private long uniqueLocalId = 0;
	private COMemberState memberState = COMemberState.NONE;
	private String value;
	private String style;
	private String mapType;
	private String areaCode;
	private String levelMapType;
	private String levelMapAreaCode;
	/**
	 * Only reachable through its accessors; it is not parcelled, so clone always returns it as
	 * false.
	 */
	private boolean comepareSameUniqueNameBeforeInsert = false;

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	protected void assignAttributes(Attributes attributes) {
		hasChield = attributes.getValue("HASCHILD");
		style = attributes.getValue("STYLE");
		mapType = attributes.getValue(ATTR_MAPTYPE);
		areaCode = attributes.getValue(ATTR_AREA_CODE);
		levelMapType = attributes.getValue(ATTR_LEVEL_MAPTYPE);
		levelMapAreaCode = attributes.getValue(ATTR_LEVEL_MAP_AREA_CODE);
		String textValue = attributes.getValue("LEVELINDEX");
		if (!TextUtils.isEmpty(textValue))
			levelIndex = Integer.parseInt(textValue);
		textValue = attributes.getValue("DRILL_LEVELINDEX");
		if (!TextUtils.isEmpty(textValue))
			drillLevelIndex = Integer.parseInt(textValue);
		textValue = attributes.getValue("IS_EXPANDED");
		// Boolean.valueOf yields true only for "true" in any letter case, so any other text sets
		// false.
		if (!TextUtils.isEmpty(textValue))
			isExpanded = Boolean.valueOf(textValue);
		textValue = attributes.getValue("STATE");
		if (!TextUtils.isEmpty(textValue))
			memberState = COMemberState.valueOf(textValue);
		super.assignAttributes(attributes);
	}

	/**
	 * Registers end-of-text listeners on the UNIQUENAME, NAME, VALUE and PARENTMEMBER_UNIQUENAME
	 * children, so each body is stored on the bean the context currently holds. COPosition.pullXML
	 * nests this context under its MEMBER element.
	 */
	public static Context<COMember> pullXML(Element rootElement,
			final StartEndListener<COMember> startEndListener) {
		final Context<COMember> context = createContext(COMember.class, rootElement,
				startEndListener);

		rootElement.getChild("UNIQUENAME").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						context.currentContext().uniqueName = body;
					}
				});

		rootElement.getChild("NAME").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				context.currentContext().name = body;
			}
		});

		rootElement.getChild("VALUE").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				context.currentContext().value = body;
			}
		});

		rootElement.getChild("PARENTMEMBER_UNIQUENAME").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						context.currentContext().parentUniqueName = body;
					}
				});
		return context;
	}

	/**
	 * Reads fields in the order writeToParcel writes them. The first eight entries are required;
	 * each later one is read only if the array is long enough, so a shorter array still loads and
	 * leaves the remaining fields at their defaults. Any new field has to go at the end of both
	 * methods.
	 */
	public COMember(Parcel in) {
		Object arr[] = in.readArray(getClass().getClassLoader());
		name = (String) arr[0];
		isExpanded = (Boolean) arr[1];
		levelIndex = (Integer) arr[2];
		hasChield = (String) arr[3];
		parentUniqueName = (String) arr[4];
		uniqueName = (String) arr[5];
		memberState = (COMemberState) arr[6];
		uniqueLocalId = (Long) arr[7];
		int nextIdx = 8;
		if (arr.length > nextIdx)
			drillLevelIndex = (Integer) arr[nextIdx++];
		if (arr.length > nextIdx)
			style = (String) arr[nextIdx++];
		if (arr.length > nextIdx)
			mapType = (String) arr[nextIdx++];
		if (arr.length > nextIdx)
			areaCode = (String) arr[nextIdx++];
		if (arr.length > nextIdx)
			levelMapType = (String) arr[nextIdx++];
		if (arr.length > nextIdx)
			levelMapAreaCode = (String) arr[nextIdx++];
		if (arr.length > nextIdx)
			value = (String) arr[nextIdx++];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This entry order defines the Parcel format; entries from index 8 onward are read back
		// only if present.
		dest.writeArray(new Object[] {
				name, isExpanded, levelIndex, hasChield, parentUniqueName, uniqueName, memberState,
				uniqueLocalId, drillLevelIndex, style, mapType, areaCode, levelMapType,
				levelMapAreaCode, value });
	}

	public COMember() {

	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	public int getLevelIndex() {
		return levelIndex;
	}

	public void setLevelIndex(int levelIndex) {
		this.levelIndex = levelIndex;
	}

	/**
	 * Returns false for null and for any text other than "true" in any letter case; the string may
	 * come straight from the HASCHILD attribute.
	 */
	public boolean isHasChield() {
		try {
			if (hasChield == null)
				return false;
			else
				return Boolean.valueOf(hasChield);
		} catch (Exception e) {
			return false;
		}
	}

	public void setHasChield(boolean newSelected) {
		hasChield = String.valueOf(newSelected);
	}

	/**
	 * Only level-1 members get a derived parent, and the result is written back into the field.
	 * For an attribute member named D~$~1~$~2~$~AH5, split gives D, 1, 2, AH5, so a null parent
	 * becomes ~$~0~$~0~$~AH5. A set parent without AH gets ~$~AH5 appended; after that it contains
	 * AH, so later calls leave it unchanged.
	 */
	public String getParentUniqueName() {

		if (levelIndex == 1) {
			if (parentUniqueName == null) {
				if (isAttribute()) {
					String[] characteristicsHierarchy = uniqueName.split(SAPARATOR_REGEX);

					parentUniqueName = DEFAULT_ALL_ID + SAPARATOR + characteristicsHierarchy[3];
				} else {
					parentUniqueName = DEFAULT_ALL_ID;
				}
			} else {
				if (isAttribute() && parentUniqueName.indexOf("AH") == -1) {
					String[] characteristicsHierarchy = uniqueName.split(SAPARATOR_REGEX);
					parentUniqueName += SAPARATOR + characteristicsHierarchy[3];
				}
			}
		}
		return parentUniqueName;
	}

	public void setParentUniqueName(String parentUniqueName) {
		this.parentUniqueName = parentUniqueName;
	}

	public String getUniqueName() {
		return uniqueName;
	}

	public void setUniqueName(String uniqueName) {
		this.uniqueName = uniqueName;
	}

	public COMemberState getMemberState() {
		return memberState;
	}

	public void setMemberState(COMemberState memberState) {
		this.memberState = memberState;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHasChield() {
		return hasChield;
	}

	public void setHasChield(String hasChield) {
		this.hasChield = hasChield;
	}

	public String getParentIdentifier() {
		return extractParentIdentifier(getParentUniqueName());
	}

	/**
	 * Keeps everything from the first separator on, separator included: DIM~$~0~$~0 gives
	 * ~$~0~$~0. Empty input, or input without a separator, returns null.
	 */
	private String extractParentIdentifier(String parentUniqueName2) {
		String parentIdentifier = parentUniqueName2;

		if (!TextUtils.isEmpty(parentIdentifier)
				&& parentIdentifier.indexOf(SAPARATOR) != -1)
			parentIdentifier = parentIdentifier.substring(parentIdentifier.indexOf(SAPARATOR));
		else
			parentIdentifier = null;
		return parentIdentifier;
	}

	public String getIdentifier() {
		return extractIdentifier(uniqueName);
	}

	/**
	 * Measure names are returned whole. Otherwise the part from the first separator is returned,
	 * as in extractParentIdentifier. Without a separator, a DRILL_LEVEL member at drill level 0,
	 * or any member at level 0, maps to DEFAULT_ALL_ID, and anything else is returned unchanged.
	 */
	private String extractIdentifier(String uniqueName2) {
		String identifier = uniqueName2;
		if (isMeasure()) {
			return identifier;
		}
		if (!TextUtils.isEmpty(identifier) && identifier.indexOf(SAPARATOR) != -1)
			identifier = identifier.substring(identifier.indexOf(SAPARATOR));
		else if (getMemberState() == COMemberState.DRILL_LEVEL && drillLevelIndex == 0) {
			identifier = DEFAULT_ALL_ID;
		} else if (levelIndex == 0)
			identifier = DEFAULT_ALL_ID;
		return identifier;
	}

	/**
	 * Requires uniqueName to be set; a name starting with MEASURE_, Measures or M_ counts as a
	 * measure.
	 */
	public boolean isMeasure() {
		return uniqueName.startsWith(MEASURE_INITIAL)
				|| uniqueName.startsWith(MEASURES)
				|| uniqueName.startsWith(MEASURE_INITIAL_2);
	}

	/**
	 * Reverses extractParentIdentifier by plain concatenation: DIM plus ~$~0~$~0 gives
	 * DIM~$~0~$~0. A null identifier leaves just defaultParentId.
	 */
	public void setParentIdentifier(String parentIdentifier, String defaultParentId) {
		parentUniqueName = defaultParentId + (parentIdentifier == null ? "" : parentIdentifier);
	}

	/**
	 * Reverses getIdentifier: dimension DIM and identifier ~$~A give DIM~$~A. A null identifier,
	 * an identifier equal to the dimension id, or the Measures dimension keeps rawIdentifier as it
	 * is.
	 */
	public void setIdentifier(String rawIdentifier, String rawDimId) {
		if (rawIdentifier == null || rawIdentifier.equals(rawDimId)
				|| rawDimId.equals(MEASURES))
			uniqueName = rawIdentifier;
		else
			uniqueName = rawDimId + rawIdentifier;
	}

	/**
	 * Returns the text before the first separator, or the whole name when there is none: DIM~$~A
	 * gives DIM.
	 */
	public String getDimensionId() {
		String dimId = uniqueName;

		if (!TextUtils.isEmpty(dimId) && dimId.indexOf(SAPARATOR) != -1)
			dimId = dimId.substring(0, dimId.indexOf(SAPARATOR));

		return dimId;
	}

	public long getUniqueLocalId() {
		return uniqueLocalId;
	}

	public void setUniqueLocalId(long uniqueLocalId) {
		this.uniqueLocalId = uniqueLocalId;
	}

	/**
	 * An attribute member has at least four separated segments, and the fourth starts with AH;
	 * getParentUniqueName reads that fourth segment.
	 */
	public boolean isAttribute() {
		boolean isAttr = false;
		if (!TextUtils.isEmpty(uniqueName) && uniqueName.indexOf(SAPARATOR) != -1) {
			String[] characteristicsHierarchy = uniqueName.split(SAPARATOR_REGEX);
			isAttr = characteristicsHierarchy.length > 3
					&& characteristicsHierarchy[3].startsWith("AH");
		}
		return isAttr;
	}

	public int getDrillLevelIndex() {
		return drillLevelIndex;
	}

	public void setDrillLevelIndex(int drillLevelIndex) {
		this.drillLevelIndex = drillLevelIndex;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getMapType() {
		return mapType;
	}

	public void setMapType(String mapType) {
		this.mapType = mapType;
	}

	public String getLevelMapType() {
		return levelMapType;
	}

	public void setLevelMapType(String levelMapType) {
		this.levelMapType = levelMapType;
	}

	public String getLevelMapAreaCode() {
		return levelMapAreaCode;
	}

	public void setLevelMapAreaCode(String levelMapAreaCode) {
		this.levelMapAreaCode = levelMapAreaCode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Every member returns the same hash, so hash-based collections fall through to equals, which
	 * can match distinct instances by unique name.
	 */
	@Override
	public int hashCode() {
		// delegate the object equality to instance
		return 1;
	}

	/**
	 * Superclass hash that bypasses the constant above; equals treats a match as equality before
	 * comparing names.
	 */
	public int objectDodeCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof COMember))
			return false;
		if (objectDodeCode() == ((COMember) o).objectDodeCode())
			return true;
		// Two root members are equal when either side has an empty unique name. Otherwise the
		// unique names decide, so the argument's uniqueName must be non-null here.
		if (isRootMember() && ((COMember) o).isRootMember()) {
			if (TextUtils.isEmpty(((COMember) o).uniqueName)
					|| TextUtils.isEmpty(uniqueName))
				return true;
		}
		return ((COMember) o).uniqueName.equals(uniqueName);
	}

	public boolean isComepareSameUniqueNameBeforeInsert() {
		return comepareSameUniqueNameBeforeInsert;
	}

	public void setComepareSameUniqueNameBeforeInsert(
			boolean comepareSameUniqueNameBeforeInsert) {
		this.comepareSameUniqueNameBeforeInsert = comepareSameUniqueNameBeforeInsert;
	}

	@Override
	public COMember clone() {
		Parcel parcel = Parcel.obtain();
		parcel.writeValue(this);
		parcel.setDataPosition(0);
		COMember member = (COMember) parcel.readValue(COMember.class.getClassLoader());
		parcel.recycle();
		return member;
	}

	/**
	 * Copies the naming, level, style and value fields but resets expansion to false and state to
	 * NONE. Map type, area codes and the insert flag are not copied and stay null or false.
	 */
	public COMember copyWithoutState() {
		COMember member = new COMember();
		member.name = name;
		member.levelIndex = levelIndex;
		member.drillLevelIndex = drillLevelIndex;
		member.hasChield = hasChield;
		member.style = style;
		member.parentUniqueName = parentUniqueName;
		member.uniqueName = uniqueName;
		member.uniqueLocalId = uniqueLocalId;
		member.isExpanded = false;
		member.value = value;
		member.memberState = COMemberState.NONE;
		return member;
	}

	/**
	 * True whenever the derived identifier is DEFAULT_ALL_ID, which includes level-0 members whose
	 * name has no separator.
	 */
	public boolean isRootMember() {
		return DEFAULT_ALL_ID.equals(getIdentifier());
	}

	/**
	 * Used by Parcel.readValue in clone and whenever lists holding members, as in COPosition, are
	 * unparcelled.
	 */
	public static final Parcelable.Creator<COMember> CREATOR = new Parcelable.Creator<COMember>() {
		public COMember createFromParcel(Parcel in) {
			return new COMember(in);
		}

		public COMember[] newArray(int size) {
			return new COMember[size];
		}
	};
}
