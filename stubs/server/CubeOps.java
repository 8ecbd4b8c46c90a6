// Stands in for the report server's analytical objects: a cube (cubes.csv) over a data set, its
// build status and metadata, and OLAP answers that group and sum its measures by the members each
// axis asks for (a member's children, its parent's level, a whole level), within the filters. A
// TIME dimension's levels are computed from its date column; a GIS dimension's top members lie
// at the middle of their GeoJSON areas.
package server;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class CubeOps {
	/** Joins a member's unique name: dimension~$~level~$~key. */
	static final String SEP = "~$~";
	/** The key of a member below the top level: its level values joined by this. */
	static final String PATH_SEP = "/";
	/** A filter value that stands for every member. */
	static final String ALL_VALUES = "~002";
	/** The levels of a TIME dimension, computed from its date column (named COLUMN:LEVEL). */
	static final String[] DATE_LEVELS = { "YEAR", "QUARTER", "MONTH", "DAY" };
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");

	static void register(Map<String, ReportServer.Op> ops) {
		ops.put("ANALYTICALOBJECT_BUILD_STATUS-GET", CubeOps::buildStatus);
		ops.put("OLAPDATA-GET", CubeOps::olapData);
	}

	static Data data() {
		return ReportServer.data;
	}

	/** A cube: its data set and its dimensions (levels = columns) and measures (name = column). */
	static class Cube {
		Map<String, String> entry;
		Data.Table table;
		/** The rows the answer covers: the data set's rows that pass the request's filters. */
		List<String[]> rows;
		final Map<String, List<String>> dimensions = new LinkedHashMap<>();
		final Map<String, String> measures = new LinkedHashMap<>();
		/** The TIME dimensions. */
		final List<String> times = new ArrayList<>();
		/** The GeoJSON system file whose features a dimension's top level members are, by dimension. */
		final Map<String, String> geo = new LinkedHashMap<>();

		/** Built when its data set is there and holds every column the cube names. */
		boolean built() {
			if (table == null) {
				return false;
			}
			for (List<String> levels : dimensions.values()) {
				for (String level : levels) {
					if (table.col(level.split(":")[0]) < 0) {
						return false;
					}
				}
			}
			for (String column : measures.values()) {
				if (table.col(column) < 0) {
					return false;
				}
			}
			return true;
		}

		/** A row's value of a level: its column's, or the year, quarter, month or day of a date column. */
		String value(String[] row, String level) {
			String[] part = level.split(":");
			String cell = row[table.col(part[0])];
			if (part.length == 1) {
				return cell;
			}
			LocalDate date = LocalDate.parse(cell, DATE);
			switch (part[1]) {
			case "YEAR":
				return String.valueOf(date.getYear());
			case "QUARTER":
				return "Q" + (date.getMonthValue() + 2) / 3;
			case "MONTH":
				return String.format("%02d", date.getMonthValue());
			default:
				return String.format("%02d", date.getDayOfMonth());
			}
		}

		/** The members one level below path (path empty = the top level) with rows, by name. */
		List<List<String>> children(String dim, List<String> path) {
			List<String> levels = dimensions.get(dim);
			List<List<String>> out = new ArrayList<>();
			if (path.size() >= levels.size()) {
				return out;
			}
			for (String[] row : rows) {
				if (matches(row, dim, path)) {
					List<String> child = new ArrayList<>(path);
					child.add(value(row, levels.get(path.size())));
					if (!out.contains(child)) {
						out.add(child);
					}
				}
			}
			out.sort((a, b) -> String.join(PATH_SEP, a).compareTo(String.join(PATH_SEP, b)));
			return out;
		}

		/** All members of a level (0 = the All member) with rows. */
		List<List<String>> level(String dim, int level) {
			List<List<String>> out = new ArrayList<>();
			if (!rows.isEmpty()) {
				out.add(List.of());
			}
			for (int i = 0; i < level && i < dimensions.get(dim).size(); i++) {
				List<List<String>> next = new ArrayList<>();
				for (List<String> p : out) {
					next.addAll(children(dim, p));
				}
				out = next;
			}
			return out;
		}

		boolean matches(String[] row, String dim, List<String> path) {
			List<String> levels = dimensions.get(dim);
			for (int i = 0; i < path.size(); i++) {
				if (!value(row, levels.get(i)).equals(path.get(i))) {
					return false;
				}
			}
			return true;
		}

		/** Whether the member has rows among the given ones. */
		boolean has(List<String[]> among, String dim, List<String> path) {
			if (path.size() > dimensions.get(dim).size()) {
				return false;
			}
			for (String[] row : among) {
				if (matches(row, dim, path)) {
					return true;
				}
			}
			return false;
		}
	}

	/** A member of a dimension: its level values (empty = All). */
	static class Member {
		String dim;
		List<String> path;

		Member(String dim, List<String> path) {
			this.dim = dim;
			this.path = path;
		}

		String uniqueName() {
			return dim + SEP + path.size() + SEP + (path.isEmpty() ? "0" : String.join(PATH_SEP, path));
		}
	}

	/** A member the request names: a known one, or just a level (an unknown key marks a level). */
	static class Named {
		Member member;
		int level;
	}

	/**
	 * Reads dimension~$~level~$~key; a bare dimension name is its All member. A key that names no
	 * member of that level leaves only the level.
	 */
	static Named named(Cube cube, String dim, String uniqueName) {
		Named n = new Named();
		String[] parts = uniqueName.split("~\\$~");
		if (parts.length < 3) {
			n.member = new Member(dim, List.of());
			return n;
		}
		n.level = Integer.parseInt(parts[1].trim());
		List<String> path = n.level == 0 ? List.of() : List.of(parts[2].split(PATH_SEP, -1));
		if (path.size() == n.level && cube.has(cube.table.rows, dim, path)) {
			n.member = new Member(dim, path);
		}
		return n;
	}

	static Cube cube(String id, Reply reply) throws Exception {
		Map<String, String> entry = CatalogueOps.entity("ANALYTICAL", id, reply);
		if (entry == null) {
			return null;
		}
		Cube cube = new Cube();
		cube.entry = entry;
		if (new File(data().dir, "datasets/" + entry.get("SOURCE") + ".csv").exists()) {
			cube.table = data().dataset(entry.get("SOURCE"));
			cube.rows = cube.table.rows;
		}
		for (Map<String, String> row : data().table("cubes.csv")) {
			if (row.get("CUBE_ID").equals(id)) {
				if ("MEASURE".equals(row.get("KIND"))) {
					cube.measures.put(row.get("NAME"), row.get("COLUMNS"));
					continue;
				}
				List<String> levels = new ArrayList<>(List.of(row.get("COLUMNS").split(";")));
				if ("TIME".equals(row.get("KIND"))) {
					cube.times.add(row.get("NAME"));
					levels.clear();
					for (String level : DATE_LEVELS) {
						levels.add(row.get("COLUMNS") + ":" + level);
					}
				}
				cube.dimensions.put(row.get("NAME"), levels);
				if (!row.get("GEO").isEmpty()) {
					cube.geo.put(row.get("NAME"), row.get("GEO"));
				}
			}
		}
		return cube;
	}

	/** The cube, or null with the error answered when it is unknown or has no successful build. */
	static Cube builtCube(String id, Reply reply) throws Exception {
		Cube cube = cube(id, reply);
		if (cube != null && !cube.built()) {
			reply.error(SessionOps.NOT_FOUND, "Cube " + cube.entry.get("NAME") + " has no successful build.");
			return null;
		}
		return cube;
	}

	/** ANALYTICALOBJECT_BUILD_STATUS-GET: built when its data set file last changed. */
	static void buildStatus(Request req, Reply reply) throws Exception {
		if (SessionOps.user(req, reply) == null) {
			return;
		}
		Cube cube = builtCube(req.filter("ENTITY_ID"), reply);
		if (cube == null) {
			return;
		}
		long built = new File(data().dir, "datasets/" + cube.entry.get("SOURCE") + ".csv").lastModified();
		Xml entity = reply.data.add("ENTITIES").add("ENTITY").a("ID", cube.entry.get("ID"))
				.a("BUILD_TIME", new SimpleDateFormat(ReportOps.DATE_FORMAT).format(new Date(built))).a("ENTITY_TYPE", "ANALYTICAL")
				.a("ENTITY_SUB_TYPE", "CUBE");
		Xml status = entity.add("CONSOLIDATED_BUILD_STATUS").a("SIZE", cube.table.rows.size()).a("STATUS", "SUCCESSFUL");
		status.add("CUBE_BUILD_STATUS").a("SIZE", cube.table.rows.size()).a("STATUS", "SUCCESSFUL");
		Xml dims = status.add("DIMENSION_DETAILS");
		for (String dim : cube.dimensions.keySet()) {
			int members = 0;
			for (int level = 1; level <= cube.dimensions.get(dim).size(); level++) {
				members += cube.level(dim, level).size();
			}
			dims.add("DIMENSION_DETAIL").a("MEMBER_COUNT", members).cleaf("NAME", dim).cleaf("UNIQUE_NAME", dim);
		}
		status.add("MEASURE_DETAILS").a("RECORD_COUNT", cube.table.rows.size());
	}

	/** IRO-GET of TYPE=CUBEOBJECT: the cube's dimensions, levels and measures. */
	static void metadata(Request req, Reply reply) throws Exception {
		Map<String, String> user = SessionOps.user(req, reply);
		Cube cube = user == null ? null : builtCube(req.attr("IRO", "ID"), reply);
		if (cube == null) {
			return;
		}
		Xml iro = CatalogueOps.iro(cube.entry, user);
		reply.data.add(iro);
		Xml co = iro.add("SPECIFIC").add("CUBEOBJECT").a("ID", cube.entry.get("ID")).a("NAME", cube.entry.get("NAME"));
		co.add("QUERIES").add("QUERY").a("ID", cube.entry.get("SOURCE")).a("NAME", cube.entry.get("SOURCE"));
		Xml measures = co.add("MEASURES");
		boolean first = true;
		for (String m : cube.measures.keySet()) {
			measures.add(measure(cube, m, first));
			first = false;
		}
		Xml dims = co.add("DIMENSIONS");
		for (String d : cube.dimensions.keySet()) {
			dims.add(dimension(cube, d));
		}
		dims.add(measuresDimension());
	}

	static String measureName(String name) {
		return "M_" + name;
	}

	static Xml measure(Cube cube, String name, boolean isDefault) {
		Xml m = new Xml("MEASURE").a("ID", measureName(name)).a("DATATYPE", "NUMBER").a("ISDEFAULT", isDefault ? "TRUE" : "FALSE")
				.a("ISVISIBLE", "TRUE").a("TYPE", "MEASURE").a("ISMEASURE", "TRUE");
		m.cleaf("UNIQUENAME", measureName(name)).cleaf("NAME", name);
		m.add("FORMAT").a("USEDEFAULT", "TRUE").cdata("#,##0");
		m.add("DATAFIELD").a("QUERY_ID", cube.entry.get("SOURCE")).cdata(cube.measures.get(name));
		m.cleaf("SUMMARYFUNCTION", "0");
		return m;
	}

	static Xml measuresDimension() {
		Xml d = new Xml("DIMENSION").a("ID", "Measures");
		d.cleaf("UNIQUENAME", "Measures").cleaf("NAME", "Measures").cleaf("TYPE", "MEASURE");
		return d;
	}

	/**
	 * A dimension and its one hierarchy: the All level, then one level per column (of a TIME
	 * dimension, its date levels); a GIS enabled one's top level has its GeoJSON file as map type.
	 */
	static Xml dimension(Cube cube, String name) {
		Xml d = new Xml("DIMENSION").a("ID", name).a("IS_GIS_ENABLED", cube.geo.containsKey(name) ? "TRUE" : "FALSE");
		d.cleaf("UNIQUENAME", name).cleaf("NAME", name).cleaf("DEFAULTHIERARCHYUNIQUENAME", name)
				.cleaf("TYPE", cube.times.contains(name) ? "TIME" : "REGULAR");
		Xml h = d.add("HIERARCHIES").add("HIERARCHY").a("HASALL", "TRUE").a("ISDEFAULT", "TRUE");
		h.cleaf("UNIQUENAME", name).cleaf("NAME", name).cleaf("DEFAULTMEMBERUNIQUENAME", new Member(name, List.of()).uniqueName())
				.cleaf("ALLMEMBERUNIQUENAME", new Member(name, List.of()).uniqueName());
		Xml ls = h.add("LEVELS");
		ls.add("LEVEL").a("ISALL", "TRUE").a("DATATYPE", "CHAR").cleaf("UNIQUENAME", name + "_ALL").cleaf("NAME", "(All)");
		for (String level : cube.dimensions.get(name)) {
			String[] part = level.split(":");
			Xml l = ls.add("LEVEL").a("ISALL", "FALSE").a("DATATYPE", part.length > 1 ? "CHAR" : cube.table.types.get(cube.table.col(level)));
			if (level.equals(cube.dimensions.get(name).get(0))) {
				l.a("MAPTYPE", cube.geo.get(name));
			}
			l.cleaf("UNIQUENAME", level).cleaf("NAME", CatalogueOps.caption(part[part.length - 1]));
			if (part.length > 1) {
				l.cleaf("DATELEVEL", part[1]);
			}
			l.add("DATAFIELD").a("QUERY_ID", cube.entry.get("SOURCE")).cdata(level);
			l.add("DISPLAYFIELD").a("QUERY_ID", cube.entry.get("SOURCE")).cdata(level);
		}
		return d;
	}

	/** One axis of an answer: its dimensions (a cube dimension or "Measures") and positions. */
	static class Axis {
		final List<String> dims = new ArrayList<>();
		List<List<Member>> positions = new ArrayList<>();
	}

	/**
	 * OLAPDATA-GET: each axis lists, for each of its dimensions, the members the request's first
	 * position names by their state (drill down: the children; drill up: the parent's level; drill
	 * level: that level; none: the member itself), the measures the measure dimension; the positions
	 * are all their combinations. Each cell sums its measure over the rows of both positions'
	 * members that pass the filters.
	 */
	static void olapData(Request req, Reply reply) throws Exception {
		if (SessionOps.user(req, reply) == null) {
			return;
		}
		Element layout = Request.first(req.data(), "OLAPLAYOUT");
		Cube cube = builtCube(req.attr("CUBEOBJECT", "ID"), reply);
		if (cube == null) {
			return;
		}
		Element olapData = Request.first(layout, "OLAPDATA");
		List<String> measures = requestedMeasures(cube, olapData, "DISPLAY");
		if (measures.isEmpty()) {
			measures = requestedMeasures(cube, olapData, "DEFAULT");
		}
		if (measures.isEmpty()) {
			measures.add(cube.measures.keySet().iterator().next());
		}
		cube.rows = filtered(cube, layout);
		Axis rows = null;
		Axis columns = null;
		List<Element> actions = Request.all(Request.first(req.data(), "ACTIONS"), "ACTION");
		for (Element axis : Request.all(olapData, "AXIS")) {
			if ("ROWS".equals(axis.getAttribute("TYPE"))) {
				rows = axis(cube, axis, measures, actions);
			} else {
				columns = axis(cube, axis, measures, actions);
			}
		}
		Xml out = reply.data.add("ACTIONS");
		for (Element action : actions) {
			out.add("ACTION").a("TYPE", action.getAttribute("TYPE"));
		}
		reply.data.add(layout(cube, rows, columns, measures, true, req.attr("OLAPTAB", "ID"), req.attr("OLAPCONTROL", "ID")));
	}

	/** The cube's measures a MEASURES group (DISPLAY or DEFAULT) of the request names. */
	static List<String> requestedMeasures(Cube cube, Element olapData, String group) {
		List<String> out = new ArrayList<>();
		for (Element m : Request.all(Request.first(Request.first(olapData, "MEASURES"), group), "UNIQUENAME")) {
			String name = m.getTextContent().trim().replaceFirst("^M_", "");
			if (cube.measures.containsKey(name) && !out.contains(name)) {
				out.add(name);
			}
		}
		return out;
	}

	/**
	 * An axis of the answer from the request's AXIS; a DRILLDOWN_MEMBER or DRILLUP_MEMBER action on
	 * one of its dimensions drills that action's member instead.
	 */
	static Axis axis(Cube cube, Element requested, List<String> measures, List<Element> actions) {
		Axis axis = new Axis();
		List<List<Member>> lists = new ArrayList<>();
		Element position = Request.first(requested, "POSITION");
		List<Element> members = position == null ? List.of() : Request.children(position, "MEMBER");
		List<Element> dims = Request.all(Request.first(requested, "DIMENSIONS"), "DIMENSION");
		for (int i = 0; i < dims.size(); i++) {
			String dim = DataOps.text(dims.get(i), "UNIQUENAME");
			List<Member> list = new ArrayList<>();
			Element member = i < members.size() ? members.get(i) : null;
			String state = member == null ? "" : member.getAttribute("STATE");
			for (Element action : actions) {
				Element d = Request.first(action, "DIMENSION");
				if (d != null && d.getAttribute("AXIS").equals(requested.getAttribute("TYPE")) && DataOps.text(d, "UNIQUENAME").equals(dim)) {
					member = Request.first(d, "MEMBER");
					state = action.getAttribute("TYPE").startsWith("DRILLUP") ? "DRILL_UP" : "DRILL_DOWN";
				}
			}
			if (cube.dimensions.containsKey(dim)) {
				for (List<String> path : members(cube, dim, member, state)) {
					list.add(new Member(dim, path));
				}
			} else {
				for (String m : measures) {
					list.add(new Member(dim, List.of(m)));
				}
			}
			axis.dims.add(dim);
			lists.add(list);
		}
		axis.positions.add(new ArrayList<>());
		for (List<Member> list : lists) {
			List<List<Member>> next = new ArrayList<>();
			for (List<Member> p : axis.positions) {
				for (Member m : list) {
					List<Member> q = new ArrayList<>(p);
					q.add(m);
					next.add(q);
				}
			}
			axis.positions = next;
		}
		return axis;
	}

	/** The member paths one requested member stands for (no member: the top level). */
	static List<List<String>> members(Cube cube, String dim, Element member, String state) {
		if (member == null) {
			return cube.children(dim, List.of());
		}
		Named n = named(cube, dim, DataOps.text(member, "UNIQUENAME"));
		if ("DRILL_LEVEL".equals(state)) {
			return cube.level(dim, Integer.parseInt(member.getAttribute("DRILL_LEVELINDEX")));
		}
		if ("DRILL_DOWN".equals(state) || Boolean.parseBoolean(member.getAttribute("IS_EXPANDED"))) {
			if (n.member == null) {
				return cube.level(dim, n.level + 1);
			}
			if (n.member.path.size() == cube.dimensions.get(dim).size()) {
				return members(cube, dim, n.member.path);
			}
			return cube.children(dim, n.member.path);
		}
		if ("DRILL_UP".equals(state)) {
			int level = n.member == null ? n.level : n.member.path.size();
			if (n.member == null || level <= 1) {
				return cube.level(dim, Math.max(0, level - 1));
			}
			return cube.children(dim, n.member.path.subList(0, level - 2));
		}
		return n.member == null ? cube.level(dim, n.level) : members(cube, dim, n.member.path);
	}

	/** The member alone, if it has rows. */
	static List<List<String>> members(Cube cube, String dim, List<String> path) {
		return cube.has(cube.rows, dim, path) ? List.of(path) : List.of();
	}

	/**
	 * The data set rows that pass the layout's filters. FIELD_NAME is a dimension, whose
	 * FIRST_VALUE lists members' unique names, or dimension!!!hierarchy!!!level, whose FIRST_VALUE
	 * the OPERATION compares with the level's values; lists are quoted and joined by commas.
	 */
	static List<String[]> filtered(Cube cube, Element layout) {
		List<String[]> rows = new ArrayList<>(cube.table.rows);
		for (Element f : Request.children(Request.first(layout, "FILTERS"), "FILTER")) {
			String[] field = f.getAttribute("FIELD_NAME").split("!!!");
			String values = DataOps.text(f, "FIRST_VALUE");
			String operation = f.getAttribute("OPERATION").toUpperCase().replace("IGNORECASE", "");
			if ("XTD".equals(operation) && cube.times.contains(field[0])) {
				xtd(cube, field[0], Request.first(f, "RELATIVE_DATE_FILTER"), rows);
				continue;
			}
			if (!cube.dimensions.containsKey(field[0]) || values.isEmpty() || values.contains(ALL_VALUES)) {
				continue;
			}
			if (field.length > 2) {
				rows.removeIf(row -> !DataOps.test(cube.value(row, field[2]), "CHAR", operation, values, ""));
				continue;
			}
			List<List<String>> wanted = new ArrayList<>();
			for (String v : values.split("','")) {
				Named n = named(cube, field[0], v.replace("'", ""));
				if (n.member != null) {
					wanted.add(n.member.path);
				}
			}
			boolean not = operation.startsWith("NOT");
			rows.removeIf(row -> {
				boolean any = false;
				for (List<String> path : wanted) {
					any |= cube.matches(row, field[0], path);
				}
				return any == not;
			});
		}
		return rows;
	}

	/**
	 * Keeps the rows an XTD filter on a TIME dimension covers: from the start of the year, quarter,
	 * month or week of TO (LEVEL YTD or YEAR, QTD or QUARTER, ...), over the last n of a unit (LEVEL
	 * LAST:n:D, or MONTH:n and the like) or from FROM (CUSTOM) to TO; RANGE adds the same dates of as
	 * many years before (All: every year).
	 */
	static void xtd(Cube cube, String dim, Element filter, List<String[]> rows) {
		String[] level = DataOps.text(filter, "LEVEL").split(":");
		String to = DataOps.text(filter, "TO");
		LocalDate end = "CURRENT_DATE".equals(to) ? LocalDate.now() : LocalDate.parse(to, DATE);
		if ("LAST".equals(level[0])) {
			level = new String[] { level[2], level[1] };
		}
		char unit = level[0].charAt(0);
		LocalDate start;
		if ("CUSTOM".equals(level[0])) {
			start = LocalDate.parse(DataOps.text(filter, "FROM"), DATE);
		} else if (level.length > 1) {
			int n = Integer.parseInt(level[1]);
			start = (unit == 'D' ? end.minusDays(n) : unit == 'W' ? end.minusWeeks(n) : unit == 'Y' ? end.minusYears(n)
					: end.minusMonths(unit == 'Q' ? 3L * n : n)).plusDays(1);
		} else {
			start = unit == 'Y' ? end.withDayOfYear(1) : unit == 'Q' ? end.withDayOfMonth(1).minusMonths((end.getMonthValue() - 1) % 3)
					: unit == 'M' ? end.withDayOfMonth(1) : end.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
		}
		String range = DataOps.text(filter, "RANGE");
		int years = "All".equals(range) ? Integer.MAX_VALUE : range.isEmpty() ? 0 : Integer.parseInt(range);
		int c = cube.table.col(cube.dimensions.get(dim).get(0).split(":")[0]);
		rows.removeIf(row -> {
			LocalDate date = LocalDate.parse(row[c], DATE);
			for (int k = 0; k <= years && !date.plusYears(k).isAfter(end); k++) {
				if (!date.plusYears(k).isBefore(start)) {
					return false;
				}
			}
			return true;
		});
	}

	/** The sum of a cell: the rows in both positions' members, of the measure either names. */
	static double sum(Cube cube, List<Member> row, List<Member> column, List<String> measures) {
		String measure = measures.get(0);
		List<Member> all = new ArrayList<>(row);
		all.addAll(column);
		for (Member m : all) {
			if (!cube.dimensions.containsKey(m.dim)) {
				measure = m.path.get(0);
			}
		}
		int c = cube.table.col(cube.measures.get(measure));
		double total = 0;
		for (String[] r : cube.rows) {
			boolean in = true;
			for (Member m : all) {
				in &= !cube.dimensions.containsKey(m.dim) || cube.matches(r, m.dim, m.path);
			}
			if (in) {
				total += DataOps.number(r[c]);
			}
		}
		return total;
	}

	/** OLAPLAYOUT of one tab and control holding the OLAPDATA: the axes and (if asked) the cells. */
	static Xml layout(Cube cube, Axis rows, Axis columns, List<String> measures, boolean cells, String tab, String control)
			throws Exception {
		Xml layout = new Xml("OLAPLAYOUT").a("ACTION", "TRUE").a("DRILL", "TRUE").a("EXPAND", "TRUE").a("FILTER", "TRUE").a("HYPERLINK", "FALSE");
		layout.add("CUBEOBJECT").a("ID", cube.entry.get("ID")).a("NAME", cube.entry.get("NAME"));
		Xml controls = layout.add("OLAPTABS").add("OLAPTAB").a("ID", attrOr(tab, "T1")).add("OLAPCONTROLS");
		Xml data = child(control(controls, cube, attrOr(control, "C1"), 0), "OLAPDATA");
		Xml axes = data.add("AXES");
		if (rows != null) {
			axis(axes, "ROWS", cube, rows, null);
		}
		if (columns != null) {
			axis(axes, "COLUMNS", cube, columns, null);
		}
		measures(data, cube, measures);
		if (cells) {
			StringBuilder values = new StringBuilder();
			for (List<Member> r : rows == null ? List.of(List.<Member>of()) : rows.positions) {
				for (List<Member> c : columns == null ? List.of(List.<Member>of()) : columns.positions) {
					double v = sum(cube, r, c, measures);
					values.append(values.length() > 0 ? "`)~['" : "").append(v).append("`){`").append(String.format("%,.0f", v)).append("`){`");
				}
			}
			data.cleaf("CELLVALUES", values);
		}
		return layout;
	}

	/** An OLAPCONTROL in the first row of its tab, with an OLAPDATA to fill. */
	static Xml control(Xml controls, Cube cube, String id, int column) {
		Xml ctrl = controls.add("OLAPCONTROL").a("ID", id).a("CUBE_ID", cube.entry.get("ID")).a("ROW", 0).a("COLUMN", column)
				.a("SIZE_X", 1).a("SIZE_Y", 1);
		ctrl.cleaf("VIEWTITLE", cube.entry.get("NAME"));
		ctrl.add("OLAPDATA").a("SHOW_EMPTY_ROWS_COLS", "TRUE").a("MEMBER_COUNT_LIMIT", 100);
		return ctrl;
	}

	static void measures(Xml data, Cube cube, List<String> measures) {
		Xml ms = data.add("MEASURES");
		Xml def = ms.add("DEFAULT");
		Xml display = ms.add("DISPLAY");
		for (String m : measures) {
			def.add(measure(cube, m, true));
			display.add(measure(cube, m, true));
		}
	}

	static String attrOr(String value, String otherwise) {
		return value == null || value.isEmpty() ? otherwise : value;
	}

	/**
	 * An AXIS; with states (a report's layout), the members carry those instead of their own and
	 * the dimensions only their names: the answers to the layout's data bring their levels. Top
	 * level members of a GIS enabled dimension carry the middle of their area as latitude,longitude.
	 */
	static void axis(Xml axes, String type, Cube cube, Axis axis, String[] states) throws Exception {
		Xml a = axes.add("AXIS").a("TYPE", type);
		Xml dims = a.add("DIMENSIONS");
		for (String dim : axis.dims) {
			if (!cube.dimensions.containsKey(dim)) {
				dims.add(measuresDimension());
			} else if (states != null) {
				dims.add("DIMENSION").a("ID", dim).cleaf("UNIQUENAME", dim).cleaf("NAME", dim).cleaf("TYPE", "REGULAR");
			} else {
				dims.add(dimension(cube, dim));
			}
		}
		Xml positions = a.add("POSITIONS");
		for (List<Member> p : axis.positions) {
			Xml position = positions.add("POSITION");
			for (int i = 0; i < p.size(); i++) {
				Member m = p.get(i);
				Xml x = position.add("MEMBER");
				if (!cube.dimensions.containsKey(m.dim)) {
					x.a("LEVELINDEX", 0).a("DRILL_LEVELINDEX", 0).a("HASCHILD", "FALSE").a("IS_EXPANDED", "FALSE").a("STATE", "");
					x.cleaf("UNIQUENAME", measureName(m.path.get(0))).cleaf("NAME", m.path.get(0));
					continue;
				}
				int level = m.path.size();
				boolean hasChild = level < cube.dimensions.get(m.dim).size();
				String state = states != null ? states[i] : "";
				x.a("LEVELINDEX", level).a("DRILL_LEVELINDEX", level).a("HASCHILD", hasChild ? "TRUE" : "FALSE")
						.a("IS_EXPANDED", "DRILL_DOWN".equals(state) ? "TRUE" : "FALSE").a("STATE", state);
				x.cleaf("UNIQUENAME", m.uniqueName()).cleaf("NAME", level == 0 ? "All" : m.path.get(level - 1));
				double[] centre = level == 1 && cube.geo.containsKey(m.dim) ? AdhocOps.centre(cube.geo.get(m.dim), m.path.get(0)) : null;
				if (centre != null) {
					x.a("MAPTYPE", cube.geo.get(m.dim)).a("AREA_CODE", m.path.get(0)).a("LEVEL_MAP_AREA_CODE", centre[0] + "," + centre[1]);
				}
				if (level > 1) {
					x.cleaf("PARENTMEMBER_UNIQUENAME", new Member(m.dim, m.path.subList(0, level - 1)).uniqueName());
				}
			}
		}
	}

	/**
	 * REPORTLAYOUT-GETIRL of an OLAP report: a crosstab of the cube's first dimension drilled down
	 * on the rows, its second drilled down by the measure on the columns; a column chart and a map
	 * of the measure by the first dimension's members; filters for the user to fill in: on the
	 * first dimension, on its last level and on the TIME dimension.
	 */
	static void reportLayout(Map<String, String> report, Request req, Reply reply) throws Exception {
		Cube cube = builtCube(report.get("SOURCE"), reply);
		if (cube == null) {
			return;
		}
		List<String> names = new ArrayList<>(cube.dimensions.keySet());
		List<String> measures = List.of(cube.measures.keySet().iterator().next());
		Axis rows = new Axis();
		rows.dims.add(names.get(0));
		rows.positions.add(List.of(new Member(names.get(0), List.of())));
		Axis columns = new Axis();
		List<Member> column = new ArrayList<>();
		if (names.size() > 1) {
			columns.dims.add(names.get(1));
			column.add(new Member(names.get(1), List.of()));
		}
		columns.dims.add("Measures");
		column.add(new Member("Measures", measures));
		columns.positions.add(column);
		Xml orl = reply.data.add("IRLDATA").add("ORL");
		Xml layout = layout(cube, null, null, measures, false, "T1", "C1");
		Xml controls = child(layout, "OLAPTABS", "OLAPTAB", "OLAPCONTROLS");
		Xml axes = child(controls, "OLAPCONTROL", "OLAPDATA", "AXES");
		axis(axes, "ROWS", cube, rows, new String[] { "DRILL_DOWN" });
		axis(axes, "COLUMNS", cube, columns, new String[] { "DRILL_DOWN", "" });
		Axis measure = new Axis();
		measure.dims.add("Measures");
		measure.positions.add(List.of(new Member("Measures", measures)));
		Xml chart = control(controls, cube, "C2", 1).a("TYPE", "COMPARISION");
		chart.add("CHART").a("ID", "C2").a("TYPE", "COMPARISION").add("SERIESENUM").add("SERIES").a("FIELD_NAME", measureName(measures.get(0)));
		Xml map = control(controls, cube, "C3", 2).a("TYPE", "MAP");
		map.add("MAP").a("ID", "MAP").a("MAP_LAYER", "STANDARD");
		for (Xml control : List.of(chart, map)) {
			Xml data = child(control, "OLAPDATA");
			Xml a = data.add("AXES");
			axis(a, "ROWS", cube, rows, new String[] { "DRILL_DOWN" });
			axis(a, "COLUMNS", cube, measure, new String[] { "" });
			measures(data, cube, measures);
		}
		// The map's bubbles are sized by the measure (of the DEFAULT and DISPLAY lists).
		for (Xml list : child(map, "OLAPDATA", "MEASURES").children) {
			child(list, "MEASURE").a("ISSIZE", "TRUE");
		}
		Xml filters = layout.add("FILTERS");
		filter(filters, names.get(0), names.get(0));
		List<String> levels = cube.dimensions.get(names.get(0));
		String level = levels.get(levels.size() - 1);
		filter(filters, names.get(0) + "!!!" + names.get(0) + "!!!" + level, CatalogueOps.caption(level));
		for (String time : cube.times) {
			filter(filters, time, time);
		}
		orl.add(layout);
		orl.add("OLAPCHARTS");
	}

	/** A filter for the user to fill in: any member of a dimension, or any value of a level. */
	static void filter(Xml filters, String field, String caption) {
		Xml f = filters.add("FILTER").a("FIELD_NAME", field).a("DATATYPE", "CHAR").a("OPERATION", "INLIST").a("TO_PROMPT", "TRUE")
				.a("PARAMETERNAME", "").a("RELATION", "AND");
		f.cleaf("DELIMITER", ",").cleaf("FIRST_VALUE", "").cleaf("FIRST_VALUE_LEVEL_INDEX", "").cleaf("SECOND_VALUE", "")
				.cleaf("FIRST_DISPLAY_VALUE", "").cleaf("SECOND_DISPLAY_VALUE", "").cleaf("FIELD_CAPTION", caption).cleaf("PARENT_IDS", "");
	}

	/** The descendant reached through the given first children. */
	static Xml child(Xml from, String... names) {
		Xml at = from;
		for (String name : names) {
			for (Xml c : at.children) {
				if (c.name.equals(name)) {
					at = c;
					break;
				}
			}
		}
		return at;
	}
}
