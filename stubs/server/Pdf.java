// Stands in for the report server's PDF output: a plain PDF (Helvetica text, one page per
// rowsPerPage rows) built from a report's rows.
package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Pdf {
	/** title on every page, a header line of column names, then the rows, rowsPerPage a page. */
	static byte[] report(String title, List<String> columns, List<String[]> rows, int rowsPerPage) {
		List<String> pages = new ArrayList<>();
		int pageCount = Math.max(1, (rows.size() + rowsPerPage - 1) / rowsPerPage);
		for (int p = 0; p < pageCount; p++) {
			StringBuilder s = new StringBuilder("BT /F1 14 Tf 40 800 Td (" + esc(title) + ") Tj ET\n");
			cells(s, columns.toArray(new String[0]), 780);
			int y = 764;
			for (int r = p * rowsPerPage; r < Math.min(rows.size(), (p + 1) * rowsPerPage); r++) {
				cells(s, rows.get(r), y);
				y -= 14;
			}
			s.append("BT /F1 8 Tf 40 30 Td (Page ").append(p + 1).append(" of ").append(pageCount).append(") Tj ET\n");
			pages.add(s.toString());
		}
		List<String> objects = new ArrayList<>();
		objects.add("<< /Type /Catalog /Pages 2 0 R >>");
		StringBuilder kids = new StringBuilder();
		for (int p = 0; p < pages.size(); p++) {
			kids.append(4 + 2 * p).append(" 0 R ");
		}
		objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages.size() + " >>");
		objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
		for (int p = 0; p < pages.size(); p++) {
			objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
					+ (5 + 2 * p) + " 0 R >>");
			byte[] content = pages.get(p).getBytes(StandardCharsets.ISO_8859_1);
			objects.add("<< /Length " + content.length + " >>\nstream\n" + pages.get(p) + "endstream");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<Integer> offsets = new ArrayList<>();
		write(out, "%PDF-1.4\n");
		for (int i = 0; i < objects.size(); i++) {
			offsets.add(out.size());
			write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
		}
		int xref = out.size();
		StringBuilder x = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
		for (int off : offsets) {
			x.append(String.format("%010d 00000 n \n", off));
		}
		x.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		write(out, x.toString());
		return out.toByteArray();
	}

	/** One line of a table: the cells at even steps across the page. */
	static void cells(StringBuilder s, String[] cells, int y) {
		int step = 515 / Math.max(1, cells.length);
		for (int i = 0; i < cells.length; i++) {
			s.append("BT /F1 8 Tf ").append(40 + i * step).append(' ').append(y).append(" Td (").append(esc(cells[i])).append(") Tj ET\n");
		}
	}

	static String esc(String s) {
		return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)").replaceAll("[^\\x20-\\x7e]", "?");
	}

	static void write(ByteArrayOutputStream out, String s) {
		out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
	}
}
