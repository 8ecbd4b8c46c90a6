// Stands in for the report server: its data set (plain files in stubs/server/data) and the little
// state it keeps while running (registered devices, push tokens, read alerts, generated outputs).
package server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Data {
	final File dir;
	final Properties props = new Properties();
	/** Device id to user id, filled by MOBILE_DEVICE and LOGIN. */
	final Map<String, String> devices = new ConcurrentHashMap<>();
	/** Device id to push token. */
	final Map<String, String> tokens = new ConcurrentHashMap<>();
	/** Alert history ids read by the user. */
	final Map<String, Boolean> readAlerts = new ConcurrentHashMap<>();
	/** Report outputs made while running (REPORT-SAVE, REPORT-EXEC), by output id. */
	final Map<String, ReportOps.Output> outputs = new ConcurrentHashMap<>();
	/** User id to SUSPENDED or DELETED (SessionOps.setUserStatus). */
	final Map<String, String> userStatus = new ConcurrentHashMap<>();
	/** Catalogue ids the users no longer have access to (CatalogueOps.setAccess). */
	final Set<String> revoked = ConcurrentHashMap.newKeySet();

	Data(String path) throws IOException {
		dir = new File(path);
		try (Reader r = new InputStreamReader(new FileInputStream(new File(dir, "server.properties")), StandardCharsets.UTF_8)) {
			props.load(r);
		}
	}

	String prop(String key) {
		return props.getProperty(key, "");
	}

	/** Rows of a CSV file (first line = column names); "" for a missing cell. */
	List<Map<String, String>> table(String file) throws IOException {
		List<String> lines = Files.readAllLines(new File(dir, file).toPath(), StandardCharsets.UTF_8);
		List<Map<String, String>> rows = new ArrayList<>();
		List<String> head = csv(lines.get(0));
		for (String line : lines.subList(1, lines.size())) {
			if (line.trim().isEmpty()) {
				continue;
			}
			List<String> cells = csv(line);
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < head.size(); i++) {
				row.put(head.get(i), i < cells.size() ? cells.get(i) : "");
			}
			rows.add(row);
		}
		return rows;
	}

	/** The first row whose column equals value, or null. */
	Map<String, String> find(String file, String column, String value) throws IOException {
		for (Map<String, String> row : table(file)) {
			if (row.get(column).equals(value)) {
				return row;
			}
		}
		return null;
	}

	/** A data set of datasets/ID.csv, whose header cells are NAME:TYPE (TYPE CHAR, NUMBER or DATE). */
	Table dataset(String id) throws IOException {
		if (!new File(dir, "datasets/" + id + ".csv").isFile()) {
			return null;
		}
		List<String> lines = Files.readAllLines(new File(dir, "datasets/" + id + ".csv").toPath(), StandardCharsets.UTF_8);
		Table t = new Table();
		t.id = id;
		for (String head : csv(lines.get(0))) {
			t.names.add(head.split(":")[0]);
			t.types.add(head.contains(":") ? head.split(":")[1] : "CHAR");
		}
		for (String line : lines.subList(1, lines.size())) {
			if (!line.trim().isEmpty()) {
				t.rows.add(csv(line).toArray(new String[0]));
			}
		}
		return t;
	}

	static class Table {
		String id;
		final List<String> names = new ArrayList<>();
		final List<String> types = new ArrayList<>();
		List<String[]> rows = new ArrayList<>();

		/** The index of a column by name (any case, quotes ignored), or -1. */
		int col(String name) {
			for (int i = 0; i < names.size(); i++) {
				if (names.get(i).equalsIgnoreCase(name.replace("\"", "").trim())) {
					return i;
				}
			}
			return -1;
		}
	}

	byte[] file(String name) throws IOException {
		return Files.readAllBytes(new File(dir, name).toPath());
	}

	/** One CSV line: commas split, double quotes group, "" is a quote. */
	static List<String> csv(String line) {
		List<String> cells = new ArrayList<>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (quoted) {
				if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
					cell.append('"');
					i++;
				} else if (c == '"') {
					quoted = false;
				} else {
					cell.append(c);
				}
			} else if (c == '"') {
				quoted = true;
			} else if (c == ',') {
				cells.add(cell.toString());
				cell.setLength(0);
			} else {
				cell.append(c);
			}
		}
		cells.add(cell.toString());
		return cells;
	}
}
