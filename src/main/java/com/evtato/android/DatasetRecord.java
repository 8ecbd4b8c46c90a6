/*
 * Mutable holder for one dataset field: its name, its value as text, its data type, its summary
 * level and the id of the chart it belongs to, with plain accessors and no validation.
 */
package com.evtato.android;

import com.evtato.util.EvtatoUtils;

public class DatasetRecord {

	private String fieldName;
	/**
	 * Kept as a string whatever the dataType says; callers interpret it by that type.
	 */
	private String fieldValue;
	private EvtatoUtils.DataType dataType;
	private int summaryLevel;
	private String parentChartId;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}

	public EvtatoUtils.DataType getDataType() {
		return dataType;
	}

	public void setDataType(EvtatoUtils.DataType dataType) {
		this.dataType = dataType;
	}

	public int getSummaryLevel() {
		return summaryLevel;
	}

	public void setSummaryLevel(int summaryLevel) {
		this.summaryLevel = summaryLevel;
	}

	public String getParentChartId() {
		return parentChartId;
	}

	public void setParentChartId(String parentChartId) {
		this.parentChartId = parentChartId;
	}

}
