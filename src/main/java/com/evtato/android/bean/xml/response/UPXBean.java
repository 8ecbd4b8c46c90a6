/*
 * Holds the pieces of one parsed element: a FETCH block with an SQLEDITOR or QOSOURCE source, a
 * PARAMS list and a FIELDS list. These pieces are passed through Parcels. pullXML wires child
 * handlers onto the given element, and each handler writes into the bean that the shared Context
 * is currently building, so pullXML must run before the parser reads the document.
 * saveLargeDataToDb forwards to every collected parameter.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;

import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class UPXBean extends XmlBean implements Parcelable{
	public ArrayList<PFParamBean> mParamList;
	public ArrayList<PFFieldBean> mFieldist;
	
	public PFQoSourceBean mQoSource;
	public PFSQLEditorBean mSqlSource;
	
	/**
	 * Both lists start empty and both sources start null. The list handlers can therefore append
	 * without a null check, and an absent source stays null.
	 */
	public UPXBean() {
		mParamList = new ArrayList<PFParamBean>();
		mFieldist = new ArrayList<PFFieldBean>();
		mQoSource = null;
		mSqlSource = null;
	}

	/**
	 * Only the parameters take part in this step; the fields and the two sources are not touched
	 * here.
	 */
	public void saveLargeDataToDb(BaseEntity entity, EntityType entityType){
		for(PFParamBean bean : mParamList){
			bean.saveLargeDataToDb(entity, entityType);
		}
	}
	
	@Override
	protected void assignAttributes(Attributes attrs) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Restores the four slots in the order writeToParcel writes them: params, fields, mQoSource,
	 * then mSqlSource.
	 */
	public UPXBean(Parcel in) {
		Object[] list = in.readArray(this.getClass().getClassLoader());

		mParamList = (ArrayList<PFParamBean>) list[0];
		mFieldist = (ArrayList<PFFieldBean>) list[1];
		mQoSource = (PFQoSourceBean) list[2];
		mSqlSource = (PFSQLEditorBean) list[3];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { mParamList, mFieldist, mQoSource, mSqlSource });
	}

	public static final Parcelable.Creator<UPXBean> CREATOR = new Parcelable.Creator<UPXBean>() {
		public UPXBean createFromParcel(Parcel in) {
			return new UPXBean(in);
		}

		public UPXBean[] newArray(int size) {
			return new UPXBean[size];
		}
	};
	
	
	public static Creator<UPXBean> getCREATOR() {
		return CREATOR;
	}

	public static Context<UPXBean> pullXML(Element input, StartEndListener<UPXBean> listener) {
		final Context<UPXBean> context = createContext(UPXBean.class, input, listener);

		Element fetch = input.getChild("FETCH");

		PFSQLEditorBean.pullXML(fetch.getChild("SQLEDITOR"), new StartEndListener<PFSQLEditorBean>() {
			@Override
			public void end(PFSQLEditorBean bean) {
				context.currentContext().mSqlSource = bean;
			}
		});
		PFQoSourceBean.pullXML(fetch.getChild("QOSOURCE"), new StartEndListener<PFQoSourceBean>() {
			@Override
			public void end(PFQoSourceBean bean) {
				context.currentContext().mQoSource = bean;
			}
		});

		Element params = input.getChild("PARAMS");
		// Each PARAM element that ends appends one bean, so list order follows document order and
		// repeated entries are kept.
		PFParamBean.pullXML(params.getChild("PARAM"), new StartEndListener<PFParamBean>() {
			@Override
			public void end(PFParamBean bean) {
				context.currentContext().mParamList.add(bean);
			}
		});

		Element fields = input.getChild("FIELDS");
		PFFieldBean.pullXML(fields.getChild("FIELD"), new StartEndListener<PFFieldBean>() {
			@Override
			public void end(PFFieldBean bean) {
				context.currentContext().mFieldist.add(bean);
			}
		});
		return context;
	}
	
}
