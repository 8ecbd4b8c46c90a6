/*
 * Parses a device registration response (DATASET/DATA/DEVICES/DEVICE) into metadata plus one
 * RegistrationInfoBean, then decides whether it is an error and which message to show. create
 * wires the metadata and DEVICE listeners before parse and returns null if anything throws.
 * hasErrorInResponse and getErrorMsg both look first at the response code and then at the device
 * entry. getErrorMsg also needs the static Context saved by create to load the pending-approval
 * text.
 */
package com.evtato.android.bean.xml.response;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.sax.RootElement;

import com.android.intellicuslib.R;
import com.evtato.android.Constants;
import com.evtato.android.bean.xml.MatadataBean;
import com.evtato.android.bean.xml.XmlBean;

import java.io.InputStream;

public class RegistrationResponseBean extends DefaultResponseBean 
{
	/**
	 * The most recent create call sets context for every instance; the error methods read the
	 * fields of this instance.
	 */
	private static Context context;
	public RegistrationInfoBean registrationInfo;
	
	public static RegistrationResponseBean create(Context ctx, InputStream is)
	{
		context=ctx;
		final RegistrationResponseBean bean = new RegistrationResponseBean();
		try
		{			
			final RootElement root = new RootElement("DATASET");
			pullMatadata(root, bean);
			// With several DEVICE elements, each one's end overwrites registrationInfo, so the
			// last device in the stream is kept.
			RegistrationInfoBean.pullXML(root.getChild("DATA").getChild("DEVICES").getChild("DEVICE"), new XmlBean.StartEndListener<RegistrationInfoBean>()
			{
	
				public void end(RegistrationInfoBean registrationInfo) {
					bean.registrationInfo =registrationInfo;
				}
			});
			parse(ctx,root, is, null);
		}catch(Exception e){
			// Setup or parsing exceptions give null, so callers must null-check the result before
			// using it.
			return null;
		}
		return bean;
	}
	
	public RegistrationResponseBean()
	{
		
	}
	
	public static final Parcelable.Creator<RegistrationResponseBean> CREATOR = new Parcelable.Creator<RegistrationResponseBean>()
	{
		public RegistrationResponseBean createFromParcel(Parcel in)
		{
			return new RegistrationResponseBean(in);
		}

		public RegistrationResponseBean[] newArray(int size)
		{
			return new RegistrationResponseBean[size];
		}

	};

	public RegistrationResponseBean(Parcel in)
	{
		Object[] arrayData = in.readArray(getClass().getClassLoader());
		// Index 0 is matadata and 1 is registrationInfo, the order writeToParcel uses.
		matadata = (MatadataBean) arrayData[0];
		registrationInfo = (RegistrationInfoBean) arrayData[1];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeArray(new Object[] { matadata, registrationInfo });
	}

	@Override
	public boolean hasErrorInResponse() 
	{
		// Without metadata or a response block, the method reports no error, even if
		// registrationInfo is missing.
		if(matadata!=null && matadata.response!=null)
		{
			String errCode = matadata.response.responseCode;
			// An empty or "0" code passes. For example, "" or "0" falls through to the device
			// checks, while "12" returns true at once.
			if(errCode!=null && errCode.length()>0 && !"0".equals(errCode))
			{
					return true;
			}
			// A missing registrationInfo or statusBean counts as an error.
			if(registrationInfo==null || registrationInfo.statusBean==null)
				return true;
			String errCode1=registrationInfo.statusBean.code;
			int ec=-1;
			if(errCode1!=null)
			{
				// A non-numeric or missing CODE keeps -1, which counts as an error.
				try
				{
					ec=Integer.parseInt(errCode1);
				}catch(NumberFormatException e){
				}
			}
			// Only the success and already-registered codes are treated as success.
			if(ec!=Constants.ENGINE_RESPONSE_CODE_SUCCESS && ec!=Constants.ENGINE_DEVICE_ALREADY_REGISTERED_ERROR_CODE)
				return true;
			// A pending status counts as an error even when CODE is a success code, so callers
			// treat waiting for approval as a failure.
			if(registrationInfo.status!=null && registrationInfo.status.equals(Constants.REGISTRATION_STATUS_PENDING))
			{
				return true;
			}
		}
		return false;
	}

	public String getErrorMsg() 
	{
		// matadata and matadata.response are dereferenced without checks. Call this only when both
		// exist, as they do whenever hasErrorInResponse has returned true.
		String errCode = matadata.response.responseCode;
		if(errCode!=null && errCode.length()>0 && !"0".equals(errCode))
			return matadata.response.message;
		if(registrationInfo==null)
			return null;
		// Pending is checked before statusBean, so a pending device gets the resource text even
		// when statusBean carries its own message.
		if(Constants.REGISTRATION_STATUS_PENDING.equals(registrationInfo.status))
		{
			return context.getString(R.string.msg_device_waiting_for_approval);
		}
		// Otherwise the MESSAGE text from the response is returned, or null if no STATUS element
		// was parsed.
		return registrationInfo.statusBean==null ? null : registrationInfo.statusBean.msg;
	}
	
	
	
	
}
