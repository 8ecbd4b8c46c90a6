/*
 * Lists the configured servers as single-choice rows, each the server name over its user name, and
 * checks the row of the current default. A tap stores the tapped server as the default in the
 * app's configuration. Rows are built in server-list order, so a row position indexes straight
 * into that list.
 */
package com.evtato.android;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.intellicuslib.R;
import com.evtato.android.bean.ServerInfo;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.lib.EvtatoAndroidApp;
import com.evtato.android.lib.IALConfigurationInfo;

import java.util.ArrayList;

/**
 * The servers, the default one checked; the server chosen becomes the default that requests go
 * to.
 */
public class IALDefaultServerListFragment extends BaseFragment {

	@Override
	protected int getFragmentRootLayoutId() {
		return R.layout.server_list_fragment;
	}

	@Override
	protected void handleIntent(ScreenBean screen) {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		final IALConfigurationInfo configurationInfo = EvtatoAndroidApp.getInstance().getConfigurationInfo();
		final ArrayList<ServerInfo> servers = configurationInfo.getServerList();
		ArrayList<String> names = new ArrayList<String>();
		for (ServerInfo server : servers) {
			// The newline puts the user name on the second line of the single-choice row.
			names.add(server.getServerName() + "\n" + server.getUsername());
		}
		ListView list = (ListView) findViewById(R.id.server_list_view);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, names));
		setEmptyListView(list, R.string.server_list_empty, 16);
		// indexOf matches by equals, so the default row is checked only if the configured default
		// equals an entry of this same list.
		list.setItemChecked(servers.indexOf(configurationInfo.getDefaultServer()), true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				configurationInfo.setDefaultServer(servers.get(position));
			}
		});
		// The shared layout's add button is hidden, because this screen only picks among the
		// existing servers.
		findViewById(R.id.server_list_add).setVisibility(View.GONE);
		super.onViewCreated(view, savedInstanceState);
	}
}
