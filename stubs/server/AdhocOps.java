// Stands in for the report server's ad hoc reports: a report laid out as a grid over its data
// set's fields plus the charts, matrices and maps of adhoccontrols.csv, run with the request's
// parameters, filters and sorts and its what-if values (whatif.csv); the grid rows (with the
// alerts of adhocalerts.csv they raise) and the summarized values are sent in data chunks.
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.w3c.dom.Element;

public class AdhocOps {
	static final String GRID = "G1";
	/** Separates the x values of a chart point (one per x field). */
	static final String X_SEPARATOR = "~#~";
	/** The rows of each run, by its report oid, as its parameters, filters and sorts left them. */
	static final Map<String, Data.Table> RUNS = new ConcurrentHashMap<>();
	/** The colours of a heat map's lowest and highest values (RGB as a decimal number). */
	static final int START_COLOR = 0xFFEDA0;
	static final int END_COLOR = 0xF03B20;
	/** The last CONTROL-GETDATA request of a matrix (it carries the report definition), for tests. */
	public static volatile Request matrixRequest;

	static void register(Map<String, ReportServer.Op> ops) {
		ops.put("REPORTLAYOUT-GETIRL", AdhocOps::layout);
		ops.put("DYNAMICIRL-EXEC", AdhocOps::run);
		ops.put("DYNAMICIRL-WHATIF", AdhocOps::whatIfRun);
		ops.put("CONTROL-GETDATA", AdhocOps::controlData);
	}

	/** REPORTLAYOUT-GETIRL: the ad hoc layout (IRLDATA/IRL/APX), or an OLAP report's layout. */
	static void layout(Request req, Reply reply) throws Exception {
		if (SessionOps.user(req, reply) == null) {
			return;
		}
		String id = req.filter("REPORTID");
		Map<String, String> report = CatalogueOps.entity("REPORT", id == null ? req.filter("REPORT_ID") : id, reply);
		if (report == null) {
			return;
		}
		if ("OLAP".equals(report.get("DSGN_MODE"))) {
			CubeOps.reportLayout(report, req, reply);
			return;
		}
		reply.data.add("IRLDATA").add("IRL").add(apx(report));
	}

	/** The report's controls besides its grid (adhoccontrols.csv). */
	static List<Map<String, String>> controls(Map<String, String> report) throws Exception {
		List<Map<String, String>> controls = new ArrayList<>();
		for (Map<String, String> c : ReportServer.data.table("adhoccontrols.csv")) {
			if (c.get("REPORT_ID").equals(report.get("ID"))) {
				controls.add(c);
			}
		}
		return controls;
	}

	/**
	 * The layout: a data source, one view with one pane holding the charts and matrices (the client
	 * adds the grid's control for its first visible field, and the maps' as they outnumber the
	 * views), the grid, the charts, matrices and maps, the fields.
	 */
	static Xml apx(Map<String, String> report) throws Exception {
		Data.Table t = ReportOps.source(report);
		Map<String, String> source = ReportServer.data.find("catalogue.csv", "ID", report.get("SOURCE"));
		Xml apx = new Xml("APX");
		apx.add("TEMPLATE").a("ARLVERSION", "2.0").a("NAME", report.get("NAME"));
		apx.add("DATASOURCE").a("ID", source.get("ID")).a("NAME", source.get("NAME")).a("TYPE", "QUERY");
		for (Map<String, String> w : ReportServer.data.table("whatif.csv")) {
			if (w.get("REPORT_ID").equals(report.get("ID"))) {
				Xml science = apx.add("DATASCIENCEFIELDS").a("DATASCIENCEENGINE", "EXPRESSION");
				science.add("SOURCE").a("TYPE", "QUERY");
				Xml variable = science.add("INDEPENDENT_VARIABLES").add("INDEPENDENT_VARIABLE").a("NAME", w.get("VARIABLE"))
						.a("CAPTION", w.get("VARIABLE_CAPTION")).a("RETURNTYPE", "NUMBER").a("PRECISION", 0).a("SCALE", 0)
						.a("VALUE", w.get("DEFAULT"));
				variable.add("CONTROL").a("NAME", w.get("VARIABLE")).a("TYPE", "SLIDER").leaf("DEFAULT_VALUE", w.get("DEFAULT"))
						.leaf("MIN_VALUE", w.get("MIN")).leaf("MAX_VALUE", w.get("MAX")).leaf("STEP_VALUE", w.get("STEP"));
				science.add("DATASCIENCEFIELD").a("NAME", w.get("FIELD")).a("CAPTION", w.get("CAPTION")).a("RETURNTYPE", "NUMBER")
						.a("PRECISION", 0).a("SCALE", 0).cleaf("EXPRESSION", w.get("EXPRESSION"));
			}
		}
		Xml view = apx.add("LAYOUT").a("SELECTED_VIEW", "V1").add("VIEWS").add("VIEW").a("ID", "V1").a("RENDER_MODE", "NORMAL");
		view.cleaf("TITLE", report.get("NAME"));
		Xml paneControls = view.add("PANES").a("ORIENTATION", "VERTICAL").add("PANE").a("CONTROLS_PER_ROW", 1).a("WIDTH", "100")
				.a("HEIGHT", "100").add("CONTROLS");
		Xml grid = apx.add("GRIDS").add("GRID").a("ID", GRID).a("HIDE_DETAILS", "FALSE").a("DATA_TREE_EXPANSION", "FALSE");
		grid.cleaf("TITLE", report.get("NAME"));
		grid.add("DATASOURCE").a("ID", source.get("ID")).a("NAME", source.get("NAME")).a("TYPE", "QUERY");
		Xml charts = apx.add("CHARTS");
		Xml matrices = apx.add("MATRICES");
		for (Map<String, String> c : controls(report)) {
			if ("MATRIX".equals(c.get("TYPE"))) {
				paneControls.add("CONTROL").a("ID", c.get("ID")).a("TYPE", "MATRIX");
				Xml matrix = matrices.add("MATRIX").a("ID", c.get("ID"));
				matrix.cleaf("TITLE", c.get("TITLE"));
				matrix.add("XAXES").add("XAXIS").a("FIELD_NAME", c.get("ROW_FIELD"));
				matrix.add("YAXES").add("YAXIS").a("FIELD_NAME", c.get("COLUMN_FIELD"));
				matrix.add("SUMMARIES").add("SUMMARY").a("FIELD_NAME", c.get("VALUE_FIELD")).a("FUNCTION", c.get("FUNCTION"));
			}
			if ("CHART".equals(c.get("TYPE"))) {
				paneControls.add("CONTROL").a("ID", c.get("ID")).a("TYPE", "CHART");
				Xml chart = charts.add("CHART").a("ID", c.get("ID")).a("TYPE", c.get("STYLE"));
				chart.cleaf("TITLE", c.get("TITLE"));
				chart.add("XFIELDS").add("XAXIS").a("FIELD_NAME", c.get("ROW_FIELD")).a("DISPLAY_NAME", CatalogueOps.caption(c.get("ROW_FIELD")));
				chart.add("SERIESENUM").add("SERIES").a("FIELD_NAME", c.get("VALUE_FIELD"))
						.a("DISPLAY_NAME", CatalogueOps.caption(c.get("VALUE_FIELD"))).a("SUMMARY", c.get("FUNCTION"))
						.a("TYPE", c.get("STYLE"));
			}
		}
		Xml maps = apx.add("MAPS");
		for (Map<String, String> c : controls(report)) {
			if ("MAP".equals(c.get("TYPE"))) {
				// a heat map; the client adds its control to the view itself
				Xml map = maps.add("MAP").a("ID", c.get("ID")).a("TYPE", "2");
				map.cleaf("TITLE", c.get("TITLE")).leaf("TILE", "Standard");
			}
		}
		Xml fields = apx.add("FIELDS");
		for (int i = 0; i < t.names.size(); i++) {
			fields.add("FIELD").a("NAME", t.names.get(i)).a("DATATYPE", t.types.get(i)).a("DISPLAY_NAME", CatalogueOps.caption(t.names.get(i)))
					.a("DISPLAY_ENABLED", "TRUE").a("WIDTH", 100);
		}
		apx.add("GROUPS");
		apx.add("SUMMARIES");
		apx.add("SORTORDERS");
		CatalogueOps.filters(report, apx.add("FILTERS"));
		return apx;
	}

	static Map<String, String> adhocReport(Request req, Reply reply) throws Exception {
		if (SessionOps.user(req, reply) == null) {
			return null;
		}
		String id = req.filter("REPORT_ID");
		// the controls of a saved output (an alert's report) are asked for by its REPORTOID alone
		if (id == null || id.isEmpty()) {
			for (ReportOps.Output o : ReportOps.outputs(null)) {
				if (o.oid.equals(req.filter("REPORTOID"))) {
					id = o.reportId;
				}
			}
		}
		return CatalogueOps.entity("REPORT", id, reply);
	}

	/** DYNAMICIRL-EXEC: runs the report and keeps its rows; every control is COMPLETED at once. */
	static void run(Request req, Reply reply) throws Exception {
		Map<String, String> report = adhocReport(req, reply);
		if (report == null) {
			return;
		}
		ReportOps.Output o = ReportOps.run(report, req);
		Data.Table t = rows(report, req);
		RUNS.put(o.oid, t);
		reply.data.add("REPORTOID").a("VALUE", o.oid);
		reply.data.add("OUTPUT_ID").a("VALUE", o.id);
		reply.data.add("PAGESETTINGS");
		status(reply.data, report);
	}

	/**
	 * DYNAMICIRL-WHATIF: the rows of the run named by REPORTOID (its data is not fetched again)
	 * with the what-if field computed for the request's variable values, kept as a new run; a run
	 * no longer kept answers OUTPUT_EXPIRED.
	 */
	static void whatIfRun(Request req, Reply reply) throws Exception {
		Map<String, String> report = adhocReport(req, reply);
		if (report == null) {
			return;
		}
		Data.Table run = RUNS.get(String.valueOf(req.filter("REPORTOID")));
		if (run == null) {
			reply.error(ReportOps.OUTPUT_EXPIRED, "Report output " + req.filter("REPORTOID") + " has expired.");
			return;
		}
		Data.Table t = new Data.Table();
		t.id = run.id;
		t.names.addAll(run.names);
		t.types.addAll(run.types);
		for (String[] row : run.rows) {
			t.rows.add(row.clone());
		}
		whatIf(t, report, req);
		String oid = "RO" + ReportOps.COUNTER.incrementAndGet();
		RUNS.put(oid, t);
		reply.data.add("REPORTOID").a("VALUE", oid);
		reply.data.add("PAGESETTINGS");
		status(reply.data, report);
	}

	/** The report's rows for a request: its data set as the filters and sorts leave it, with its what-if field. */
	static Data.Table rows(Map<String, String> report, Request req) throws Exception {
		Data.Table t = ReportOps.source(report);
		DataOps.select(t, req);
		whatIf(t, report, req);
		return t;
	}

	/**
	 * Sets the report's what-if field of whatif.csv (adding it after the fields) in every row: its
	 * expression of the row's fields and the variable, whose value the request's
	 * INDEPENDENT_VARIABLE gives, else its default.
	 */
	static void whatIf(Data.Table t, Map<String, String> report, Request req) throws Exception {
		for (Map<String, String> w : ReportServer.data.table("whatif.csv")) {
			if (!w.get("REPORT_ID").equals(report.get("ID"))) {
				continue;
			}
			String value = w.get("DEFAULT");
			for (Element v : Request.all(req.data(), "INDEPENDENT_VARIABLE")) {
				if (w.get("VARIABLE").equals(v.getAttribute("NAME")) && !v.getAttribute("VALUE").isEmpty()) {
					value = v.getAttribute("VALUE");
				}
			}
			int c = t.col(w.get("FIELD"));
			if (c < 0) {
				c = t.names.size();
				t.names.add(w.get("FIELD"));
				t.types.add("NUMBER");
			}
			for (int r = 0; r < t.rows.size(); r++) {
				Map<String, String> values = new HashMap<>();
				for (int i = 0; i < c; i++) {
					values.put(t.names.get(i), t.rows.get(r)[i]);
				}
				values.put(w.get("VARIABLE"), value);
				String[] row = Arrays.copyOf(t.rows.get(r), t.names.size());
				row[c] = number(new Expression(w.get("EXPRESSION"), values).sum());
				t.rows.set(r, row);
			}
		}
	}

	/** An arithmetic expression (+ - * / and brackets) of numbers and named values. */
	static class Expression {
		static final Pattern TOKEN = Pattern.compile("\\s*([\\w.]+|\\S)");
		final List<String> tokens = new ArrayList<>();
		final Map<String, String> values;
		int at;

		Expression(String text, Map<String, String> values) {
			for (Matcher m = TOKEN.matcher(text); m.find();) {
				tokens.add(m.group(1));
			}
			this.values = values;
		}

		boolean next(String token) {
			if (at < tokens.size() && tokens.get(at).equals(token)) {
				at++;
				return true;
			}
			return false;
		}

		double sum() {
			double v = product();
			while (true) {
				if (next("+")) {
					v += product();
				} else if (next("-")) {
					v -= product();
				} else {
					return v;
				}
			}
		}

		double product() {
			double v = term();
			while (true) {
				if (next("*")) {
					v *= term();
				} else if (next("/")) {
					v /= term();
				} else {
					return v;
				}
			}
		}

		double term() {
			if (next("(")) {
				double v = sum();
				next(")");
				return v;
			}
			if (next("-")) {
				return -term();
			}
			String t = tokens.get(at++);
			return values.containsKey(t) ? DataOps.number(values.get(t)) : Double.parseDouble(t);
		}
	}

	static void status(Xml parent, Map<String, String> report) throws Exception {
		Xml controls = parent.add("REPORTEXEC_STATUS").add("CONTROLS");
		controls.add("CONTROL").a("ID", GRID).a("R_CONTROLID", GRID).a("STATUS", "COMPLETED");
		for (Map<String, String> c : controls(report)) {
			controls.add("CONTROL").a("ID", c.get("ID")).a("R_CONTROLID", c.get("ID")).a("STATUS", "COMPLETED");
		}
	}

	/** SAVEDREPORT-GET of an ad hoc output (dhtm2): the ids, its status and its layout. */
	static void savedLayout(Map<String, String> report, ReportOps.Output o, Reply reply) throws Exception {
		status(reply.data, report);
		reply.data.add("REPORTARLXML").add("IRL").add(apx(report));
	}

	/**
	 * CONTROL-GETDATA: for the IRLOBJECT asked for, a chunk with the OBJECTS definition, then its
	 * data chunks, from the rows of the run named by REPORTOID (else of a run of this request).
	 */
	static void controlData(Request req, Reply reply) throws Exception {
		Map<String, String> report = adhocReport(req, reply);
		if (report == null) {
			return;
		}
		Data.Table run = RUNS.get(String.valueOf(req.filter("REPORTOID")));
		Data.Table t = run != null ? run : rows(report, req);
		Element object = Request.first(req.data(), "IRLOBJECT");
		String id = object == null ? GRID : object.getAttribute("ID");
		String name = object == null ? GRID : object.getAttribute("NAME");
		for (Map<String, String> c : controls(report)) {
			if (c.get("ID").equals(name) && "CHART".equals(c.get("TYPE"))) {
				chartData(t, c, id, report, reply);
				return;
			}
			if (c.get("ID").equals(name) && "MATRIX".equals(c.get("TYPE"))) {
				matrixRequest = req;
				matrixData(t, c, id, report, reply);
				return;
			}
			if (c.get("ID").equals(name) && "MAP".equals(c.get("TYPE"))) {
				mapData(t, c, id, report, reply);
				return;
			}
		}
		gridData(t, id, name, report, reply);
	}

	/** An alert of adhocalerts.csv whose VALUE and SECOND_VALUE name fields of the row. */
	static boolean useField(Map<String, String> alert) {
		return "TRUE".equals(alert.get("USE_FIELD"));
	}

	/**
	 * The grid's columns and alert conditions (adhocalerts.csv), then its rows, the cells meeting
	 * a condition marked with its id, then an ALERTCHUNK with the rows that raise each alert.
	 */
	static void gridData(Data.Table t, String id, String name, Map<String, String> report, Reply reply) throws Exception {
		List<Map<String, String>> alerts = new ArrayList<>();
		for (Map<String, String> a : ReportServer.data.table("adhocalerts.csv")) {
			if (a.get("REPORT_ID").equals(report.get("ID"))) {
				alerts.add(a);
			}
		}
		Xml objects = new Xml("OBJECTS");
		Xml grid = objects.add("OBJECT").a("ID", id).a("NAME", name).a("TYPE", "GRID").a("DATA_SRC", report.get("SOURCE"))
				.a("RESPONSECODE", "0").add("OBJECT_DEF").add("GRID").a("NAME", name).a("PROVIDER", "SERVER").add(new Xml("GROUPS"))
				.add(new Xml("SUMMARIES"));
		Xml conditions = grid.add("ADHOC_CONDITIONS");
		for (Map<String, String> a : alerts) {
			Xml clause = conditions.add("ADHOC_CONDITION").a("ID", a.get("ID")).a("ALERT", "TRUE").add("CLAUSES").add("CLAUSE")
					.a("LEVEL", "DETAIL").a("OPERATION", a.get("OPERATION")).a("DATATYPE", t.types.get(t.col(a.get("FIELD"))))
					.a("USE_FIELD", useField(a) ? "TRUE" : "FALSE").a("SUMMARY_FUNCTION", "").a("EXTENDED_FUNCTION", "").a("RELATION", "");
			clause.cleaf("START_ENCLOSURE", "").cleaf("FIELD_NAME", a.get("FIELD")).cleaf("END_ENCLOSURE", "");
			if (useField(a)) {
				// Compared against fields: VALUE names the first (lower) field, SECOND_VALUE the second.
				clause.add("FIRST_VALUE_CLAUSE").a("LEVEL", "DETAIL").a("SUMMARY_FUNCTION", "").cleaf("FIELD_NAME", a.get("VALUE"));
				clause.add("SECOND_VALUE_CLAUSE").a("LEVEL", "DETAIL").a("SUMMARY_FUNCTION", "").cleaf("FIELD_NAME", a.get("SECOND_VALUE"));
			} else {
				clause.cleaf("FIRST_VALUE", a.get("VALUE"));
			}
		}
		Xml columns = grid.add("COLUMNS");
		for (int i = 0; i < t.names.size(); i++) {
			columns.add("COLUMN").a("CAPTION", CatalogueOps.caption(t.names.get(i))).a("WIDTH", 100).a("DATATYPE", t.types.get(i))
					.a("DISPLAY", "TRUE").a("HALIGNMENT", "NUMBER".equals(t.types.get(i)) ? "RIGHT" : "LEFT").cleaf("DATAFIELD", t.names.get(i))
					.leaf("DATAFORMAT", format(t.types.get(i)));
		}
		reply.chunk(objects);
		Xml chunk = new Xml("DATACHUNK").a("TYPE", "GRID").a("DATAID", id).a("RESPONSECODE", "0");
		Xml rows = chunk.add("DATA").add("ROWS");
		Xml raised = new Xml("ALERTS");
		int n = 0;
		for (String[] row : t.rows) {
			Xml r = rows.add("ROW").a("LEVEL", 0).a("ROW_ID", ++n);
			List<String> met = new ArrayList<>();
			for (Map<String, String> a : alerts) {
				int c = t.col(a.get("FIELD"));
				String v1 = useField(a) ? row[t.col(a.get("VALUE"))] : a.get("VALUE");
				String v2 = useField(a) ? row[t.col(a.get("SECOND_VALUE"))] : null;
				if (DataOps.test(row[c], t.types.get(c), a.get("OPERATION"), v1, v2)) {
					met.add(a.get("ID"));
					raised.add("ALERT").a("ROW_ID", n).a("GRP_IDS", "").a("ACONDITION", a.get("ID")).cleaf("NOTIFICATION_NAME", a.get("NAME"));
				}
			}
			if (!met.isEmpty()) {
				r.a("ADHOC_CONDITIONS", String.join(",", met));
			}
			for (int i = 0; i < row.length; i++) {
				Xml cell = r.add("CELL").a("TYPE", "DATA");
				for (Map<String, String> a : alerts) {
					if (met.contains(a.get("ID")) && t.col(a.get("FIELD")) == i) {
						cell.a("ADHOC_CONDITIONS", a.get("ID"));
					}
				}
				cell.cleaf("VALUE", row[i]);
			}
		}
		reply.chunk(chunk);
		if (!raised.children.isEmpty()) {
			reply.chunk(new Xml("ALERTCHUNK").add(raised));
		}
	}

	/** The format of a column's values: dates as the data set writes them. */
	static String format(String type) {
		return "DATE".equals(type) ? "MM/dd/yyyy" : "NUMBER".equals(type) ? "#0.##" : "";
	}

	/**
	 * A chart: its definition (one x field, one series), a METADATA chunk with the separators, then
	 * the points (the series' summary of the rows of each x value, in x order) and the summary of
	 * all rows.
	 */
	static void chartData(Data.Table t, Map<String, String> c, String id, Map<String, String> report, Reply reply) {
		String name = c.get("ID");
		String x = c.get("ROW_FIELD");
		String y = c.get("VALUE_FIELD");
		Xml objects = new Xml("OBJECTS");
		Xml chart = objects.add("OBJECT").a("ID", id).a("NAME", name).a("TYPE", "CHART").a("DATA_SRC", report.get("SOURCE"))
				.a("RESPONSECODE", "0").add("OBJECT_DEF").add("CHART").a("NAME", name).a("CHARTTYPE", c.get("STYLE")).a("VISIBLE", "TRUE");
		chart.add("CHART_TITLE").cleaf("TITLE", c.get("TITLE"));
		chart.add("SERIESENUM").a("COUNT", 1).add("SERIES").a("ID", "0").a("FIELD", y).a("DISPLAY_NAME", CatalogueOps.caption(y))
				.a("SUMMARYFUNCTION", c.get("FUNCTION")).a("GALLERY", c.get("STYLE")).a("YAXIS", "0").a("DATATYPE", "NUMBER");
		chart.add("XFIELDS").add("XFIELD").a("DATAFIELD", x).a("DISPLAY_NAME", CatalogueOps.caption(x)).a("DATATYPE", t.types.get(t.col(x)));
		Xml axes = chart.add("AXES");
		axes.add("AXIS").a("TYPE", "X").a("VISIBLE", "TRUE");
		axes.add("AXIS").a("TYPE", "Y").a("VISIBLE", "TRUE");
		chart.add("LEGENDBOX").a("VISIBLE", "TRUE");
		reply.chunk(objects);
		reply.chunk(new Xml("DATACHUNK").a("TYPE", "CHART").a("DATAID", id).a("RESPONSECODE", "0").add(new Xml("METADATA")
				.add(new Xml("CHART").a("XAXIS_VALUE_SEPARATOR", X_SEPARATOR).a("SERIES_VALUE_SEPARATOR", ","))));
		Map<String, List<String>> groups = new TreeMap<>();
		List<String> all = new ArrayList<>();
		for (String[] row : t.rows) {
			groups.computeIfAbsent(row[t.col(x)], k -> new ArrayList<>()).add(row[t.col(y)]);
			all.add(row[t.col(y)]);
		}
		Xml chunk = new Xml("DATACHUNK").a("TYPE", "CHART").a("DATAID", id).a("RESPONSECODE", "0");
		Xml coordinates = chunk.add("DATA").add("COORDINATES");
		for (Map.Entry<String, List<String>> g : groups.entrySet()) {
			Xml point = coordinates.add("COORDINATE").a("CAPTURESNAPSHOT", "FALSE");
			point.add("XVALUE").a("IS_PREDICTED", "FALSE").cdata(g.getKey());
			point.add("SERIESVALUES").add("S0").leaf("VALUE", summary(c.get("FUNCTION"), g.getValue()));
		}
		coordinates.add("SERIESUMMARIES").add("S0").leaf("VALUE", summary(c.get("FUNCTION"), all));
		reply.chunk(chunk);
	}

	/**
	 * A matrix: an OLAPLAYOUT whose rows are the row field's values and whose columns are the
	 * column field's values by the value's measure, each axis closed by its All member (the total);
	 * each cell is the summary of the rows of its row and column values.
	 */
	static void matrixData(Data.Table t, Map<String, String> c, String id, Map<String, String> report, Reply reply) {
		String rowField = c.get("ROW_FIELD");
		String columnField = c.get("COLUMN_FIELD");
		String measure = CubeOps.measureName(c.get("VALUE_FIELD"));
		Xml objects = new Xml("OBJECTS");
		objects.add("OBJECT").a("ID", id).a("NAME", c.get("ID")).a("TYPE", "CROSSTAB").a("DATA_SRC", report.get("SOURCE"))
				.a("RESPONSECODE", "0").add("OBJECT_DEF");
		reply.chunk(objects);
		List<String> rowValues = totalled(t, rowField);
		List<String> columnValues = totalled(t, columnField);
		Xml layout = new Xml("OLAPLAYOUT");
		Xml data = layout.add("OLAPTABS").add("OLAPTAB").a("ID", "DEFAULT_TAB").add("OLAPCONTROLS").add("OLAPCONTROL")
				.a("ID", "DEFAULT_CONTROL").add("OLAPDATA");
		Xml axes = data.add("AXES");
		Xml rows = matrixAxis(axes, "ROWS", rowField, false);
		for (String v : rowValues) {
			matrixMember(rows.add("POSITION"), rowField, v);
		}
		Xml columns = matrixAxis(axes, "COLUMNS", columnField, true);
		for (String v : columnValues) {
			Xml position = columns.add("POSITION");
			matrixMember(position, columnField, v);
			position.add("MEMBER").a("LEVELINDEX", 0).a("DRILL_LEVELINDEX", 0).a("HASCHILD", "FALSE").a("IS_EXPANDED", "FALSE")
					.a("STATE", "").cleaf("UNIQUENAME", measure).cleaf("NAME", c.get("VALUE_FIELD"));
		}
		Xml measures = data.add("MEASURES");
		for (String group : new String[] { "DEFAULT", "DISPLAY" }) {
			Xml m = measures.add(group).add("MEASURE").a("ID", measure).a("DATATYPE", "NUMBER").a("ISDEFAULT", "TRUE")
					.a("ISVISIBLE", "TRUE").a("TYPE", "MEASURE").a("ISMEASURE", "TRUE");
			m.cleaf("UNIQUENAME", measure).cleaf("NAME", CatalogueOps.caption(c.get("VALUE_FIELD")));
		}
		StringBuilder cells = new StringBuilder();
		for (String r : rowValues) {
			for (String col : columnValues) {
				List<String> values = new ArrayList<>();
				for (String[] row : t.rows) {
					if ((r == null || r.equals(row[t.col(rowField)])) && (col == null || col.equals(row[t.col(columnField)]))) {
						values.add(row[t.col(c.get("VALUE_FIELD"))]);
					}
				}
				String v = summary(c.get("FUNCTION"), values);
				cells.append(cells.length() > 0 ? "`)~['" : "").append(v).append("`){`").append(v).append("`){`");
			}
		}
		data.cleaf("CELLVALUES", cells);
		reply.chunk(new Xml("DATACHUNK").a("TYPE", "CROSSTAB").a("DATAID", id).a("RESPONSECODE", "0").add(new Xml("DATA").add(layout)));
	}

	/**
	 * A heat map: one level whose areas are the field's values (the GeoJSON features of the same
	 * name), each coloured by the value's summary of its rows between START_COLOR and END_COLOR.
	 */
	static void mapData(Data.Table t, Map<String, String> c, String id, Map<String, String> report, Reply reply) throws Exception {
		String field = c.get("ROW_FIELD");
		String value = c.get("VALUE_FIELD");
		Xml objects = new Xml("OBJECTS");
		Xml level = objects.add("OBJECT").a("ID", id).a("NAME", c.get("ID")).a("TYPE", "MAP").a("DATA_SRC", report.get("SOURCE"))
				.a("RESPONSECODE", "0").add("OBJECT_DEF").add("MAP").a("NAME", c.get("ID")).a("PROVIDER", "SERVER").add("LEVELS").add("LEVEL")
				.a("ID", "L1").a("MAPTYPE", c.get("STYLE")).a("NAME", CatalogueOps.caption(field));
		Xml area = level.add("AREA").a("DATATYPE", "CHAR");
		area.add("MAPFIELDS").add("MAPFIELD").a("DATATYPE", "CHAR").cleaf("FIELDNAME", field);
		Xml valueField = area.add("VALUEFIELDS").add("VALUEFIELD").a("DATATYPE", "NUMBER").a("IS_COLOR", "true").a("IS_SIZE", "false")
				.a("IS_VALUE", "true").a("SUMMARYFUNCTION", c.get("FUNCTION"));
		valueField.add("FIELDNAME").a("STARTCOLOR", START_COLOR).a("ENDCOLOR", END_COLOR).cdata(value);
		valueField.cleaf("CAPTION", CatalogueOps.caption(value));
		area.add("ATTRIBUTES").add("ATTRIBUTE").a("ISTITLE", "TRUE").cleaf("FIELD", field);
		reply.chunk(objects);
		Map<String, List<String>> groups = new TreeMap<>();
		for (String[] row : t.rows) {
			groups.computeIfAbsent(row[t.col(field)], k -> new ArrayList<>()).add(row[t.col(value)]);
		}
		Xml chunk = new Xml("DATACHUNK").a("TYPE", "MAP").a("DATAID", id).a("RESPONSECODE", "0");
		Xml areas = chunk.add("DATA").add("LEVELS").add("LEVEL").a("ID", "L1").a("MAPTYPE", c.get("STYLE"))
				.a("NAME", CatalogueOps.caption(field)).add("AREAS");
		for (Map.Entry<String, List<String>> g : groups.entrySet()) {
			double[] centre = centre(c.get("STYLE"), g.getKey());
			if (centre == null) {
				continue;
			}
			Xml a = areas.add("AREA").a("CODE", g.getKey());
			a.cleaf("NAME", g.getKey()).cleaf("LABEL", g.getKey()).leaf("LATITUDE", centre[0]).leaf("LONGITUDE", centre[1])
					.leaf("VALUE", summary(c.get("FUNCTION"), g.getValue()));
			a.add("ALL_ATTRIBUTES").add("ATTRIBUTES").add("ATTRIBUTE").a("ISTITLE", "TRUE").cdata(g.getKey());
		}
		reply.chunk(chunk);
	}

	/** The middle of the bounds of the named feature of a GeoJSON system file: latitude, longitude. */
	static double[] centre(String geoJson, String name) throws Exception {
		String json = new String(ReportServer.data.file("systemfiles/GEO_JSON/" + geoJson + ".json"), StandardCharsets.UTF_8);
		Matcher feature = Pattern.compile("\"name\":\\s*\"" + Pattern.quote(name) + "\".*?\"coordinates\":\\s*(\\[[^}]*)", Pattern.DOTALL)
				.matcher(json);
		if (!feature.find()) {
			return null;
		}
		double[] bounds = { 90, 180, -90, -180 };
		Matcher point = Pattern.compile("\\[\\s*(-?[\\d.]+)\\s*,\\s*(-?[\\d.]+)\\s*\\]").matcher(feature.group(1));
		while (point.find()) {
			double longitude = Double.parseDouble(point.group(1));
			double latitude = Double.parseDouble(point.group(2));
			bounds[0] = Math.min(bounds[0], latitude);
			bounds[1] = Math.min(bounds[1], longitude);
			bounds[2] = Math.max(bounds[2], latitude);
			bounds[3] = Math.max(bounds[3], longitude);
		}
		return new double[] { (bounds[0] + bounds[2]) / 2, (bounds[1] + bounds[3]) / 2 };
	}

	/** The distinct values of a field in order, then null for its total. */
	static List<String> totalled(Data.Table t, String field) {
		List<String> values = t.rows.stream().map(row -> row[t.col(field)]).distinct().sorted().collect(Collectors.toList());
		values.add(null);
		return values;
	}

	/** An AXIS with its dimension (and the measures'), returning its POSITIONS. */
	static Xml matrixAxis(Xml axes, String type, String field, boolean withMeasures) {
		Xml axis = axes.add("AXIS").a("TYPE", type);
		Xml dims = axis.add("DIMENSIONS");
		dims.add("DIMENSION").a("ID", field).cleaf("UNIQUENAME", field).cleaf("NAME", CatalogueOps.caption(field)).cleaf("TYPE", "REGULAR");
		if (withMeasures) {
			dims.add(CubeOps.measuresDimension());
		}
		return axis.add("POSITIONS");
	}

	/** A member of a field: a value (level 1), or for null the All member, named Total. */
	static void matrixMember(Xml position, String field, String value) {
		CubeOps.Member m = new CubeOps.Member(field, value == null ? List.of() : List.of(value));
		position.add("MEMBER").a("LEVELINDEX", m.path.size()).a("DRILL_LEVELINDEX", m.path.size()).a("HASCHILD", "FALSE")
				.a("IS_EXPANDED", "FALSE").a("STATE", "").cleaf("UNIQUENAME", m.uniqueName()).cleaf("NAME", value == null ? "Total" : value);
	}

	/** SUM, COUNT, AVG, MIN or MAX of numbers, written without a needless ".0". */
	static String summary(String function, List<String> values) {
		double result = 0;
		switch (function) {
		case "COUNT":
			result = values.size();
			break;
		case "MIN":
			result = values.stream().mapToDouble(Double::parseDouble).min().orElse(0);
			break;
		case "MAX":
			result = values.stream().mapToDouble(Double::parseDouble).max().orElse(0);
			break;
		case "AVG":
			result = values.stream().mapToDouble(Double::parseDouble).average().orElse(0);
			break;
		default:
			result = values.stream().mapToDouble(Double::parseDouble).sum();
		}
		return number(result);
	}

	/** A number written without a needless ".0". */
	static String number(double result) {
		return result == Math.rint(result) ? String.valueOf((long) result) : String.valueOf(result);
	}
}
