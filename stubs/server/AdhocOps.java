// Stands in for the report server's ad hoc reports: a report laid out as one grid over its data
// set's fields, run with the request's parameters and sorts, its grid rows sent in data chunks.
package server;

import java.util.Map;

import org.w3c.dom.Element;

public class AdhocOps {
	static final String GRID = "G1";

	static void register(Map<String, ReportServer.Op> ops) {
		ops.put("REPORTLAYOUT-GETIRL", AdhocOps::layout);
		ops.put("DYNAMICIRL-EXEC", AdhocOps::run);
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

	/** The layout: a data source, one view with one pane, a grid, its fields (grid before fields). */
	static Xml apx(Map<String, String> report) throws Exception {
		Data.Table t = ReportOps.source(report);
		Map<String, String> source = ReportServer.data.find("catalogue.csv", "ID", report.get("SOURCE"));
		Xml apx = new Xml("APX");
		apx.add("DATASOURCE").a("ID", source.get("ID")).a("NAME", source.get("NAME")).a("TYPE", "QUERY");
		Xml view = apx.add("LAYOUT").a("SELECTED_VIEW", "V1").add("VIEWS").add("VIEW").a("ID", "V1").a("RENDER_MODE", "NORMAL");
		view.cleaf("TITLE", report.get("NAME"));
		view.add("PANES").a("ORIENTATION", "VERTICAL").add("PANE").a("CONTROLS_PER_ROW", 1).a("WIDTH", "100").a("HEIGHT", "100")
				.add("CONTROLS");
		Xml grid = apx.add("GRIDS").add("GRID").a("ID", GRID).a("HIDE_DETAILS", "FALSE").a("DATA_TREE_EXPANSION", "FALSE");
		grid.cleaf("TITLE", report.get("NAME"));
		grid.add("DATASOURCE").a("ID", source.get("ID")).a("NAME", source.get("NAME")).a("TYPE", "QUERY");
		Xml fields = apx.add("FIELDS");
		for (int i = 0; i < t.names.size(); i++) {
			fields.add("FIELD").a("NAME", t.names.get(i)).a("DATATYPE", t.types.get(i)).a("DISPLAY_NAME", CatalogueOps.caption(t.names.get(i)))
					.a("DISPLAY_ENABLED", "TRUE").a("WIDTH", 100);
		}
		apx.add("GROUPS");
		apx.add("SUMMARIES");
		apx.add("SORTORDERS");
		apx.add("FILTERS");
		return apx;
	}

	static Map<String, String> adhocReport(Request req, Reply reply) throws Exception {
		if (SessionOps.user(req, reply) == null) {
			return null;
		}
		return CatalogueOps.entity("REPORT", req.filter("REPORT_ID"), reply);
	}

	/** DYNAMICIRL-EXEC: runs the report; the grid's status is COMPLETED at once. */
	static void run(Request req, Reply reply) throws Exception {
		Map<String, String> report = adhocReport(req, reply);
		if (report == null) {
			return;
		}
		ReportOps.Output o = ReportOps.run(report, req);
		reply.data.add("REPORTOID").a("VALUE", o.oid);
		reply.data.add("OUTPUT_ID").a("VALUE", o.id);
		reply.data.add("PAGESETTINGS");
		status(reply.data);
	}

	static void status(Xml parent) {
		parent.add("REPORTEXEC_STATUS").a("RESPONSECODE", "0").a("MESSAGE", "").a("ROOTCAUSE", "").add("CONTROLS").add("CONTROL")
				.a("ID", GRID).a("R_CONTROLID", GRID).a("STATUS", "COMPLETED");
	}

	/** SAVEDREPORT-GET of an ad hoc output (dhtm2): the ids, its status and its layout. */
	static void savedLayout(Map<String, String> report, ReportOps.Output o, Reply reply) throws Exception {
		status(reply.data);
		reply.data.add("REPORTARLXML").add("IRL").add(apx(report));
	}

	/**
	 * CONTROL-GETDATA: for each IRLOBJECT of the grid, a chunk with the OBJECTS definition (its
	 * columns), then a DATACHUNK with the rows the report's parameters, filters and sorts give.
	 */
	static void controlData(Request req, Reply reply) throws Exception {
		Map<String, String> report = adhocReport(req, reply);
		if (report == null) {
			return;
		}
		Data.Table t = ReportOps.source(report);
		DataOps.select(t, req);
		Element object = Request.first(req.data(), "IRLOBJECT");
		String id = object == null ? GRID : object.getAttribute("ID");
		String name = object == null ? GRID : object.getAttribute("NAME");
		Xml objects = new Xml("OBJECTS");
		Xml columns = objects.add("OBJECT").a("ID", id).a("NAME", name).a("TYPE", "GRID").a("DATA_SRC", report.get("SOURCE"))
				.a("RESPONSECODE", "0").add("OBJECT_DEF").add("GRID").a("NAME", name).a("PROVIDER", "SERVER").add("COLUMNS");
		for (int i = 0; i < t.names.size(); i++) {
			columns.add("COLUMN").a("CAPTION", CatalogueOps.caption(t.names.get(i))).a("WIDTH", 100).a("DATATYPE", t.types.get(i))
					.a("DISPLAY", "TRUE").a("HALIGNMENT", "NUMBER".equals(t.types.get(i)) ? "RIGHT" : "LEFT").cleaf("DATAFIELD", t.names.get(i));
		}
		reply.chunk(objects);
		Xml chunk = new Xml("DATACHUNK").a("TYPE", "GRID").a("DATAID", id).a("RESPONSECODE", "0");
		Xml rows = chunk.add("DATA").add("ROWS");
		int n = 0;
		for (String[] row : t.rows) {
			Xml r = rows.add("ROW").a("TYPE", "DATA").a("LEVEL", 0).a("ROW_ID", ++n);
			for (String cell : row) {
				r.add("CELL").a("TYPE", "DATA").cleaf("VALUE", cell);
			}
		}
		reply.chunk(chunk);
	}
}
