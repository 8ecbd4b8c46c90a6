/*
 * Holds a report layout's map control between its XML form, its Java fields and Android Parcels.
 * pullXML registers text and child-bean listeners on the map element, so that the attributes,
 * TITLE, TILE and the four nested children land on the bean that the shared parse context returns.
 * generateXML writes the same data back as a MAP element, and writeToParcel and the Parcel
 * constructor carry all eleven fields in one fixed-order array. TYPE, TILE and MAP_LAYER are kept
 * as raw strings and are only turned into enums by the getters, so codes the enums do not know are
 * still written back unchanged.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.bean.xml.response.adhoc.irl.IrlDatasource;
import com.evtato.android.bean.xml.response.adhoc.irl.IrlLevels;
import com.evtato.android.bean.xml.response.adhoc.irl.IrlVectorLayers;
import com.evtato.android.bean.xml.response.adhoc.irl.IrlZoomproperties;
import com.evtato.android.enums.MapTheme;
import com.evtato.android.enums.MapViewType;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * The MAP control of a report layout (ad hoc MAPS/MAP or MAP, OLAP control MAP): ID, POSITION and
 * TYPE (the map view type code), the OLAP map layer (theme) and bubble marker colour, and the
 * TITLE, TILE (theme), ZOOMPROPERTIES, VECTOR_LAYERS, DATASOURCE and LEVELS children, kept so the
 * layout is written back whole.
 */
public class MapBean extends XmlBean implements Parcelable {

	private static final String ATTR_ID = "ID";
	private static final String ATTR_POSITION = "POSITION";
	private static final String ATTR_TYPE = "TYPE";
	private static final String ATTR_MAP_LAYER = "MAP_LAYER";
	private static final String ATTR_BUBBLE_MARKER_COLOR = "BUBBLE_MARKER_COLOR";
	private static final String TAG_TITLE = "TITLE";
	private static final String TAG_TILE = "TILE";
	private static final String TAG_ZOOMPROPERTIES = "ZOOMPROPERTIES";
	private static final String TAG_VECTOR_LAYERS = "VECTOR_LAYERS";
	private static final String TAG_DATASOURCE = "DATASOURCE";
	private static final String TAG_LEVELS = "LEVELS";

	public String id;
	private String position;
	private String type;
	public String mapLayer;
	public String bubbleMarkerColor;
	private String title;
	private String tile;
	private IrlZoomproperties zoomproperties;
	private IrlVectorLayers vectorLayers;
	private IrlDatasource datasource;
	private IrlLevels levels;

	public MapBean() {
	}

	/**
	 * Each field is null when its attribute is missing, as SAX getValue returns null for an absent
	 * name.
	 */
	@Override
	protected void assignAttributes(Attributes attributes) {
		id = attributes.getValue(ATTR_ID);
		position = attributes.getValue(ATTR_POSITION);
		type = attributes.getValue(ATTR_TYPE);
		mapLayer = attributes.getValue(ATTR_MAP_LAYER);
		bubbleMarkerColor = attributes.getValue(ATTR_BUBBLE_MARKER_COLOR);
	}

	/**
	 * The listeners are attached to the element tree, so call this before parsing starts; each one
	 * assigns to whatever bean context.currentContext() returns when that child ends, not to one
	 * captured instance.
	 */
	public static Context<MapBean> pullXML(Element element, StartEndListener<MapBean> listener) {
		final Context<MapBean> context = createContext(MapBean.class, element, listener);

		// If no TITLE element appears, title stays null and generateXML omits it.
		element.getChild(TAG_TITLE).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				context.currentContext().title = body;
			}
		});

		element.getChild(TAG_TILE).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				context.currentContext().tile = body;
			}
		});

		// The four nested children are parsed by their own classes and stored whole, so their
		// content is written back without MapBean knowing its structure.
		IrlZoomproperties.pullXML(element.getChild(TAG_ZOOMPROPERTIES), new StartEndListener<IrlZoomproperties>() {
			@Override
			public void end(IrlZoomproperties bean) {
				context.currentContext().zoomproperties = bean;
			}
		});

		IrlVectorLayers.pullXML(element.getChild(TAG_VECTOR_LAYERS), new StartEndListener<IrlVectorLayers>() {
			@Override
			public void end(IrlVectorLayers bean) {
				context.currentContext().vectorLayers = bean;
			}
		});

		IrlDatasource.pullXML(element.getChild(TAG_DATASOURCE), new StartEndListener<IrlDatasource>() {
			@Override
			public void end(IrlDatasource bean) {
				context.currentContext().datasource = bean;
			}
		});

		IrlLevels.pullXML(element.getChild(TAG_LEVELS), new StartEndListener<IrlLevels>() {
			@Override
			public void end(IrlLevels bean) {
				context.currentContext().levels = bean;
			}
		});

		return context;
	}

	/**
	 * Stores the raw TYPE code unchecked; getType decodes it on each call.
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The map view type coded in TYPE; null for any other TYPE.
	 */
	public MapViewType getType() {
		return MapViewType.fromValue(type);
	}

	/**
	 * The theme named by TILE; null when there is none.
	 */
	public MapTheme getTile() {
		return MapTheme.fromValue(tile);
	}

	/**
	 * The theme named by the map layer; null when there is none.
	 */
	public MapTheme getMapTheme() {
		return MapTheme.fromValue(mapLayer);
	}

	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		// The tag is always MAP, whatever the name of the element it was parsed from.
		serializer.startTag(null, "MAP");
		addAttribute(serializer, ATTR_ID, id);
		addAttribute(serializer, ATTR_POSITION, position);
		addAttribute(serializer, ATTR_TYPE, type);
		addAttribute(serializer, ATTR_MAP_LAYER, mapLayer);
		addAttribute(serializer, ATTR_BUBBLE_MARKER_COLOR, bubbleMarkerColor);
		// Children follow the fixed order TITLE, TILE, ZOOMPROPERTIES, VECTOR_LAYERS, DATASOURCE,
		// LEVELS, and each is written only when non-null, so a child absent from the parsed XML
		// stays absent.
		if (title != null) {
			addCDATA(serializer, TAG_TITLE, title);
		}
		if (tile != null) {
			addCDATA(serializer, TAG_TILE, tile);
		}
		if (zoomproperties != null) {
			zoomproperties.generateXML(serializer);
		}
		if (vectorLayers != null) {
			vectorLayers.generateXML(serializer);
		}
		if (datasource != null) {
			datasource.generateXML(serializer);
		}
		if (levels != null) {
			levels.generateXML(serializer);
		}
		serializer.endTag(null, "MAP");
	}

	public static final Creator<MapBean> CREATOR = new Creator<MapBean>() {
		@Override
		public MapBean createFromParcel(Parcel source) {
			return new MapBean(source);
		}

		@Override
		public MapBean[] newArray(int size) {
			return new MapBean[size];
		}
	};

	/**
	 * Reads the slots in the order writeToParcel writes them.
	 */
	public MapBean(Parcel source) {
		Object[] data = source.readArray(getClass().getClassLoader());
		id = (String) data[0];
		position = (String) data[1];
		type = (String) data[2];
		mapLayer = (String) data[3];
		bubbleMarkerColor = (String) data[4];
		title = (String) data[5];
		tile = (String) data[6];
		zoomproperties = (IrlZoomproperties) data[7];
		vectorLayers = (IrlVectorLayers) data[8];
		datasource = (IrlDatasource) data[9];
		levels = (IrlLevels) data[10];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// These are eleven slots in the order the Parcel constructor reads them. Adding or moving
		// a field means changing both places, or the casts there will read the wrong slot.
		dest.writeArray(new Object[] { id, position, type, mapLayer, bubbleMarkerColor, title, tile,
				zoomproperties, vectorLayers, datasource, levels });
	}
}
