package com.evtato.android.widget;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import androidx.core.util.Pair;

import com.android.intellicuslib.R;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.evtato.android.BaseActivity;
import com.evtato.android.BaseTask;
import com.evtato.android.Constants;
import com.evtato.android.TaskHandler;
import com.evtato.android.ViewHelper;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.co.COMember;
import com.evtato.android.bean.co.RequestInterceptor;
import com.evtato.android.bean.xml.response.CODLevel;
import com.evtato.android.bean.xml.response.CODimension;
import com.evtato.android.bean.xml.response.OLAPLayoutFilterBean;
import com.evtato.android.bean.xml.response.XTDFilterBean;
import com.evtato.android.co.OlapFilterChangeListener;
import com.evtato.android.components.reports.olap.OlapReportViewHelperState;
import com.evtato.android.enums.HttpTask;
import com.evtato.android.enums.XtdPresentRange;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.http.task.IALTaskFactory;
import com.evtato.android.http.task.XTDPreset.PresetRangeResponseBean;
import com.evtato.util.customoperations.NestedListing;
import com.evtato.util.customoperations.NestedOperationDataProviderInterface;
import com.eldelio.android.execptions.EldeLioError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class OlapReportViewHelperNew implements ViewHelper, RequestInterceptor, OlapFilterChangeListener {

	/** The activity. */
	private final BaseActivity activity;


	/** The nested listing. */
	private NestedListing nestedListing;

	private ArrayList<CODimension> dimensions;

	private void fetchPresetResponseBean(final BaseActivity activity, ServerInfo serverInfo) {
		final Bundle bundle = new Bundle();
		bundle.putParcelable("com.evtato.andreoid.serverinfo", serverInfo);
		final TaskHandler handler = new TaskHandler() {
			@Override
			public void onTaskFailure(EldeLioError error) {

			}

			@Override
			public void onTaskCancelled(ResponseFetcher fetcher) {
			}

			@Override
			public void publishProgress(Bundle values) {
			}

			@Override
			public void onTaskFinished(ResponseFetcher fetcher, Bundle data) {
				cancelProgressBar();
				loadPresetBean(activity);
			}

			@Override
			public void initiatingNewTask(ResponseFetcher oldFetcher, ResponseFetcher newFetcher) {
				showProgressBar();
			}

			@Override
			public EldeLioError.Domain getDomain() {
				return null;
			}
		};
		BaseTask task = (new IALTaskFactory(activity))
				.getTask(HttpTask.FETCH_XTD_REPORT_PRESET, handler);
		task.setTaskData(bundle);
		task.execute();
	}

	public void preparePresetHashMap(PresetRangeResponseBean presetRangeResponseBean) {
		// Only the first property is read; the preset list must be stored there.
		String presetList = presetRangeResponseBean.data.properties.getProperties().get(0).getValue();
		serverPresetList = new ArrayList<String>();
		serverPresetMap = new HashMap<String, String>();
		// The value holds "name:level" pairs wrapped in brackets, braces and quotes
		presetList = presetList.replace("[", "").replace("]", "").replace("{","").replace("}","").replace("'","");
		String[] splittedlist = presetList.split(",");
		for(String string : splittedlist) {
			// The limit of 2 keeps any further colons inside the level part. Example: "Fiscal:Y:Q"
			// maps "Fiscal" to "Y:Q". An entry without a colon has no second part, and indexing it
			// throws.
			String[] pairStrings = string.split(":",2);
			serverPresetList.add(pairStrings[0]);
			serverPresetMap.put(pairStrings[0], pairStrings[1]);
			// The reverse map is never created here, so it must be set up elsewhere before this
			// runs.
			reverseServerPresetMap.put(pairStrings[1], pairStrings[0]);
		}
	}

	public OlapReportViewHelperState getviewHelperState() {
		return null;
	}
	 ArrayList<String> serverPresetList;
	 HashMap<String, String> serverPresetMap;
	 HashMap<String, String> reverseServerPresetMap;

	class XTDFilterValueSelector implements NestedOperationDataProviderInterface, NestedListing.ItemActionListener{
		private ArrayList<String> valueList;
		private XTDFilterSelector caller;

		XTDFilterValueSelector(ArrayList<String> valueList, XTDFilterSelector caller) {
			this.valueList = valueList;
			this.caller = caller;
		}

		@Override
		public void clearSelections() {

		}

		@Override
		public ArrayList<Integer> getSelectedIndexes() {
			return null;
		}

		@Override
		public void onItemSelected(int index, boolean select) {

		}

		private int selectedPosition;
		@Override
		public void onItemClicked(int index) {
			handleSelections(index);
		}

		private void handleSelections(int index) {
			selectedPosition = index;
			String data = valueList.get(selectedPosition);
			// Server presets and built-in ranges are selected by their own text; anything else is
			// treated as a YoY number and shown under its display name.
			if(serverPresetMap.containsKey(data)) {
				nestedListing.setSelectedValue(data);
			} else {
				XtdPresentRange xtdPresentRange = XtdPresentRange.fromValue(data);
				if(xtdPresentRange != null) {
					nestedListing.setSelectedValue(data);
				} else {
					try {
						// A value that does not parse as a number is selected by its raw text.
						int rangeSelected = Integer.parseInt(valueList.get(selectedPosition).toString());
						nestedListing.setSelectedValue(getCompareYoYName(rangeSelected));
					} catch (Exception e) {
						nestedListing.setSelectedValue(valueList.get(selectedPosition).toString());
					}
				}
			}
			nestedListing.notifyDataUpdated(0);
		}

		@Override
		public void onDonePressed(Bundle data) {
			if(caller != null) {
				// The value is read before selectedPosition is overwritten from the listing, so
				// the preset name is the one at the clicked row, while the YoY branch stores the
				// listing's selected index.
				String selectedPresetRange = valueList.get(selectedPosition);
				selectedPosition = nestedListing.getSingleSelectedValue();
				XtdPresentRange xtdPresentRange = XtdPresentRange.fromValue(selectedPresetRange);
				if(xtdPresentRange != null) {
					data.putString("SELECTED_PRESET_RANGE", selectedPresetRange);
				} else {
					if(serverPresetMap.containsKey(selectedPresetRange)) {
						data.putString("SELECTED_PRESET_RANGE", selectedPresetRange);
					} else {
						// Values that are neither built-in nor server presets are YoY choices,
						// passed back as an index rather than a name.
						data.putInt("SELECTED_YOY_RANGE", selectedPosition);
					}
				}
				caller.onDonePressed(data);
				nestedListing.setDataProviderInterface(caller);
				nestedListing.setHeaderInfo("Cancel", "Done", "");
				nestedListing.setActionListener(caller);
				nestedListing.showSelectAll(false);
				nestedListing.notifyDataUpdated(R.animator.fragment_slide_in_left);
			}
		}

		@Override
		public void onHelpPressed(Intent helpIntent) {
			if(activity != null) {
				activity.startActivity(helpIntent);
			}
		}

		@Override
		public ArrayList<COMember> getAllMemebers() {

			return null;
		}

		@Override
		public int getItemCount() {
			return valueList.size();
		}

		@Override
		public String getItemName(int position) {
			String item = valueList.get(position);
			XtdPresentRange xtdPresentRange = XtdPresentRange.fromValue(item);
			String name;
			if(xtdPresentRange != null) {
				return xtdPresentRange.getType();
			} else {
				if(serverPresetMap.containsKey(item)) {
					return item;
				} else {
					// Non-preset rows are named by their row position, so YoY lists must be
					// ordered so that position matches the range number.
					name = getCompareYoYName(position);
				}
				return name;
			}
		}

		@Override
		public boolean isItemHasChild(int index) {
			return false;
		}

		@Override
		public boolean isActive(int index) {
			return true;
		}

		@Override
		public boolean isEditable(int pos) {
			return false;
		}

		@Override
		public boolean isSingleSelection() {
			return true;
		}

		@Override
		public boolean isItemHasParent(int index) {
			return false;
		}

		@Override
		public void drillIntoItem(int index) {

		}

		@Override
		public boolean isDimension() {
			return false;
		}

		@Override
		public void drillUpItem() {
			if(caller != null) {
				nestedListing.setDataProviderInterface(caller);
				nestedListing.setHeaderInfo("Cancel", "Done", "Select Values");
				nestedListing.setActionListener(caller);
				nestedListing.notifyDataUpdated(R.animator.fragment_slide_in_left);
			}
		}

		@Override
		public void updateSelections() {

		}

		@Override
		public String getHelpType() {
			return "XTD_VALUES";
		}

		@Override
		public boolean showHelp() {
			return true;
		}

		@Override
		public boolean isSelectable() {
			return false;
		}
	}

	/**
	 * Edits one XTD filter through three rows: index 0 is the preset range, 1 the to-date or
	 * custom range, 2 the Compare YoY value. xtdValues and xtdVFieldValues must both keep that
	 * order.
	 */
	public class XTDFilterSelector implements NestedOperationDataProviderInterface, NestedListing.ItemActionListener {
		private final ArrayList<String> xtdValues;
		private final FilterSelector caller;
		private XTDFilterBean xtdFilterBean;
		private String presetRange = "";
		private String compareYoY = "";
		private String to, from = "LEVEL_START";
		private final OLAPLayoutFilterBean filterBean;
		int range =0;

		public XTDFilterSelector(OLAPLayoutFilterBean filterBean, ArrayList<String> xtdValues, FilterSelector caller) {
			this.filterBean = filterBean;
			this.xtdValues = xtdValues;
			this.caller = caller;
			xtdFilterBean = new XTDFilterBean();
			// xtdValues must hold at least three entries on construction or the reads below throw.
			presetRange = xtdValues.get(0);
			xtdVFieldValues = new ArrayList<>();
			xtdVFieldValues.add("Preset Range");
			if (presetRange.equals(XtdPresentRange.CUSTOM.getType())) {
				to = filterBean.xtdFilterBean.to;
				from = filterBean.xtdFilterBean.from;
				xtdVFieldValues.add("Custom Range");

			} else {
				// "Today" is held internally as CURRENT_DATE so it can be sent as a date token.
				to = xtdValues.get(1).equals("Today") ? "CURRENT_DATE" : xtdValues.get(1);
				xtdVFieldValues.add("Custom To Date");
			}
			xtdVFieldValues.add("Compare YoY");
			compareYoY = xtdValues.get(2);
		}

		@Override
		public void onItemSelected(int position, boolean selected) {
			Log.d("###","");
		}

		private final ArrayList<String> xtdVFieldValues;

		@Override
		public void onItemClicked(int index) {
			switch (index) {
				case 0: {
					StringBuffer fullDateLevel = new StringBuffer();
					CODimension cODimension = new CODimension();
					cODimension.uniqueName = filterBean.fieldName;
					// Looks up the dimension by unique name through the equality of CODimension; a
					// miss leaves the level string empty.
					int position = dimensions.indexOf(cODimension);
					if (position >= 0) {
						cODimension = dimensions.get(position);
						ArrayList<CODLevel> levellist = cODimension.mCOHierarchyMetaInfoBeans.get(0).mLevelList;
						for(CODLevel level: levellist) {
							if(level.dateLevel != null) {
								// Each date level contributes its first letter, so the string
								// records the hierarchy's levels from top to bottom.
								fullDateLevel.append(level.dateLevel.charAt(0));
							}
						}
					}
					// Date levels are only usable when they go down to the day level
					if(fullDateLevel.length() == 0 || fullDateLevel.charAt(fullDateLevel.length() -1) != 'D') {
						fullDateLevel = new StringBuffer();
					}
                    XTDFilterValueSelector xtdFilterValueSelector = new XTDFilterValueSelector(XtdDataHelper.preparePresetRange(fullDateLevel.toString(), serverPresetList), this);
					nestedListing.setDataProviderInterface(xtdFilterValueSelector);
					nestedListing.setActionListener(xtdFilterValueSelector);
					nestedListing.setSelectedValue(xtdValues.get(0));
					nestedListing.setHeaderInfo("Back", "Done", "Preset Range");
					nestedListing.notifyDataUpdated(R.animator.fragment_slide_in_right);

					break;
				}

				case 1: {

					 SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

					if (!presetRange.equals("Custom Range")) {

						MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
						CalendarConstraints calendarConstraints = new CalendarConstraints.Builder().build();
						builder.setCalendarConstraints(calendarConstraints);
						if (to.equals("CURRENT_DATE")) {
							builder.setSelection(System.currentTimeMillis());
						} else {
							
							try {
								builder.setSelection(getTimeFromDate(
										dateFormat.parse(to)));
							} catch (Exception e) {
								Log.e(XTDFilterSelector.class.getName(), "onItemClicked: unable to parse date", e);
							}
						}
						builder.setTheme(R.style.ThemeOverlay_MaterialComponents_MaterialCalendar);
						MaterialDatePicker<Long> picker = builder.build();
						picker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
							@Override
							public void onPositiveButtonClick(Long selection) {
								// The row is replaced in place so the other rows keep their
								// indexes.
								xtdValues.remove(1);
								Date date = new Date(selection);
								to = dateFormat.format(date);
								xtdValues.add(1,dateFormat.format(date));
								nestedListing.notifyDataUpdated(0);
							}
						});
						picker.show(activity.getSupportFragmentManager(), "Select Date");
					} else {

						MaterialDatePicker.Builder<androidx.core.util.Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker();
						builder.setTitleText("Select Date");
						// If either stored date fails to parse, the picker opens with both ends at
						// epoch zero.
						Pair<Long, Long> selection = new Pair<>(0L, 0L);

						try {
							selection = new Pair<>(getTimeFromDate(dateFormat.parse(from)),
									getTimeFromDate(dateFormat.parse(to)));
						} catch (Exception e) {
							Log.e(XTDFilterSelector.class.getName(), "onItemClicked: unable to parse date", e);
						}
						builder.setSelection(selection);

						builder.setTheme(R.style.ThemeOverlay_MaterialComponents_MaterialCalendar);
						MaterialDatePicker<Pair<Long, Long>> picker = builder.build();
						picker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>>() {
							@Override
							public void onPositiveButtonClick(Pair<Long, Long> selection) {
								xtdValues.remove(1);
                                Date date1 = new Date(selection.first);
								Date date2 = new Date(selection.second);
								from = dateFormat.format(date1);
								to = dateFormat.format(date2);
								xtdValues.add(1,dateFormat.format(date1) + " - " + dateFormat.format(date2));
								nestedListing.notifyDataUpdated(0);
							}
						});
						picker.show(activity.getSupportFragmentManager(), "Select Date Range");
					}
					break;

				}
				case 2: {
					XTDFilterValueSelector xtdFilterValueSelector = new XTDFilterValueSelector(XtdDataHelper.prepareCYList(), this);
					nestedListing.setDataProviderInterface(xtdFilterValueSelector);
                    nestedListing.setActionListener(xtdFilterValueSelector);
                    nestedListing.setHeaderInfo("Back", "Done", "Compare YoY");
					try {
						int rangeSelected = Integer.parseInt(xtdValues.get(2));
						// An unparsable stored value falls back to the entry for 6, which the done
						// handler treats as "All".
						nestedListing.setSelectedValue(getCompareYoYName(rangeSelected));
					} catch (Exception e) {
						nestedListing.setSelectedValue(getCompareYoYName(6));
					}
					nestedListing.notifyDataUpdated(R.animator.fragment_slide_in_right);
					break;
				}

			}
			nestedListing.notifyDataUpdated(0);
		}
		/**
		 * Adds one day before returning, so the picker highlights the intended day rather than the
		 * one before it.
		 */
		public long getTimeFromDate(Date date) {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			c.add(Calendar.DAY_OF_YEAR, 1);
			return c.getTimeInMillis();
		}

		@Override
		public void drillIntoItem(int index) {
			onItemClicked(index);
		}

		@Override
		public boolean isDimension() {
			return false;
		}

		@Override
		public void drillUpItem() {
			if(caller != null) {
				nestedListing.setDataProviderInterface(caller);
				nestedListing.setHeaderInfo("Cancel", "Done", "");
				nestedListing.setActionListener(caller);
				nestedListing.notifyDataUpdated(R.animator.fragment_slide_in_left);
			}
		}

		@Override
		public void onDonePressed(Bundle data) {
			// Done comes from three sources: a preset choice, a YoY choice, or the filter's own
			// Done, which builds the final bean.
			if (data.containsKey("SELECTED_PRESET_RANGE")) {
				presetRange = data.getString("SELECTED_PRESET_RANGE");
				if (presetRange.equals(XtdPresentRange.CUSTOM.getType())) {
					// Choosing Custom turns row 1 into a range that starts and ends today.
					xtdVFieldValues.remove(1);
					xtdVFieldValues.add(1, "Custom Range");
					SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
					String date = dateFormat.format(new Date());
					xtdValues.remove(1);
					to = date;
					from = date;
					xtdValues.add(1, date+" - "+date);
				} else {
					xtdVFieldValues.remove(1);
					xtdVFieldValues.add(1, "Custom to Date");
					from = "LEVEL_START";
					to = "CURRENT_DATE";
					xtdValues.remove(1);
					xtdValues.add(1, "Today");
				}
				// Row 0 is updated last, after row 1 has been reset for the new preset.
				xtdValues.remove(0);
				xtdValues.add(0, presetRange);
			} else if(data.containsKey("SELECTED_YOY_RANGE")){
				range = data.getInt("SELECTED_YOY_RANGE");
				compareYoY = "" + range;
				xtdValues.remove(2);
				xtdValues.add(2, compareYoY);
			} else {


				filterBean.firstValue = "";
				filterBean.secondValue = "";
				filterBean.firstDisplayValue = "";
				filterBean.secondDisplayValue = "";

				xtdFilterBean.dateFormat = "MM/dd/yyyy";
				XtdPresentRange xtdPresentRange = XtdPresentRange.fromValue(presetRange);
				if(xtdPresentRange != null) {
					if(xtdPresentRange == XtdPresentRange.NONE) {
						// NONE clears the XTD filter entirely, so a null bean is stored and sent.
						xtdFilterBean = null;
					} else {
						// Built-in names map to level codes by swapping underscores for colons, so
						// the enum name must follow that form.
						xtdFilterBean.level = xtdPresentRange.name().replace("_", ":");
						xtdFilterBean.from = from;
						xtdFilterBean.to = to;
						xtdFilterBean.applyOnMember = "false";
						xtdFilterBean.levelId = "";
						// Range values 6 and above are sent as "All"; lower values send the YoY
						// number as text.
						xtdFilterBean.range = range<6?compareYoY:"All";
					}
				} else if(serverPresetMap.containsKey(presetRange)){
					xtdFilterBean.level = serverPresetMap.get(presetRange);
					xtdFilterBean.from = from;
					xtdFilterBean.to = to;
					xtdFilterBean.applyOnMember = "false";
					xtdFilterBean.levelId = "";
					xtdFilterBean.range = range<6?compareYoY:"All";
				}
				// Preset names that are neither built-in nor from the server leave the bean's
				// level and dates unset.
				filterBean.xtdFilterBean = xtdFilterBean;
				if(caller != null) {
					data.putParcelable("XTD_BEAN", xtdFilterBean);
					data.putParcelable(Constants.KEY_OLAP_FILTER, filterBean);
					caller.onDonePressed(data);
					nestedListing.setDataProviderInterface(caller);
					nestedListing.setHeaderInfo("Cancel", "Done", "");
					nestedListing.setActionListener(caller);
					nestedListing.notifyDataUpdated(R.animator.fragment_slide_in_left);
					nestedListing.showSelectAll(false);
				}
			}
		}

		@Override
		public void onHelpPressed(Intent helpIntent) {
			if(activity != null) {
				activity.startActivity(helpIntent);
			}
		}

		@Override
		public ArrayList<COMember> getAllMemebers() {
			return null;
		}

		@Override
		public int getItemCount() {
			return xtdValues.size();
		}

		@Override
		public String getItemName(int position) {
			// Rows 0 and 1 show their stored text; row 2 holds a YoY number that is shown by its
			// display name when it parses.
			if(position < 2) {
				return xtdValues.get(position);
			} else {
				String name;
				try {
					int rangeSelected = Integer.parseInt(xtdValues.get(position));
					name = getCompareYoYName(rangeSelected);
				} catch (Exception e) {
					name = xtdValues.get(position);
				}
				return name;
			}
		}

		@Override
		public ArrayList<Integer> getSelectedIndexes() {
			return new ArrayList<>();
		}

		public String getXtdFieldCaption(int position) {
			return xtdVFieldValues.get(position);
		}

		@Override
		public void clearSelections() {

		}

		@Override
		public boolean isItemHasChild(int index) {
			return false;
		}

		@Override
		public boolean isActive(int index) {
			return true;
		}

		@Override
		public boolean isEditable(int pos) {
			return false;
		}

		@Override
		public boolean isSingleSelection() {
			return false;
		}

		@Override
		public boolean isItemHasParent(int index) {
			return false;
		}

		@Override
		public void updateSelections() {

		}

		@Override
		public String getHelpType() {
				return "XTD_FILTER";
		}

		@Override
		public boolean showHelp() {
			return true;
		}

		@Override
		public boolean isSelectable() {
			return false;
		}
	}

	@Override
	public boolean canScroll(int dy) {
		return false;
	}

	@Override
	public void setHasOptionMenu(boolean canShowSortExport) {
	}

	@Override
	public int getRequiredHeightInMultiControlMode() {
		// Negative value reported as the height in multi-control mode.
		return -200;
	}

	@Override
	public void onRemoveAllFilter() {
	}
}
