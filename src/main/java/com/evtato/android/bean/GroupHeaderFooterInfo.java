/*
 * Holds a group's header strings and footer collections keyed by the order they were added.
 */
package com.evtato.android.bean;

import java.util.Collection;
import java.util.HashMap;

public class GroupHeaderFooterInfo
{

	private String[] headerArr;

	private HashMap<Integer, Collection<FooterValueInfo>> footerMapping;

	public String[] getHeaderArr()
	{
		return headerArr;
	}

	public void setHeaderArr(String[] headerArr)
	{
		// Null keeps any earlier headers; otherwise the array is copied.
		if (headerArr != null)
		{
			this.headerArr = new String[headerArr.length];
			System.arraycopy(headerArr, 0, this.headerArr, 0, headerArr.length);
		}
	}

	public HashMap<Integer, Collection<FooterValueInfo>> getFooterMapping()
	{
		return footerMapping;
	}

	public void addFooterArr(Collection<FooterValueInfo> footerInfos)
	{
		if (footerMapping == null)
		{
			footerMapping = new HashMap<Integer, Collection<FooterValueInfo>>();
		}
		// Keys follow the map size, so successive adds get 0, 1, 2; the map stays null until the
		// first add.
		footerMapping.put(footerMapping.size(), footerInfos);
	}

}
