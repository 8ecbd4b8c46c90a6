/*
 * Collects one result set from XML into a single bean: column definitions, row and column
 * separators, and the raw row text. pullXML attaches listeners to ROWHEADER/COLHEADER/COLUMN, to
 * the start of ROWDATA for its separator attributes, and to the text of ROWDATA. Each listener
 * writes into context.currentContext(), the bean currently being filled. Column beans are added in
 * document order after any renaming, and the row data is stored as one unsplit string.
 */
package com.evtato.android.bean.xml.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;

import com.evtato.android.bean.xml.Context;
import com.evtato.android.bean.xml.XmlBean;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class ResultSetBean extends XmlBean implements Parcelable
{
	public ArrayList<DataSetColumnBean> mColoumnBeanList;

	public String rowSeparator;
	
	public String columnSeparator;
	
	public String rowData;
	
	private static final String ROWSEPARATOR="ROWSEPARATOR";
	private static final String COLSEPARATOR="COLSEPARATOR";
	
	
	public static Context<ResultSetBean> pullXML(Element resultSet, StartEndListener<ResultSetBean> listener)
	{
		final Context<ResultSetBean> context = createContext(ResultSetBean.class, resultSet, listener);
		
		
		
		Element rowheader = resultSet.getChild("ROWHEADER");
		Element colheader = rowheader.getChild("COLHEADER");
		Element coloumn = colheader.getChild("COLUMN");
		 
		DataSetColumnBean.pullXML(coloumn, new StartEndListener<DataSetColumnBean>() 
		{
			// The counter lives in the listener and is shared across all columns, but it is reset
			// to 1 at the start of each end call.
			int i;
			@Override
			public void end(DataSetColumnBean columnBean) 
			{
				
				// indexOf matches through DataSetColumnBean's equals, so what counts as a
				// duplicate is decided there.
				int index = context.currentContext().mColoumnBeanList.indexOf(columnBean);
				
				i=1;
				// Duplicate column names get a numeric suffix until they are unique
				if(index!=-1)
				{
					// Each pass appends "_i" to the name as it stands after the previous pass, not
					// to the original name. The loop repeats until the list finds no match.
					while(context.currentContext().mColoumnBeanList.indexOf(columnBean)!=-1)
					{
						columnBean.name=EvtatoUtils.removeDoubleQuotesForDBOperations(columnBean.name);
						columnBean.name+="_"+i;
						columnBean.name=EvtatoUtils.validateSQLColumnName(columnBean.name);
						i++;
					}
				}
				// Every column is added, whether or not it was renamed, so the list keeps the
				// header order.
				context.currentContext().mColoumnBeanList.add(columnBean);
				
			}
				
		});
		Element rowData =  resultSet.getChild("ROWDATA");
		
		rowData.setStartElementListener(new StartElementListener() 
		{
			
			@Override
			public void start(Attributes attributes) 
			{
				// Either separator is null when its attribute is missing from ROWDATA.
				context.currentContext().rowSeparator = attributes.getValue(ROWSEPARATOR);
				context.currentContext().columnSeparator = attributes.getValue(COLSEPARATOR);
			}
		});
		
		rowData.setEndTextElementListener(new EndTextElementListener() 
		{
			
			@Override
			public void end(String body) 
			{
				context.currentContext().rowData = body;
			}
		});

		return context;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1)
	{
		// The slot order must match the Parcel constructor: columns, row separator, column
		// separator, row data.
		Object[] data = new Object[4];
		data[0] = mColoumnBeanList;
		data[1] = rowSeparator;
		data[2] = columnSeparator;
		data[3]=rowData;
		dest.writeArray(data);
	}

	public ResultSetBean(Parcel in)
	{
		Object[] data = in.readArray(getClass().getClassLoader());
		
		mColoumnBeanList = (ArrayList<DataSetColumnBean>)data[0];
		rowSeparator = (String)data[1];
		columnSeparator = (String)data[2];
		rowData=(String)data[3];
	}
	
	public static final Parcelable.Creator<ResultSetBean> CREATOR = new Parcelable.Creator<ResultSetBean>()
	{
		public ResultSetBean createFromParcel(Parcel in)
		{
			return new ResultSetBean(in);
		}
		
		public ResultSetBean[] newArray(int size)
		{
			return new ResultSetBean[size];
		}
	};
	
	public ResultSetBean()
	{
		
		// The list starts empty so the column listener can add to it during parsing. The Parcel
		// constructor takes its list from the parcel instead.
		mColoumnBeanList=new ArrayList<DataSetColumnBean>();
	}
	
}
