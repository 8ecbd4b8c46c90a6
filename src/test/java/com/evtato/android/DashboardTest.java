package com.evtato.android;

import static com.evtato.android.ScreensTestSupport.logOn;
import static com.evtato.android.ScreensTestSupport.url;
import static com.evtato.android.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.android.intellicuslib.R;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.adapter.ImportListAdapter;
import com.evtato.android.bean.EntityType;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.sql.DBHelper;
import com.evtato.android.sql.EntityListSchema;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import server.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	private EntityListActivity list;

	@Before
	public void setUp() throws Exception {
		ShadowLog.stream = System.out;
		int port = ReportServer.start(0);
		LogonActivity logon = logOn(new Intent(), url(port), "demo", "demo123");
		waitUntil(logon::isFinishing);
		list = Robolectric.buildActivity(EntityListActivity.class,
				new Intent().putExtra("com.evtato.andreoid.entity_list_type", EntityType.DASHBOARD.name())).setup().get();
	}

	@After
	public void tearDown() {
		ReportServer.stop();
		ScreensTestSupport.clearStorage();
	}

	private BaseEntity importDashboard() throws Exception {
		shadowOf(list).clickMenuItem(R.id.title_action_right);
		waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog catalogue = ShadowAlertDialog.getLatestAlertDialog();
		ExpandableListView tree = (ExpandableListView) catalogue.findViewById(R.id.entity_list_import_list);
		ImportListAdapter adapter = (ImportListAdapter) tree.getExpandableListAdapter();
		adapter.getChildView(0, 0, false, null, tree).performClick();
		catalogue.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
		Intent form = shadowOf(list).getNextStartedActivityForResult().intent;
		shadowOf(list).receiveResult(form, Activity.RESULT_CANCELED, null);
		BaseEntity dashboard = IALUtils.getEntityList(EntityType.DASHBOARD, false).get(0);
		waitUntil(() -> {
			int status = IALUtils.getEntityStatus(dashboard, EntityType.DASHBOARD);
			return status == EntityListSchema.UPDATE_STATUS_SUCCESS || status == EntityListSchema.UPDATE_STATUS_FAILED;
		});
		return dashboard;
	}

	@Test
	public void dashboardOpensWithItsWidgets() throws Exception {
		BaseEntity dashboard = importDashboard();
		System.out.println("DBG error=" + DBHelper.getInstance().getEntityListErrorMessage(EntityType.DASHBOARD,
				String.valueOf(dashboard.getUniqueRowId())));
		for (com.evtato.android.bean.DashBoardWidgetDefBean b : com.evtato.android.sql.DashboardDBHelper.fetchDashboardBeanList(null, dashboard.getUniqueRowId(), null)) {
			System.out.println("DBGW " + b.getWidgetId() + " st=" + b.getUpdateStatus() + " mode=" + b.getDesignMode() + " rep=" + b.getReportId() + " err=" + b.getErrorMsg() + " bean=" + b.getWidgetBean());
		}
		com.evtato.android.bean.xml.response.DashboardDefResponseBean def = com.evtato.android.sql.DashboardDBHelper.getDashboardDefResponseBeanFromTable(dashboard.getUniqueRowId());
		System.out.println("DBGD " + def);
		if (def != null) for (com.evtato.android.bean.xml.response.DashboardDefRowBean r : def.mDashboardDefBean.mDBRowList) for (com.evtato.android.bean.xml.response.DashboardDefColBean c : r.mDashboardColList) for (com.evtato.android.bean.xml.IROBean i : c.mIROList) System.out.println("DBGD iro " + i.id);
		ListView entities = (ListView) list.findViewById(R.id.entity_list_view);
		shadowOf(entities).performItemClick(0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		DashboardDetailActivity viewer = Robolectric.buildActivity(DashboardDetailActivity.class, intent).setup().get();
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			waitUntil(() -> true);
		}
		System.out.println("DBG dialog=" + ShadowAlertDialog.getLatestAlertDialog());
		android.view.ViewGroup c = (android.view.ViewGroup) viewer.findViewById(R.id.dashboard_detail_fragment_container);
		dump(c, "");
		viewer.findViewById(R.id.nextArrow).performClick();
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			waitUntil(() -> true);
		}
		dump(c, "");
		System.out.println("DBG dialog=" + ShadowAlertDialog.getLatestAlertDialog());
	}

	static void dump(android.view.View v, String ind) {
		String extra = v instanceof com.github.barteksc.pdfviewer.PDFView ? " pages=" + ((com.github.barteksc.pdfviewer.PDFView) v).getPageCount() : "";
		if (v instanceof android.widget.TextView) extra += " text=" + ((android.widget.TextView) v).getText();
		System.out.println("DBGV " + ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " vis=" + v.getVisibility() + extra);
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
		}
	}
}
