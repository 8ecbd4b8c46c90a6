/*
 * Shows and edits one dataset's settings, split into general, field, filter, group, total and sort
 * sections, all backed by a single DatasetSettingCollectionBean. The bean comes from saved state
 * or from the launching intent. handleIntent then picks a phone layout (icon strip) or a tablet
 * layout (side list), depending on whether the side list view exists. Both layouts route a section
 * index into handleFeatureListAction, which shows the general pane or binds a lazily built adapter
 * to the shared details list. The bean's defaultIndex tracks the open section. The apply and
 * cancel menu items go to a registered listener or the host activity, and feedDataOnApply copies
 * on-screen choices back into the bean.
 */
package com.evtato.android;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.evtato.android.adapter.SettingFieldAdapter;
import com.evtato.android.adapter.SettingFilterAdapter;
import com.evtato.android.adapter.SettingGroupAdapter;
import com.evtato.android.adapter.SettingSortAdapter;
import com.evtato.android.adapter.SettingTotalAdapter;
import com.evtato.android.adapter.SettingsListAdapter;
import com.evtato.android.bean.DatasetMetaColoumnInfo;
import com.evtato.android.bean.DatasetSettingCollectionBean;
import com.evtato.android.bean.SettingListItem;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.test.TestableContextFactory;
import com.evtato.android.widget.EditDate;
import com.evtato.android.widget.ShuffleListView;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;

/**
 * <p>
 * This is responsible to show all settings once user is at the Datasets page. When user <br>
 * selects a particular field option like Sort, Filter, Field from the aside list box this <br>
 * will show relevant detailed screen will be displayed.
 * </p>
 */
public class DatasetSettingFragment extends BaseFragment {
	/**
	 * Side list of sections; it is null when the layout has none, and handleIntent treats that as
	 * the phone layout.
	 */
	private ListView featureList;
	/**
	 * Strip of six tagged icons that replaces the side list on phones.
	 */
	private View iconLayer;
	private SettingsListAdapter featureListAdapter;
	private ScrollView generalScroller;
	private ViewGroup detailListLayout;
	private ShuffleListView detailsList;
	private View settingDetails;
	private ViewGroup detailHeader;
	/**
	 * Shared with every section adapter; its defaultIndex holds the index of the section currently
	 * shown.
	 */
	private DatasetSettingCollectionBean settingBean;
	/**
	 * Section adapters are built on first use and kept while the bean stays the same;
	 * updateFragmentBean clears them.
	 */
	private SettingSortAdapter sortAdapter;
	private SettingFilterAdapter filterAdapter;
	private SettingGroupAdapter groupAdapter;
	private SettingTotalAdapter totalAdapter;
	private SettingFieldAdapter fieldAdapter;

	private ArrayList<SettingListItem> featureListItems;

	private Spinner spinnerGeneralContentType;
	private Spinner spinnerGeneralViewMode;

	private TextView selectedSettingHeader;
	private TextView fieldnameHeader;
	private TextView criteriaHeader;
	private TextView valueHeader;
	
	private InputMethodManager inputMethodManager;
	private SettingFragmentButtonActionListener settingFragmentButtonActionListener;
	/**
	 * Field order read back by restoreFragmentState, held until the field section is first built.
	 */
	private ArrayList<DatasetMetaColoumnInfo> shuffledListSavedState;
	
	public static final String LIST_SELECTION_INDEX = DatasetSettingFragment.class.getName() + ".index";
	/**
	 * Bundle key for the field adapter's selected list, written in onSaveInstanceState and read in
	 * restoreFragmentState.
	 */
	public static final String SHUFFLED_FIELD_LIST = DatasetSettingFragment.class.getName() + ".shuffledList";
	public static final int REQUEST_CODE_SETTING_SCREEN = 100;

	@Override
	protected int getFragmentRootLayoutId() {
		return R.layout.browse_setting_screen;
	}

	@Override
	public void onStartFragment(Bundle savedInstanceState) {
		// The views must be bound before the header lookup and before handleIntent, because the
		// layout handlers and handleFeatureListAction use them.
		setupUIControls();

		setupUIForDetailListHeader();

		// A restored bean wins over the intent extra, because handleIntent reads the extra only
		// while settingBean is still null.
		if (savedInstanceState != null) {
			settingBean = (DatasetSettingCollectionBean) savedInstanceState.getParcelable("browse_setting_extra");
		}

		setHasOptionsMenu(true);

		// The shown handleIntent ignores its ScreenBean argument, so null is passed.
		handleIntent(null);
	}

	/**
	 * Binds the views every later step uses; detailsList rows toggle selection in fieldAdapter
	 * only while the field list is the one shown.
	 */
	private void setupUIControls() {

		selectedSettingHeader = (TextView) findViewById(R.id.selected_setting_header_title);
		featureList = (ListView) findViewById(R.id.setting_feature_list);
		settingDetails = findViewById(R.id.setting_details);
		// The general scroller and the details list are looked up inside settingDetails rather
		// than the whole root.
		generalScroller = (ScrollView) settingDetails.findViewById(R.id.setting_general_scroll);
		detailListLayout = (ViewGroup) findViewById(R.id.setting_details_list_parent);
		detailsList = (ShuffleListView) settingDetails.findViewById(R.id.setting_details_list);
		detailsList.setShuffleImageViewResourceId(R.id.shuffle_list_anchor);
		iconLayer = settingDetails.findViewById(R.id.setting_details_icon_pane);
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		detailsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// fieldAdapter is checked first, so settingBean is not read before any field
				// adapter exists; other sections share detailsList but ignore row clicks here.
				if (fieldAdapter == null || settingBean.defaultIndex != DatasetSettingCollectionBean.SettingIndex.INDEX_FIELD_SETTING.ordinal()) {
					return;
				}
				fieldAdapter.toggleSelectionOnPostion(position);
				fieldAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.browse_settings_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The keyboard is hidden before the listener runs. An explicitly set listener takes
		// precedence over the activity, and if neither exists only the keyboard is hidden.
		if (item.getItemId() == R.id.app_menu_apply) {
			hideKeyboard();
			if (settingFragmentButtonActionListener != null) {
				settingFragmentButtonActionListener.onSettingFragmentActionApply();
			} else if (getActivity() instanceof SettingFragmentButtonActionListener){
				((SettingFragmentButtonActionListener) getActivity()).onSettingFragmentActionApply();
			}
		} else if (item.getItemId() == R.id.app_menu_cancel) {
			hideKeyboard();
			if (settingFragmentButtonActionListener != null) {
				settingFragmentButtonActionListener.onSettingFragmentActionCancel();
			} else if (getActivity() instanceof SettingFragmentButtonActionListener){
				((SettingFragmentButtonActionListener) getActivity()).onSettingFragmentActionCancel();
			}
		}
		// The super result is returned for every item, so this method never reports apply or
		// cancel as consumed itself.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Acts only when some view in the activity holds focus; with no focus there is no window token
	 * to hide the keyboard from.
	 */
	private void hideKeyboard() {
		View currentFocus = getActivity().getCurrentFocus();
		if (currentFocus != null) {
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Rebuilds the section items and their adapter on every call, so the side list reflects the
	 * current resources.
	 */
	@Override
	protected void handleIntent(ScreenBean screenBean) {

		featureListItems = getListItems(getContext());
		featureListAdapter = new SettingsListAdapter(getContext(), featureListItems);
		if (settingBean == null) {
			// When nothing was restored, the launching intent must carry the bean under this key.
			settingBean = (DatasetSettingCollectionBean) getIntent().getExtras().get("browse_setting_extra");
		}

		// A missing side list selects the phone path, which also highlights the icon for the
		// stored section.
		if (featureList == null) {
			handleForMobile();
			UpdateIconLayerItemBg(settingBean.defaultIndex);
		} else {
			handleForTablet();
		}
		handleFeatureListAction(settingBean.defaultIndex);
		// Runs after handleFeatureListAction so the highlight uses the index that method just
		// stored.
		featureListAdapter.setSelectedItemPosition(settingBean.defaultIndex);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// When the field section was never opened, null is stored under SHUFFLED_FIELD_LIST, and a
		// later restore then applies no reorder.
		outState.putParcelable("browse_setting_extra", settingBean);
		ArrayList<DatasetMetaColoumnInfo> shuffledList = null;
		if (fieldAdapter != null) {
			shuffledList = fieldAdapter.getSelectedListItem();
		}
		outState.putParcelableArrayList(SHUFFLED_FIELD_LIST, shuffledList);
	}

	@Override
	public void restoreFragmentState(Bundle savedInstanceState) {
		// This overwrites any bean already held; the field order waits in shuffledListSavedState
		// until initSettingFieldAdapter applies it.
		settingBean = (DatasetSettingCollectionBean) savedInstanceState.get("browse_setting_extra");
		shuffledListSavedState = savedInstanceState.getParcelableArrayList(SHUFFLED_FIELD_LIST);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		if (filterAdapter == null) {
			return null;
		}
		// No dialog is created here; the date dialogs are only updated in onPrepareDialog.
		if (id == R.id.setting_date1 || id == R.id.setting_date2) {
			filterAdapter.getCurrentEditDateForDialog();
		}
		return null;
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		// Only the two date dialog ids are handled, and only once the filter section has built its
		// adapter.
		if (filterAdapter == null) {
			return;
		}
		if (id != R.id.setting_date1 && id != R.id.setting_date2) {
			return;
		}
		EditDate editDate = filterAdapter.getCurrentEditDateForDialog();
		if (editDate != null) {
			// The edit date the filter adapter reports as current pushes its own value into the
			// reused dialog.
			editDate.updateDialog(dialog);
		}
	}

	/**
	 * Hides the column header and shows the icon strip. All six icons share one listener that
	 * reads the section index from the icon's string tag.
	 */
	private void handleForMobile() {
		detailHeader.setVisibility(View.GONE);
		iconLayer.setVisibility(View.VISIBLE);
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The section is switched first, then the icons are recoloured. For example, a tap
				// on the icon tagged "3" calls handleFeatureListAction(3) and then lights the icon
				// tagged "3".
				handleFeatureListAction(EvtatoUtils.parseInteger((String) view.getTag()));
				UpdateIconLayerItemBg(EvtatoUtils.parseInteger((String) view.getTag()));
			}
		};
		((ImageView) iconLayer.findViewById(R.id.item_1)).setOnClickListener(listener);
		((ImageView) iconLayer.findViewById(R.id.item_2)).setOnClickListener(listener);
		((ImageView) iconLayer.findViewById(R.id.item_3)).setOnClickListener(listener);
		((ImageView) iconLayer.findViewById(R.id.item_4)).setOnClickListener(listener);
		((ImageView) iconLayer.findViewById(R.id.item_5)).setOnClickListener(listener);
		((ImageView) iconLayer.findViewById(R.id.item_6)).setOnClickListener(listener);
	}

	/**
	 * Recolours all six icons against the section index, so a previously lit icon is turned off.
	 */
	private void UpdateIconLayerItemBg(int tag) {
		updateIcons(tag, R.id.item_1);
		updateIcons(tag, R.id.item_2);
		updateIcons(tag, R.id.item_3);
		updateIcons(tag, R.id.item_4);
		updateIcons(tag, R.id.item_5);
		updateIcons(tag, R.id.item_6);
	}

	private boolean updateIcons(int tag, int id) {
		ImageView view = (ImageView) iconLayer.findViewById(id);
		// For example, with tag 2, the icon tagged "2" gets image level 1 and the accent tint, and
		// every other icon gets level 0 and the inverse accent tint.
		boolean flag = tag == EvtatoUtils.parseInteger((String) view.getTag());
		view.setImageLevel(flag ? 1 : 0);
		Context context = getContext();
		// SRC_ATOP tints only the pixels the icon actually draws, leaving transparent areas
		// untouched.
		view.setColorFilter(!flag ? EvtatoUtils.getAppAccentInversColor(context) : EvtatoUtils.getAppAccentColor(context), PorterDuff.Mode.SRC_ATOP);
		return flag;
	}

	/**
	 * On tablets the column header stays visible and the icon strip is hidden; section choice
	 * comes from side list taps.
	 */
	private void handleForTablet() {
		detailHeader.setVisibility(View.VISIBLE);
		iconLayer.setVisibility(View.GONE);
		featureList.setAdapter(featureListAdapter);

		featureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				handleFeatureListAction(pos);
				// handleFeatureListAction has just stored pos in defaultIndex, so the highlight
				// follows the tapped row.
				featureListAdapter.setSelectedItemPosition(settingBean.defaultIndex);
			}

		});
	}

	/**
	 * Must run before handleIntent, because both layout handlers touch detailHeader. The field
	 * name label is fixed here, while the other two labels are reset per section in
	 * handleFeatureListHeader.
	 */
	private void setupUIForDetailListHeader() {
		detailHeader = (ViewGroup) findViewById(R.id.setting_deatil_list_header);
		fieldnameHeader = (TextView) detailHeader.findViewById(R.id.field_name_header);
		fieldnameHeader.setText(R.string.field_name_label);
		criteriaHeader = (TextView) detailHeader.findViewById(R.id.criteria_header);
		valueHeader = (TextView) detailHeader.findViewById(R.id.value_header);
	}

	/**
	 * Builds one item per string in setting_list_items, in resource order, and takes each icon
	 * from the item's position. handleFeatureListAction reads titles by these positions 0 to 5.
	 */
	private ArrayList<SettingListItem> getListItems(Context context) {
		ArrayList<SettingListItem> featureListItems = new ArrayList<SettingListItem>();
		String[] listItems = context.getResources().getStringArray(R.array.setting_list_items);
		SettingListItem listItem;
		for (int i = 0; i < listItems.length; i++) {
			listItem = new SettingListItem();
			listItem.setIconResId(getSettingIconResource(i));
			listItem.setName(listItems[i]);
			featureListItems.add(listItem);
		}

		return featureListItems;
	}

	private int getSettingIconResource(int itemPosition) {
		switch (itemPosition) {
		case 0:
			return R.drawable.general_setting_button_bg;
		case 1:
			return R.drawable.field_setting_button_bg;
		case 2:
			return R.drawable.filter_setting_button_bg;
		case 3:
			return R.drawable.group_setting_button_bg;
		case 4:
			return R.drawable.total_setting_button_bg;
		case 5:
			return R.drawable.sort_setting_button_bg;
		}
		// Positions past 5 get no icon resource.
		return 0;
	}

	/**
	 * Each section adapter is built at most once per bean and is bound to that same bean, so edits
	 * made in a section remain when the user switches away and back.
	 */
	private void initSettingSortAdapter() {
		if (sortAdapter == null) {
			sortAdapter = new SettingSortAdapter(getContext(), settingBean);
		}
	}

	private void initSettingFilterAdapter() {
		if (filterAdapter == null) {
			filterAdapter = new SettingFilterAdapter(getContext(), settingBean);
		}
	}

	private void initSettingGroupAdapter() {
		if (groupAdapter == null) {
			groupAdapter = new SettingGroupAdapter(getContext(), settingBean);
		}
	}

	private void initSettingTotalAdapter() {
		if (totalAdapter == null) {
			totalAdapter = new SettingTotalAdapter(getContext(), settingBean);
		}
	}

	/**
	 * Applies the saved field order once, the first time the field screen opens after a
	 * restore.
	 */
	private void initSettingFieldAdapter() {
		if (fieldAdapter == null) {
			fieldAdapter = new SettingFieldAdapter(getContext(), settingBean);
		}
		// The saved order is set before handleFeatureListAction binds the adapter to detailsList.
		// Clearing it afterwards keeps later visits from undoing in-session reordering.
		if (shuffledListSavedState != null) {
			fieldAdapter.setSuffledListItem(shuffledListSavedState);
			fieldAdapter.notifyDataSetChanged();
			shuffledListSavedState = null;
		}
	}

	/**
	 * handleFeatureListAction has just made the list visible, so this swaps it back out for the
	 * general scroll pane. Both labels show the entity name.
	 */
	private void initSettingGeneralLayout() {
		final View generalContent = settingDetails.findViewById(R.id.setting_general);
		generalScroller.setVisibility(View.VISIBLE);
		detailListLayout.setVisibility(View.GONE);
		detailsList.setVisibility(View.GONE);
		TextView basedOn = (TextView) generalContent.findViewById(R.id.based_on_value);
		basedOn.setText(settingBean.getEntityName());
		TextView analyseBasedOn = (TextView) generalContent.findViewById(R.id.general_title_value);
		String title = settingBean.getEntityName();
		analyseBasedOn.setText(title);
		// Spinner positions index DatasetMetaColoumnInfo.generalContentType, and the same index is
		// stored as the bean's browse screen mode.
		ArrayAdapter<String> contentAdapter = new ArrayAdapter<String>(getContext(), R.layout.setting_spinner_item, R.id.spinner_item_text, DatasetMetaColoumnInfo.generalContentType);
		spinnerGeneralContentType = (Spinner) generalContent.findViewById(R.id.spinner_contents);
		spinnerGeneralContentType.setAdapter(contentAdapter);
		spinnerGeneralContentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				settingBean.setBrowseScreenMode(spinnerGeneralContentType.getSelectedItemPosition());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// The listener is attached before the stored selection is set, so the selection and the
		// bean keep the same index.
		spinnerGeneralContentType.setSelection(settingBean.getBrowseScreenMode());
		ArrayAdapter<String> viewAdapter = new ArrayAdapter<String>(getContext(), R.layout.setting_spinner_item, R.id.spinner_item_text, DatasetMetaColoumnInfo.generalViewMode);
		spinnerGeneralViewMode = (Spinner) generalContent.findViewById(R.id.spinner_view_mode);
		spinnerGeneralViewMode.setAdapter(viewAdapter);
		spinnerGeneralViewMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Goes through setPageMode, the same path feedDataOnApply uses, so both store the
				// view mode the same way.
				setPageMode();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spinnerGeneralViewMode.setSelection(settingBean.getPageMode());
	}

	private void setPageMode() {
		settingBean.setPageMode(spinnerGeneralViewMode.getSelectedItemPosition());
	}

	private void handleFeatureListAction(int pos) {
		// Each section switch hides the keyboard and makes the list visible by default; only the
		// general branch hides it again.
		inputMethodManager.hideSoftInputFromWindow(detailsList.getWindowToken(), 0);
		detailListLayout.setVisibility(View.VISIBLE);
		detailsList.setVisibility(View.VISIBLE);
		generalScroller.setVisibility(View.GONE);
		// Column header labels exist only in the tablet layout, where featureList is non-null.
		if (featureList != null) {
			handleFeatureListHeader(pos);
		}
		if (pos == DatasetSettingCollectionBean.SettingIndex.INDEX_GENERAL_SETTING.ordinal()) {
			// Section titles are read by fixed positions in featureListItems, so the string array
			// order must match these section branches.
			selectedSettingHeader.setText(featureListItems.get(0).getName());
			initSettingGeneralLayout();
		} else if (pos == DatasetSettingCollectionBean.SettingIndex.INDEX_FIELD_SETTING.ordinal()) {
			selectedSettingHeader.setText(featureListItems.get(1).getName());
			initSettingFieldAdapter();
			detailsList.setAdapter(fieldAdapter);
			// The field adapter also receives drop events, so a drag reorder in the list updates
			// its order.
			detailsList.setShuffleDropListener(fieldAdapter);
		} else if (pos == DatasetSettingCollectionBean.SettingIndex.INDEX_FILTERS_SETTING.ordinal()) {
			selectedSettingHeader.setText(featureListItems.get(2).getName());
			initSettingFilterAdapter();
			detailsList.setAdapter(filterAdapter);
		} else if (pos == DatasetSettingCollectionBean.SettingIndex.INDEX_GROUP_SETTING.ordinal()) {
			selectedSettingHeader.setText(featureListItems.get(3).getName());
			initSettingGroupAdapter();
			detailsList.setAdapter(groupAdapter);
		} else if (pos == DatasetSettingCollectionBean.SettingIndex.INDEX_TOTAL_SETTING.ordinal()) {
			selectedSettingHeader.setText(featureListItems.get(4).getName());
			initSettingTotalAdapter();
			detailsList.setAdapter(totalAdapter);
		} else if (pos == DatasetSettingCollectionBean.SettingIndex.INDEX_SORT_SETTING.ordinal()) {
			selectedSettingHeader.setText(featureListItems.get(5).getName());
			initSettingSortAdapter();
			detailsList.setAdapter(sortAdapter);
		}
		// Drag reordering is enabled only for the field section and is switched off for every
		// other index.
		detailsList.setShuffleFeatureRequired(pos == DatasetSettingCollectionBean.SettingIndex.INDEX_FIELD_SETTING.ordinal());
		// Also set when pos matches no branch; in that case the list keeps whatever adapter it had
		// before.
		settingBean.defaultIndex = pos;
	}

	private void handleFeatureListHeader(int pos) {
		// The labels and visibility are reset to defaults first, so headers from the previously
		// shown section do not carry over. Filter keeps these defaults.
		criteriaHeader.setText(R.string.criteria_label);
		valueHeader.setText(R.string.value_label);
		valueHeader.setVisibility(View.VISIBLE);
		detailHeader.setVisibility(View.VISIBLE);
		if (pos == DatasetSettingCollectionBean.SettingIndex.INDEX_FIELD_SETTING.ordinal()) {
			detailHeader.setVisibility(View.GONE);
		} else if (pos == DatasetSettingCollectionBean.SettingIndex.INDEX_GROUP_SETTING.ordinal()) {
			criteriaHeader.setText(R.string.group_order_label);
			valueHeader.setText(R.string.group_by_label);
		} else if (pos == DatasetSettingCollectionBean.SettingIndex.INDEX_TOTAL_SETTING.ordinal()) {
			criteriaHeader.setText(R.string.total_summary_function_label);
			valueHeader.setText("");
		} else if (pos == DatasetSettingCollectionBean.SettingIndex.INDEX_SORT_SETTING.ordinal()) {
			valueHeader.setVisibility(View.GONE);
		}
		settingBean.defaultIndex = pos;
	}

	/**
	 * The spinners exist only after the general section has been opened, hence the null checks.
	 */
	public void feedDataOnApply() {
		if (spinnerGeneralContentType != null) {
			settingBean.setBrowseScreenMode(spinnerGeneralContentType.getSelectedItemPosition());
		}
		if (spinnerGeneralViewMode != null) {
			setPageMode();
		}
		if (fieldAdapter != null) {
			// Each column's view position becomes its index in the adapter's selected list, found
			// with indexOf (equals). For example, with selected [B, A], B gets 0, A gets 1, and a
			// column not in the list gets -1.
			ArrayList<DatasetMetaColoumnInfo> selectedItemsList = fieldAdapter.getSelectedListItem();
			for (DatasetMetaColoumnInfo metaInfo : settingBean.getMetaList()) {
				metaInfo.setViewPosition(selectedItemsList.indexOf(metaInfo));
			}
		}
	}

	/**
	 * Passes the bean's entity id, IPF data and entity name as extras, and starts the activity
	 * through TestableContextFactory rather than directly.
	 */
	public void handleAnalyzeMenuItem() {
		Intent intent = new Intent(getContext(), DatasetAnalyzeActivity.class);
		intent.putExtra("unique_coloumn_id", settingBean.getEntityId());
		intent.putExtra("com.evtato.android.IPF", settingBean.getIpfData());
		intent.putExtra("coloumn_name", settingBean.getEntityName());
		TestableContextFactory.instance(getContext()).startActivity(intent);
	}

	public DatasetSettingCollectionBean getSettingBean() {
		return settingBean;
	}

	/**
	 * All adapters are dropped so each is rebuilt against the new bean. The pending saved order
	 * belonged to the old bean and is discarded too.
	 */
	public void updateFragmentBean(DatasetSettingCollectionBean bean) {
		this.settingBean = bean;
		sortAdapter = null;
		filterAdapter = null;
		groupAdapter = null;
		totalAdapter = null;
		fieldAdapter = null;
		shuffledListSavedState = null;
		// A hidden fragment is not redrawn here; the new bean is picked up the next time
		// handleIntent runs.
		if (isVisible()) {
			handleIntent(null);
		}
	}
	
	/**
	 * Receives the apply and cancel menu actions, either through the setter or by being the host
	 * activity.
	 */
	public interface SettingFragmentButtonActionListener {
		
		public void onSettingFragmentActionApply();
		public void onSettingFragmentActionCancel();
	}
	
	public SettingFragmentButtonActionListener getSettingFragmentButtonActionListener() {
		return settingFragmentButtonActionListener;
	}
	
	/**
	 * Once set, this listener takes precedence over the host activity for apply and cancel.
	 */
	public void setSettingFragmentButtonActionListener( SettingFragmentButtonActionListener settingFragmentButtonActionListener) {
		this.settingFragmentButtonActionListener = settingFragmentButtonActionListener;
	}
	
}
