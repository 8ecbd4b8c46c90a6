/*
 * Plain holder of four public strings, with no behavior or parcelling.
 */
package com.evtato.android.bean.co;

public class DimValueInfo{
	
	public String level;
	public String parentUniqueIdentifier;
	public String actualValue;
	public String serverUniqueIdentifier;
	
}
