/*
 * Represents one axis: an axis type, the dimensions placed on it and their positions. pullXML
 * fills these from the TYPE attribute, DIMENSIONS/DIMENSION children and a POSITIONS child, and
 * the parcel form carries the three values in a fixed order.
 */
package com.evtato.android.bean.co;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.text.TextUtils;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.enums.COAxisType;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class COAxis extends XmlBean implements Parcelable
{
	public ArrayList<CODimension>	dimensions;

	private COPositions				positions;

	public COAxisType					axisType;

	@Override
	protected void assignAttributes(Attributes attributes)
	{
		String type = attributes.getValue("TYPE");
		// A missing or empty TYPE leaves axisType unchanged, which is null for a fresh object.
		if (!TextUtils.isEmpty(type))
			axisType = COAxisType.fromValue(type);

		super.assignAttributes(attributes);
	}

	public static Context<COAxis> pullXML(Element root,
			StartEndListener<COAxis> listener)
	{
		final Context<COAxis> context = createContext(COAxis.class, root,
				listener);
		// Each parsed dimension is appended to the axis being built; unlike addDimension, no
		// duplicate check is made.
		CODimension.pullXML(root.getChild("DIMENSIONS").getChild("DIMENSION"),
				new StartEndListener<CODimension>()
				{
					public void end(CODimension bean)
					{
						context.currentContext().dimensions.add(bean);
					}
				});

		COPositions.pullXML(root.getChild("POSITIONS"),
				new StartEndListener<COPositions>()
				{
					public void end(COPositions bean)
					{
						// A later POSITIONS element replaces an earlier one, since only one
						// positions object is kept.
						context.currentContext().setPositions(bean);
					}
				});
		return context;
	}

	@SuppressWarnings(
	{ "rawtypes", "unchecked" })
	public COAxis(Parcel earlerData)
	{
		Object val[] = earlerData.readArray(this.getClass().getClassLoader());
		// Slot order must match writeToParcel: dimensions, positions, axis type.
		this.dimensions = (ArrayList<CODimension>) val[0];
		this.setPositions((COPositions) val[1]);
		this.axisType = (COAxisType) val[2];
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		Object[] superValue =
		{ dimensions, getPositions(), axisType };
		dest.writeArray(superValue);
	}

	public static final Creator<COAxis>	CREATOR	= new Creator<COAxis>()
												{
													public COAxis createFromParcel(
															Parcel source)
													{
														return new COAxis(source);
													}

													@Override
													public COAxis[] newArray(
															int size)
													{
														return new COAxis[size];
													}
												};

	public void addDimension(CODimension bean)
	{
		// Creates the list if it is null and skips a dimension equal to one already present.
		if (dimensions == null)
		{
			dimensions = new ArrayList<CODimension>();
		}
		if (!dimensions.contains(bean))
			dimensions.add(bean);
	}

	public COAxis()
	{
		super();
		// Starts with an empty list so the parse listener can append at once.
		dimensions = new ArrayList<CODimension>();
	}

	public COPositions getPositions()
	{
		return positions;
	}

	public void setPositions(COPositions positions)
	{
		this.positions = positions;
	}
}
