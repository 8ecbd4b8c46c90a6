/*
 * Shows a fixed list of six settings entries and reports each click to the host activity through
 * SettingItemClickListener. Each entry is an AbstractSettingsItem whose getFragment builds its
 * detail fragment with an empty argument bundle. The activity decides whether a click opens
 * something, and the list moves its selection only when the activity returns true. In tablet mode
 * the selected row shows a fading image marker. On first attach the entry at selectedPosition is
 * opened at once, so the detail pane starts filled. The fragment is retained across activity
 * recreation, so selection and load state carry over.
 */
package com.android.intellicus.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.evtato.android.AbstractSettingsItem;
import com.evtato.android.BaseFragment;
import com.evtato.android.DeviceInfoFragment;
import com.evtato.android.IALDefaultServerListFragment;
import com.evtato.android.IALServerListFragment;
import com.evtato.android.PinSettingsFragment;
import com.evtato.android.R;
import com.evtato.android.bean.xml.response.ScreenBean;

public class SettingsListFragment extends BaseFragment {

	private SettingItemClickListener mCallback;
	private SettingsItemAdapter settingsListAdapter;
	private boolean isTabModeAvailable;

	/**
	 * Index into SETTINGS_LIST of the marked row; it starts at 0 and changes only after the
	 * activity accepts a click.
	 */
	private Integer selectedPosition = 0;
	/**
	 * Limits the automatic opening of the first entry to the first attach; the instance is
	 * retained, so later attaches after recreation skip it.
	 */
	private boolean isFirstLoad = true;

	//leaf's configuration
	private final AbstractSettingsItem server = new AbstractSettingsItem("Server") {
		// Every call builds a new fragment instance; the activity compares it to the shown
		// fragment by class, not by instance.
		public Fragment getFragment() {

			Fragment fragment = new IALServerListFragment();
			Bundle args = new Bundle();
			fragment.setArguments(args);

			return fragment;
		}

		// No activity is given for this entry, so it opens only through getFragment.
		public AppCompatActivity getActivity(Context context) {
			return null;
		};
	};

	private final AbstractSettingsItem reports = new AbstractSettingsItem("Reports") {

		@Override
		public Fragment getFragment() {

			Fragment fragment = new ReportSettingsFragment();
			Bundle args = new Bundle();
			fragment.setArguments(args);

			return fragment;
		}

		public AppCompatActivity getActivity(Context context) {
			return null;
		};
	};

	private final AbstractSettingsItem defaultServer = new AbstractSettingsItem("Default Server") {
		public Fragment getFragment() {

			Fragment fragment = new IALDefaultServerListFragment();
			Bundle args = new Bundle();
			fragment.setArguments(args);

			return fragment;
		}

		public AppCompatActivity getActivity(Context context) {
			return null;
		};
	};

	private final AbstractSettingsItem deviceSecurity = new AbstractSettingsItem("Security") {
		public Fragment getFragment() {

			Fragment fragment = new PinSettingsFragment();
			Bundle args = new Bundle();
			fragment.setArguments(args);

			return fragment;
		}

		public AppCompatActivity getActivity(Context context) {
			return null;
		};
	};

	private final AbstractSettingsItem deviceInfo = new AbstractSettingsItem("Device Information") {
		public Fragment getFragment() {

			Fragment fragment = new DeviceInfoFragment();
			Bundle args = new Bundle();
			fragment.setArguments(args);

			return fragment;
		}

		public AppCompatActivity getActivity(Context context) {
			return null;
		};
	};

	private final AbstractSettingsItem autoUpdate = new AbstractSettingsItem("Auto Update") {

		@Override
		public Fragment getFragment() {
			Fragment fragment = new SettingsAutoUpdateFragment();
			Bundle args = new Bundle();
			fragment.setArguments(args);

			return fragment;
		}

		@Override
		public AppCompatActivity getActivity(Context context) {
			return null;
		}
	};

	/**
	 * Array order is the row order and the index space for selectedPosition and handleClick, so
	 * Server at index 0 opens first in tablet mode. The entries are declared above it, so they are
	 * set before this initializer reads them.
	 */
	public final AbstractSettingsItem[] SETTINGS_LIST = {
		server,	defaultServer, deviceSecurity, reports,autoUpdate, deviceInfo};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public void onAttachFragment(AppCompatActivity activity) {
		super.onAttachFragment(activity);

		try {
			// The host must implement SettingItemClickListener; a failed cast is rethrown with the
			// host's name in the message.
			mCallback = (SettingItemClickListener) activity;

			if (isFirstLoad) {
				Bundle args = getArguments();
				// Missing arguments or a missing flag mean phone mode. The flag is read only on
				// first load and then kept by the retained instance.
				if (args != null && args.getBoolean(SettingsActivity.KEY_IS_TABMODE_AVAILABLE, false)) {
					mCallback.onSettingItemClicked(SETTINGS_LIST[selectedPosition]);
					isTabModeAvailable = true;
				} else {
					isTabModeAvailable = false;
				}
			}
			isFirstLoad = false;

		} catch (ClassCastException e) {

			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		ListView settingsListView = (ListView) findViewById(R.id.settings_list_view);
		// The adapter is built over the fixed array each time the view is created, with the
		// activity as context.
		settingsListAdapter = new SettingsItemAdapter((AppCompatActivity) getActivity(), R.layout.settings_list_item,
				SETTINGS_LIST);
		settingsListView.setAdapter(settingsListAdapter);
		settingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				handleClick(position);
			}
		});
		super.onViewCreated(view, savedInstanceState);
	}

	private void handleClick(Integer position) {
		// If the activity returns false, for example on an invalid report count, the old selection
		// and marker stay.
		if (mCallback.onSettingItemClicked(SETTINGS_LIST[position])) {
			selectedPosition = position;
			settingsListAdapter.notifyDataSetChanged();
		}
	}

	public AbstractSettingsItem[] getSettingsList() {
		return SETTINGS_LIST;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The array is kept here and not given to the ArrayAdapter superclass, so getCount and getView
	 * work from this array.
	 */
	public class SettingsItemAdapter extends ArrayAdapter<AbstractSettingsItem> {

		Context mContext;
		int layoutResourceId;
		AbstractSettingsItem data[] = null;

		public SettingsItemAdapter(Context mContext, int layoutResourceId,
				AbstractSettingsItem[] data) {

			super(mContext, layoutResourceId);
			this.layoutResourceId = layoutResourceId;
			this.mContext = mContext;
			this.data = data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The context must be an activity, because its layout inflater is used.
				LayoutInflater inflater = ((AppCompatActivity) mContext).getLayoutInflater();
				convertView = inflater.inflate(layoutResourceId, parent, false);
			}

			AbstractSettingsItem item = data[position];

			((TextView) convertView.findViewById(R.id.text1)).setText(item.getCaption());

			ImageView image = (ImageView) convertView.findViewById(R.id.imageView1);
			// Rows are recycled, so the marker state left from a previous row is corrected here.
			// The animation runs only when visibility actually changes, so rebinding a row that is
			// already correct does not replay it.
			if (isTabModeAvailable) {
				if (position == selectedPosition) {
					if (image.getVisibility() != View.VISIBLE) {

						Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
						image.startAnimation(anim);
						image.setVisibility(View.VISIBLE);
					}
				} else if (image.getVisibility() == View.VISIBLE) {

					Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
					image.startAnimation(anim);
					image.setVisibility(View.GONE);
				}
			}

			convertView.setTag(position);
			return convertView;
		}

		@Override
		public int getCount() {
			return data.length;
		}
	}

	@Override
	protected void handleIntent(ScreenBean screen) {

	}

	@Override
	protected int getFragmentRootLayoutId() {
		return R.layout.ial_settings_list;
	}

}
