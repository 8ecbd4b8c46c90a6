// Stand-in for Google Maps Android utils Layer: a set of features that can be put on a map and report clicks on them.
package com.google.maps.android.data;

public abstract class Layer {
	private OnFeatureClickListener onFeatureClickListener;

	public abstract void addLayerToMap();

	public void setOnFeatureClickListener(OnFeatureClickListener listener) {
		onFeatureClickListener = listener;
	}

	protected void featureClicked(Feature feature) {
		if (onFeatureClickListener != null) {
			onFeatureClickListener.onFeatureClick(feature);
		}
	}

	public interface OnFeatureClickListener {
		void onFeatureClick(Feature feature);
	}
}
