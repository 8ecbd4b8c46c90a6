package com.evtato.android;

import static com.evtato.android.ScreensTestSupport.choose;
import static com.evtato.android.ScreensTestSupport.find;
import static com.evtato.android.ScreensTestSupport.importReport;
import static com.evtato.android.ScreensTestSupport.logOn;
import static com.evtato.android.ScreensTestSupport.openPanelRow;
import static com.evtato.android.ScreensTestSupport.setFirstFilterValue;
import static com.evtato.android.ScreensTestSupport.openReport;
import static com.evtato.android.ScreensTestSupport.pickForImport;
import static com.evtato.android.ScreensTestSupport.url;
import static com.evtato.android.ScreensTestSupport.waitForViewer;
import static com.evtato.android.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.evtato.android.adapter.BaseEntity;
import com.evtato.android.bean.EntityType;
import com.evtato.android.htmlreportviewer.HTMLReportViewer;
import com.evtato.android.lib.IALUtils;
import com.evtato.android.paramview.PredefSelectionActivity_New;
import com.evtato.android.sql.EntityListSchema;
import com.evtato.android.widget.DateTimePicker;
import com.github.barteksc.pdfviewer.PDFView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

import server.ReportOps;
import server.ReportServer;
import server.Request;

/**
 * A studio report's parameters, filters and sorts, chosen in the form it shows at import or in
 * the report viewer, go into its next run on the stand-in; mistakes keep the form open and send
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportParametersTest {

	private EntityListActivity list;

	@Before
	public void setUp() throws Exception {
		int port = ReportServer.start(0);
		LogonActivity logon = logOn(new Intent(), url(port), "demo", "demo123");
		waitUntil(logon::isFinishing);
		list = Robolectric.buildActivity(EntityListActivity.class,
				new Intent().putExtra("com.evtato.andreoid.entity_list_type", EntityType.REPORT.name())).setup().get();
	}

	@After
	public void tearDown() {
		ReportServer.stop();
		ScreensTestSupport.clearStorage();
	}

	/** Picks the report for import and opens the parameter form the list starts for it. */
	private ParameterFormActivity importWithForm(String id) throws Exception {
		Intent intent = pickForImport(list, id);
		ParameterFormActivity form = Robolectric.buildActivity(ParameterFormActivity.class, intent).setup().get();
		waitUntil(() -> form.getSupportFragmentManager().findFragmentByTag(ParameterFormActivity.TAB_PARAM) != null);
		return form;
	}

	/** Shows the form's tab (1 filters, 2 sorts) and lays its list out; returns the row. */
	private static View row(ParameterFormActivity form, int tab, int row) {
		((TabHost) form.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = (ListView) form.findViewById(tab == 1 ? R.id.tab_2 : R.id.tab_3).findViewById(R.id.adhoc_filter_list);
		rows.measure(0, 0);
		rows.layout(0, 0, 1000, 2000);
		return rows.getChildAt(row);
	}

	/** The value a request gives for a user parameter. */
	private static String userParam(Request request, String name) {
		for (Element param : Request.all(Request.first(request.data(), "USERPARAMS"), "PARAM")) {
			if (name.equals(param.getAttribute("NAME"))) {
				return Request.first(param, "PARAMVALUE").getTextContent().trim();
			}
		}
		return null;
	}

	/** Hands the saved form back to the list and waits for the report's download. */
	private void saveForm(ParameterFormActivity form) throws Exception {
		shadowOf(form).clickMenuItem(R.id.title_action_right);
		assertTrue(form.isFinishing());
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, shadowOf(form).getResultCode(),
				shadowOf(form).getResultIntent());
		BaseEntity report = IALUtils.getEntityList(EntityType.REPORT, false).get(0);
		waitUntil(() -> IALUtils.getEntityStatus(report, EntityType.REPORT) == EntityListSchema.UPDATE_STATUS_SUCCESS);
	}

	@Test
	public void filterAndSortChosenAtImportGoIntoTheReportRun() throws Exception {
		ParameterFormActivity form = importWithForm("R1");
		choose(row(form, 1, 0), R.id.spinner_fields, "REGION");
		choose(row(form, 1, 0), R.id.spinner_criteria, "Is");
		((EditText) row(form, 1, 0).findViewById(R.id.setting_value1)).setText("North");
		choose(row(form, 2, 0), R.id.spinner_fields, "AMOUNT");
		choose(row(form, 2, 0), R.id.spinner_criteria, "Descending");
		saveForm(form);

		Request run = ReportOps.last("REPORT-SAVE");
		Element filter = Request.first(run.data(), "FILTER");
		assertEquals("REGION", filter.getAttribute("FIELD_NAME"));
		assertEquals("North", Request.first(filter, "FIRST_VALUE").getTextContent().trim());
		Element sort = Request.first(run.data(), "SORTBY");
		assertEquals("AMOUNT DESC", sort.getAttribute("FIELD_NAME") + " " + sort.getAttribute("ORDER"));
		// The 12 orders of North fit on one page (all 36 take three).
		HTMLReportViewer viewer = openReport(list);
		waitForPages(viewer, 1);
	}

	@Test
	public void blankMandatoryAndOutOfRangeNumberAreShownAndNothingIsSent() throws Exception {
		Request lastRun = ReportOps.last("REPORT-SAVE");
		ParameterFormActivity form = importWithForm("R4");
		// Department (a combo), then the mandatory employee number, 1 to 100.
		View employee = ((ViewGroup) form.findViewById(com.android.eldelio.R.id.paramHolder)).getChildAt(1);
		EditText number = (EditText) employee.findViewById(R.id.paramTextValue);

		shadowOf(form).clickMenuItem(R.id.title_action_right);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Parameters have some  errors. Please fix these errors to continue.", shadowOf(error).getMessage().toString());
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Employee number can not be blank.", ((TextView) employee.findViewById(R.id.caption)).getError().toString());

		number.setText("500");
		shadowOf(form).clickMenuItem(R.id.title_action_right);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("'500' is not allowed."));
		assertFalse(form.isFinishing());
		assertSame(lastRun, ReportOps.last("REPORT-SAVE"));

		number.setText("7");
		saveForm(form);
		assertEquals("7", userParam(ReportOps.last("REPORT-SAVE"), "P_EMP_ID"));
	}

	/**
	 * Taps the combo once it is enabled again after a linked download and, in the value list it
	 * opens, the given value; returns the values offered.
	 */
	private static List<String> pick(HTMLReportViewer viewer, View combo, String value) throws Exception {
		waitUntil(combo::isEnabled);
		combo.findViewById(R.id.comboButton).performClick();
		IntentForResult started = shadowOf(viewer).getNextStartedActivityForResult();
		PredefSelectionActivity_New selection = Robolectric.buildActivity(PredefSelectionActivity_New.class, started.intent).setup().get();
		ListView values = (ListView) selection.findViewById(R.id.list);
		waitUntil(() -> values.getAdapter().getCount() > 0);
		List<String> offered = new ArrayList<String>();
		for (int i = 0; i < values.getAdapter().getCount(); i++) {
			View item = values.getAdapter().getView(i, null, values);
			offered.add((String) item.getTag());
			if (item.getTag().equals(value)) {
				item.performClick();
			}
		}
		if (value != null) {
			selection.findViewById(R.id.btnDone).performClick();
			shadowOf(viewer).receiveResult(started.intent, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
		}
		return offered;
	}

	/** Waits until the viewer shows a report output of that many pages (it loads the file in the background). */
	private static void waitForPages(HTMLReportViewer viewer, int pages) throws Exception {
		PDFView pdf = (PDFView) viewer.findViewById(R.id.html_pager_left);
		waitUntil(() -> pdf.getPageCount() == pages);
	}

	/** Imports R1, opens it and lets the first refresh fetch its parameters into the viewer's form. */
	private HTMLReportViewer openWithParameters() throws Exception {
		importReport(list, "R1");
		HTMLReportViewer viewer = openReport(list);
		shadowOf(viewer).clickMenuItem(R.id.app_menu_refresh_report);
		waitForViewer(viewer);
		// The server stamps each run to the second and the viewer shows the newest, so the test's
		// own run must come a second later.
		Thread.sleep(1000);
		return viewer;
	}

	@Test
	public void valueChosenInTheViewerNarrowsItsLinkedParameterAndTheRefreshedReport() throws Exception {
		HTMLReportViewer viewer = openWithParameters();
		ViewGroup params = (ViewGroup) viewer.findViewById(R.id.parameterFrameLayout).findViewById(com.android.eldelio.R.id.paramHolder);

		pick(viewer, params.getChildAt(0), "North");
		assertEquals(Arrays.asList("Bergen", "Oslo"), pick(viewer, params.getChildAt(1), null));
		viewer.findViewById(R.id.refreshBtn).performClick();
		waitForViewer(viewer);

		assertEquals("'North'", userParam(ReportOps.last("REPORT-SAVE"), "P_REGION"));
		waitForPages(viewer, 1);
	}

	/** Taps a date parameter's row and picks 13 July 2024 in the picker it opens; returns the date shown. */
	private static String pickDate(Activity activity, View row) {
		row.findViewById(R.id.dateButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DateTimePicker picker = (DateTimePicker) activity.getFragmentManager().findFragmentByTag("Dialog Fragment");
		find(picker.getDialog().getWindow().getDecorView(), DatePicker.class).updateDate(2024, 6, 13);
		View done = picker.getDialog().findViewById(R.id.doneButton);
		assertTrue(done.isShown());
		done.performClick();
		return ((TextView) row.findViewById(R.id.dateButton)).getText().toString();
	}

	@Test
	public void dateChosenAtImportGoesIntoTheReportRun() throws Exception {
		ParameterFormActivity form = importWithForm("R1");
		View date = ((ViewGroup) form.findViewById(com.android.eldelio.R.id.paramHolder)).getChildAt(2);
		assertEquals("07/13/2024", pickDate(form, date));
		saveForm(form);

		assertEquals("07/13/2024", userParam(ReportOps.last("REPORT-SAVE"), "P_ORDER_DATE"));
	}

	@Test
	public void dateChosenInThePickerNarrowsTheReport() throws Exception {
		HTMLReportViewer viewer = openWithParameters();
		ViewGroup params = (ViewGroup) viewer.findViewById(R.id.parameterFrameLayout).findViewById(com.android.eldelio.R.id.paramHolder);

		assertEquals("07/13/2024", pickDate(viewer, params.getChildAt(2)));
		viewer.findViewById(R.id.refreshBtn).performClick();
		waitForViewer(viewer);

		// The two orders of that day.
		assertEquals("07/13/2024", userParam(ReportOps.last("REPORT-SAVE"), "P_ORDER_DATE"));
		waitForPages(viewer, 1);
	}

	@Test
	public void filterAndSortChangedInTheViewerGoIntoItsNextRun() throws Exception {
		HTMLReportViewer viewer = openWithParameters();
		// The report's first filter, amount at least 0, now at least 1000.
		setFirstFilterValue(viewer, "1000");
		View sort = openPanelRow(viewer, R.id.sort_option, R.id.adhoc_sort_list);
		choose(sort, R.id.spinner_fields, "AMOUNT");
		choose(sort, R.id.spinner_criteria, "Descending");
		sort.getRootView().findViewById(R.id.btnDone).performClick();
		viewer.findViewById(R.id.refreshBtn).performClick();
		waitForViewer(viewer);

		Request run = ReportOps.last("REPORT-SAVE");
		Element amount = Request.first(run.data(), "FILTER");
		assertEquals("AMOUNT GREATER_THAN_EQUAL_TO 1000", amount.getAttribute("FIELD_NAME") + " " + amount.getAttribute("OPERATION") + " "
				+ Request.first(amount, "FIRST_VALUE").getTextContent().trim());
		// Its second filter, quantity at least 1, goes in unchanged.
		Element quantity = Request.all(run.data(), "FILTER").get(1);
		assertEquals("QUANTITY GREATER_THAN_EQUAL_TO 1", quantity.getAttribute("FIELD_NAME") + " " + quantity.getAttribute("OPERATION") + " "
				+ Request.first(quantity, "FIRST_VALUE").getTextContent().trim());
		Element sortBy = Request.first(run.data(), "SORTBY");
		assertEquals("AMOUNT DESC", sortBy.getAttribute("FIELD_NAME") + " " + sortBy.getAttribute("ORDER"));
		// The 12 orders of 1000 or more fit on one page.
		waitForPages(viewer, 1);
	}
}
