/*
 * Shows the configured servers in a two-line list and refreshes it after a logon round trip.
 * Tapping a row or the add button starts LogonActivity for a result, with the tapped server as an
 * extra or with no server for a new one. On RESULT_OK the adapter is refilled from the app's
 * configuration, so added or changed servers appear. The adapter field is shared by the row click
 * listener and showServers, so it is created before either can run.
 */
package com.evtato.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.lib.EvtatoAndroidApp;

/**
 * The servers logged on to. Add opens the logon screen for a new server; a server opens the same
 * screen in settings mode, where it can be disconnected or the device unregistered.
 */
public class IALServerListFragment extends BaseFragment {

	/**
	 * Request code that onActivityResult matches to tell a logon result from any other result.
	 */
	private static final int REQUEST_LOGON = 1;

	private ArrayAdapter<ServerInfo> adapter;

	@Override
	protected int getFragmentRootLayoutId() {
		return R.layout.server_list_fragment;
	}

	@Override
	protected void handleIntent(ScreenBean screen) {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		ListView list = (ListView) findViewById(R.id.server_list_view);
		// The row's text1 is passed so that super.getView can bind the item's default text.
		// getView then overwrites both lines, so ServerInfo's toString never reaches the screen.
		adapter = new ArrayAdapter<ServerInfo>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				ServerInfo server = getItem(position);
				((TextView) row.findViewById(android.R.id.text1)).setText(server.getServerName());
				((TextView) row.findViewById(android.R.id.text2)).setText(server.getConnectionStatus() != null
						? server.getUsername() + " - " + server.getConnectionStatus().getTagName() : server.getUsername());
				return row;
			}
		};
		list.setAdapter(adapter);
		setEmptyListView(list, R.string.server_list_empty, 16);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				showLogon(adapter.getItem(position));
			}
		});
		findViewById(R.id.server_list_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLogon(null);
			}
		});
		// Fills the adapter only after it is attached to the list, so the first paint already
		// shows the servers.
		showServers();
		super.onViewCreated(view, savedInstanceState);
	}

	private void showServers() {
		// Clearing first keeps a refresh after a logon from adding every server a second time.
		adapter.clear();
		adapter.addAll(EvtatoAndroidApp.getInstance().getConfigurationInfo().getServerList());
	}

	private void showLogon(ServerInfo server) {
		Intent intent = new Intent(getActivity(), LogonActivity.class);
		if (server != null) {
			// LogonActivity passes its intent extras on as LogonFragment's arguments, so the
			// fragment finds the server under this key. A missing key means a new server.
			intent.putExtra("com.evtato.andreoid.serverinfo", server);
		}
		startActivityForResult(intent, REQUEST_LOGON);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed logon leaves the list as it was.
		if (requestCode == REQUEST_LOGON && resultCode == Activity.RESULT_OK) {
			showServers();
		}
	}
}
