// Stand-in for Google Play services maps Polygon: a polygon on the map, with its options, that can be removed again.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Polygon {
	private final PolygonOptions options;
	private final Consumer<Polygon> remover;

	public Polygon(PolygonOptions options, Consumer<Polygon> remover) {
		this.options = options;
		this.remover = remover;
	}

	public void remove() {
		remover.accept(this);
	}

	public PolygonOptions getOptions() {
		return options;
	}
}
