// Stands in for the report server: data set rows (RECORDSET-GET) with the request's filters,
// parameters, sorts and row limit, and the small query engine the reports share.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

public class DataOps {
	static final String ROW_SEPARATOR = "~~";
	static final String COL_SEPARATOR = "{}";
	static final int ROWS_PER_CHUNK = 20;
	/** SELECT [DISTINCT] a[, b] FROM SET [WHERE col IN (<%PARAM%>)], as parameter lists use it. */
	static final Pattern SQL = Pattern.compile(
			"(?is)\\s*SELECT\\s+(DISTINCT\\s+)?(.+?)\\s+FROM\\s+(\\w+)(?:\\s+WHERE\\s+(\\w+)\\s+IN\\s*\\(\\s*<%(\\w+)%>\\s*\\))?\\s*");

	static void register(Map<String, ReportServer.Op> ops) {
		ops.put("RECORDSET-GET", DataOps::recordset);
	}

	/** EXECUTION/IRO@ID names the data set; SQLQUERY (a parameter's value list) a query on one. */
	static void recordset(Request req, Reply reply) throws Exception {
		if (SessionOps.user(req, reply) == null) {
			return;
		}
		Data.Table t;
		Element sql = Request.first(req.data(), "SQLQUERY");
		if (sql != null) {
			t = query(sql.getTextContent(), req);
			if (t == null) {
				reply.error(SessionOps.NOT_FOUND, "Query not understood: " + sql.getTextContent().trim());
				return;
			}
			limit(t, sql.getAttribute("MAXROWS"));
		} else {
			String id = req.attr("IRO", "ID");
			t = ReportServer.data.dataset(id);
			if (t == null) {
				reply.error(SessionOps.NOT_FOUND, "Data set " + id + " not found.");
				return;
			}
			select(t, req);
		}
		Element maxRows = Request.first(req.data(), "MAXROWS");
		limit(t, maxRows == null ? "" : maxRows.getTextContent());
		resultSet(t, reply, req.chunked);
	}

	/** RESULTSET with the column header and the rows; chunked, the rows follow in frames. */
	static void resultSet(Data.Table t, Reply reply, boolean chunked) {
		Xml rs = reply.data.add("RESULTSET");
		Xml cols = rs.add("ROWHEADER").add("COLHEADER");
		for (int i = 0; i < t.names.size(); i++) {
			cols.add("COLUMN").a("NAME", t.names.get(i)).a("DATATYPENAME", t.types.get(i)).a("SCALE", 0)
					.a("PRECISION", 0).a("ISBINARYDATA", "FALSE");
		}
		Xml rowData = rs.add("ROWDATA").a("ROWSEPARATOR", ROW_SEPARATOR).a("COLSEPARATOR", COL_SEPARATOR);
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r < t.rows.size(); r++) {
			sb.append(String.join(COL_SEPARATOR, t.rows.get(r))).append(ROW_SEPARATOR);
			if (chunked && ((r + 1) % ROWS_PER_CHUNK == 0 || r == t.rows.size() - 1)) {
				reply.chunk(sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
				sb.setLength(0);
			}
		}
		if (!chunked) {
			rowData.text(sb);
		}
	}

	static void limit(Data.Table t, String maxRows) {
		if (maxRows != null && maxRows.trim().matches("\\d+") && Integer.parseInt(maxRows.trim()) > 0) {
			int max = Integer.parseInt(maxRows.trim());
			if (t.rows.size() > max) {
				t.rows = new ArrayList<>(t.rows.subList(0, max));
			}
		}
	}

	/** Runs a parameter's value query; WHERE takes the values the request gives for <%PARAM%>. */
	static Data.Table query(String text, Request req) throws Exception {
		Matcher m = SQL.matcher(text);
		if (!m.matches()) {
			return null;
		}
		Data.Table src = ReportServer.data.dataset(m.group(3));
		if (src == null) {
			return null;
		}
		if (m.group(4) != null) {
			List<String> values = paramValues(req, m.group(5));
			int c = src.col(m.group(4));
			if (!values.isEmpty() && c >= 0) {
				src.rows.removeIf(row -> !values.contains(row[c]));
			}
		}
		Data.Table out = new Data.Table();
		out.id = src.id;
		List<Integer> picked = new ArrayList<>();
		for (String name : m.group(2).split(",")) {
			int c = src.col(name);
			if (c < 0) {
				return null;
			}
			picked.add(c);
			out.names.add(src.names.get(c));
			out.types.add(src.types.get(c));
		}
		Set<List<String>> seen = new LinkedHashSet<>();
		for (String[] row : src.rows) {
			List<String> cells = new ArrayList<>();
			for (int c : picked) {
				cells.add(row[c]);
			}
			if (m.group(1) == null || seen.add(cells)) {
				out.rows.add(cells.toArray(new String[0]));
			}
		}
		if (m.group(1) != null) {
			out.rows.sort(Comparator.comparing(r -> r[0]));
		}
		return out;
	}

	/** The values given for a parameter: USERPARAMS/PARAM@NAME with PARAMVALUE or VALUE. */
	static List<String> paramValues(Request req, String name) {
		List<String> values = new ArrayList<>();
		for (Element p : Request.all(Request.first(req.data(), "USERPARAMS"), "PARAM")) {
			if (name.equalsIgnoreCase(p.getAttribute("NAME"))) {
				Element v = Request.first(p, "PARAMVALUE");
				String text = v != null ? v.getTextContent() : Request.valueOf(p);
				for (String s : text.split(",")) {
					s = s.trim().replaceAll("^'(.*)'$", "$1");
					if (!s.isEmpty()) {
						values.add(s);
					}
				}
			}
		}
		return values;
	}

	/**
	 * Keeps the rows that pass the request's filters (FILTER@FIELD_NAME,OPERATION with
	 * FIRST_VALUE/SECOND_VALUE) and user parameters named after a column or mapped to one in
	 * params.csv, then sorts by SORTORDERS/SORTBY@FIELD_NAME,ORDER.
	 */
	static void select(Data.Table t, Request req) throws Exception {
		for (Element f : Request.all(req.data(), "FILTER")) {
			int c = f.hasAttribute("FIELD_NAME") ? t.col(f.getAttribute("FIELD_NAME")) : -1;
			if (c < 0) {
				continue;
			}
			String op = f.getAttribute("OPERATION");
			String v1 = text(f, "FIRST_VALUE");
			String v2 = text(f, "SECOND_VALUE");
			String type = t.types.get(c);
			t.rows.removeIf(row -> !test(row[c], type, op, v1, v2));
		}
		for (Element p : Request.all(Request.first(req.data(), "USERPARAMS"), "PARAM")) {
			String name = p.getAttribute("NAME");
			Map<String, String> def = ReportServer.data.find("params.csv", "NAME", name);
			int c = t.col(def != null ? def.get("COLUMN") : name);
			List<String> values = paramValues(req, name);
			if (c >= 0 && !values.isEmpty()) {
				t.rows.removeIf(row -> !values.contains(row[c]));
			}
		}
		List<Element> sorts = Request.all(req.data(), "SORTBY");
		Comparator<String[]> order = null;
		for (Element s : sorts) {
			int c = t.col(s.getAttribute("FIELD_NAME"));
			if (c < 0) {
				continue;
			}
			Comparator<String[]> by = (a, b) -> compare(a[c], b[c], t.types.get(c));
			if (s.getAttribute("ORDER").toUpperCase().startsWith("DESC")) {
				by = by.reversed();
			}
			order = order == null ? by : order.thenComparing(by);
		}
		if (order != null) {
			t.rows.sort(order);
		}
	}

	static String text(Element parent, String tag) {
		Element e = Request.first(parent, tag);
		return e == null ? "" : e.getTextContent().trim();
	}

	static int compare(String a, String b, String type) {
		if ("NUMBER".equals(type)) {
			return Double.compare(number(a), number(b));
		}
		if ("DATE".equals(type)) {
			return Long.compare(date(a), date(b));
		}
		return a.compareToIgnoreCase(b);
	}

	static double number(String s) {
		try {
			return Double.parseDouble(s.replace(",", "").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static long date(String s) {
		try {
			return new SimpleDateFormat("MM/dd/yyyy").parse(s.trim()).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** One filter condition; the operation's name may be written as a word or a sign. */
	static boolean test(String cell, String type, String operation, String v1, String v2) {
		String op = operation.toUpperCase().replaceAll("[^A-Z<>=!]", "");
		switch (op) {
		case "=": case "EQUALS": case "EQUAL": case "EQ": case "IS": case "EQUALSIGNORECASE": case "EQUALTO":
			return compare(cell, v1, type) == 0;
		case "!=": case "<>": case "NOTEQUALS": case "NOTEQUAL": case "NE": case "ISNOT": case "NOTEQUALTO":
			return compare(cell, v1, type) != 0;
		case "<": case "LESSTHAN": case "LT": case "BEFORE":
			return compare(cell, v1, type) < 0;
		case "<=": case "LESSTHANEQUALS": case "LESSTHANOREQUALTO": case "LESSTHANEQUALTO": case "LE":
			return compare(cell, v1, type) <= 0;
		case ">": case "GREATERTHAN": case "GT": case "AFTER":
			return compare(cell, v1, type) > 0;
		case ">=": case "GREATERTHANEQUALS": case "GREATERTHANOREQUALTO": case "GREATERTHANEQUALTO": case "GE":
			return compare(cell, v1, type) >= 0;
		case "BETWEEN":
			return compare(cell, v1, type) >= 0 && compare(cell, v2, type) <= 0;
		case "NOTBETWEEN":
			return compare(cell, v1, type) < 0 || compare(cell, v2, type) > 0;
		case "LIKE": case "CONTAINS": case "CONTAINSIGNORECASE":
			return cell.toLowerCase().contains(v1.replace("%", "").toLowerCase());
		case "NOTLIKE": case "NOTCONTAINS": case "DOESNOTCONTAIN":
			return !cell.toLowerCase().contains(v1.replace("%", "").toLowerCase());
		case "STARTSWITH": case "BEGINSWITH": case "STARTSWITHIGNORECASE":
			return cell.toLowerCase().startsWith(v1.toLowerCase());
		case "ENDSWITH": case "ENDSWITHIGNORECASE":
			return cell.toLowerCase().endsWith(v1.toLowerCase());
		case "IN": case "INLIST":
			return inList(cell, v1);
		case "NOTIN": case "NOTINLIST":
			return !inList(cell, v1);
		case "ISNULL": case "ISEMPTY":
			return cell.isEmpty();
		case "ISNOTNULL": case "ISNOTEMPTY":
			return !cell.isEmpty();
		default:
			return true;
		}
	}

	static boolean inList(String cell, String list) {
		for (String v : list.split(",")) {
			if (v.trim().replaceAll("^'(.*)'$", "$1").equalsIgnoreCase(cell)) {
				return true;
			}
		}
		return false;
	}
}
