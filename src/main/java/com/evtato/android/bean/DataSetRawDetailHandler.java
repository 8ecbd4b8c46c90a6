package com.evtato.android.bean;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evtato.android.Constants;
import com.evtato.android.bean.xml.ColumnBean;
import com.evtato.android.bean.xml.response.DataSetColumnBean;
import com.evtato.android.bean.xml.response.ReportsBean;
import com.evtato.android.bean.xml.response.ResultSetBean;
import com.evtato.android.bean.xml.response.adhoc.ChartCoordinate;
import com.evtato.android.bean.xml.response.adhoc.ChartCoordinates;
import com.evtato.android.bean.xml.response.adhoc.ChartMetadata;
import com.evtato.android.bean.xml.response.adhoc.ChartSeriesValue;
import com.evtato.android.bean.xml.response.adhoc.ChartSeriesvalues;
import com.evtato.android.bean.xml.response.adhoc.ChartSplitchart;
import com.evtato.android.bean.xml.response.adhoc.ChartSplitcharts;
import com.evtato.android.bean.xml.response.adhoc.CtrlCell;
import com.evtato.android.bean.xml.response.adhoc.CtrlDatachunk;
import com.evtato.android.bean.xml.response.adhoc.CtrlRow;
import com.evtato.android.bean.xml.response.adhoc.CtrlSmryCell;
import com.evtato.android.bean.xml.response.adhoc.VrdChart;
import com.evtato.android.bean.xml.response.adhoc.VrdColumn;
import com.evtato.android.bean.xml.response.adhoc.VrdGrid;
import com.evtato.android.bean.xml.response.adhoc.VrdObject;
import com.evtato.android.bean.xml.response.adhoc.VrdSeries;
import com.evtato.android.bean.xml.response.adhoc.VrdSummary;
import com.evtato.android.bean.xml.response.adhoc.VrdXField;
import com.evtato.android.bean.xml.response.adhoc.datachunk.CtrlArea;
import com.evtato.android.bean.xml.response.adhoc.datachunk.CtrlLevel;
import com.evtato.android.bean.xml.response.adhoc.datachunk.CtrlLevels;
import com.evtato.android.bean.xml.response.adhoc.vrd.VrdMap;
import com.evtato.android.bean.xml.response.view_alerts.view_report.REP_ALERTAlert;
import com.evtato.android.bean.xml.response.view_alerts.view_report.REP_ALERTAlertchunk;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.ReportDBHelper;
import com.evtato.android.sql.SplitChartMetaDataSchema;
import com.evtato.android.sql.VrdGridDataSchemaHelper;
import com.evtato.android.sql.VrdGridGroupSchemaHelper;
import com.evtato.android.sql.VrdMapDataSchemaHelper;
import com.evtato.android.sql.VrdMeasureSchemaHelper;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import net.sqlcipher.DatabaseUtils;

/**
 * It parse the {@link ResultSetBean} bean instance for the raw detail.
 * It parses main raw data and group data set of a dataset.
 * 
 */
public class DataSetRawDetailHandler 
{
	public static final String ROW_TYPE_DATA = "DATA";
	public static final String ROW_TYPE_GRP_HEADER = "GRP_HEADER";
	public static final String ROW_TYPE_REPORT_FOOTER = "REPORT_FOOTER";
	public static final String ROW_TYPE_OTHER = "OTHER";

	/**
	 * It parse raw data set row data for instance of {@link ResultSetBean}
	 * and inserts the same to corresponding table in database.
	 * 
	 * @param bean raw detail wrapper instance
	 * @param tableName raw table name of the database.
	 * @param viewColumnBeanList list of {@link ColumnBean} object. 
	 */
	public void parseAndInserIntoDB(ResultSetBean bean, String tableName, ArrayList<ColumnBean> viewColumnBeanList) 
	{
		ArrayList<DataSetColumnBean> columns = bean.mColoumnBeanList;
		try 
		{
			//Prepare create table query
			if(DBHelper.getInstance().isTableExist(tableName))
			{
				Log.i("EvtatoMobile", "TABLE ALREADY FOUND, JUST CLEAN UP FOR TABLE NAME " +tableName);
				DBHelper.getInstance().executeDropTableQuery(tableName);
			}
			
			// The table is always dropped and created again, so earlier rows for this name never
			// survive a new parse.
			String creatQuery = DBHelper.getInstance().createTableQueryFromColumns(columns, tableName);
			Log.i("EvtatoMobile", "CREATE NEW TABLE " + creatQuery);
			DBHelper.getInstance().executeCreateTableQuery(creatQuery);
			
			//Now insert row data in it
			if(bean.rowData != null && bean.rowData.length() > 0)
			{
				long startTime = System.currentTimeMillis();
				//break the entire row data based on row separator, 
				//may be chances of performance issue here
				Pattern rowPattern = Pattern.compile(this.getPatternForSeparator(bean.rowSeparator), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
				Pattern colPattern = Pattern.compile(this.getPatternForSeparator(bean.columnSeparator), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
				// Pattern.split drops trailing empty strings, so a row ending with separators
				// yields fewer cells and its last columns stay unbound.
				String[] arrRows = rowPattern.split(bean.rowData);
	
				//When no row found then no need to proceed further
				if(arrRows.length > 0)
				{
					//Now start transaction and start insert into database
					DatabaseUtils.InsertHelper ih = DBHelper.getInstance().getInsertHelper(tableName);
				
					final int[] intTypeColDatas = new int[columns.size()];
					final int[] intColIndices = new int[columns.size()];
					
					int index = 0;
					//Find column data type, instead of searching in loop find it in not crossing row loop
					EvtatoUtils.DataType dataType = null;
					for (DataSetColumnBean coloumnBean : columns) 
					{
						dataType = EvtatoUtils.DataType.CHAR;
						try 
						{
							// An unknown or missing type name leaves the column as CHAR.
							dataType = EvtatoUtils.DataType.valueOf(coloumnBean.dataTypeName);
						} 
						catch (Exception e) {}
						
						// The switch below works on enum ordinals, so the case numbers depend on
						// the declaration order of EvtatoUtils.DataType.
						intTypeColDatas[index] = dataType.ordinal();
						
						try
						{
							// A column whose index lookup fails keeps -1 so one bad column does
							// not stop the whole insert.
							intColIndices[index] = ih.getColumnIndex( EvtatoUtils.removeDoubleQuotesForDBOperations(coloumnBean.name));
						}
						catch(Exception e)
						{
							//Sometime when database exception occurs at that time it should not fail
							intColIndices[index] = -1;
						}
						index++;
					}
					
					//Start transaction to improve performance
					Log.v("EvtatoMobile", "Parse And Insertion started for Row Size " + arrRows.length);
					DBHelper.getInstance().beginTransaction();
					
					for (int i = 0, count = arrRows.length; i < count; i++) 
					{
						//now break columns based on col separator
						String[] colArr = colPattern.split(arrRows[i]);
						
						//row insertion started (i.e. column insertion started)
						ih.prepareForInsert();
						
						// Cells are matched to the table columns and to viewColumnBeanList by
						// position; a row with more cells than columns runs past the arrays.
						for(int j = 0; j < colArr.length; j++)
						{
							String data = colArr[j];
							int colIndex = intColIndices[j];
							
							if(colIndex != -1)
							{
								switch(intTypeColDatas[j])
								{
								//For double datatype	
								case 0:
									// The view column at the same position supplies the number
									// format.
									ih.bind(colIndex, EvtatoUtils.parseFormattedDouble(data, viewColumnBeanList.get(j).format));
									break;
	
								//For datatype date
								case 2:
									ih.bind(colIndex,
											EvtatoUtils.getDateFromFormat(data,viewColumnBeanList.get(j).format));
	
									break;
	
								default: //Text or other	
									ih.bind(colIndex, data);
									break;
								}
							}
						}
						//Now execute the insert row, it will automatically prepare for next insert when executed
						ih.execute();
						
						// Each row string is released once inserted so the large split array can
						// be collected as the loop goes on.
						arrRows[i] = null;
					}
					DBHelper.getInstance().setTransactionSuccessful();
					Log.v("EvtatoMobile", arrRows.length + " Rows Parsing took total time " + (System.currentTimeMillis() - startTime) + " ms.");
				}
				
				// endTransaction is also reached when the split gives no rows and no transaction
				// was begun.
				DBHelper.getInstance().endTransaction();
			}
		} catch (Exception e) 
		{
			Log.e("EvtatoMobile", "Row Column Parsing Error ", e);
			DBHelper.getInstance().endTransaction();
		}
	}

	/**
	 * Returns the regex pattern for string for literal search, 
	 * parenthesis check for string like "'{{"
	 */
	private String getPatternForSeparator(String str)
	{
		StringBuffer buffer = new StringBuffer();
		char[] charArr = str.toCharArray();
		for(int i = 0; i < charArr.length; i++)
		{
			// Each separator character is wrapped in its own group so the whole separator is
			// matched as a sequence; for "{|" the pattern is "(\{)(\|)".
			buffer.append("(");
			switch(charArr[i])
			{
			case '(':	
			case ')':
			case '{':
			case '}':
			case '[':
			case ']':
			case '|':
			case '.':
			case '*':
			case '+':
			case '?':
			case '^':
			case '$':
			case '\\':
				// Brackets, parentheses and the other regex metacharacters are escaped so they
				// match literally.
				buffer.append("\\");
				break;
			}
			
			buffer.append(charArr[i]);
			buffer.append(")");
		}
		
		return buffer.toString();
	}
	
	/**
	 * It parse the chart metadata from {@link Bundle} object, and parse the chart data
	 * from the data chunk and insert the same to database. The data
	 * might have series summary, if exists then parse the same also 
	 * and insert to database. Split charts are inserted as well.
	 * 
	 * @param reportdatatransferbean meta info
	 * @param ctrlDatachunk data chunk instance
	 * @param vrdObject {@link VrdObject} instance
	 * @param bundle {@link Bundle} object having chart metadata information
	 * @param executionId execution id of the report
	 */
	public void parseAndInserChartDataIntoDB(ReportsBean reportdatatransferbean, 
												CtrlDatachunk ctrlDatachunk,
												VrdObject vrdObject, 
												Bundle bundle,
												String executionId) 
	{
		ChartMetadata chartMetadata = bundle.getParcelable("com.evtato.android.CONTROL_METADATA");
		
		//Now create the table and start inserting the data
		ChartCoordinates ctrlCorznts = ctrlDatachunk.getData().getCoordinates();
		
		if(ctrlCorznts != null)
		{
			this.insertChartCoordinates(reportdatatransferbean, 
										vrdObject, 
										ctrlCorznts.getCoordinateList(), 
										ctrlCorznts.getSeriesSummary(),
										chartMetadata,
										executionId);
		}
		
		ChartSplitcharts splitchart = ctrlDatachunk.getData().getSplitcharts();
		if(splitchart != null) {
			this.insertSplitChartCoordinates(reportdatatransferbean,
												vrdObject,
													splitchart,
														chartMetadata,
															executionId);
		}
	}

	/**
	 * It parse the data chunk instance and parses the rows data of the grid
	 * and divide them into rows, group rows and grand total row.  Then parse and insert 
	 * the same into multiple different tables.
	 * 
	 * @param reportId unique id of the report
	 * @param ctrlDatachunk for parse and insert data
	 * @param vrdObject {@link VrdObject} instance
	 * @param bundle {@link Bundle} instance for the metadata 
	 * @param isFromSavedReport whether the report is a saved one
	 * @param executionId execution id of the report
	 */
	public void parseAndInserGridDataIntoDB(long reportId, 
												CtrlDatachunk ctrlDatachunk,
												VrdObject vrdObject, 
												Bundle bundle,
												boolean isFromSavedReport,
												String executionId) 
	{
		//Divide the rows on basis of type
		HashMap<String, ArrayList<CtrlRow>> mapRowTypes = this.splitRowsBasedOnType(ctrlDatachunk.getData().getRows().getRowList());
		
		// The bundle must hold a level-to-row map under this key; the map is updated in place
		// while group rows are inserted.
		@SuppressWarnings("unchecked")
		HashMap<Integer, CtrlRow> hmLevelRows = (HashMap<Integer, CtrlRow>) bundle.getSerializable(Constants.KEY_REPORT_INFO);
		
		//Now start parsing and insert into database
		this.insertDataRows(reportId, vrdObject, mapRowTypes.get(ROW_TYPE_DATA), isFromSavedReport,executionId);
		this.insertGroupRows(reportId, vrdObject, mapRowTypes.get(ROW_TYPE_GRP_HEADER), hmLevelRows, isFromSavedReport,executionId);
		this.insertGroupRows(reportId, vrdObject, mapRowTypes.get(ROW_TYPE_REPORT_FOOTER), null, isFromSavedReport,executionId);
	}

	/**
	 * Parses the map levels of the data chunk and inserts the levels and the
	 * area data into the map tables.
	 * 
	 * @param reportdatatransferbean meta info
	 * @param ctrlDatachunk data chunk instance
	 * @param vrdObject {@link VrdObject} instance
	 * @param bundle {@link Bundle} instance
	 * @param isFromSavedReport whether the report is a saved one
	 */
	public void parseAndInserMapDataIntoDB(ReportsBean reportdatatransferbean,
											CtrlDatachunk ctrlDatachunk,
											VrdObject vrdObject, 
											Bundle bundle,
											Boolean isFromSavedReport) 
	{
		if(ctrlDatachunk.getData() != null)
		{
			CtrlLevels ctrlLevels = ctrlDatachunk.getData().getLevels();
			if(ctrlLevels!=null)
			{
				insertMapLevelData(reportdatatransferbean ,vrdObject, ctrlLevels, isFromSavedReport);
				insertMapData(reportdatatransferbean ,vrdObject, ctrlLevels, isFromSavedReport);
			}
		}
		else
			Log.d("EvtatoMobile", "ctrlData: " + ctrlDatachunk.getData());
	}

	/**
	 * Inserts the map levels into the map level table.
	 * 
	 * @param reportdatatransferbean meta info
	 * @param vrdObject {@link VrdObject} instance
	 * @param ctrlLevels levels to insert
	 * @param isFromSavedReport whether the report is a saved one
	 */
	private void insertMapLevelData(ReportsBean reportdatatransferbean,
			VrdObject vrdObject, CtrlLevels ctrlLevels, Boolean isFromSavedReport)
	{
		VrdMap vrdMap = vrdObject.objectsDef.getMap();
		
		String tableName = ReportDBHelper.getMapLevelTableNameFromUniqueID(reportdatatransferbean.getUniqueRowId(), vrdMap.getName(), isFromSavedReport);
		
		//prepare insert helper for inserting row data
		DatabaseUtils.InsertHelper ih = DBHelper.getInstance().getInsertHelper(tableName);

		// Only three of the four slots are set, for ID, NAME and MAPTYPE.
		final int[] intColIndices = new int[4];			
		
		intColIndices[0] = ih.getColumnIndex("ID");
		
		intColIndices[1] = ih.getColumnIndex("NAME");
		
		intColIndices[2] = ih.getColumnIndex("MAPTYPE");
		
		
		try 
		{
	
				//Start transaction to improve performance
				DBHelper.getInstance().beginTransaction();
				
				for (CtrlLevel ctrllevel : ctrlLevels.getLevelList()) 
				{
					//row insertion started (i.e. column insertion started)
					ih.prepareForInsert();
					
					ih.bind(intColIndices[0], ctrllevel.getId());		
					ih.bind(intColIndices[1], ctrllevel.getName());		
					ih.bind(intColIndices[2], ctrllevel.getMaptype());		
					
					ih.execute();
				}
	
			ih.close();
			DBHelper.getInstance().setTransactionSuccessful();
			DBHelper.getInstance().endTransaction();
		} 
		catch (Exception e) 
		{
			Log.e("EvtatoMobile", "Row Column Parsing Error ", e);
			DBHelper.getInstance().endTransaction();
		}
	}

	/**
	 * Inserts the areas of every map level, with their attributes, into the map data table.
	 * 
	 * @param reportdatatransferbean meta info
	 * @param vrdObject {@link VrdObject} instance
	 * @param ctrlLevels levels holding the areas
	 * @param isFromSavedReport whether the report is a saved one
	 */
	private void insertMapData(ReportsBean reportdatatransferbean,
			VrdObject vrdObject, CtrlLevels ctrlLevels, Boolean isFromSavedReport) 
	{
		VrdMap vrdMap = vrdObject.objectsDef.getMap();
		
		String tableName = ReportDBHelper.getMapDataTableNameFromUniqueID(reportdatatransferbean.getUniqueRowId(), vrdMap.getName(), isFromSavedReport);
		
		//prepare insert helper for inserting row data
		DatabaseUtils.InsertHelper ih = DBHelper.getInstance().getInsertHelper(tableName);
		// The attribute count is the largest of the map definition's levels, as the table's
		// attribute columns are, and fixes the column layout for the areas of every level.
		int attrCount = 0;
		for (int l = 0; l < vrdMap.getLevels().getLevelList().size(); l++)
			attrCount = Math.max(attrCount, vrdMap.getLevels().getLevelList().get(l).getArea().getAttributes().getAttributeList().size());
		// Twelve fixed columns are laid out below, then two per attribute; with 3 attributes the
		// arrays hold 13 + 3*2 = 19 entries, one more than the 18 filled.
		int columns = 13 + attrCount*2;  //fixed columns plus an is-title and a value column per attribute
		final int[] intTypeColDatas = new int[columns];
		final int[] intColIndices = new int[columns];			
		
		int row = 0;
		intTypeColDatas[row] = EvtatoUtils.DataType.NUMBER.ordinal();
		intColIndices[row] = ih.getColumnIndex("ROW_ID");
		row++;
		intTypeColDatas[row] = EvtatoUtils.DataType.CHAR.ordinal();
		intColIndices[row] = ih.getColumnIndex("LEVEL_ID");
		row++;
		intTypeColDatas[row] = EvtatoUtils.DataType.CHAR.ordinal();
		intColIndices[row] = ih.getColumnIndex("CODE");
		row++;
		intTypeColDatas[row] = EvtatoUtils.DataType.CHAR.ordinal();
		intColIndices[row] = ih.getColumnIndex("COLOR");
		row++;
		intTypeColDatas[row] = EvtatoUtils.DataType.CHAR.ordinal();
		intColIndices[row] = ih.getColumnIndex("NAME");
		row++;
		intTypeColDatas[row] = EvtatoUtils.DataType.CHAR.ordinal();
		intColIndices[row] = ih.getColumnIndex("LABEL");
		row++;
		intTypeColDatas[row] = EvtatoUtils.DataType.CHAR.ordinal();
		intColIndices[row] = ih.getColumnIndex("LATITUDE");
		row++;
		intTypeColDatas[row] = EvtatoUtils.DataType.CHAR.ordinal();
		intColIndices[row] = ih.getColumnIndex("LONGITUDE");
		row++;
		intTypeColDatas[row] = EvtatoUtils.DataType.CHAR.ordinal();
		intColIndices[row] = ih.getColumnIndex("VALUE");
		row++;
		intTypeColDatas[row] = EvtatoUtils.DataType.CHAR.ordinal();
		intColIndices[row] = ih.getColumnIndex("SIZEVALUE");
		row++;
		intTypeColDatas[row] = EvtatoUtils.DataType.CHAR.ordinal();
		intColIndices[row] = ih.getColumnIndex("HYPERLINK");
		row++;
		intTypeColDatas[row] = EvtatoUtils.DataType.CHAR.ordinal();
		intColIndices[row] = ih.getColumnIndex("DRILLDOWN_LEVEL");
		
		if(vrdMap.getLevels().getLevelList().get(0).getArea().getAttributes().getAttributeList()!=null)
		{
			for( int i=1; i<=attrCount;i++)
			{
				row++;
				intTypeColDatas[row] = EvtatoUtils.DataType.CHAR.ordinal();
				intColIndices[row] = ih.getColumnIndex(VrdMapDataSchemaHelper.getAttributeIsTitleColumnName(i));
				
				row++;
				intTypeColDatas[row] = EvtatoUtils.DataType.CHAR.ordinal();
				intColIndices[row] = ih.getColumnIndex(VrdMapDataSchemaHelper.getAttributeValueColumnName(i));
				
			}
		}
		
		try 
		{
	
				//Start transaction to improve performance
				DBHelper.getInstance().beginTransaction();
				
				for(int k=0; k<ctrlLevels.getLevelList().size(); k++)
				{
					CtrlLevel ctrllevel = ctrlLevels.getLevelList().get(k);
					
					for (int i=0; i<ctrllevel.getAreas().getAreaList().size(); i++) 
					{
						CtrlArea ctrlArea = ctrllevel.getAreas().getAreaList().get(i);
						
						//row insertion started (i.e. column insertion started)
						ih.prepareForInsert();
						
						// ROW_ID is the 1-based position of the level, so every area of the same
						// level shares it.
						ih.bind(intColIndices[0], k+1);		
						ih.bind(intColIndices[1], ctrllevel.getId());		
						ih.bind(intColIndices[2], ctrlArea.getCode());		
						ih.bind(intColIndices[3], ctrlArea.getColor());		
						ih.bind(intColIndices[4], ctrlArea.getName());		
						ih.bind(intColIndices[5], ctrlArea.getLabel());		
						ih.bind(intColIndices[6], ctrlArea.getLatitude());		
						ih.bind(intColIndices[7], ctrlArea.getLongitude());		
						ih.bind(intColIndices[8], ctrlArea.getValue());		
						ih.bind(intColIndices[9], ctrlArea.getSizevalue());		
						// The hyperlink and drill-down columns are always stored as empty strings.
						ih.bind(intColIndices[10], "");
						ih.bind(intColIndices[11], "");	
						
						// Attribute pairs start after the twelve fixed slots and follow the order
						// of the area's attribute list.
						int attrRow = 12;						
						if(ctrlArea.getAllAttributes().getAttributes().getAttribute() != null)
						{
							for(int j=0; j<ctrlArea.getAllAttributes().getAttributes().getAttribute().size(); j++)
							{
								ih.bind(intColIndices[attrRow++], ctrlArea.getAllAttributes().getAttributes().getAttribute().get(j).getIstitle());
								ih.bind(intColIndices[attrRow++], ctrlArea.getAllAttributes().getAttributes().getAttribute().get(j).getValue());
							}
						}						
						ih.execute();
							
					}
					
				}
		
			ih.close();
			DBHelper.getInstance().setTransactionSuccessful();
			DBHelper.getInstance().endTransaction();
		} 
		catch (Exception e) 
		{
			Log.e("EvtatoMobile", "Map Data insertion error: ", e);
			DBHelper.getInstance().endTransaction();
		}
		
	}

	/**
	 * Inserts the alert rows of the alert chunk into the grid alert data table.
	 * 
	 * @param uniqueRowId unique id of the report
	 * @param repAlertChunk alert chunk instance
	 * @param vrdObject {@link VrdObject} instance
	 * @param bundle {@link Bundle} instance
	 * @param isFromSavedReport whether the report is a saved one
	 * @param executionId execution id of the report
	 */
	public void parseAndInsertGridAlertDataIntoDB(long uniqueRowId, 
													REP_ALERTAlertchunk repAlertChunk, 
													VrdObject vrdObject,
													Bundle bundle, 
													boolean isFromSavedReport, 
													String executionId)
	{
		//Now start parsing and insert into database
		insertAlertDataRows(uniqueRowId,vrdObject, repAlertChunk.getAlerts().getAlertList(),isFromSavedReport,executionId);
		
	}
	
	/**
	 * Inserts the alert rows into the grid alert data table.
	 * 
	 * @param uniqueReportId unique id of the report
	 * @param vrdObject {@link VrdObject} instance
	 * @param alertRows alert rows to insert
	 * @param isFromInbox whether the report is a saved one
	 * @param executionId execution id of the report
	 */
	private void insertAlertDataRows(long uniqueReportId, 
											VrdObject vrdObject, 
											ArrayList<REP_ALERTAlert> alertRows, 
											boolean isFromInbox, 
											String executionId) {
		
		VrdGrid mGrid = vrdObject.objectsDef.getGrid();
		// Three of the four slots are used, for row id, group id and adhoc conditions.
		int count = 4;
		final int[] intColIndices = new int[count];
		
		
		int index = 0;
		String tableName = ReportDBHelper.getGridAlertDataTableNameFromUniqueID(uniqueReportId, mGrid.name, isFromInbox, executionId);
		DatabaseUtils.InsertHelper ih = DBHelper.getInstance().getInsertHelper(tableName);
		intColIndices[index] = ih.getColumnIndex("ROW_ID");
		index++;
		intColIndices[index] = ih.getColumnIndex("GRP_ID");
		index++;
		intColIndices[index] = ih.getColumnIndex("ROW_ADHOC_CONDITIONS");
		
		try 
		{
	
			//Start transaction to improve performance
			Log.v("EvtatoMobile", "Parse And Insertion started for Row Size " + count);
			long startTime = System.currentTimeMillis();
			
			DBHelper.getInstance().beginTransaction();
			
			for(int i=0; i<alertRows.size(); i++)
			{
				REP_ALERTAlert alertRow = alertRows.get(i);
				
				ih.prepareForInsert();
				
				ih.bind(intColIndices[0], alertRow.getRowId());
				ih.bind(intColIndices[1], alertRow.getGrpid());
				ih.bind(intColIndices[2], alertRow.getAcondition());
				
				ih.execute();
				
			}
			
			DBHelper.getInstance().setTransactionSuccessful();
			Log.v("EvtatoMobile", count + " Rows Parsing took total time " + (System.currentTimeMillis() - startTime) + " ms.");

			// The alert list is emptied only after a successful insert; on failure it keeps its
			// rows.
			alertRows.clear();
			DBHelper.getInstance().endTransaction();
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Row Column Parsing Error ", e);
			DBHelper.getInstance().endTransaction();
		}
		finally
		{
			if(ih != null)
			{
				ih.close();
			}
		}
	}
	
	/**
	 * Insert individual data rows to database.
	 * 
	 * @param uniqueReportId unique id of the report
	 * @param vrdObject {@link VrdObject} instance
	 * @param arrRows data rows to insert
	 * @param isFromInbox whether the report is a saved one
	 * @param executionId execution id of the report
	 */
	private void insertDataRows(long uniqueReportId, 
								VrdObject vrdObject, 
								ArrayList<CtrlRow> arrRows, 
								boolean isFromInbox, 
								String executionId) 
	{
		VrdGrid mGrid = vrdObject.objectsDef.getGrid();
		ArrayList<VrdColumn> dsColumns = mGrid.columns.getColumns();
		
		//Find column data type, instead of searching in loop find it in not crossing row loop
		EvtatoUtils.DataType dataType = null;
		
		/**
		 * Support of adhoc condition add one more columns
		 * 
		 */
		int count = dsColumns.size() * 2 + 3;
		final int[] intTypeColDatas = new int[count];
		final int[] intColIndices = new int[count];
		
		int index = 0;
		String dataTableName = ReportDBHelper.getGridDataTableNameFromUniqueID(uniqueReportId, mGrid.name, isFromInbox, executionId);
		DatabaseUtils.InsertHelper ih = DBHelper.getInstance().getInsertHelper(dataTableName);
		intTypeColDatas[index] = EvtatoUtils.DataType.CHAR.ordinal();
		intColIndices[index] = ih.getColumnIndex("ROW_ID");
		index++;
		intTypeColDatas[index] = EvtatoUtils.DataType.CHAR.ordinal();
		intColIndices[index] = ih.getColumnIndex("GRP_ID");
		index++;
		intTypeColDatas[index] = EvtatoUtils.DataType.CHAR.ordinal();
		intColIndices[index] = ih.getColumnIndex("ROW_ADHOC_CONDITIONS");
		index ++;
		
		for (VrdColumn column : dsColumns) 
		{
			dataType = EvtatoUtils.DataType.CHAR;
			try 
			{
				dataType = column.getColumnDataType();
			} 
			catch (Exception e) {}
			
			intTypeColDatas[index] = dataType.ordinal();
			
			try {
				
				intColIndices[index] = ih.getColumnIndex(VrdGridDataSchemaHelper.getValueColumnName(column));
				
			}
			catch(Exception e)
			{
				//Sometime when database exception occurs at that time it should not fail
				intColIndices[index] = -1;
			}
			
			index++;
			
			intTypeColDatas[index] = EvtatoUtils.DataType.CHAR.ordinal();
			
			try{
				intColIndices[index] = ih.getColumnIndex(VrdGridDataSchemaHelper.getAdhocConditionColumnName(column));
			}
			catch(Exception e)
			{
				intColIndices[index] = -1;
			}
			
			index ++;
		}
		int row;
		
		
		try 
		{
	
			//Start transaction to improve performance
			Log.v("EvtatoMobile", "Parse And Insertion started for Row Size " + count);
			long startTime = System.currentTimeMillis();
			
			DBHelper.getInstance().beginTransaction();
			
			
			for(int i=0; i<arrRows.size(); i++)
			{
				row = 0;
				CtrlRow ctrlRow = arrRows.get(i);
				
				ArrayList<CtrlCell> arrCols = ctrlRow.getCellList();
				
				ih.prepareForInsert();
				
				ih.bind(intColIndices[row++], ctrlRow.getRowId());
				ih.bind(intColIndices[row++], ctrlRow.getParentGrpId());
				ih.bind(intColIndices[row++], ctrlRow.getAdhocConditions());
				
				for (int j = 0; j < arrCols.size(); j++) 
				{
					//now assign each data types
					CtrlCell ctrlCol = arrCols.get(j);
					// Cells are taken by position, so the j-th cell must belong to the j-th grid
					// column; each cell consumes two slots, its value and then its adhoc
					// condition.
					int colType = intTypeColDatas[row];
					int colIndex = intColIndices[row++];
					
					if(colIndex != -1)
					{
						switch(colType)
						{
							//For double datatype	
							case 0:
								ih.bind(colIndex, EvtatoUtils.parseDouble(ctrlCol.getValue()));
								break;
	
							//For datatype date
							case 2:
								// The date format comes from the grid column at the same position
								// as the cell.
								ih.bind(colIndex,EvtatoUtils.getDateFromFormat(ctrlCol.getValue(), dsColumns.get(j).dataformat.format));
								break;
	
							//Text or other	
							default:
								ih.bind(colIndex, ctrlCol.getValue());
								break;
						}
					}
					
					// The adhoc condition is bound even when the value was skipped, so the slot
					// pointer stays in step with the two-per-column layout.
					ih.bind(intColIndices[row++], ctrlCol.getAdhocConditions());
						
				}
				
				//ROWS Completed execute query.
				ih.execute();				
				arrCols.clear();
			}
			
			DBHelper.getInstance().setTransactionSuccessful();
			Log.v("EvtatoMobile", count + " Rows Parsing took total time " + (System.currentTimeMillis() - startTime) + " ms.");

			arrRows.clear();
			DBHelper.getInstance().endTransaction();
		} catch (Exception e) {
			Log.e("EvtatoMobile", "Row Column Parsing Error ", e);
			DBHelper.getInstance().endTransaction();
		}
		finally
		{
			if(ih != null)
			{
				ih.close();
			}
		}
		
	}

	/**
	 * Recreates the chart data table and inserts the chart coordinates into it.
	 * 
	 * @param reportdatatransferbean meta info
	 * @param vrdObject {@link VrdObject} instance
	 * @param coordinateList chart coordinates
	 * @param seriesSummary series summary values, may be null
	 * @param chartMetadata chart metadata, may be null
	 * @param executionId execution id of the report
	 */
	private void insertChartCoordinates(ReportsBean reportdatatransferbean,
										VrdObject vrdObject,
										ArrayList<ChartCoordinate> coordinateList,
										ChartSeriesvalues seriesSummary,
										ChartMetadata chartMetadata,
										String executionId)
	{
		VrdMeasureSchemaHelper schemaHelper = new VrdMeasureSchemaHelper(reportdatatransferbean.getUniqueRowId(), vrdObject);
		VrdChart vrdChart = vrdObject.objectsDef.getChart();
		String tableName = schemaHelper.getTableName(true, executionId);
		
		if(DBHelper.getInstance().isTableExist(tableName))
		{
			Log.i("EvtatoMobile", "TABLE ALREADY FOUND, JUST CLEAN UP FOR TABLE NAME " + tableName);
			DBHelper.getInstance().executeDropTableQuery(tableName);
		}
		
		String createQuery = VrdMeasureSchemaHelper.createChartDataTableQueryForAdhocReportControlFromColumns(vrdChart, tableName);
		DBHelper.getInstance().executeCreateTableQuery(createQuery);
		
		this.insertChartData(vrdObject, coordinateList, seriesSummary, chartMetadata, tableName);
	}

	/**
	 * Recreates the split chart metadata table, inserts one row per split chart
	 * and creates a chart data table for each of them holding its coordinates.
	 * 
	 * @param reportdatatransferbean meta info
	 * @param vrdObject {@link VrdObject} instance
	 * @param splitcharts split charts to insert
	 * @param chartMetadata chart metadata, may be null
	 * @param executionId execution id of the report
	 */
	private void insertSplitChartCoordinates(ReportsBean reportdatatransferbean,
												VrdObject vrdObject,
												ChartSplitcharts splitcharts,
												ChartMetadata chartMetadata,
												String executionId)
	{
		ArrayList<ChartSplitchart> splitchartList = splitcharts.getSplitchartList();
		// The metadata table is dropped and recreated, so previous split chart rows for this chart
		// are discarded.
		SplitChartMetaDataSchema metaDataSchema = new SplitChartMetaDataSchema(reportdatatransferbean.getUniqueRowId(), vrdObject.objectsDef.getChart().name);
		String metaTableName = metaDataSchema.getTableName(true, executionId);
		
		if(DBHelper.getInstance().isTableExist(metaTableName))
		{
			DBHelper.getInstance().executeDropTableQuery(metaTableName);
		}
		
		String createSchemaQuery = metaDataSchema.getCreateSchemaQuery(true, executionId);
		DBHelper.getInstance().executeCreateTableQuery(createSchemaQuery);
		
		for(ChartSplitchart splitchart : splitchartList)
		{
			ContentValues values = SplitChartMetaDataSchema.createContentValues(splitchart.getSplitxval(), splitchart.getSeriestotal());
			// The row id of the new metadata row names this split chart's own data table, so the
			// metadata row must be inserted before that table is built.
			long splitRowId = DBHelper.getInstance().insert(metaTableName, null, values);
			
			//Each split chart gets its own data table keyed by its metadata row id
			VrdMeasureSchemaHelper schemaHelper = new VrdMeasureSchemaHelper(reportdatatransferbean.getUniqueRowId(), vrdObject, String.valueOf(splitRowId));
			ChartCoordinates coordinates = splitchart.getCoordinates();
			VrdChart vrdChart = vrdObject.objectsDef.getChart();
			String tableName = schemaHelper.getTableName(true, executionId);
			
			if(DBHelper.getInstance().isTableExist(tableName))
			{
				DBHelper.getInstance().executeDropTableQuery(tableName);
			}
			
			String createQuery = VrdMeasureSchemaHelper.createChartDataTableQueryForAdhocReportControlFromColumns(vrdChart, tableName);
			DBHelper.getInstance().executeCreateTableQuery(createQuery);
			
			// Each split chart uses the shared chart metadata to split its x values.
			this.insertChartData(vrdObject, coordinates.getCoordinateList(), coordinates.getSeriesSummary(), chartMetadata, tableName);
		}
	}

	/**
	 * Inserts the series summary row, if any, and the chart coordinates into the chart data table.
	 * 
	 * @param vrdObject {@link VrdObject} instance
	 * @param coordinateList chart coordinates
	 * @param seriesSummary series summary values, may be null
	 * @param chartMetadata chart metadata used to split the x values, may be null
	 * @param tableName chart data table name
	 */
	private void insertChartData(VrdObject vrdObject,
									ArrayList<ChartCoordinate> coordinateList,
									ChartSeriesvalues seriesSummary,
									ChartMetadata chartMetadata,
									String tableName)
	{
		VrdChart vrdChart = vrdObject.objectsDef.getChart();
		ArrayList<VrdSeries> seriesList = vrdChart.seriesenum.series;
		ArrayList<VrdXField> xFields = vrdChart.xfields.xFields;
		
		//Snapshot and prediction flags, one column per x field and four columns per series
		int count = seriesList.size() * 4 + xFields.size() + 2;
		final int[] intTypeColDatas = new int[count];
		final int[] intColIndices = new int[count];
		
		DatabaseUtils.InsertHelper ih = DBHelper.getInstance().getInsertHelper(tableName);
		intTypeColDatas[0] = EvtatoUtils.DataType.CHAR.ordinal();
		intColIndices[0] = ih.getColumnIndex("CAPTURESNAPSHOT");
		
		intTypeColDatas[1] = EvtatoUtils.DataType.CHAR.ordinal();
		intColIndices[1] = ih.getColumnIndex("IS_PREDICTED");
		
		int index = 2;
		for (VrdXField xField : xFields)
		{
			intTypeColDatas[index] = EvtatoUtils.DataType.CHAR.ordinal();
			intColIndices[index] = ih.getColumnIndex(VrdMeasureSchemaHelper.getXFieldValueColumnName(xField));
			index++;
		}
		
		for (VrdSeries series : seriesList)
		{
			intTypeColDatas[index] = EvtatoUtils.DataType.NUMBER.ordinal();
			try
			{
				intColIndices[index] = ih.getColumnIndex(VrdMeasureSchemaHelper.getSeriesValueColumnName(series));
			}
			catch(Exception e)
			{
				intColIndices[index] = -1;
			}
			index++;
			
			intTypeColDatas[index] = EvtatoUtils.DataType.CHAR.ordinal();
			try
			{
				intColIndices[index] = ih.getColumnIndex(VrdMeasureSchemaHelper.getSeriesHyperlinkColumnName(series));
			}
			catch(Exception e)
			{
				intColIndices[index] = -1;
			}
			index++;
			
			intTypeColDatas[index] = EvtatoUtils.DataType.CHAR.ordinal();
			try
			{
				intColIndices[index] = ih.getColumnIndex(VrdMeasureSchemaHelper.getSeriesToolTipToAppendColumnName(series));
			}
			catch(Exception e)
			{
				intColIndices[index] = -1;
			}
			index++;
			
			intTypeColDatas[index] = EvtatoUtils.DataType.CHAR.ordinal();
			try
			{
				intColIndices[index] = ih.getColumnIndex(VrdMeasureSchemaHelper.getSeriesToolTipValueColumnName(series));
			}
			catch(Exception e)
			{
				intColIndices[index] = -1;
			}
			index++;
		}
		
		try
		{
			long startTime = System.currentTimeMillis();
			Log.v("EvtatoMobile", "Parse And Insertion started for Row Size " + count);
			
			DBHelper.getInstance().beginTransaction();
			
			//Series summary is stored as a row with a special x value
			if(seriesSummary != null)
			{
				ih.prepareForInsert();
				ih.bind(intColIndices[0], "FALSE");
				ih.bind(intColIndices[1], "FALSE");
				// The summary row is told apart from data rows by this marker in the first x field
				// column.
				ih.bind(intColIndices[2], "VRD_SUMMARY_X_VALUE");
				
				// The summary row binds only the first x field column; series values start after
				// all x field columns.
				int col = 2 + xFields.size();
				ArrayList<ChartSeriesValue> summaryValues = seriesSummary.getSwList();
				for(int i = 0; i < summaryValues.size(); i++)
				{
					ChartSeriesValue seriesValue = summaryValues.get(i);
					ih.bind(intColIndices[col++], EvtatoUtils.parseDouble(seriesValue.getValue()));
					ih.bind(intColIndices[col++], seriesValue.getHyperlink());
					ih.bind(intColIndices[col++], seriesValue.getToolTipToAppend());
					ih.bind(intColIndices[col++], seriesValue.getTooltipValue());
				}
				ih.execute();
				summaryValues.clear();
			}
			
			for(int i = 0; i < coordinateList.size(); i++)
			{
				ChartCoordinate coordinate = coordinateList.get(i);
				
				ih.prepareForInsert();
				ih.bind(intColIndices[0], coordinate.getCapturesnapshot());
				ih.bind(intColIndices[1], coordinate.getIsPredicted());
				
				String xValue = coordinate.getXvalue();
				int col = 2;
				// Without metadata no x columns are bound and they are left empty.
				if(chartMetadata != null)
				{
					// The x value holds one part per x field joined by the server separator; the
					// separator is quoted so it is matched literally.
					String[] xValues = xValue.split("\\Q" + chartMetadata.getChart().getXaxisValueSeparator() + "\\E");
					int xCount = 0;
					for(String value : xValues)
					{
						ih.bind(intColIndices[col], value);
						xCount++;
						col++;
					}
					
					//Skip the x field columns that got no value
					while(xCount < xFields.size())
					{
						col++;
						xCount++;
					}
				}
				
				col = Math.max(col, 2 + xFields.size());
				ArrayList<ChartSeriesValue> seriesValues = coordinate.getSeriesvalues().getSwList();
				// Series values are bound by position and must follow the series order used to
				// build the column slots, four slots each.
				for(int j = 0; j < seriesValues.size(); j++)
				{
					ChartSeriesValue seriesValue = seriesValues.get(j);
					ih.bind(intColIndices[col++], EvtatoUtils.parseDouble(seriesValue.getValue()));
					ih.bind(intColIndices[col++], seriesValue.getHyperlink());
					ih.bind(intColIndices[col++], seriesValue.getToolTipToAppend());
					ih.bind(intColIndices[col++], seriesValue.getTooltipValue());
				}
				
				ih.execute();
				// The insert helper is closed after each row inside the loop.
				ih.close();
				seriesValues.clear();
			}
			
			DBHelper.getInstance().setTransactionSuccessful();
			Log.v("EvtatoMobile", count + " Rows Parsing took total time " + (System.currentTimeMillis() - startTime) + " ms.");
			
			coordinateList.clear();
			DBHelper.getInstance().endTransaction();
		}
		catch (Exception e)
		{
			Log.e("EvtatoMobile", "Row Column Parsing Error ", e);
			DBHelper.getInstance().endTransaction();
		}
	}

	/**
	 * Insert group rows into database
	 * 
	 * @param uniqueRowId unique id of the report
	 * @param vrdObject {@link VrdObject} instance
	 * @param arrRows group rows to insert
	 * @param hmLevelRows last group row per level, used to find the parent group, may be null
	 * @param isFromSavedReport whether the report is a saved one
	 * @param executionId execution id of the report
	 */
	private void insertGroupRows(long uniqueRowId, 
									VrdObject vrdObject, 
									ArrayList<CtrlRow> arrRows, 
									HashMap<Integer, CtrlRow> hmLevelRows, 
									boolean isFromSavedReport, 
									String executionId) {
		
		VrdGrid mGrid = vrdObject.objectsDef.getGrid();
		ArrayList<VrdSummary> dsSummary = mGrid.summaries.getSummaries();
		String mGridGroupDataTableName = ReportDBHelper.getGridGroupDataTableNameFromUniqueID(uniqueRowId, mGrid.name, isFromSavedReport, executionId);
		
		//Find column data type, instead of searching in loop find it in not crossing row loop
		EvtatoUtils.DataType dataType = null;
		
		//Prepare insert helper for inserting row data
		DatabaseUtils.InsertHelper ih = DBHelper.getInstance().getInsertHelper(mGridGroupDataTableName);
		
		// Nine fixed columns and five per summary; with 3 summaries the arrays hold 9 + 3*5 = 24
		// entries.
		final int[] intTypeColDatas = new int[dsSummary.size() * 5 + 9];
		final int[] intColIndices = new int[dsSummary.size() * 5 + 9];
		
		intTypeColDatas[0] = EvtatoUtils.DataType.CHAR.ordinal();
		intColIndices[0] = ih.getColumnIndex("TYPE");
		
		intTypeColDatas[1] = EvtatoUtils.DataType.CHAR.ordinal();
		intColIndices[1] = ih.getColumnIndex("HAS_CHART");
		
		intTypeColDatas[2] = EvtatoUtils.DataType.CHAR.ordinal();
		intColIndices[2] = ih.getColumnIndex("CHILD_COUNT");
		
		intTypeColDatas[3] = EvtatoUtils.DataType.CHAR.ordinal();
		intColIndices[3] = ih.getColumnIndex("ROW_ADHOC_CONDITIONS");
		
		intTypeColDatas[4] = EvtatoUtils.DataType.NUMBER.ordinal();
		intColIndices[4] = ih.getColumnIndex("LEVEL");
		
		intTypeColDatas[5] = EvtatoUtils.DataType.CHAR.ordinal();
		intColIndices[5] = ih.getColumnIndex("GRP_ID");
		
		intTypeColDatas[6] = EvtatoUtils.DataType.CHAR.ordinal();
		intColIndices[6] = ih.getColumnIndex("PARENT_GRP_ID");
		
		intTypeColDatas[7] = EvtatoUtils.DataType.CHAR.ordinal();
		intColIndices[7] = ih.getColumnIndex("GRP_VALUE");
		
		intTypeColDatas[8] = EvtatoUtils.DataType.CHAR.ordinal();
		intColIndices[8] = ih.getColumnIndex("GRP_ADHOC_CONDITIONS");
		
		int count = 9;
		for (VrdSummary summary : dsSummary)
		{
			dataType = EvtatoUtils.DataType.NUMBER;
			
			intTypeColDatas[count] = dataType.ordinal();
			
			try 
			{
				intColIndices[count] = ih.getColumnIndex(VrdGridGroupSchemaHelper.getSummaryValueColumnName(summary));
			}
			catch(Exception e)
			{
				//Sometime when database exception occurs at that time it should not fail
				intColIndices[count] = -1;
			}
			count++;
			
			intTypeColDatas[count] = EvtatoUtils.DataType.CHAR.ordinal();
			
			try
			{
				intColIndices[count] = ih.getColumnIndex(VrdGridGroupSchemaHelper.getSummaryTypeColumnName(summary));
			}
			catch(Exception e)
			{
				intColIndices[count] = -1;
			}
			count++;
			
			intTypeColDatas[count] = EvtatoUtils.DataType.CHAR.ordinal();
			try
			{
				intColIndices[count] = ih.getColumnIndex(VrdGridGroupSchemaHelper.getSummaryContainerIDColumnName(summary));
			}
			catch(Exception e)
			{
				intColIndices[count] = -1;
			}
			count++;
			
			intTypeColDatas[count] = EvtatoUtils.DataType.CHAR.ordinal();
			
			try{
				intColIndices[count] = ih.getColumnIndex(VrdGridGroupSchemaHelper.getSummaryAdhocConditionColumnName(summary));
			}
			catch(Exception e)
			{
				intColIndices[count] = -1;
			}
			
			count++;
			
			intTypeColDatas[count] = EvtatoUtils.DataType.CHAR.ordinal();
			try 
			{
				intColIndices[count] = ih.getColumnIndex(VrdGridGroupSchemaHelper.getSummaryChartDataColumnName(summary));
			}
			catch(Exception e)
			{
				intColIndices[count] = -1;
			}
			count++;
		}
		
		try
		{
			Log.v("EvtatoMobile", "Parse And Insertion started for Row Size " + count);
			long startTime = System.currentTimeMillis();
			
			DBHelper.getInstance().beginTransaction();
			
			for(int i=0; i<arrRows.size(); i++)
			{
				//Get nth grouping row
				CtrlRow group = arrRows.get(i);
				
				//start inserting row data
				ih.prepareForInsert();
				
				//Group row type
				ih.bind(intColIndices[0], group.getType());
				//Is chart present
				ih.bind(intColIndices[1], group.getHasChart());
				//Number of child rows are present
				ih.bind(intColIndices[2], group.getChildCount());
				//adhoc condition to apply in query
				ih.bind(intColIndices[3], group.getAdhocConditions());

				// Without a level the LEVEL column is left unbound and -1 is used only for the
				// parent lookup.
				int level = -1;
				if(!TextUtils.isEmpty(group.getLevel()))
				{
					level = Integer.parseInt(group.getLevel());
					ih.bind(intColIndices[4], level);
				}
				
				//insert group id
				ih.bind(intColIndices[5], group.getGrpId());
				
				if(hmLevelRows != null)
				{
					//Parent group id
					CtrlRow parentRow = hmLevelRows.get(level+1);
					if(parentRow != null)
					{
						ih.bind(intColIndices[6], parentRow.getGrpId());
					}
					
					// The map keeps the latest group seen at each level, so later rows find their
					// parent from the rows inserted before them and the input order matters.
					hmLevelRows.put(level, group);
					
				}
				
				//Now set group value, only if cell exist first cell is the group value
				ArrayList<CtrlCell> oCells = group.getCellList();
				if(oCells.size() > 0)
				{
					CtrlCell oCell = oCells.get(0);
					//group value
					ih.bind(intColIndices[7], oCell.getValue());
					//group value row adhoc condition
					ih.bind(intColIndices[8], oCell.getAdhocConditions());
				}
				
				
				//Now set summary cells, fire query only if exist
				if(group.getSummaries() != null && group.getSummaries().getCellList().size() > 0)
				{
					ArrayList<CtrlSmryCell> cellList = group.getSummaries().getCellList();
					
					for(int j = 0, sCount = cellList.size(); j < sCount; j++)
					{
						CtrlSmryCell oSummaryCell = cellList.get(j);
						
						VrdSummary temp = new VrdSummary();
						temp.id = oSummaryCell.getContainerId();
						// The summary is located by a probe object carrying only the container id,
						// so the lookup depends on how VrdSummary defines equality; a container id
						// missing from the grid gives -1 and a slot inside the fixed columns.
						int index = dsSummary.indexOf(temp);
						// Each summary owns five consecutive slots after the nine fixed ones, in
						// value, type, container id, adhoc condition, chart data order; the
						// summary at index 2 starts at 9 + 2*5 = 19 and ends at 23.
						int colIndex = ( 9 + (index * 5) );
						
						//Summary value
						if(!TextUtils.isEmpty(oSummaryCell.getValue()))
						{
							ih.bind(intColIndices[colIndex], EvtatoUtils.parseDouble(oSummaryCell.getValue()));
						}
						
						//summary type
						ih.bind(intColIndices[++colIndex], oSummaryCell.getType());
						//summary container id
						ih.bind(intColIndices[++colIndex], oSummaryCell.getContainerId());
						//summary adhoc condition
						ih.bind(intColIndices[++colIndex], oSummaryCell.getAdhocConditions());
						//summary chart data to generate chart
						ih.bind(intColIndices[++colIndex], oSummaryCell.getChartData());
					}
				}
				
				//group row inserted
				ih.execute();
			}
		
			DBHelper.getInstance().setTransactionSuccessful();
			Log.v("EvtatoMobile", count + " Rows Parsing took total time " + (System.currentTimeMillis() - startTime) + " ms.");


			// Group rows are cleared only after the transaction is marked successful.
			arrRows.clear();
			DBHelper.getInstance().endTransaction();
		} 
		catch (Exception e) 
		{
			Log.e("EvtatoMobile", "Row Column Parsing Error ", e);
			DBHelper.getInstance().endTransaction();
		}
		finally
		{
			if(ih != null)
			{
				ih.close();
			}
		}
	}

	/**
	 * Divide the rows on basis of type, and after insert them into different 
	 * table to parse grid data 
	 * 
	 * @param arrRows rows of the grid
	 * @return rows mapped by row type
	 */
	private HashMap<String, ArrayList<CtrlRow>> splitRowsBasedOnType(ArrayList<CtrlRow> arrRows) 
	{
		HashMap<String, ArrayList<CtrlRow>> arrRowsMap = new HashMap<String, ArrayList<CtrlRow>>();
		
		ArrayList<CtrlRow> oDataRows = new ArrayList<CtrlRow>();
		ArrayList<CtrlRow> oGroupRows = new ArrayList<CtrlRow>();
		ArrayList<CtrlRow> oGrandTotalRows = new ArrayList<CtrlRow>();
		ArrayList<CtrlRow> oOtherRows = new ArrayList<CtrlRow>();
		
		arrRowsMap.put(ROW_TYPE_DATA, oDataRows);
		arrRowsMap.put(ROW_TYPE_GRP_HEADER, oGroupRows);
		arrRowsMap.put(ROW_TYPE_REPORT_FOOTER, oGrandTotalRows);
		arrRowsMap.put(ROW_TYPE_OTHER, oOtherRows);
		
		String rowType;
		for(CtrlRow oGridRow : arrRows)
		{
			rowType = oGridRow.getType();
			
			// Only a row with no type and a non-empty row id counts as a data row; a typed row or
			// one missing its id falls to the type checks below.
			if(TextUtils.isEmpty(rowType) && (!TextUtils.isEmpty(oGridRow.getRowId())) )
			{
				//Add in data rows
				oDataRows.add(oGridRow);
			}
			else
			{
				if(ROW_TYPE_GRP_HEADER.equals(rowType))
				{
					oGroupRows.add(oGridRow);
				}
				else if(ROW_TYPE_REPORT_FOOTER.equals(rowType))
				{
					oGrandTotalRows.add(oGridRow);
				}
				else 
				{
					// Rows of any other type are gathered but never inserted by
					// parseAndInserGridDataIntoDB.
					oOtherRows.add(oGridRow);
				}
			}
		}
		
		return arrRowsMap;
	}

	/**
	 * Matrix data is not stored in the database, nothing is done here.
	 * 
	 * @param reportdatatransferbean meta info
	 * @param ctrlDatachunk data chunk instance
	 * @param vrdObject {@link VrdObject} instance
	 * @param bundle {@link Bundle} instance
	 * @param isFromSavedReport whether the report is a saved one
	 * @param executionId execution id of the report
	 */
	public void parseAndInserMatrixDataIntoDB(ReportsBean reportdatatransferbean,
			CtrlDatachunk ctrlDatachunk, VrdObject vrdObject, Bundle bundle,
			boolean isFromSavedReport, String executionId) {
		
	}
	
}
