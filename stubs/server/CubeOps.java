// Stands in for the report server's analytical objects: a cube (cubes.csv) over a data set, its
// build status and metadata, and OLAP answers that group and sum its measures by the members
// asked for (drilling down to a member's children or up to its parent's level).
package server;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class CubeOps {
	static void register(Map<String, ReportServer.Op> ops) {
		ops.put("ANALYTICALOBJECT_BUILD_STATUS-GET", CubeOps::buildStatus);
		ops.put("OLAPDATA-GET", CubeOps::olapData);
	}

	static Data data() {
		return ReportServer.data;
	}

	/** A cube: its data set and its dimensions (levels = columns) and measures. */
	static class Cube {
		Map<String, String> entry;
		Data.Table table;
		final Map<String, List<String>> dimensions = new LinkedHashMap<>();
		final Map<String, String> measures = new LinkedHashMap<>();

		/** A member's unique name: [Dimension].[level 0 value].[level 1 value]... */
		static String member(String dim, List<String> path) {
			StringBuilder sb = new StringBuilder("[" + dim + "]");
			for (String p : path) {
				sb.append(".[").append(p).append("]");
			}
			return sb.toString();
		}

		/** "[Region].[North].[Oslo]" gives [North, Oslo]. */
		static List<String> path(String uniqueName) {
			List<String> parts = new ArrayList<>();
			for (String p : uniqueName.split("\\]\\.\\[")) {
				parts.add(p.replace("[", "").replace("]", ""));
			}
			return parts.subList(1, parts.size());
		}

		static String dimension(String uniqueName) {
			return uniqueName.replaceAll("^\\[([^\\]]*)\\].*", "$1");
		}

		/** The members one level below path (path empty = the top level), in order of first use. */
		List<List<String>> children(String dim, List<String> path) {
			List<String> levels = dimensions.get(dim);
			List<List<String>> out = new ArrayList<>();
			if (path.size() >= levels.size()) {
				return out;
			}
			for (String[] row : table.rows) {
				if (matches(row, dim, path)) {
					List<String> child = new ArrayList<>(path);
					child.add(row[table.col(levels.get(path.size()))]);
					if (!out.contains(child)) {
						out.add(child);
					}
				}
			}
			out.sort((a, b) -> a.get(a.size() - 1).compareTo(b.get(b.size() - 1)));
			return out;
		}

		boolean matches(String[] row, String dim, List<String> path) {
			List<String> levels = dimensions.get(dim);
			for (int i = 0; i < path.size(); i++) {
				if (!row[table.col(levels.get(i))].equals(path.get(i))) {
					return false;
				}
			}
			return true;
		}

		double sum(String measure, String rowDim, List<String> rowPath, String colDim, List<String> colPath) {
			int c = table.col(measures.get(measure));
			double total = 0;
			for (String[] row : table.rows) {
				if ((rowDim == null || matches(row, rowDim, rowPath)) && (colDim == null || matches(row, colDim, colPath))) {
					total += DataOps.number(row[c]);
				}
			}
			return total;
		}
	}

	static Cube cube(String id, Reply reply) throws Exception {
		Map<String, String> entry = CatalogueOps.entity("ANALYTICAL", id, reply);
		if (entry == null) {
			return null;
		}
		Cube cube = new Cube();
		cube.entry = entry;
		cube.table = data().dataset(entry.get("SOURCE"));
		for (Map<String, String> row : data().table("cubes.csv")) {
			if (row.get("CUBE_ID").equals(id)) {
				if ("DIMENSION".equals(row.get("KIND"))) {
					cube.dimensions.put(row.get("NAME"), List.of(row.get("COLUMNS").split(";")));
				} else {
					cube.measures.put(row.get("NAME"), row.get("COLUMNS"));
				}
			}
		}
		return cube;
	}

	/** ANALYTICALOBJECT_BUILD_STATUS-GET: built when its data set file last changed. */
	static void buildStatus(Request req, Reply reply) throws Exception {
		if (SessionOps.user(req, reply) == null) {
			return;
		}
		Cube cube = cube(req.filter("ENTITY_ID"), reply);
		if (cube == null) {
			return;
		}
		long built = new File(data().dir, "datasets/" + cube.entry.get("SOURCE") + ".csv").lastModified();
		Xml entity = reply.data.add("ENTITIES").add("ENTITY").a("ID", cube.entry.get("ID"))
				.a("BUILD_TIME", new SimpleDateFormat(ReportOps.DATE_FORMAT).format(new Date(built))).a("ENTITY_TYPE", "ANALYTICAL")
				.a("ENTITY_SUB_TYPE", "CUBE");
		entity.add("CONSOLIDATED_BUILD_STATUS").a("SIZE", cube.table.rows.size()).a("STATUS", "SUCCESSFUL");
		entity.add("CUBE_BUILD_STATUS").a("SIZE", cube.table.rows.size()).a("STATUS", "SUCCESSFUL");
		Xml dims = entity.add("DIMENSION_DETAILS");
		for (String dim : cube.dimensions.keySet()) {
			int members = 0;
			for (List<String> top : cube.children(dim, List.of())) {
				members += 1 + cube.children(dim, top).size();
			}
			dims.add("DIMENSION_DETAIL").a("MEMBER_COUNT", members).cleaf("NAME", dim).cleaf("UNIQUE_NAME", "[" + dim + "]");
		}
		entity.add("MEASURE_DETAILS").a("RECORD_COUNT", cube.table.rows.size());
	}

	/** IRO-GET of TYPE=CUBEOBJECT: the cube's dimensions, levels and measures. */
	static void metadata(Request req, Reply reply) throws Exception {
		Map<String, String> user = SessionOps.user(req, reply);
		Cube cube = user == null ? null : cube(req.attr("IRO", "ID"), reply);
		if (cube == null) {
			return;
		}
		Xml iro = CatalogueOps.iro(cube.entry, user);
		reply.data.add(iro);
		Xml co = iro.add("SPECIFIC").add("CUBEOBJECT").a("ID", cube.entry.get("ID")).a("NAME", cube.entry.get("NAME"));
		co.add("QUERIES").add("QUERY").a("ID", cube.entry.get("SOURCE")).a("NAME", cube.entry.get("SOURCE"));
		Xml measures = co.add("MEASURES");
		boolean first = true;
		for (Map.Entry<String, String> m : cube.measures.entrySet()) {
			measures.add(measure(m.getKey(), m.getValue(), cube.entry.get("SOURCE"), first));
			first = false;
		}
		Xml dims = co.add("DIMENSIONS");
		for (Map.Entry<String, List<String>> d : cube.dimensions.entrySet()) {
			dims.add(dimension(d.getKey(), d.getValue(), cube));
		}
	}

	static Xml measure(String name, String column, String query, boolean isDefault) {
		Xml m = new Xml("MEASURE").a("ID", name).a("DATATYPE", "NUMBER").a("ISDEFAULT", isDefault ? "TRUE" : "FALSE").a("ISVISIBLE", "TRUE")
				.a("TYPE", "MEASURE").a("ISMEASURE", "TRUE");
		m.cleaf("UNIQUENAME", "[Measures].[" + name + "]").cleaf("NAME", name);
		m.add("FORMAT").a("USEDEFAULT", "TRUE").cdata("#,##0");
		m.add("DATAFIELD").a("QUERY_ID", query).cdata(column);
		m.cleaf("SUMMARYFUNCTION", "0");
		return m;
	}

	static Xml dimension(String name, List<String> levels, Cube cube) {
		String u = "[" + name + "]";
		Xml d = new Xml("DIMENSION").a("ID", name).a("IS_GIS_ENABLED", "FALSE");
		d.cleaf("UNIQUENAME", u).cleaf("NAME", name).cleaf("DEFAULTHIERARCHYUNIQUENAME", u).cleaf("TYPE", "STANDARD");
		Xml h = d.add("HIERARCHIES").add("HIERARCHY").a("HASALL", "TRUE").a("ISDEFAULT", "TRUE");
		h.cleaf("UNIQUENAME", u).cleaf("NAME", name).cleaf("DEFAULTMEMBERUNIQUENAME", u + ".[All]").cleaf("ALLMEMBERUNIQUENAME", u + ".[All]");
		Xml ls = h.add("LEVELS");
		for (String level : levels) {
			Xml l = ls.add("LEVEL").a("ISALL", "FALSE").a("DATATYPE", cube.table.types.get(cube.table.col(level)));
			l.cleaf("UNIQUENAME", u + ".[" + level + "]").cleaf("NAME", CatalogueOps.caption(level));
			l.add("DATAFIELD").a("QUERY_ID", cube.entry.get("SOURCE")).cdata(level);
			l.add("DISPLAYFIELD").a("QUERY_ID", cube.entry.get("SOURCE")).cdata(level);
		}
		return d;
	}

	/**
	 * OLAPDATA-GET: the row axis's first dimension by the members of the request's positions (the
	 * top level if none), changed by a drill action on a member (down: its children; up: the level
	 * of its parent); the column axis's first dimension at its top level; the display measures.
	 */
	static void olapData(Request req, Reply reply) throws Exception {
		if (SessionOps.user(req, reply) == null) {
			return;
		}
		Element layout = Request.first(req.data(), "OLAPLAYOUT");
		Cube cube = cube(req.attr("CUBEOBJECT", "ID"), reply);
		if (cube == null) {
			return;
		}
		Element olapData = Request.first(layout, "OLAPDATA");
		String rowDim = null;
		String colDim = null;
		List<List<String>> rows = new ArrayList<>();
		for (Element axis : Request.all(olapData, "AXIS")) {
			Element dim = Request.first(axis, "DIMENSION");
			if (dim == null) {
				continue;
			}
			String name = Cube.dimension(DataOps.text(dim, "UNIQUENAME"));
			if ("ROWS".equals(axis.getAttribute("TYPE"))) {
				rowDim = name;
				for (Element m : Request.all(axis, "MEMBER")) {
					List<String> p = Cube.path(DataOps.text(m, "UNIQUENAME"));
					if (Cube.dimension(DataOps.text(m, "UNIQUENAME")).equals(name) && !rows.contains(p) && !p.contains("All")) {
						rows.add(p);
					}
				}
			} else {
				colDim = name;
			}
		}
		List<String> names = new ArrayList<>(cube.dimensions.keySet());
		if (rowDim == null || !cube.dimensions.containsKey(rowDim)) {
			rowDim = names.get(0);
		}
		if (colDim != null && !cube.dimensions.containsKey(colDim)) {
			colDim = null;
		}
		for (Element action : Request.all(Request.first(req.data(), "ACTIONS"), "ACTION")) {
			Element member = Request.first(action, "MEMBER");
			Element dim = Request.first(action, "DIMENSION");
			if (member == null || "COLUMNS".equals(dim.getAttribute("AXIS"))) {
				continue;
			}
			List<String> path = Cube.path(DataOps.text(member, "UNIQUENAME"));
			if (action.getAttribute("TYPE").toUpperCase().contains("UP")) {
				rows = cube.children(rowDim, path.subList(0, Math.max(0, path.size() - 2)));
			} else {
				rows = cube.children(rowDim, path);
			}
		}
		if (rows.isEmpty()) {
			rows = cube.children(rowDim, List.of());
		}
		List<String> measures = new ArrayList<>();
		for (Element m : Request.all(Request.first(olapData, "DISPLAY"), "UNIQUENAME")) {
			String name = Cube.path(m.getTextContent().trim()).isEmpty() ? "" : Cube.path(m.getTextContent().trim()).get(0);
			if (cube.measures.containsKey(name)) {
				measures.add(name);
			}
		}
		if (measures.isEmpty()) {
			measures.add(cube.measures.keySet().iterator().next());
		}
		Xml out = reply.data.add("ACTIONS");
		for (Element action : Request.all(Request.first(req.data(), "ACTIONS"), "ACTION")) {
			out.add("ACTION").a("TYPE", action.getAttribute("TYPE"));
		}
		reply.data.add(layout(cube, rowDim, rows, colDim, measures, req));
	}

	/** OLAPLAYOUT of one tab and control holding the computed OLAPDATA. */
	static Xml layout(Cube cube, String rowDim, List<List<String>> rows, String colDim, List<String> measures, Request req) {
		Xml layout = new Xml("OLAPLAYOUT").a("ACTION", "TRUE").a("DRILL", "TRUE").a("EXPAND", "TRUE").a("FILTER", "TRUE").a("HYPERLINK", "FALSE");
		layout.add("CUBEOBJECT").a("ID", cube.entry.get("ID")).a("NAME", cube.entry.get("NAME"));
		String tab = req == null ? "T1" : attrOr(req.attr("OLAPTAB", "ID"), "T1");
		String control = req == null ? "C1" : attrOr(req.attr("OLAPCONTROL", "ID"), "C1");
		Xml ctrl = layout.add("OLAPTABS").add("OLAPTAB").a("ID", tab).add("OLAPCONTROLS").add("OLAPCONTROL").a("ID", control)
				.a("TYPE", "GRID").a("CUBE_ID", cube.entry.get("ID")).a("ROW", 0).a("COLUMN", 0).a("SIZE_X", 1).a("SIZE_Y", 1);
		ctrl.cleaf("VIEWTITLE", cube.entry.get("NAME"));
		Xml data = ctrl.add("OLAPDATA").a("SHOW_EMPTY_ROWS_COLS", "TRUE").a("MEMBER_COUNT_LIMIT", 100);
		Xml axes = data.add("AXES");
		List<List<String>> cols = colDim == null ? List.of() : cube.children(colDim, List.of());
		axis(axes, "ROWS", cube, rowDim, rows);
		if (colDim != null) {
			axis(axes, "COLUMNS", cube, colDim, cols);
		}
		Xml ms = data.add("MEASURES");
		Xml def = ms.add("DEFAULT");
		Xml display = ms.add("DISPLAY");
		for (String m : measures) {
			def.add(measure(m, cube.measures.get(m), cube.entry.get("SOURCE"), true));
			display.add(measure(m, cube.measures.get(m), cube.entry.get("SOURCE"), true));
		}
		StringBuilder cells = new StringBuilder();
		for (List<String> r : rows) {
			for (List<String> c : colDim == null ? List.of(List.<String>of()) : cols) {
				for (String m : measures) {
					double v = cube.sum(m, rowDim, r, colDim, c);
					cells.append(cells.length() > 0 ? "`)~['" : "").append(v).append("`){`").append(String.format("%,.0f", v)).append("`){`");
				}
			}
		}
		data.cleaf("CELLVALUES", cells);
		return layout;
	}

	static String attrOr(String value, String otherwise) {
		return value == null || value.isEmpty() ? otherwise : value;
	}

	static void axis(Xml axes, String type, Cube cube, String dim, List<List<String>> members) {
		Xml axis = axes.add("AXIS").a("TYPE", type);
		axis.add("DIMENSIONS").add(dimension(dim, cube.dimensions.get(dim), cube));
		Xml positions = axis.add("POSITIONS");
		for (List<String> path : members) {
			boolean hasChild = path.size() < cube.dimensions.get(dim).size();
			Xml m = positions.add("POSITION").add("MEMBER").a("LEVELINDEX", path.size() - 1).a("DRILL_LEVELINDEX", path.size() - 1)
					.a("HASCHILD", hasChild ? "TRUE" : "FALSE").a("IS_EXPANDED", "FALSE")
					.a("STATE", hasChild ? "DRILL_DOWN" : path.size() > 1 ? "DRILL_UP" : "");
			m.cleaf("UNIQUENAME", Cube.member(dim, path)).cleaf("NAME", path.get(path.size() - 1));
			if (path.size() > 1) {
				m.cleaf("PARENTMEMBER_UNIQUENAME", Cube.member(dim, path.subList(0, path.size() - 1)));
			}
		}
	}

	/** REPORTLAYOUT-GETIRL of an OLAP report: the cube's first dimension by the second. */
	static void reportLayout(Map<String, String> report, Request req, Reply reply) throws Exception {
		Cube cube = cube(report.get("SOURCE"), reply);
		if (cube == null) {
			return;
		}
		List<String> names = new ArrayList<>(cube.dimensions.keySet());
		Xml orl = reply.data.add("IRLDATA").add("ORL");
		orl.add(layout(cube, names.get(0), cube.children(names.get(0), List.of()), names.size() > 1 ? names.get(1) : null,
				List.of(cube.measures.keySet().iterator().next()), null));
		orl.add("OLAPCHARTS");
	}
}
