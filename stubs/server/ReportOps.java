// Stands in for the report server: running reports on their data set's rows, keeping the outputs
// (with savedreports.csv as the older ones) and sending them as PDF files.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class ReportOps {
	static final int OUTPUT_EXPIRED = 50226;
	static final int REQUEST_CANCELLED = 50227;
	static final String DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";
	static final AtomicInteger COUNTER = new AtomicInteger(1000);
	/** The last request of each type answered here (ENTITY-GETLIST: of saved reports), for tests. */
	private static final Map<String, Request> LAST = new ConcurrentHashMap<>();

	public static Request last(String type) {
		return LAST.get(type);
	}

	/** While set, REPORT-SAVE waits for it before running, as a long run would (tests cancel such runs). */
	public static volatile CountDownLatch hold;
	/** Ids of requests cancelled while they ran. */
	static final Set<String> CANCELLED = ConcurrentHashMap.newKeySet();

	/** One report output: who made it and its file. */
	static class Output {
		String id, oid, reportId, name, format, timestamp, expiry, category;
		byte[] file;
	}

	static void register(Map<String, ReportServer.Op> ops) {
		ops.put("REPORT-SAVE", ReportOps::save);
		ops.put("REPORT-EXEC", ReportOps::exec);
		ops.put("SAVEDREPORT-UPDATED_INSTANCE_EXISTS", ReportOps::latestInstance);
		ops.put("SAVEDREPORT-GET", ReportOps::savedReport);
		// replaces the plain answer SessionOps registers: a report run can be cancelled
		ops.put("REQUEST-CANCEL", ReportOps::cancel);
	}

	static Data data() {
		return ReportServer.data;
	}

	/** The rows a report runs on: its data set, or the data set under its cube. */
	static Data.Table source(Map<String, String> report) throws Exception {
		String source = report.get("SOURCE");
		Map<String, String> cube = data().find("catalogue.csv", "ID", source);
		if (cube != null && "ANALYTICAL".equals(cube.get("KIND"))) {
			source = cube.get("SOURCE");
		}
		return data().dataset(source);
	}

	/** Runs a report with the request's parameters, filters and sorts and keeps the output. */
	static Output run(Map<String, String> report, Request req) throws Exception {
		Data.Table t = source(report);
		DataOps.select(t, req);
		Output o = new Output();
		int n = COUNTER.incrementAndGet();
		o.id = "O" + n;
		o.oid = "RO" + n;
		o.reportId = report.get("ID");
		o.category = report.get("CATEGORY_ID");
		o.format = "pdf";
		long now = System.currentTimeMillis();
		o.timestamp = new SimpleDateFormat(DATE_FORMAT).format(new Date(now));
		o.expiry = new SimpleDateFormat(DATE_FORMAT).format(new Date(now + 7L * 24 * 3600 * 1000));
		o.name = report.get("NAME") + " - " + o.timestamp;
		o.file = Pdf.report(report.get("NAME"), t.names, t.rows, Integer.parseInt(data().prop("pdf.rowsPerPage")));
		data().outputs.put(o.id, o);
		return o;
	}

	/** REPORT-SAVE: runs the report and answers the ids of the new output. */
	static void save(Request req, Reply reply) throws Exception {
		LAST.put(req.type, req);
		if (SessionOps.user(req, reply) == null) {
			return;
		}
		Map<String, String> report = CatalogueOps.entity("REPORT", req.filter("REPORT_ID"), reply);
		if (report == null) {
			return;
		}
		CountDownLatch h = hold;
		if (h != null) {
			h.await();
		}
		if (CANCELLED.remove(req.meta("ID"))) {
			reply.error(REQUEST_CANCELLED, "The request was cancelled.");
			return;
		}
		Output o = run(report, req);
		reply.data.add("REPORTOID").a("VALUE", o.oid);
		reply.data.add("OUTPUT_ID").a("VALUE", o.id);
	}

	/** REQUEST-CANCEL: the request with the PARAM ID stops where it is (a report run, before it runs). */
	static void cancel(Request req, Reply reply) throws Exception {
		LAST.put(req.type, req);
		if (SessionOps.user(req, reply) == null) {
			return;
		}
		CANCELLED.add(req.filter("ID"));
	}

	/** REPORT-EXEC: runs the report and sends its PDF as a file frame after the ids. */
	static void exec(Request req, Reply reply) throws Exception {
		LAST.put(req.type, req);
		if (SessionOps.user(req, reply) == null) {
			return;
		}
		Map<String, String> report = CatalogueOps.entity("REPORT", req.filter("REPORT_ID"), reply);
		if (report == null) {
			return;
		}
		Output o = run(report, req);
		reply.data.add("REPORTOID").a("VALUE", o.oid);
		reply.data.add("OUTPUT_ID").a("VALUE", o.id);
		reply.data.add("CHUNKSIZE").a("VALUE", o.file.length);
		reply.reportFile(report.get("ID") + ".pdf", o.file);
	}

	/** Every output of a report, newest first: the ones made while running, then savedreports.csv. */
	static List<Output> outputs(String reportId) throws Exception {
		List<Output> list = new ArrayList<>();
		for (Output o : data().outputs.values()) {
			if (reportId == null || o.reportId.equals(reportId)) {
				list.add(o);
			}
		}
		for (Map<String, String> row : data().table("savedreports.csv")) {
			if (reportId == null || row.get("REPORT_ID").equals(reportId)) {
				Output o = new Output();
				o.id = row.get("OUTPUT_ID");
				o.oid = row.get("REPORT_OID");
				o.reportId = row.get("REPORT_ID");
				o.name = row.get("NAME");
				o.format = row.get("FORMAT");
				o.timestamp = row.get("TIMESTAMP");
				o.expiry = row.get("EXPIRY_TIME");
				o.category = row.get("CAT_ID");
				list.add(o);
			}
		}
		// outputs of the same second by the order they were made in
		list.sort(Comparator.comparingLong((Output o) -> time(o.timestamp)).thenComparingInt(o -> Integer.parseInt(o.id.substring(1)))
				.reversed());
		return list;
	}

	static long time(String s) {
		try {
			return new SimpleDateFormat(DATE_FORMAT).parse(s).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** ENTITY-GETLIST with ENTITYTYPE=SAVEDREPORT: the newest MAXROWS outputs of REPORT_ID. */
	static void savedReportList(Request req, Reply reply) throws Exception {
		LAST.put(req.type, req);
		Xml list = reply.data.add("SAVEDREPORTS");
		String max = req.filter("MAXROWS");
		int limit = max != null && max.matches("\\d+") ? Integer.parseInt(max) : Integer.MAX_VALUE;
		for (Output o : outputs(req.filter("REPORT_ID"))) {
			if (list.children.size() < limit) {
				list.add("SAVEDREPORT").a("OUTPUT_ID", o.id).a("NAME", o.name).a("REPORT_OID", o.oid).a("FORMAT", o.format)
						.a("REPORT_ID", o.reportId).a("CAT_ID", o.category).a("TIMESTAMP", o.timestamp).a("EXPIRY_TIME", o.expiry);
			}
		}
	}

	/** SAVEDREPORT-UPDATED_INSTANCE_EXISTS: the newest output of REPORT_ID. */
	static void latestInstance(Request req, Reply reply) throws Exception {
		LAST.put(req.type, req);
		if (SessionOps.user(req, reply) == null) {
			return;
		}
		String reportId = req.filter("REPORT_ID");
		List<Output> list = outputs(reportId);
		if (list.isEmpty()) {
			reply.error(SessionOps.NOT_FOUND, "No output of report " + reportId + " exists.");
			return;
		}
		Output o = list.get(0);
		reply.data.add("SAVEDREPORT").a("OUTPUT_ID", o.id).a("NAME", o.name).a("REPORTOID", o.oid).a("FORMAT", o.format)
				.a("REPORT_ID", o.reportId).a("CAT_ID", o.category).a("TIMESTAMP", o.timestamp).a("EXPIRY_TIME", o.expiry);
	}

	/**
	 * SAVEDREPORT-GET: an output by OUTPUTID. As pdf its file follows the ids in a chunk; as dhtm2
	 * (an alert's report) the ad hoc layout of its report comes with the ids.
	 */
	static void savedReport(Request req, Reply reply) throws Exception {
		LAST.put(req.type, req);
		if (SessionOps.user(req, reply) == null) {
			return;
		}
		String id = req.filter("OUTPUTID");
		Output o = null;
		for (Output each : outputs(null)) {
			if (each.id.equals(id)) {
				o = each;
			}
		}
		if (o == null) {
			reply.error(SessionOps.NOT_FOUND, "Report output " + id + " not found.");
			return;
		}
		if (time(o.expiry) < System.currentTimeMillis()) {
			reply.error(OUTPUT_EXPIRED, "Report output " + id + " has expired.");
			return;
		}
		Map<String, String> report = CatalogueOps.entity("REPORT", o.reportId, reply);
		if (report == null) {
			return;
		}
		reply.data.add("REPORTOID").a("VALUE", o.oid);
		reply.data.add("OUTPUT_ID").a("VALUE", o.id);
		if ("pdf".equalsIgnoreCase(req.filter("REPORT_FORMAT"))) {
			if (o.file == null) {
				Data.Table t = source(report);
				o.file = Pdf.report(report.get("NAME"), t.names, t.rows, Integer.parseInt(data().prop("pdf.rowsPerPage")));
			}
			reply.data.add("CHUNKSIZE").a("VALUE", o.file.length);
			reply.chunk(o.file);
		} else {
			reply.data.add("OUTPUTID").a("VALUE", o.id);
			AdhocOps.savedLayout(report, o, reply);
		}
	}
}
