/*
 * Carries two change flags, one for metadata and one for build status, both false at first,
 * together with a cube object metadata response, so the three can pass between Android components
 * as a parcel. The parcel constructor reads them back in the order writeToParcel writes them.
 */
package com.evtato.android.bean.co;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtato.android.bean.xml.response.CubeObjectGetMetadataResponseBean;

public class COBuildStatusInfo implements Parcelable
{
	private boolean										isMetaChanged	= false;
	private boolean										isBuildStatusChanged			= false;
	private CubeObjectGetMetadataResponseBean	cubeObjectGetMetadataResponseBean;

	public COBuildStatusInfo()
	{
		super();
	}

	public COBuildStatusInfo(Parcel earlerData)
	{
		Object val[] = earlerData.readArray(this.getClass().getClassLoader());
		// Both flags are unboxed, so slots 0 and 1 must hold Booleans; slot 2 may be null, as the
		// cast accepts it.
		this.isMetaChanged = (Boolean) val[0];
		this.isBuildStatusChanged = (Boolean) val[1];
		this.cubeObjectGetMetadataResponseBean = (CubeObjectGetMetadataResponseBean) val[2];
	}

	public static final Creator<COBuildStatusInfo>	CREATOR	= new Creator<COBuildStatusInfo>()
																{
																	public COBuildStatusInfo createFromParcel(
																			Parcel source)
																	{
																		return new COBuildStatusInfo(
																				source);
																	}

																	public COBuildStatusInfo[] newArray(
																			int size)
																	{
																		return new COBuildStatusInfo[size];
																	}
																};

	public CubeObjectGetMetadataResponseBean getCubeObjectGetMetadataResponseBean()
	{
		return cubeObjectGetMetadataResponseBean;
	}

	public boolean isMetaChanged()
	{
		return isMetaChanged;
	}

	public void setMetaChanged(boolean isMetaChanged)
	{
		this.isMetaChanged = isMetaChanged;
	}

	public void setCubeObjectGetMetadataResponseBean(CubeObjectGetMetadataResponseBean cubeObjectGetMetadataResponseBean)
	{
		this.cubeObjectGetMetadataResponseBean = cubeObjectGetMetadataResponseBean;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The response bean must be a type Parcel.writeArray can write, such as a Parcelable, for
		// this call to succeed.
		Object[] superValue =
		{ isMetaChanged, isBuildStatusChanged, cubeObjectGetMetadataResponseBean };
		dest.writeArray(superValue);
	}

	public boolean isBuildStatusChanged()
	{
		return isBuildStatusChanged;
	}

	public void setBuildStatusChanged(boolean isBuildStatusChanged)
	{
		this.isBuildStatusChanged = isBuildStatusChanged;
	}

}
