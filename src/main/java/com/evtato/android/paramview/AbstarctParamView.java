package com.evtato.android.paramview;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.evtato.android.ParamObject;
import com.evtato.android.ParameterFormFragment;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.response.PFParamBean;

/**
 * Row of the first parameter form (ParameterFormFragment), whose activity is an
 * AppCompatActivity; it behaves as {@link AbstarctParamView_New}.
 */
public abstract class AbstarctParamView extends AbstarctParamView_New {

	/**
	 * paramFragment is narrowed to ParameterFormFragment, while the base accepts any Fragment.
	 */
	public AbstarctParamView(ParamObject paramValues, PFParamBean paramBean, ParameterFormFragment paramFragment,
							 BaseEntity entity, EntityType entityType, ViewGroup parentView) {
		super(paramValues, paramBean, paramFragment, entity, entityType, parentView);
	}

	@Override
	public AppCompatActivity getActivity() {
		// The cast holds only while the fragment sits in an AppCompatActivity; any other host
		// makes this throw ClassCastException.
		return (AppCompatActivity) super.getActivity();
	}

	/**
	 * Height of a row whose caption is stacked above its value: as tall as its content.
	 */
	protected int getPreferedRowHeight() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}
}
