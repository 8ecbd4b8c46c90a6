/*
 * Describes a combo-box style parameter parsed from XML: eight attributes kept as raw strings, the
 * ENCLOSEDBY and SEPERATOR child texts, PREDEFS/PREDEF entries as ParamPredefs, and an SQL child
 * parsed as PFSqlBean. pullXML registers this element and then nests the ParamPredefs and
 * PFSqlBean parsers under it, and each end callback writes into the object from
 * context.currentContext(). writeToParcel sends twelve positional entries, which the Parcel
 * constructor reads back by index.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class ParamCombo extends XmlBean implements Parcelable {

	public ParamCombo() {
		// predefs must exist before parsing because the PREDEF end callback adds to it without a
		// null check.
		predefs = new ArrayList<ParamPredefs>();
	}

	private static final String ISMULTISELECT = "ISMULTISELECT";
	private static final String ISSHADOWPARAM = "ISSHADOWPARAM";
	private static final String ISTREEVIEW = "ISTREEVIEW";
	private static final String MAXITEMS = "MAXITEMS";
	private static final String RESTRICTTOLIST = "RESTRICTTOLIST";
	private static final String SHADOWPARAM = "SHADOWPARAM";
	private static final String TREESOURCETYPE = "TREESOURCETYPE";
	private static final String TYPE = "TYPE";

	public String isMultuSelect;
	public String isShadowParam;
	public String isTreeView;
	public String maxItem;
	public String restrictToList;
	public String shadowParam;
	public String treeSourceType;
	public String type;
	public String predefPath;
	public String seperator;
	/**
	 * Starts as an empty string, so a combo without an ENCLOSEDBY child has "" rather than null.
	 * The Parcel constructor replaces it with the parceled value, which may be null.
	 */
	public String encloseBy = "";
	public PFSqlBean sqlBean;
	public ArrayList<ParamPredefs> predefs;

	@Override
	protected void assignAttributes(Attributes attributes) {
		isMultuSelect = attributes.getValue(ISMULTISELECT);
		isShadowParam = attributes.getValue(ISSHADOWPARAM);
		isTreeView = attributes.getValue(ISTREEVIEW);
		maxItem = attributes.getValue(MAXITEMS);
		restrictToList = attributes.getValue(RESTRICTTOLIST);
		shadowParam = attributes.getValue(SHADOWPARAM);
		treeSourceType = attributes.getValue(TREESOURCETYPE);
		// Every attribute is stored exactly as given, and getValue returns null for each one that
		// is absent. Flags such as ISMULTISELECT are interpreted later, as isMultiSelect does.
		type = attributes.getValue(TYPE);
	}
	

	public static Context<ParamCombo> pullXML(Element element,
			StartEndListener<ParamCombo> listener) {
		final Context<ParamCombo> context = createContext(ParamCombo.class,
				element, listener);
		element.getChild("ENCLOSEDBY").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						context.currentContext().encloseBy = body;
					}
				});
		element.getChild("SEPERATOR").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						context.currentContext().seperator = body;
					}
				});
		// Each PREDEF under PREDEFS becomes a ParamPredefs appended in document order.
		ParamPredefs.pullXML((element.getChild("PREDEFS")).getChild("PREDEF"),
				new StartEndListener<ParamPredefs>() {
					@Override
					public void end(ParamPredefs bean) {
						context.currentContext().predefs
								.add(bean);
					}
				});
		PFSqlBean.pullXML(element.getChild("SQL"),
				new StartEndListener<PFSqlBean>() {
					@Override
					public void end(PFSqlBean bean) {
						// A later SQL element replaces an earlier one, since only one sqlBean is
						// kept.
						context.currentContext().sqlBean = bean;
					}
				});
		return context;
	}

	public static final Parcelable.Creator<ParamCombo> CREATOR = new Parcelable.Creator<ParamCombo>() {
		public ParamCombo createFromParcel(Parcel in) {
			return new ParamCombo(in);
		}

		public ParamCombo[] newArray(int size) {
			return new ParamCombo[size];
		}
	};

	/**
	 * predefs is not written to the Parcel, so after unparcelling it is an empty list.
	 */
	public ParamCombo(Parcel in) {
		predefs = new ArrayList<ParamPredefs>();
		Object[] objects = in.readArray(getClass().getClassLoader());
		isMultuSelect = (String) objects[0];
		isShadowParam = (String) objects[1];
		isTreeView = (String) objects[2];
		maxItem = (String) objects[3];
		restrictToList = (String) objects[4];
		shadowParam = (String) objects[5];
		treeSourceType = (String) objects[6];
		type = (String) objects[7];
		predefPath = (String) objects[8];
		seperator = (String) objects[9];
		encloseBy = (String) objects[10];
		// Reads sqlBean only when the array has a twelfth entry; with exactly eleven entries
		// sqlBean stays null. writeToParcel always writes twelve entries, and a null sqlBean is
		// written as a null entry.
		if (objects.length > 11) {
			sqlBean = (PFSqlBean) objects[11];
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the indices read in the Parcel constructor. sqlBean must stay
		// last because the reader treats that entry as optional.
		dest.writeArray(new Object[] { isMultuSelect, isShadowParam,
				isTreeView, maxItem, restrictToList, shadowParam,
				treeSourceType, type, predefPath, seperator, encloseBy,
				sqlBean });
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void clearPredefs() {
		// predefs is never null: it is created in both constructors.
		predefs.clear();
	}

	public boolean isMultiSelect() {
		// Matches only the exact uppercase "YES"; a missing ISMULTISELECT attribute gives
		// false.
		return "YES".equals(isMultuSelect);
	}
}
