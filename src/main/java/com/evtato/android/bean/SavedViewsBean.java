/*
 * Holds one saved view, with its image name, raw image bytes, entity id, category, display name
 * and an AdhocReportDef, and moves it across a Parcel as a single Object array. Static helpers
 * turn an AdhocReportDef into marshalled bytes and restore an AdhocReportDef,
 * DatasetSettingCollectionBean or AnalyzeBean from such bytes. Each restore helper unmarshalls
 * into a fresh Parcel, rewinds it and reads one Parcelable.
 */
package com.evtato.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * SavedViewsBean for persistence of saved views data object and to get persisted data.<br>
 *
 */
public class SavedViewsBean implements Parcelable {

	public long imageName;
	public byte[] imageRawData;
	@Deprecated
	private DatasetSettingCollectionBean settingBean;
	@Deprecated
	private AnalyzeBean analyzeBean;
	public String entityId;
	public int viewCategory;
	public String imageDisplayName;
	public AdhocReportDef adHocReportdef;

	public SavedViewsBean() {
	}

	//Parcelable Methods start
	private SavedViewsBean(Parcel parcel) {
		Object[] readObjArr = parcel.readArray(getClass().getClassLoader());
		// imageName and viewCategory were boxed when written, so slots 0 and 5 come back as Long
		// and Integer and unbox into the primitive fields.
		imageName = (Long) readObjArr[0];
		imageRawData = (byte[]) readObjArr[1];
		settingBean = (DatasetSettingCollectionBean) readObjArr[2];
		analyzeBean = (AnalyzeBean) readObjArr[3];
		entityId = (String) readObjArr[4];
		viewCategory = (Integer) readObjArr[5];
		imageDisplayName = (String) readObjArr[6];

		// Older data may hold only seven entries
		if (readObjArr.length > 7) {
			adHocReportdef = (AdhocReportDef) readObjArr[7];
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written as one array so that the Parcel constructor can read it back
		dest.writeArray(new Object[]{
			imageName,
			imageRawData,
			settingBean,
			analyzeBean,
			entityId,
			viewCategory,
			imageDisplayName,
			adHocReportdef
		});
	}

	public static final Creator<SavedViewsBean> CREATOR = new Creator<SavedViewsBean>() {

		@Override
		public SavedViewsBean createFromParcel(Parcel source) {
			return new SavedViewsBean(source);
		}

		@Override
		public SavedViewsBean[] newArray(int size) {
			return new SavedViewsBean[size];
		}
	};
	//Parcelable Methods end

	public byte[] getAdhocReportDefBeanSerializedData() {
		return getAdhocReportDefBeanSerializedData(adHocReportdef);
	}

	/**
	 * Serialized data (i.e. <code>byte[]</code>) of {@link AdhocReportDef}
	 * object.
	 */
	public static byte[] getAdhocReportDefBeanSerializedData(AdhocReportDef adhocReportDef) {
		Parcel parcel = Parcel.obtain();
		// With flags 0 the object is written together with its class name, so
		// getAdhocReportDefBeanDeSerializedData can rebuild it with readParcelable.
		parcel.writeParcelable(adhocReportDef, 0);
		return parcel.marshall();
	}

	/**
	 * Restore de-serialized data (i.e. <code>byte[]</code>) of
	 * {@link AdhocReportDef} object.
	 */
	public static AdhocReportDef getAdhocReportDefBeanDeSerializedData(byte[] bytes) {
		AdhocReportDef adhocReportDef = null;
		try {
			Parcel parcel = Parcel.obtain();
			parcel.unmarshall(bytes, 0, bytes.length);
			// unmarshall leaves the read position at the end of the data; rewinding to 0 lets
			// readParcelable start at the first byte.
			parcel.setDataPosition(0);
			adhocReportDef = parcel.readParcelable(AdhocReportDef.class.getClassLoader());
		} catch (Exception e) {
			Log.e("EvtatoMobile", "excpetion occur during unmarshall adhocReportDef", e);
		}
		return adhocReportDef;
	}

	/**
	 * Restore object of {@link DatasetSettingCollectionBean} from supplied data
	 */
	public static DatasetSettingCollectionBean getSettingBeanDeSerializedData(byte[] settingBeanRaw) {
		DatasetSettingCollectionBean settingBean = null;
		try {
			Parcel parcel =  Parcel.obtain();
			parcel.unmarshall(settingBeanRaw, 0, settingBeanRaw.length);
			parcel.setDataPosition(0);
			settingBean = parcel.readParcelable(DatasetSettingCollectionBean.class.getClassLoader());
		} catch (Exception e) {
			// Same fallback as the AdhocReportDef helper: a null or unreadable input yields null.
			Log.e("EvtatoMobile", "excpetion occur during unmarshall seatingBean", e);
		}

		return settingBean;
	}

	/**
	 * Restores an AnalyzeBean from marshalled bytes the same way, returning null if unmarshalling
	 * or reading fails.
	 */
	static public AnalyzeBean getAnalyzeDeSerializedData(byte[] analyzeBeanRaw){

		AnalyzeBean analyzeBean = null;
		try {
			Parcel parcel =  Parcel.obtain();
			parcel.unmarshall(analyzeBeanRaw, 0, analyzeBeanRaw.length);
			parcel.setDataPosition(0);
			analyzeBean = parcel.readParcelable(AnalyzeBean.class.getClassLoader());
		} catch (Exception e) {
			Log.e("EvtatoMobile", "excpetion occur during unmarshall analyzeBean", e);
		}

		return  analyzeBean;
	}
}
