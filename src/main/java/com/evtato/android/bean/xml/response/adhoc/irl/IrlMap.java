/*
 * Builds the bean for a MAP element: three attributes (ID, POSITION, TYPE), a TILE text child and
 * five nested beans for TITLE, ZOOMPROPERTIES, VECTOR_LAYERS, DATASOURCE and LEVELS. pullXML
 * creates the MAP context and then registers one handler per child Element. Each handler fires
 * when its child ends and stores the result on the bean that context.currentContext() returns. The
 * nine values travel through a Parcel as one array in a fixed order. generateXML writes the
 * attributes and then the children in field-declaration order, skipping any nested bean that is
 * null.
 */
package com.evtato.android.bean.xml.response.adhoc.irl;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class IrlMap extends XmlBean implements Parcelable {

	// MAP
	private static final String ATTR_ID = "ID";
	private static final String ATTR_POSITION = "POSITION";
	private static final String ATTR_TYPE = "TYPE";
	private static final String TAG_TITLE = "TITLE";
	private static final String TAG_TILE = "TILE";
	private static final String TAG_ZOOMPROPERTIES = "ZOOMPROPERTIES";
	private static final String TAG_VECTOR_LAYERS = "VECTOR_LAYERS";
	private static final String TAG_DATASOURCE = "DATASOURCE";
	private static final String TAG_LEVELS = "LEVELS";

	/**
	 * Unlike the other fields, id is public, so it can be changed without going through setId.
	 */
	public String id;
	private String position;
	private String type;
	private IrlTitle title;
	/**
	 * Plain text of the TILE child, read through an end-text listener rather than a nested bean.
	 */
	private String tile;
	private IrlZoomproperties zoomproperties;
	private IrlVectorLayers vectorLayers;
	private IrlDatasource datasource;
	private IrlLevels levels;

	public static final Creator<IrlMap> CREATOR = new Creator<IrlMap>() {

		@Override
		public IrlMap createFromParcel(Parcel source) {
			return new IrlMap(source);
		}

		@Override
		public IrlMap[] newArray(int size) {
			return new IrlMap[size];
		}
	};

	@Override
	protected void assignAttributes(Attributes attributes) {
		id = attributes.getValue(ATTR_ID);
		position = attributes.getValue(ATTR_POSITION);
		type = attributes.getValue(ATTR_TYPE);
	}

	public static Context<IrlMap> pullXML(Element element,
			StartEndListener<IrlMap> listener) {
		final Context<IrlMap> context = createContext(IrlMap.class, element,
				listener);
		IrlTitle.pullXML(element.getChild(TAG_TITLE),
				new StartEndListener<IrlTitle>() {
					@Override
					public void end(IrlTitle bean) {
						context.currentContext().title = bean;
					}
				});

		// TILE has no bean class of its own. android.sax delivers the element's whole text body to
		// the EndTextElementListener when the closing tag is reached, and that string is stored as
		// it is.
		Element tileElement = element.getChild(TAG_TILE);
		tileElement
				.setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String value) {
						context.currentContext().tile = value;
					}
				});

		// Every child handler is attached to the Element tree before parsing begins, so the order
		// of these registrations does not affect the order in which children are read; parsing
		// follows the document.
		IrlZoomproperties.pullXML(element.getChild(TAG_ZOOMPROPERTIES),
				new StartEndListener<IrlZoomproperties>() {
					@Override
					public void end(IrlZoomproperties bean) {
						context.currentContext().zoomproperties = bean;
					}
				});

		IrlVectorLayers.pullXML(element.getChild(TAG_VECTOR_LAYERS),
				new StartEndListener<IrlVectorLayers>() {
					@Override
					public void end(IrlVectorLayers bean) {
						context.currentContext().vectorLayers = bean;
					}
				});

		IrlDatasource.pullXML(element.getChild(TAG_DATASOURCE),
				new StartEndListener<IrlDatasource>() {
					@Override
					public void end(IrlDatasource bean) {
						context.currentContext().datasource = bean;
					}
				});

		IrlLevels.pullXML(element.getChild(TAG_LEVELS),
				new StartEndListener<IrlLevels>() {
					@Override
					public void end(IrlLevels bean) {
						context.currentContext().levels = bean;
					}
				});
		return context;
	}

	/*----------- Parcelable ----------*/
	public IrlMap(Parcel source) {
		// Slot map: 0 id, 1 position, 2 type, 3 title, 4 tile, 5 zoomproperties, 6 vectorLayers, 7
		// datasource, 8 levels. It must match writeToParcel exactly, or the casts below fail or
		// values get swapped.
		Object[] parcelable = source.readArray(getClass().getClassLoader());
		id = (String) parcelable[0];
		position = (String) parcelable[1];
		type = (String) parcelable[2];
		title = (IrlTitle) parcelable[3];
		tile = (String) parcelable[4];
		zoomproperties = (IrlZoomproperties) parcelable[5];
		vectorLayers = (IrlVectorLayers) parcelable[6];
		datasource = (IrlDatasource) parcelable[7];
		levels = (IrlLevels) parcelable[8];
	}

	public IrlMap() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeArray(new Object[] { id, position, type, title, tile,
				zoomproperties, vectorLayers, datasource, levels });
	}

	/*---------- XML -----------*/
	@Override
	public void generateXML(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "MAP");
		// Attributes are written before any child, since XmlSerializer accepts them only while the
		// start tag is still open.
		addAttribute(serializer, "ID", id);
		addAttribute(serializer, "POSITION", position);
		addAttribute(serializer, "TYPE", type);

		if (title != null) {
			title.generateXML(serializer);
		}

		// TILE is always passed to addCDATA, whereas the nested beans are skipped when they are
		// null.
		addCDATA(serializer, "TILE", tile);

		if (zoomproperties != null) {
			zoomproperties.generateXML(serializer);
		}

		if (vectorLayers != null) {
			vectorLayers.generateXML(serializer);
		}

		if (datasource != null) {
			datasource.generateXML(serializer);
		}

		// The output order title, TILE, zoomproperties, vectorLayers, datasource, levels is fixed
		// here, whatever order those children had in the parsed document.
		if (levels != null) {
			levels.generateXML(serializer);
		}

		serializer.endTag(null, "MAP");
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPosition() {
		return position;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setTitle(IrlTitle title) {
		this.title = title;
	}

	public IrlTitle getTitle() {
		return title;
	}

	public void setTile(String tile) {
		this.tile = tile;
	}

	public String getTile() {
		return tile;
	}

	public void setZoomproperties(IrlZoomproperties zoomproperties) {
		this.zoomproperties = zoomproperties;
	}

	public IrlZoomproperties getZoomproperties() {
		return zoomproperties;
	}

	public void setVectorLayers(IrlVectorLayers vectorLayers) {
		this.vectorLayers = vectorLayers;
	}

	public IrlVectorLayers getVectorLayers() {
		return vectorLayers;
	}

	public void setDatasource(IrlDatasource datasource) {
		this.datasource = datasource;
	}

	public IrlDatasource getDatasource() {
		return datasource;
	}

	public void setLevels(IrlLevels levels) {
		this.levels = levels;
	}

	public IrlLevels getLevels() {
		return levels;
	}

}
