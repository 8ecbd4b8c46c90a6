/*
 * Turns app beans into byte arrays with Android's Parcel and back, and stores or loads those bytes
 * in files. Each writer obtains a Parcel, writes one Parcelable or an array of them with flags 0,
 * and marshals it to bytes. Each reader unmarshals the bytes, rewinds to position 0 and reads with
 * the bean class's class loader. Bytes must be read back in the same shape they were written:
 * array writers pair with array readers, and single-object writers with single-object readers.
 * readSavedParamSettings finds a saved parameter form through the report and parameter database
 * helpers, reads its file and decodes it as a settings list.
 */
package com.evtato.android.sql;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.AdhocReportInfo;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.SimpleSettingDetailItem;
import com.evtato.android.bean.xml.response.DashboardParamDefResponseBean;
import com.evtato.android.bean.xml.response.DefaultResponseBean;
import com.evtato.android.bean.xml.response.ReportSummeryResponseBean;
import com.evtato.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ParcelHelper {
	
	/**
	 * writeParcelableArray takes an array, so the list is copied into a ServerInfo array first. An
	 * empty list gives an array of length 0. getServerListFromSerializedData reads this back.
	 */
	static byte[] getSerializedServerListData(ArrayList<ServerInfo> serverList)
	{
		Parcel p = Parcel.obtain();
		ServerInfo[] serverArray = new ServerInfo[serverList.size()];
		serverList.toArray(serverArray);
		p.writeParcelableArray(serverArray, 0);
		byte[] bytes = p.marshall();
		p.recycle();
		return bytes;
	}
	
	static byte[] getSerializedServerData(ServerInfo server)
	{
		Parcel p = Parcel.obtain();
		p.writeParcelable(server, 0);
		byte[] bytes = p.marshall();
		p.recycle();
		return bytes;
	}
	
	public static ArrayList<ServerInfo> getServerListFromSerializedData(byte[] bytes)
	{
		Parcel p = Parcel.obtain();
		p.unmarshall(bytes, 0, bytes.length);
		// unmarshall leaves the data position at the end of the copied bytes, so it is rewound
		// here; without this the read would start past the data.
		p.setDataPosition(0);
		// The class loader lets the Parcel find the ServerInfo creator. Each element is cast to
		// ServerInfo below, so bytes holding another type throw ClassCastException.
		Parcelable[] parcelablearry = p.readParcelableArray(ServerInfo.class.getClassLoader());
		p.recycle();
		ArrayList<ServerInfo> productIdList = new ArrayList<ServerInfo>();
		for (int i = 0; i < parcelablearry.length; i++) {
			productIdList.add((ServerInfo) parcelablearry[i]);
		}
		return productIdList;
	}
	
	public static ServerInfo getServerInfoFromSerializedData(byte[] bytes)
	{
		Parcel p = Parcel.obtain();
		p.unmarshall(bytes, 0, bytes.length);
		p.setDataPosition(0);
		ServerInfo serverInfo = (ServerInfo) p.readParcelable(ServerInfo.class.getClassLoader());
		p.recycle();
		return serverInfo;
	}
	
	/**
	 * getUPXBeanSerializedData reads this back, and saveIPF writes its output to disk.
	 */
	public static byte[] getSerializedPameterForm(ReportSummeryResponseBean parameterform)
	{
		Parcel p = Parcel.obtain();
		p.writeParcelable(parameterform, 0);
		byte[] bytes = p.marshall();
		p.recycle();
		return bytes;
	}
	
	
	
	
	
	public static ReportSummeryResponseBean getUPXBeanSerializedData(byte[] bytes)
	{
		Parcel p = Parcel.obtain();
		p.unmarshall(bytes, 0, bytes.length);
		p.setDataPosition(0);
		ReportSummeryResponseBean upxFile = (ReportSummeryResponseBean)p.readParcelable(ReportSummeryResponseBean.class.getClassLoader());
		p.recycle();
		return upxFile;
	}
	
	
	
	public static byte[] getSerializedDashboardPameterForm(DashboardParamDefResponseBean parameterform)
	{
		Parcel p = Parcel.obtain();
		p.writeParcelable(parameterform, 0);
		byte[] bytes = p.marshall();
		p.recycle();
		return bytes;
	}
	
	public static DashboardParamDefResponseBean getDashboardParamBeanSerializedData(byte[] bytes)
	{
		Parcel p = Parcel.obtain();
		p.unmarshall(bytes, 0, bytes.length);
		p.setDataPosition(0);
		DashboardParamDefResponseBean dashboardParamDef = (DashboardParamDefResponseBean) p.readParcelable(DashboardParamDefResponseBean.class.getClassLoader());
		p.recycle();
		return dashboardParamDef;
	}
	
	/**
	 * Accepts a list of any subtype. getAdhocFilterListFromSerializedData reads it back, and
	 * readSavedParamSettings uses that reader on the saved file contents.
	 */
	public static byte[] getSerializedAdhocSettings(ArrayList<? extends SimpleSettingDetailItem> filterArrayList) {
		Parcel p = Parcel.obtain();
		SimpleSettingDetailItem[] filterArray = new SimpleSettingDetailItem[filterArrayList.size()];
		filterArrayList.toArray(filterArray);
		p.writeParcelableArray(filterArray, 0);
		byte[] bytes = p.marshall();
		p.recycle();
		return bytes;
	}
	
	public static ArrayList<SimpleSettingDetailItem> getAdhocFilterListFromSerializedData(byte[] bytes) {
		Parcel p = Parcel.obtain();
		p.unmarshall(bytes, 0, bytes.length);
		p.setDataPosition(0);
		Parcelable[] parcelablearry = p.readParcelableArray(SimpleSettingDetailItem.class.getClassLoader());
		p.recycle();
		ArrayList<SimpleSettingDetailItem> filterList = new ArrayList<SimpleSettingDetailItem>();
		for (int i = 0; i < parcelablearry.length; i++) {
			filterList.add((SimpleSettingDetailItem) parcelablearry[i]);
		}
		return filterList;
	}

	/**
	 * The cast to ArrayList<T> is unchecked. The elements are whatever the stored Parcelable
	 * creators built, so a T that differs from the stored type fails only when an element is used.
	 * Returns null when nothing is stored.
	 */
	public static <T extends SimpleSettingDetailItem> ArrayList<T> readSavedFilterForm(final String reportuniqueid, EntityType reportType) {
		return (ArrayList<T>) readSavedParamSettings(reportuniqueid, "KEY_IPF_FILTERS_FILE_PATH", reportType);
	}

	public static <T extends SimpleSettingDetailItem> ArrayList<T> readSavedSortForm(String reportUniqueId,	EntityType adhoc) {
		return (ArrayList<T>) readSavedParamSettings(reportUniqueId, "KEY_IPF_SORT_FILE_PATH", adhoc);
	}

	/**
	 * First looks up the report's parameter row with the flag true. If that returns -1 it tries
	 * again with false, and passes the same flag to getIpfForId. Returns null when neither lookup
	 * finds a row, no IpfData comes back, the chosen path is empty, the file is absent, or reading
	 * throws.
	 */
	private static ArrayList<? extends SimpleSettingDetailItem> readSavedParamSettings(String reportUniqueId, String pathKey, EntityType reportType) {
		long reportUniqueRowId = ReportDBHelper.getIPFUniqueIdForSubscribeReport(reportUniqueId, true,false);
		IpfData ipfData = null;
		if (reportUniqueRowId != -1l) {
			ipfData = ParamDBHelper.getIpfForId(reportUniqueRowId,true);  
		} else {
			reportUniqueRowId = ReportDBHelper.getIPFUniqueIdForSubscribeReport(reportUniqueId, false,false);
			if (reportUniqueRowId != -1l) {
				ipfData = ParamDBHelper.getIpfForId(reportUniqueRowId,false);
			} else {
				// IPF not found
				return null;
			}
		}
		if (ipfData != null) {
			// Any key other than the filters key selects the sort path; for example,
			// "KEY_IPF_SORT_FILE_PATH" gives getSortFilePath().
			String paramPath = pathKey.equals("KEY_IPF_FILTERS_FILE_PATH") ? ipfData
					.getFiltersFilePath() : ipfData
					.getSortFilePath();
			if (!TextUtils.isEmpty(paramPath)) {
				File f = new File(paramPath);
				
				if (f.exists()) {

					// The buffer is sized from the file length cast to int and filled by one read
					// call. Its contents are then decoded as a settings array.
					int size = (int) f.length();
					byte[] bytes = new byte[size];
					BufferedInputStream buf = null;
					try {
						buf = new BufferedInputStream(
								new FileInputStream(f));
						buf.read(bytes, 0, bytes.length);
						buf.close();
						return getAdhocFilterListFromSerializedData(bytes);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	public static byte[] getSerializedBean(
			DefaultResponseBean prefetchResponseBean) {
		Parcel p = Parcel.obtain();
		p.writeParcelable(prefetchResponseBean, 0);
		return p.marshall();
	}
	
	/**
	 * Writes any Parcelable as a single object; getDefaultResponseBean reads it back.
	 */
	public static byte[] getSerializedBean(Parcelable parcelable) {
		Parcel p = Parcel.obtain();
		p.writeParcelable(parcelable, 0);
		return p.marshall();
	}
	
	
	/**
	 * Reads one Parcelable using the class loader of class1 and returns it uncast, so the caller
	 * casts it to the expected bean type.
	 */
	public static Parcelable getDefaultResponseBean(byte[] bytes, Class class1)
	{
		Parcel p = Parcel.obtain();
		p.unmarshall(bytes, 0, bytes.length);
		p.setDataPosition(0);
		return p.readParcelable(class1.getClassLoader());
	}

	/**
	 * Serializes the response bean and writes it to "<uniqueId>_temp" in the IPF directory.
	 * Returns the file's absolute path, or null if creating or writing the file throws.
	 * createNewFile leaves an existing file in place, and FileOutputStream then replaces its
	 * contents.
	 */
	public static String saveIPF(Context context, ReportSummeryResponseBean responseBean, BaseEntity baseEntity) {
		try {
			byte[] ipfBlob = getSerializedPameterForm(responseBean);
			File ipfDirectoryPath=FileUtils.getDirectoryPathForIPF(context);
			File ipfFile;
			ipfFile=new File(ipfDirectoryPath,baseEntity.getUniqueId()+"_temp");
			ipfFile.createNewFile();
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(ipfFile));
			bos.write(ipfBlob);
			bos.flush();
			bos.close();
			return ipfFile.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static byte[] getAdhocReportQOSerializedData(AdhocReportInfo reportInfo) {
		Parcel p = Parcel.obtain();
		p.writeParcelable(reportInfo, 0);
		return p.marshall();
	}

	public static AdhocReportInfo getAdhocReportColumnsInfoFromSerializedData(byte[] bytes) {
		Parcel p = Parcel.obtain();
		p.unmarshall(bytes, 0, bytes.length);
		p.setDataPosition(0);
		AdhocReportInfo reportInfo = (AdhocReportInfo) p.readParcelable(AdhocReportInfo.class.getClassLoader());
		p.recycle();
		return reportInfo;
	}
	
}
