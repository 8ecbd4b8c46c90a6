/*
 * Backs an expandable list of import candidates grouped by category, with a text search that
 * narrows the children and a set of checked unique ids. The constructor seeds the filtered lists
 * with the full data. ListFilter replaces them with the matching categories, and every getter and
 * view method reads only the filtered lists. Selection is kept in checkedItems as unique ids
 * rather than positions, so it survives filtering and view recycling. getSelectedImportItems
 * resolves those ids against the unfiltered children and stamps each match with the default server
 * key.
 */
package com.evtato.android.adapter;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.intellicuslib.R;
import com.evtato.android.bean.EntityType;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.util.EvtatoUtils;

import java.util.ArrayList;

public class ImportListAdapter extends BaseExpandableListAdapter implements
		Filterable {
	private SearchView searchBox;
	private ListFilter mFilter;

	private EntityType mEntityType;
	private AppCompatActivity activity = null;
	/**
	 * groupItem and childItem are parallel: child list i belongs to header i, and the filter
	 * relies on that index match.
	 */
	private ArrayList<BaseEntity> groupItem = null;
	private ArrayList<ArrayList<? extends BaseEntity>> childItem = null;
	/**
	 * Filtered views read by every adapter getter. After filtering they stay parallel, and a
	 * category with no matches is dropped together with its header.
	 */
	private ArrayList<ArrayList<? extends BaseEntity>> filteredItems = null;
	private ArrayList<BaseEntity> filterdgroupItem = null;
	/**
	 * Ids of selected children. It is a list, so each membership check is linear, and
	 * getSelectedPostions exposes it by reference.
	 */
	private ArrayList<String> checkedItems = null;

	/**
	 * The position is packed as a child of the first group, so it is that group's child index.
	 * Disabled children never change the selection.
	 */
	public void toggleSelectionOnPostion(int pos) {
		// Only checkedItems changes here. A visible checkbox shows the new state once getChildView
		// rebinds the row. The child is read from the filtered lists, so pos counts within the
		// first group currently shown.
		long packedPosition = ExpandableListView.getPackedPositionForChild(0, pos);
		BaseEntity child = getChild(ExpandableListView.getPackedPositionGroup(packedPosition), ExpandableListView.getPackedPositionChild(packedPosition));

		if (child.isEnabled()){
			if(!checkedItems.contains(child.getUniqueId())){
				checkedItems.add(child.getUniqueId());
			}else{
				checkedItems.remove(child.getUniqueId());
			}
		}
	}


	/**
	 * filteredItems is set in the constructor and only ever replaced with a new list, so the
	 * filtered view is returned. It equals the full data until a filter publishes.
	 */
	public ArrayList<ArrayList<? extends BaseEntity>> getAllItems() {
		ArrayList<ArrayList<? extends BaseEntity>> items = childItem;

		if (filteredItems != null) {
			items = filteredItems;
		}

		return items;
	}

	public ImportListAdapter(SearchView searchBox , AppCompatActivity activity,
			ArrayList<BaseEntity> headers, ArrayList<ArrayList<? extends BaseEntity>> children) {
		this.searchBox = searchBox;
		this.activity = activity;

		// Null inputs become empty lists, so the counts are zero rather than failing.
		this.groupItem = (headers == null ? new ArrayList<BaseEntity>()
				: headers);

		this.childItem = (children == null ? new ArrayList<ArrayList<? extends BaseEntity>>()
				: children);

		// Both filtered views start as the same objects as the full lists, so the adapter shows
		// everything before any search.
		filteredItems = childItem;
		filterdgroupItem = groupItem;

		checkedItems = new ArrayList<String>();
	}

	public ArrayList<BaseEntity> getSelectedImportItems() {
		// The default server key is read once and written onto every returned item.
		String defaultServerId = EvtatoAndroidApp
				.getInstance().getConfigurationInfo().getDefaultServer()
				.getuniqueKey();
		ArrayList<BaseEntity> itemsToImport = new ArrayList<BaseEntity>();

		// The outer loop follows selection order, so results come back in the order items were
		// checked. Searching childItem rather than the filtered lists means selections hidden by
		// the current search are still returned.
		for (String itemId : checkedItems) {
			for(ArrayList<? extends BaseEntity> catItems : childItem ){
				for (BaseEntity item : catItems) {
					if (itemId.equals(item.getUniqueId())) {
						item.setServerKey(defaultServerId);
						itemsToImport.add(item);
						// The break leaves only the current category, so an id found in several
						// categories is added once per category.
						break;
					}
				}
			}

		}

		return itemsToImport;
	}

	@Override
	public Filter getFilter() {
		// One filter instance is created lazily and reused.
		if (mFilter == null) {
			mFilter = new ListFilter();
		}

		return mFilter;
	}

	/**
	 * Returns the live list, so a caller's changes alter the adapter's selection.
	 */
	public ArrayList<String> getSelectedPostions() {
		return checkedItems;
	}

	public void setSelectedPositions(ArrayList<String> positions) {
		// A null list is ignored and the current selection kept. Otherwise the given list is
		// adopted by reference.
		if (positions != null) {
			checkedItems = positions;
		}
	}

	private class ListFilter extends Filter {

		@Override
		public CharSequence convertResultToString(Object resultValue) {
			return (resultValue != null ? ((BaseEntity) resultValue)
					.getDisplayText() : "");
		}

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			Log.v("AB", "---prefix---" + prefix);
			// Returning null makes publishResults return early, leaving the current view
			// unchanged.
			if (searchBox == null || groupItem == null || childItem == null) {
				return null;
			}

			FilterResults filterResults = new FilterResults();

			// An empty query hands back the full child lists. The count is the number of
			// categories, not items.
			if (TextUtils.isEmpty(prefix)) {
				filterResults.values = childItem;
				filterResults.count = childItem.size();
			} else {
				// Matching is a case-insensitive substring test. Example: " Sales " becomes
				// "sales", which keeps "Q1 Sales Report" and drops "Forecast". A query of only
				// spaces trims to empty and keeps every item via the length check below.
				String prefixString = prefix.toString().trim().toLowerCase();
				final ArrayList<ArrayList<? extends BaseEntity>> catItems = childItem;

				if (catItems != null) {
					int catCount = catItems.size();
					final ArrayList<ArrayList<? extends BaseEntity>> filteredCatItems = new ArrayList<ArrayList<? extends BaseEntity>>(
							catCount);

					for (int i = 0; i < catCount; i++) {
						final ArrayList<? extends BaseEntity> items = catItems
								.get(i);

						final int count = items.size();
						final ArrayList<BaseEntity> filteredItems = new ArrayList<BaseEntity>(
								count);

						for (int j = 0; j < count; j++) {
							final BaseEntity value = items.get(j);

							final String valueText = value.getDisplayText()
									.toLowerCase();

							// Keep the item if its display text contains
							// the prefix string anywhere.
							if (prefixString.length() == 0
									|| valueText.indexOf(prefixString) != -1) {
								filteredItems.add(value);
							}
						}

						// Every category gets a list, even an empty one, so index i still matches
						// groupItem index i for publishResults.
						filteredCatItems.add(filteredItems);
					}

					filterResults.values = filteredCatItems;
					filterResults.count = filteredCatItems.size();
				}
			}
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			if (searchBox == null || checkedItems == null || results == null
					|| results.values == null) {
				return;
			}

			// Fresh lists are built rather than cleared, so the full lists, which the filtered
			// fields shared at first, are not modified.
			filteredItems = new ArrayList<ArrayList<? extends BaseEntity>>();
			filterdgroupItem = new ArrayList<BaseEntity>();

			@SuppressWarnings({ "unchecked" })
			final ArrayList<ArrayList<? extends BaseEntity>> values = (ArrayList<ArrayList<? extends BaseEntity>>) results.values;

			for (int i = 0; i < values.size(); i++) {
				ArrayList<? extends BaseEntity> catItems = values.get(i);

				// Empty categories are dropped with their header, keeping the two lists parallel.
				// Example: results [[a], [], [b, c]] yield two groups, from headers 0 and 2.
				// groupItem.get(i) needs groupItem to have at least as many entries as the
				// results.
				if (catItems.size() > 0) {
					filteredItems.add(catItems);
					filterdgroupItem.add(groupItem.get(i));
				}
			}


			// Makes the list re-read counts and views from the new filtered lists.
			notifyDataSetChanged();
		}
	}

	/**
	 * Set as the row's tag so the click listener can reach the checkbox of whichever row was
	 * clicked.
	 */
	private static class FieldsHolder {
		String entityId;
		TextView itemName;
		CheckBox itemSelection;
	}

	@Override
	public BaseEntity getChild(int groupPosition, int childPosition) {
		return filteredItems.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return filteredItems.get(groupPosition).get(childPosition)
				.getUniqueRowId();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// A new holder is made and the views are looked up on every bind, even for a recycled
		// convertView.
		FieldsHolder fieldsHolder = new FieldsHolder();

		final BaseEntity entity = getChild(groupPosition, childPosition);

		if (convertView == null) {
			final LayoutInflater layoutInflater = LayoutInflater
					.from(activity);
			convertView = layoutInflater.inflate(R.layout.import_list_item,
					null);
		}

		fieldsHolder.itemName = (TextView) convertView
				.findViewById(R.id.import_item_name);
		fieldsHolder.itemSelection = (CheckBox) convertView
				.findViewById(R.id.import_item_chk);

		fieldsHolder.entityId = entity.getUniqueId();

		convertView.setTag(fieldsHolder);

		// The listener is replaced on each bind and captures this bind's entity, so a recycled row
		// toggles the item it now shows. It flips the checkbox, then mirrors the old state into
		// checkedItems.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (entity.isEnabled()) {
					FieldsHolder holder = (FieldsHolder) v.getTag();

					boolean isChecked = holder.itemSelection.isChecked();

					holder.itemSelection.setChecked(!isChecked);

					if (isChecked) {
						checkedItems.remove(entity.getUniqueId());
					} else {
						checkedItems.add(entity.getUniqueId());
					}
				}
			}
		});

		fieldsHolder.itemName.setText(entity.getDisplayText());

		fieldsHolder.itemSelection.setEnabled(entity.isEnabled());
		// The checkbox state comes from checkedItems by id, not from the recycled view, so it
		// stays right after scrolling or filtering.
		fieldsHolder.itemSelection
				.setChecked(checkedItems.contains(entity.getUniqueId()));

		// Disabled entities are shown checked and greyed out, but they are not added to
		// checkedItems here.
		if (!entity.isEnabled()) {
			fieldsHolder.itemName.setEnabled(false);
			fieldsHolder.itemSelection.setOnCheckedChangeListener(null);
			fieldsHolder.itemSelection.setChecked(true);
		} else {
			fieldsHolder.itemName.setEnabled(true);
		}

		// The checkbox ignores touches, so the row click listener above is the only path in this
		// method that toggles selection.
		fieldsHolder.itemSelection.setClickable(false);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return filteredItems.get(groupPosition).size();
	}

	@Override
	public BaseEntity getGroup(int groupPosition) {
		return filterdgroupItem.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return filterdgroupItem.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return filterdgroupItem.get(groupPosition).getUniqueRowId();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		BaseEntity groupItem = getGroup(groupPosition);

		if (convertView == null) {
			final LayoutInflater layoutInflater = LayoutInflater
					.from(activity);
			convertView = layoutInflater.inflate(R.layout.import_list_header,
					null);
		}

		CheckedTextView checkedTextView = (CheckedTextView) convertView
				.findViewById(R.id.header_category_name);

		checkedTextView.setText(groupItem.getDisplayText());
		// The header's checked state reflects whether the group is expanded.
		checkedTextView.setChecked(isExpanded);

		Drawable[] textViewDrawables = checkedTextView.getCompoundDrawables();
		int iconColor = EvtatoUtils.getAppAccentColor(activity);

		// Each non-null compound drawable is tinted with the accent colour; sides with no drawable
		// are null and skipped.
		for (Drawable drawable : textViewDrawables) {
			if (drawable != null) {
				drawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
			}
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


	public void setEntityType(EntityType mEntityType) {
		this.mEntityType = mEntityType;
	}

}
