package com.android.intellicus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.evtato.bean.HomeItems;
import com.android.evtato.fcm.EvtatoFirebaseMessagingService;
import com.evtato.android.BaseActivity;
import com.evtato.android.EvtatoServerConnectionHandler;
import com.evtato.android.R;
import com.evtato.android.TaskHandler;
import com.evtato.android.bean.EntityType;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.bean.xml.response.view_alerts.GetAlertsCountResponse;
import com.evtato.android.bean.xml.response.view_alerts.alert_count.AlrtCountSubscription;
import com.evtato.android.http.ResponseFetcher;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.view_alerts.AlertsActivity;
import com.evtato.util.IALDBOperations;
import com.eldelio.android.execptions.EldeLioError;

import java.util.ArrayList;

/**
 * The root screen after the splash: the four sections of HomeItems, the alerts with their new
 * count, and the settings.
 */
public class HomeActivity extends BaseActivity {

	private static final String ALERTS = "com.evtato.alerts";
	private static final String SETTINGS = "com.evtato.settings";

	private final ArrayList<HomeItems> items = new ArrayList<HomeItems>();
	private ArrayAdapter<HomeItems> adapter;
	private int newAlertCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_screen);
		attachDefaultTitleBar();

		ListView list = (ListView) findViewById(R.id.home_list);
		adapter = new ArrayAdapter<HomeItems>(this, android.R.layout.simple_list_item_2, android.R.id.text1, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				HomeItems item = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(item.getSectionName());
				((TextView) view.findViewById(android.R.id.text2)).setText(item.getSectionInfo());
				return view;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openSection(items.get(position));
			}
		});

		// Refreshes the policies of the servers that ask for it, then the counts they may change.
		IALUtils.updateandApplySecurityPolicyForServers(this, new EvtatoServerConnectionHandler() {
			@Override
			public void onSucces(String message) {
				showSections();
			}

			@Override
			public void onError(EldeLioError error) {
				showSections();
			}

			@Override
			public void onCancelled() {
			}
		}, true);
		EvtatoFirebaseMessagingService.getEvtatoFirebaseMessagingService().fireUpdateFCMTokenTask(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showSections();
		fetchAlertsCount();
	}

	private void showSections() {
		IALDBOperations db = IALDBOperations.getInstance();
		items.clear();
		items.add(section(HomeItems.SECTION_ID[0], R.string.entity_dashboard_title, EntityType.DASHBOARD, db.getDashBoardCount()));
		items.add(section(HomeItems.SECTION_ID[1], R.string.entity_reports_title, EntityType.REPORT, db.getReportCount()));
		items.add(section(HomeItems.SECTION_ID[2], R.string.entity_dataset_title, EntityType.DATASET, db.getDatasetCount()));
		items.add(section(HomeItems.SECTION_ID[3], R.string.entity_olap_title, EntityType.ANALYTICAL, db.getAnalytivalObjectCount()));
		items.add(entry(ALERTS, getString(R.string.home_alerts), getString(R.string.home_alerts_new, newAlertCount)));
		items.add(entry(SETTINGS, getString(R.string.setting_screen_title), ""));
		adapter.notifyDataSetChanged();
	}

	private HomeItems section(String sectionId, int title, EntityType type, int count) {
		HomeItems item = entry(sectionId, getString(title), getString(R.string.home_section_count, count));
		item.setSectionData(type.name());
		return item;
	}

	private HomeItems entry(String id, String name, String info) {
		HomeItems item = new HomeItems();
		item.setSectionName(name);
		item.setSectionInfo(info);
		item.setSectionData(id);
		return item;
	}

	private void openSection(HomeItems item) {
		if (ALERTS.equals(item.getSectionData())) {
			startActivity(new Intent(this, AlertsActivity.class));
		} else if (SETTINGS.equals(item.getSectionData())) {
			startActivity(new Intent(this, SettingsActivity.class));
		} else {
			IALUtils.loadEntityList(this, EntityType.valueOf(item.getSectionData()));
		}
	}

	/**
	 * The new alerts of the default server, summed over its subscriptions.
	 */
	private void fetchAlertsCount() {
		if (EvtatoAndroidApp.getInstance().getConfigurationInfo().getDefaultServer() == null) {
			return;
		}
		IALUtils.fetchAlertsCount(this, new TaskHandler() {
			@Override
			public void onTaskFinished(ResponseFetcher fetcher, Bundle responseBundle) {
				GetAlertsCountResponse response = responseBundle != null
						? (GetAlertsCountResponse) responseBundle.getParcelable("ALERT_COUNT_DATA") : null;
				if (response == null || response.getAlrtData() == null
						|| response.getAlrtData().getSubscriptions() == null) {
					return;
				}
				int count = 0;
				for (AlrtCountSubscription subscription : response.getAlrtData().getSubscriptions().getSubscriptionList()) {
					count += Integer.parseInt(subscription.getSubscriptionDetail().getAlerts().getNewCount());
				}
				newAlertCount = count;
				showSections();
			}

			@Override
			public void initiatingNewTask(ResponseFetcher previousFetcher, ResponseFetcher newFetcher) {
			}

			@Override
			public void onTaskFailure(EldeLioError error) {
			}

			@Override
			public EldeLioError.Domain getDomain() {
				return EldeLioError.Domain.GENERIC;
			}

			@Override
			public void onTaskCancelled(ResponseFetcher responseFetcher) {
			}

			@Override
			public void publishProgress(Bundle progress) {
			}
		});
	}

	@Override
	public boolean isRootActivity() {
		return true;
	}

	@Override
	protected boolean isSettingNeedToShow() {
		return true;
	}

	@Override
	protected void handleIntent(ScreenBean screenBean) {
		showSections();
	}
}
