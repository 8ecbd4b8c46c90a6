/*
 * Keeps a popup list in step with whichever provider and listener are current. The adapter reads
 * every count, name and flag from the provider on each redraw, while the listing itself holds only
 * the ticked positions, the single selected name and the text typed into an editable row. Taps on
 * rows, the select-all box and the header buttons become listener calls, so a listener must be set
 * before the popup is used. The constructor already asks the provider for its selections, so the
 * provider passed in must be ready by then. One static field tracks the listing on screen so that
 * a screen turn can resize it.
 */
package com.evtato.util.customoperations;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.intellicuslib.R;
import com.evtato.android.components.reports.olap.XtdHelpDescriptionActivity;
import com.evtato.android.widget.OlapReportViewHelperNew;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Popup list that walks through nested levels of choices. A data provider supplies the items of
 * the current level and an action listener handles what is done with them; both are swapped to
 * move to another level, after which notifyDataUpdated shows it. The header's left button calls
 * drillUpItem (back, or close at the top level), the right one onDonePressed with a Bundle that
 * carries the typed text of an editable item under "com.evtato.andreoid.DATA".
 */
public class NestedListing {

	/**
	 * Steps through the items of a {@link NestedListing}.
	 */
	public interface ItemActionListener {

		/**
		 * A check box of a selectable item was ticked or unticked.
		 */
		void onItemSelected(int position, boolean selected);

		/**
		 * An item of a level whose items are not ticked was tapped.
		 */
		void onItemClicked(int position);

		/**
		 * A row's drill arrow was tapped; only rows whose provider reports a child show that
		 * arrow.
		 */
		void drillIntoItem(int position);

		/**
		 * The header's left button was pressed.
		 */
		void drillUpItem();

		/**
		 * The header's right button was pressed; the Bundle holds the typed text under the data
		 * key only when an editable row was changed since the level was last shown.
		 */
		void onDonePressed(Bundle data);

		/**
		 * The help button was pressed; the intent targets the help activity with the provider's
		 * help type, and the listener decides how to start it.
		 */
		void onHelpPressed(Intent helpIntent);
	}

	/**
	 * Receivers of onDonePressed must read the typed text with this exact string.
	 */
	private static final String KEY_DATA = "com.evtato.andreoid.DATA";

	/**
	 * The listing on screen, which resizeBounds fits to a turned screen.
	 */
	private static NestedListing shownListing;

	private final AppCompatActivity activity;
	private NestedOperationDataProviderInterface dataProvider;
	private ItemActionListener actionListener;
	private final View contentView;
	private final Button leftButton;
	private final Button rightButton;
	private final TextView titleView;
	private final View helpButton;
	private final CheckBox selectAll;
	private final ListView listView;
	private final ItemAdapter adapter = new ItemAdapter();
	/**
	 * Positions drawn as ticked. updateSelections refills it from the provider, and row taps and
	 * the select-all box change it in between.
	 */
	private final HashSet<Integer> checkedItems = new HashSet<>();
	private String selectedValue;
	/**
	 * Text last typed into an editable row; it is null until the user types and is reset by
	 * notifyDataUpdated.
	 */
	private String editedValue;
	private PopupWindow popupWindow;
	/**
	 * Set in show and read again by getWidth whenever resizeBounds refits the popup.
	 */
	private boolean notLandscape;

	public NestedListing(NestedOperationDataProviderInterface dataProvider, AppCompatActivity activity) {
		this.dataProvider = dataProvider;
		this.activity = activity;
		// Inflated once with no parent; the same views are reused for every level and every show.
		contentView = LayoutInflater.from(activity).inflate(R.layout.nested_listing, null);
		leftButton = (Button) contentView.findViewById(R.id.nestedLeftButton);
		rightButton = (Button) contentView.findViewById(R.id.nestedRightButton);
		titleView = (TextView) contentView.findViewById(R.id.nestedTitle);
		helpButton = contentView.findViewById(R.id.nestedHelpButton);
		selectAll = (CheckBox) contentView.findViewById(R.id.nestedSelectAll);
		listView = (ListView) contentView.findViewById(R.id.nestedList);
		listView.setAdapter(adapter);

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionListener.drillUpItem();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh Bundle on every press; it stays empty when nothing was typed, so
				// receivers must treat a missing key as not edited.
				Bundle data = new Bundle();
				if (editedValue != null)
					data.putString(KEY_DATA, editedValue);
				actionListener.onDonePressed(data);
			}
		});
		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent helpIntent = new Intent(NestedListing.this.activity, XtdHelpDescriptionActivity.class);
				helpIntent.putExtra("XTD_HELP_TYPE", NestedListing.this.dataProvider.getHelpType());
				actionListener.onHelpPressed(helpIntent);
			}
		});
		// Only a tap ticks or unticks every item; checkSelectAll sets the box without this.
		selectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only positions not yet ticked are reported, so the listener gets no duplicates;
				// for example, with 0 and 2 of four ticked, only 1 and 3 are reported.
				if (selectAll.isChecked()) {
					for (int i = 0; i < NestedListing.this.dataProvider.getItemCount(); i++) {
						if (checkedItems.add(i))
							actionListener.onItemSelected(i, true);
					}
				} else {
					// Unticking clears the provider directly instead of calling onItemSelected for
					// each item.
					NestedListing.this.dataProvider.clearSelections();
					checkedItems.clear();
				}
				adapter.notifyDataSetChanged();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter also disables inactive rows; this check keeps a tap on them from
				// reaching the listener.
				if (!NestedListing.this.dataProvider.isActive(position))
					return;
				if (NestedListing.this.dataProvider.isSelectable()) {
					// Toggles the position, so a tap on a ticked row unticks it and reports false.
					boolean selected = !checkedItems.contains(position);
					if (selected)
						checkedItems.add(position);
					else
						checkedItems.remove(position);
					adapter.notifyDataSetChanged();
					actionListener.onItemSelected(position, selected);
				} else {
					actionListener.onItemClicked(position);
				}
			}
		});
		// Loads the provider's ticks before the first draw.
		updateSelections();
	}

	/**
	 * Only stores the provider; notifyDataUpdated must follow to refresh the ticks, the help
	 * button and the rows.
	 */
	public void setDataProviderInterface(NestedOperationDataProviderInterface dataProvider) {
		this.dataProvider = dataProvider;
	}

	public void setActionListener(ItemActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public void setHeaderInfo(String leftButtonText, String rightButtonText, String title) {
		leftButton.setText(leftButtonText);
		rightButton.setText(rightButtonText);
		titleView.setText(title);
	}

	public void showSelectAll(boolean show) {
		selectAll.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void checkSelectAll(boolean checked) {
		selectAll.setChecked(checked);
	}

	/**
	 * Name of the chosen item of a single selection level.
	 */
	public void setSelectedValue(String selectedValue) {
		// Compared by equals with each item's name, both when rows are drawn and in
		// getSingleSelectedValue.
		this.selectedValue = selectedValue;
	}

	/**
	 * Position of the item whose name is the selected value, -1 when none is.
	 */
	public int getSingleSelectedValue() {
		// Linear search over the current level; when names repeat, the first match wins.
		for (int i = 0; i < dataProvider.getItemCount(); i++) {
			if (dataProvider.getItemName(i).equals(selectedValue))
				return i;
		}
		return -1;
	}

	/**
	 * Shows the current level again, sliding it in with the given animator (0 for none).
	 */
	public void notifyDataUpdated(int animatorId) {
		// Ticks are reloaded and typed text is dropped before the adapter redraws, so the new
		// level's rows show the provider's state and their own names.
		updateSelections();
		editedValue = null;
		helpButton.setVisibility(dataProvider.showHelp() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
		// animatorId is an animator resource id, and 0 skips the animation.
		if (animatorId != 0) {
			Animator animator = AnimatorInflater.loadAnimator(activity, animatorId);
			animator.setTarget(listView);
			animator.start();
		}
	}

	private void updateSelections() {
		dataProvider.updateSelections();
		checkedItems.clear();
		if (dataProvider.getSelectedIndexes() != null)
			checkedItems.addAll(dataProvider.getSelectedIndexes());
	}

	/**
	 * Opens the listing under the anchor: screen wide in portrait, half the screen wide otherwise.
	 */
	public void show(View anchor, boolean notLandscape) {
		this.notLandscape = notLandscape;
		helpButton.setVisibility(dataProvider.showHelp() ? View.VISIBLE : View.GONE);
		// A focusable popup sized from the current display metrics.
		popupWindow = new PopupWindow(contentView, getWidth(), getHeight(), true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Clears the static field only if it still points here, so closing an older
				// listing does not lose one shown later.
				if (shownListing == NestedListing.this)
					shownListing = null;
			}
		});
		popupWindow.showAsDropDown(anchor);
		// Set after showing; a second listing shown replaces the first as the one resizeBounds
		// updates.
		shownListing = this;
	}

	private int getWidth() {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// For example, a screen 1080 pixels wide gives 1080 in portrait and 540 otherwise; the
		// height is always half the screen height.
		return notLandscape ? metrics.widthPixels : metrics.widthPixels / 2;
	}

	private int getHeight() {
		return activity.getResources().getDisplayMetrics().heightPixels / 2;
	}

	/**
	 * Fits the listing on screen to the screen's new size.
	 */
	public static void resizeBounds() {
		// Does nothing when no listing is shown or its popup is gone; the width still follows the
		// orientation flag given to show.
		if (shownListing != null && shownListing.popupWindow.isShowing())
			shownListing.popupWindow.update(shownListing.getWidth(), shownListing.getHeight());
	}

	public void close() {
		// Does nothing before show or once the popup is already dismissed.
		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
	}

	private class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts and names come from the current provider, so swapping providers changes the
			// rows at the next redraw.
			return dataProvider.getItemCount();
		}

		@Override
		public Object getItem(int position) {
			return dataProvider.getItemName(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return dataProvider.isActive(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The text watcher is attached once per inflated row and stays with it when the row is
			// recycled; every editable row writes into the same editedValue.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.nested_listing_item, parent, false);
				((EditText) convertView.findViewById(R.id.nestedItemEdit)).addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						editedValue = s.toString();
					}
				});
			}
			String name = dataProvider.getItemName(position);
			boolean editable = dataProvider.isEditable(position);

			TextView caption = (TextView) convertView.findViewById(R.id.nestedItemCaption);
			// Only XTD filter selectors supply a caption line; for other providers it is hidden.
			if (dataProvider instanceof OlapReportViewHelperNew.XTDFilterSelector) {
				caption.setText(((OlapReportViewHelperNew.XTDFilterSelector) dataProvider).getXtdFieldCaption(position));
				caption.setVisibility(View.VISIBLE);
			} else {
				caption.setVisibility(View.GONE);
			}

			TextView nameView = (TextView) convertView.findViewById(R.id.nestedItemName);
			nameView.setText(name);
			// An editable row shows the edit field in place of the name.
			nameView.setVisibility(editable ? View.GONE : View.VISIBLE);
			nameView.setEnabled(dataProvider.isActive(position));
			EditText editView = (EditText) convertView.findViewById(R.id.nestedItemEdit);
			editView.setVisibility(editable ? View.VISIBLE : View.GONE);
			// Shows the typed text when there is some, and the item's name otherwise.
			if (editable)
				editView.setText(editedValue != null ? editedValue : name);

			CheckBox check = (CheckBox) convertView.findViewById(R.id.nestedItemCheck);
			// Multi-select ticks come from checkedItems, and single selection ticks the row whose
			// name equals selectedValue; other levels show no box. Toggling happens through the
			// row tap, not through the box.
			if (dataProvider.isSelectable()) {
				check.setVisibility(View.VISIBLE);
				check.setChecked(checkedItems.contains(position));
			} else if (dataProvider.isSingleSelection()) {
				check.setVisibility(View.VISIBLE);
				check.setChecked(name != null && name.equals(selectedValue));
			} else {
				check.setVisibility(View.GONE);
			}

			View drill = convertView.findViewById(R.id.nestedItemDrill);
			drill.setVisibility(dataProvider.isItemHasChild(position) ? View.VISIBLE : View.GONE);
			// A new listener on each bind, so a recycled row's arrow reports the row's current
			// position.
			drill.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					actionListener.drillIntoItem(position);
				}
			});

			// Items under the parent item are indented.
			int indent = dataProvider.isItemHasParent(position) ? parent.getResources().getDisplayMetrics().densityDpi / 8 : 0;
			// The indent is an eighth of the screen density in dpi, for example 60 pixels at 480
			// dpi, and is added only for rows under a parent.
			convertView.setPadding(convertView.getPaddingRight() + indent, convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());
			return convertView;
		}
	}
}
