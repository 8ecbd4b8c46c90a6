// Stands in for the report server: the catalogue (categories, reports, dashboards, data sets,
// cubes, saved outputs, templates), definitions of data sets, dashboards and widgets, and the
// parameters and filters of reports and dashboards, from catalogue.csv, widgets.csv, params.csv,
// whatif.csv and reportfilters.csv.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class CatalogueOps {
	static void register(Map<String, ReportServer.Op> ops) {
		ops.put("ENTITY-GETLIST", CatalogueOps::entities);
		ops.put("TEMPLATE-GETLIST", CatalogueOps::templates);
		ops.put("IRO-GETFACADE", CatalogueOps::datasetDefinition);
		ops.put("IRO-GET", CatalogueOps::iro);
		ops.put("DASHBOARD2-GET", CatalogueOps::dashboard);
		ops.put("USERPARAMETERS-GET", CatalogueOps::parameters);
		ops.put("REPORT_SUMMARY-GET", CatalogueOps::reportSummary);
	}

	static Data data() {
		return ReportServer.data;
	}

	/** Takes a catalogue entry from the users or gives it back, until the stand-in restarts. */
	public static void setAccess(String id, boolean granted) {
		if (granted) {
			data().revoked.remove(id);
		} else {
			data().revoked.add(id);
		}
	}

	/** A catalogue entry by id and kind the users still have, or null with a "not found" error in the reply. */
	static Map<String, String> entity(String kind, String id, Reply reply) throws Exception {
		for (Map<String, String> row : data().table("catalogue.csv")) {
			if (row.get("KIND").equals(kind) && row.get("ID").equals(id) && !data().revoked.contains(id)) {
				return row;
			}
		}
		reply.error(SessionOps.NOT_FOUND, kind.charAt(0) + kind.substring(1).toLowerCase() + " " + id + " not found.");
		return null;
	}

	static String categoryName(String id) throws Exception {
		Map<String, String> c = data().find("catalogue.csv", "ID", id);
		return c == null ? "" : c.get("NAME");
	}

	/** ENTITY-GETLIST: the entries of ENTITYTYPE under CATEGORYID, narrowed by the entity filters. */
	static void entities(Request req, Reply reply) throws Exception {
		Map<String, String> user = SessionOps.user(req, reply);
		if (user == null) {
			return;
		}
		String type = req.filter("ENTITYTYPE");
		if ("SAVEDREPORT".equals(type)) {
			ReportOps.savedReportList(req, reply);
			return;
		}
		String kind = "DASHBOARD2".equals(type) ? "DASHBOARD" : type;
		String category = req.filter("CATEGORYID");
		String mode = req.filter("DSGN_MODE");
		String subType = req.filter("SUB_TYPE");
		String inList = null;
		for (String key : new String[] { "REPORTID", "DASHBOARDID", "REPORT_OBJECT_ID" }) {
			if (req.filter(key) != null) {
				inList = req.filter(key);
			}
		}
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> row : data().table("catalogue.csv")) {
			if (!row.get("KIND").equals(kind) || data().revoked.contains(row.get("ID"))
					|| (category != null && !category.isEmpty() && !inCategory(row.get("CATEGORY_ID"), category))
					|| (mode != null && !mode.isEmpty() && !"ALL".equals(mode) && !mode.equals(row.get("DSGN_MODE")))
					|| (subType != null && !subType.equals(row.get("DSGN_MODE")))
					|| (inList != null && !DataOps.inList(row.get("ID"), inList))) {
				continue;
			}
			found.add(row);
		}
		Xml list = reply.data.add("REPORT".equals(kind) ? "REPORTS" : "DASHBOARD".equals(kind) ? "DASHBOARDS" : "IROS");
		if (list.name.equals("IROS")) {
			list.a("TYPE", kind);
		}
		Map<String, Map<String, String>> categories = new LinkedHashMap<>();
		for (Map<String, String> row : found) {
			String cat = row.get("CATEGORY_ID");
			for (Map<String, String> c = data().find("catalogue.csv", "ID", cat); c != null; c = data().find("catalogue.csv", "ID",
					c.get("CATEGORY_ID"))) {
				categories.put(c.get("ID"), c);
			}
			if ("REPORT".equals(kind)) {
				list.add("REPORT").a("ID", row.get("ID")).a("NAME", row.get("NAME")).a("MENU_NAME", row.get("NAME"))
						.a("TITLE", row.get("DESCRIPTION")).a("CATID", cat).a("CAT_MENU_NAME", categoryName(cat)).a("ACCESSRIGHTS", "2")
						.a("CAT_ACCESSRIGHTS", "2").a("DEPL_TYPE", "DEPLOYED").a("DSGN_MODE", row.get("DSGN_MODE")).a("VERSION", "1")
						.a("DATE", row.get("REPOSITDATE")).a("FORMAT", "pdf").a("ISPUBLIC", "TRUE").a("OWNERAPPID", user.get("APPID"))
						.a("OWNERORGID", user.get("ORGID")).a("ABSOLUTEPATH", path(cat) + "/" + row.get("NAME"))
						.a("REPOSITDATE", row.get("REPOSITDATE")).a("CONTENT_TYPE", "REPORT").a("ISHIDDEN", "FALSE");
			} else if ("DASHBOARD".equals(kind)) {
				list.add("DASHBOARD").a("DASHBOARDID", row.get("ID")).a("PATTERNNAME", row.get("NAME")).a("CATEGORY_ID", cat)
						.a("CATEGORY_NAME", categoryName(cat)).a("OWNERAPPID", user.get("APPID")).a("OWNERORGID", user.get("ORGID"))
						.a("ISPUBLIC", "TRUE").a("ABSOLUTEPATH", path(cat) + "/" + row.get("NAME")).a("ACCESSRIGHTS", "2")
						.a("CATACCESSRIGHTS", "2").a("REPOSITDATE", row.get("REPOSITDATE")).leaf("DESCRIPTION", row.get("DESCRIPTION"));
			} else {
				list.add(iro(row, user));
			}
		}
		Xml cats = reply.data.add("CATEGORIES");
		for (Map<String, String> c : categories.values()) {
			String parent = c.get("CATEGORY_ID");
			cats.add("CATEGORY").a("ID", c.get("ID")).a("NAME", c.get("NAME")).a("ISPUBLIC", "TRUE").a("ISHIDDEN", "FALSE")
					.a("OWNERAPPID", user.get("APPID")).a("OWNERORGID", user.get("ORGID")).a("REPOSITDATE", c.get("REPOSITDATE"))
					.a("PARENTCATID", parent).a("PARENTCATNAME", categoryName(parent)).a("DISPLAYCATID", c.get("ID"))
					.a("DISPLAYCATNAME", c.get("NAME")).a("ABSOLUTEPATH", path(c.get("ID"))).a("ACCESS_RIGHTS", "2")
					.a("SUBCATEGORIES_EXIST", String.valueOf(hasChildren(c.get("ID"))).toUpperCase());
		}
	}

	/** An IRO entry (data set or cube) as the catalogue and the definitions give it. */
	static Xml iro(Map<String, String> row, Map<String, String> user) throws Exception {
		String cat = row.get("CATEGORY_ID");
		Xml iro = new Xml("IRO").a("ID", row.get("ID")).a("NAME", row.get("NAME")).a("TYPE", row.get("KIND"))
				.a("SUBTYPE", "ANALYTICAL".equals(row.get("KIND")) ? row.get("DSGN_MODE") : null).a("CATEGORY_ID", cat)
				.a("CATEGORY_NAME", categoryName(cat)).a("ACCESSRIGHTS", "2").a("CATACCESSRIGHTS", "2")
				.a("OWNERAPPID", user.get("APPID")).a("OWNERORGID", user.get("ORGID")).a("REPOSITDATE", row.get("REPOSITDATE"))
				.a("ABSOLUTEPATH", path(cat) + "/" + row.get("NAME")).a("ISPUBLIC", "TRUE");
		iro.add("COMMON").leaf("DESC", row.get("DESCRIPTION"));
		return iro;
	}

	static boolean inCategory(String cat, String wanted) throws Exception {
		for (Map<String, String> c = data().find("catalogue.csv", "ID", cat); c != null; c = data().find("catalogue.csv", "ID",
				c.get("CATEGORY_ID"))) {
			if (c.get("ID").equals(wanted)) {
				return true;
			}
		}
		return false;
	}

	static boolean hasChildren(String cat) throws Exception {
		for (Map<String, String> row : data().table("catalogue.csv")) {
			if ("CATEGORY".equals(row.get("KIND")) && cat.equals(row.get("CATEGORY_ID"))) {
				return true;
			}
		}
		return false;
	}

	static String path(String cat) throws Exception {
		Map<String, String> c = data().find("catalogue.csv", "ID", cat);
		return c == null ? "" : path(c.get("CATEGORY_ID")) + "/" + c.get("NAME");
	}

	/** TEMPLATE-GETLIST: the report templates of templates.csv. */
	static void templates(Request req, Reply reply) throws Exception {
		if (SessionOps.user(req, reply) == null) {
			return;
		}
		Xml list = reply.data.add("TEMPLATES");
		for (Map<String, String> t : data().table("templates.csv")) {
			list.add("TEMPLATE").a("STYEXIST", t.get("STYEXIST")).a("IRLEXIST", t.get("IRLEXIST")).leaf("NAME", t.get("NAME"));
		}
	}

	/** IRO-GETFACADE: a data set's definition with its columns. */
	static void datasetDefinition(Request req, Reply reply) throws Exception {
		Map<String, String> user = SessionOps.user(req, reply);
		if (user == null) {
			return;
		}
		Map<String, String> row = entity("QUERY", req.attr("IRO", "ID"), reply);
		if (row == null) {
			return;
		}
		Xml iro = iro(row, user);
		reply.data.add("IROS").add(iro);
		Data.Table t = data().dataset(row.get("SOURCE"));
		Xml cols = iro.add("SPECIFIC").add("QO").a("CACHED", "FALSE").a("CONN_NAME", "StandInData").a("CONN_TYPE", "CSV")
				.a("ISFILTERMANDATORY", "FALSE").a("SRC", row.get("SOURCE")).add("COLUMNS");
		for (int i = 0; i < t.names.size(); i++) {
			column(cols, t.names.get(i), t.types.get(i));
		}
	}

	static void column(Xml cols, String name, String type) {
		Xml c = cols.add("COLUMN").a("CAPTION", caption(name)).a("DATATYPENAME", type).a("FIELDTYPE", "NUMBER".equals(type) ? "MEASURE" : "DIMENSION")
				.a("HIDDEN", "FALSE").a("ALIGNMENT", "NUMBER".equals(type) ? "RIGHT" : "LEFT").a("WIDTH", 100).a("ISFILTERABLE", "TRUE")
				.a("SCALE", 0).a("PRECISION", 0);
		c.leaf("NAME", name).leaf("KEYFIELD", "FALSE");
		c.add("FORMAT").a("USEDEFAULT", "TRUE").text("DATE".equals(type) ? "MM/dd/yyyy" : "NUMBER".equals(type) ? "#0.##" : "");
	}

	/** "ORDER_DATE" gives "Order Date". */
	static String caption(String name) {
		StringBuilder sb = new StringBuilder();
		for (String w : name.toLowerCase().split("_")) {
			sb.append(sb.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
		}
		return sb.toString();
	}

	/** IRO-GET: a cube's metadata (TYPE=CUBEOBJECT) or a dashboard widget's definition. */
	static void iro(Request req, Reply reply) throws Exception {
		if ("CUBEOBJECT".equals(req.attr("IRO", "TYPE"))) {
			CubeOps.metadata(req, reply);
			return;
		}
		Map<String, String> user = SessionOps.user(req, reply);
		if (user == null) {
			return;
		}
		String id = req.attr("IRO", "ID");
		Map<String, String> w = data().find("widgets.csv", "WIDGET_ID", id);
		if (w == null) {
			reply.error(SessionOps.NOT_FOUND, "Widget " + id + " not found.");
			return;
		}
		// The widget belongs to the dashboard: it is described even when its report is no longer the user's.
		Map<String, String> report = data().find("catalogue.csv", "ID", w.get("REPORT_ID"));
		Map<String, String> dash = data().find("catalogue.csv", "ID", w.get("DASHBOARD_ID"));
		Xml iro = reply.data.add("IRO").a("ID", id).a("NAME", w.get("NAME")).a("TYPE", "DASHBOARD_WIDGET")
				.a("CATEGORY_ID", dash.get("CATEGORY_ID")).a("CATEGORY_NAME", categoryName(dash.get("CATEGORY_ID")))
				.a("OWNERAPPID", user.get("APPID")).a("OWNERORGID", user.get("ORGID")).a("ISPUBLIC", "TRUE").a("ACCESSRIGHTS", "2");
		iro.add("COMMON").leaf("DESC", report.get("DESCRIPTION"));
		Xml widget = iro.add("SPECIFIC").add("DASHBOARD_WIDGET").a("TYPE", "OLAP".equals(report.get("DSGN_MODE")) ? "OLAPREPORT" : "REPORT")
				.a("HEIGHT", 300 * Integer.parseInt(w.get("SIZE_Y"))).a("WIDTH", 300 * Integer.parseInt(w.get("SIZE_X")))
				.a("REFRESHTYPE", "NONE").a("REFRESHINTERVAL", 0);
		Xml reportXml = widget.add("REPORT").a("REPORTID", report.get("ID")).a("CATEGORY_ID", report.get("CATEGORY_ID"))
				.a("DSGN_MODE", report.get("DSGN_MODE")).a("FORMAT", "pdf").a("TYPE", "REPORT").a("ASK_AT_RUN_TIME", "FALSE")
				.a("SHOW_TOOLBAR", "TRUE");
		// A value selected on the widget's linked control filters the target widgets on the field
		// the control's values come from.
		for (Map<String, String> c : data().table("adhoccontrols.csv")) {
			if (c.get("REPORT_ID").equals(report.get("ID")) && c.get("ID").equals(w.get("LINK_CONTROL"))) {
				Xml targets = reportXml.add("LINKS").add("LINK").a("SRC_CONTROL_NAME", c.get("ID")).a("SRC_CONTROL_TYPE", c.get("TYPE"))
						.a("SRC_WIDGET_ID", id).leaf("DATAFIELD", c.get("ROW_FIELD")).add("TARGETWIDGETS");
				for (String target : w.get("LINK_TARGETS").split(" ")) {
					targets.add("TARGETWIDGET").a("ID", target);
				}
			}
		}
	}

	/** DASHBOARD2-GET: the layout and widgets, or (DASHBOARDPARAMS=TRUE) its parameters. */
	static void dashboard(Request req, Reply reply) throws Exception {
		Map<String, String> user = SessionOps.user(req, reply);
		if (user == null) {
			return;
		}
		String id = req.attr("DASHBOARD2", "DASHBOARDID");
		Map<String, String> row = entity("DASHBOARD", id, reply);
		if (row == null) {
			return;
		}
		Xml dash = reply.data.add("DASHBOARD2").a("DASHBOARDID", id).a("PATTERNNAME", row.get("NAME"))
				.a("CATEGORY_ID", row.get("CATEGORY_ID")).a("CATEGORY_NAME", categoryName(row.get("CATEGORY_ID")))
				.a("ISPUBLIC", "TRUE").a("OWNERAPPID", user.get("APPID")).a("OWNERORGID", user.get("ORGID"));
		Xml details = dash.add("DASHBOARDDETAILS");
		if ("TRUE".equalsIgnoreCase(req.filter("DASHBOARDPARAMS"))) {
			Xml params = details.add("DASHBOARDPARAMS").add("PARAMS");
			for (Map<String, String> p : data().table("params.csv")) {
				if (p.get("OWNER_ID").equals(id)) {
					params.add(param(p, req));
				}
			}
			return;
		}
		details.add("PROPERTIES").add("PROPERTY").leaf("NAME", "DESCRIPTION").leaf("VALUE", row.get("DESCRIPTION"));
		Xml tableRow = details.add("PATTERN").add("TABLE").add("ROW").a("W", "100%");
		// The widgets come as WIDGETDETAILS (JSON), which the client puts into this first column.
		tableRow.add("COL").a("NAME", "C1").a("W", "100%").a("H", "100%").a("RESIZE", "TRUE");
		StringBuilder json = new StringBuilder("[");
		for (Map<String, String> w : data().table("widgets.csv")) {
			if (!w.get("DASHBOARD_ID").equals(id)) {
				continue;
			}
			json.append(json.length() > 1 ? "," : "").append("{\"widgetType\":\"DASHBOARD_WIDGET\",\"col\":").append(w.get("COL"))
					.append(",\"row\":").append(w.get("ROW")).append(",\"size_x\":").append(w.get("SIZE_X")).append(",\"size_y\":")
					.append(w.get("SIZE_Y")).append(",\"widgetData\":{\"id\":\"").append(w.get("WIDGET_ID")).append("\",\"name\":\"")
					.append(w.get("NAME")).append("\",\"isPublic\":true}}");
		}
		details.leaf("WIDGETDETAILS", json.append("]"));
		reply.dataset.add("DASHBOARD2_PREFS_INFO").a("COUNT", 0);
	}

	/** USERPARAMETERS-GET: the parameters named by OBJECTS/OBJECT/ID (linked values narrowed). */
	static void parameters(Request req, Reply reply) throws Exception {
		if (SessionOps.user(req, reply) == null) {
			return;
		}
		Xml params = reply.data.add("PARAMS");
		for (Element id : Request.all(Request.first(req.data(), "OBJECTS"), "ID")) {
			Map<String, String> p = data().find("params.csv", "NAME", id.getTextContent().trim());
			if (p == null) {
				reply.error(SessionOps.NOT_FOUND, "Parameter " + id.getTextContent().trim() + " not found.");
				return;
			}
			params.add(param(p, req));
		}
	}

	/**
	 * One parameter as PARAMS/PARAM: a text (with its valid range, "from~to") or a combo whose
	 * values come from its data set column.
	 */
	static Xml param(Map<String, String> p, Request req) throws Exception {
		String linked = p.get("LINKED_TO");
		Xml param = new Xml("PARAM").a("NAME", p.get("NAME")).a("DATATYPE", p.get("DATATYPE")).a("INPUTTYPE", p.get("INPUTTYPE"))
				.a("ISMANDATORY", p.get("MANDATORY")).a("VISIBLE", "TRUE").a("ENABLE", "TRUE").a("ISLINKED", linked.isEmpty() ? "FALSE" : "TRUE")
				.a("ISSEARCHABLE", "FALSE").a("SIZE", 30).a("PO_TYPE", "PARAMETER");
		// dates are sent and shown as the data sets write them
		String format = "DATE".equals(p.get("DATATYPE")) ? AdhocOps.format("DATE") : "";
		param.cleaf("PROMPT", p.get("PROMPT")).cleaf("DEFAULTVALUE", p.get("DEFAULT")).cleaf("FORMAT", format);
		param.add("PROMPTFORMAT").a("USEDEFAULT", "TRUE").a("INCLUDETIME", "FALSE").text(format);
		if (!linked.isEmpty()) {
			param.add("SOURCEPARAMS").add("SOURCEPARAM").a("NAME", linked);
		}
		if (!p.get("VALID").isEmpty()) {
			String[] range = p.get("VALID").split("~");
			param.add("VALIDATIONS").add("CUSTOM").add("VALUES").add("VALUE").a("TYPE", "VALID").add("RANGES").add("RANGE")
					.leaf("FROM", range[0]).leaf("TO", range[1]);
		}
		if (!"COMBO".equals(p.get("INPUTTYPE"))) {
			return param;
		}
		String sql = "SELECT DISTINCT " + p.get("COLUMN") + " FROM " + p.get("SOURCE");
		if (!linked.isEmpty()) {
			sql += " WHERE " + data().find("params.csv", "NAME", linked).get("COLUMN") + " IN (<%" + linked + "%>)";
		}
		Xml combo = param.add("COMBO").a("ISMULTISELECT", p.get("MULTI")).a("TYPE", "SQL").a("RESTRICTTOLIST", "TRUE")
				.a("ISSHADOWPARAM", "FALSE").a("ISTREEVIEW", "FALSE").a("MAXITEMS", 1000);
		combo.cleaf("ENCLOSEDBY", "'").cleaf("SEPERATOR", ",");
		Xml predefs = combo.add("PREDEFS");
		for (String[] v : DataOps.query(sql, req).rows) {
			predefs.add("PREDEF").cleaf("DISPLAY", v[0]).cleaf("VALUE", v[0]);
		}
		combo.add("SQL").a("DISPLAYCOLUMN", p.get("COLUMN")).a("VALUECOLUMN", p.get("COLUMN")).cleaf("SQLSTMT", sql);
		return param;
	}

	/** Adds the report's filters of reportfilters.csv as FILTER elements. */
	static void filters(Map<String, String> report, Xml filters) throws Exception {
		Data.Table t = ReportOps.source(report);
		for (Map<String, String> f : data().table("reportfilters.csv")) {
			if (f.get("REPORT_ID").equals(report.get("ID"))) {
				Xml filter = filters.add("FILTER").a("FIELD_NAME", f.get("FIELD")).a("DATATYPE", t.types.get(t.col(f.get("FIELD"))))
						.a("OPERATION", f.get("OPERATION")).a("USE_FIELD", "FALSE").a("HAS_PARAMETER", "FALSE").a("RELATION", "AND");
				filter.cleaf("FIRST_VALUE", f.get("FIRST_VALUE")).cleaf("SECOND_VALUE", f.get("SECOND_VALUE"))
						.cleaf("FIRST_DISPLAY_VALUE", f.get("FIRST_VALUE")).cleaf("SECOND_DISPLAY_VALUE", f.get("SECOND_VALUE"))
						.cleaf("FIELD_CAPTION", caption(f.get("FIELD")));
			}
		}
	}

	/** REPORT_SUMMARY-GET: a report's parameters and fields (IRLDATA/UPX). */
	static void reportSummary(Request req, Reply reply) throws Exception {
		if (SessionOps.user(req, reply) == null) {
			return;
		}
		Map<String, String> report = entity("REPORT", req.filter("REPORT_ID"), reply);
		if (report == null) {
			return;
		}
		Xml upx = reply.data.add("IRLDATA").add("UPX");
		// The user may sort by up to three fields and change the report's filters
		// (reportfilters.csv); the rows come as the request's filters and sorts leave them.
		Xml qo = upx.add("FETCH").add("QOSOURCE").a("ID", report.get("SOURCE"));
		qo.add("ORDERBYPROMPT").a("PROMPT", "TRUE").a("COUNT", 3).add("SORTORDERS");
		Xml filters = qo.add("STDFILTERS").a("MAXROWS", "").a("REMOVE_REPEATED_ROWS", "FALSE").add("FILTERS");
		// an ad hoc report's filters are in its layout
		if (!"ADHOC".equals(report.get("DSGN_MODE"))) {
			filters(report, filters);
		}
		Xml params = upx.add("PARAMS");
		for (Map<String, String> p : data().table("params.csv")) {
			if (p.get("OWNER_ID").equals(report.get("ID"))) {
				params.add(param(p, req));
			}
		}
		// the what-if variables of whatif.csv, set with a slider
		for (Map<String, String> w : data().table("whatif.csv")) {
			if (w.get("REPORT_ID").equals(report.get("ID"))) {
				Xml p = params.add("PARAM").a("NAME", w.get("VARIABLE")).a("DATATYPE", "NUMBER").a("INPUTTYPE", "SLIDER")
						.a("ISMANDATORY", "TRUE").a("VISIBLE", "TRUE").a("ENABLE", "TRUE").a("ISLINKED", "FALSE").a("ISSEARCHABLE", "FALSE")
						.a("PO_TYPE", "WHATIF");
				p.cleaf("PROMPT", w.get("VARIABLE_CAPTION")).cleaf("DEFAULTVALUE", w.get("DEFAULT")).cleaf("FORMAT", "");
				p.add("SLIDER").a("TYPE", "MANUAL").leaf("MINVALUE", w.get("MIN")).leaf("MAXVALUE", w.get("MAX")).leaf("STEP", w.get("STEP"));
			}
		}
		Xml fields = upx.add("FIELDS");
		Data.Table t = ReportOps.source(report);
		for (int i = 0; i < t.names.size(); i++) {
			fields.add("FIELD").a("DATATYPE", t.types.get(i)).a("ISSORTABLE", "TRUE").a("ISFILTERABLE", "TRUE").a("FETCHDATA", "TRUE")
					.leaf("NAME", t.names.get(i));
		}
	}
}
