// Stands in for the report server: subscriptions and the alerts they raised (alerts.csv), with
// unread counts and the read flags the user sets while the stand-in runs.
package server;

import java.util.Map;

import org.w3c.dom.Element;

public class AlertOps {
	static void register(Map<String, ReportServer.Op> ops) {
		ops.put("SUBSCRIPTION-GETLIST", AlertOps::subscriptions);
		ops.put("ALERT_HISTORY-GETLIST", AlertOps::alerts);
		ops.put("ALERT_HISTORY-GET", AlertOps::alert);
		ops.put("ALERT_HISTORY-UPDATE", AlertOps::markRead);
		ops.put("ALERT_HISTORY_FLAGS-UPDATE", AlertOps::markRead);
	}

	static Data data() {
		return ReportServer.data;
	}

	static boolean read(Map<String, String> alert) {
		return "1".equals(alert.get("READ_FLAG")) || data().readAlerts.containsKey(alert.get("NOTIFY_DELIVERY_HISTID"));
	}

	static Map<String, String> subscription(Map<String, String> alert) throws Exception {
		return data().find("subscriptions.csv", "NOTIFICATION_ID", alert.get("NOTIFICATION_ID"));
	}

	static boolean mine(Map<String, String> alert, Map<String, String> user) throws Exception {
		Map<String, String> s = subscription(alert);
		return s != null && s.get("USERID").equals(user.get("USERID"));
	}

	/** SUBSCRIPTION-GETLIST: the user's subscriptions, each with its count of unread alerts. */
	static void subscriptions(Request req, Reply reply) throws Exception {
		Map<String, String> user = SessionOps.user(req, reply);
		if (user == null) {
			return;
		}
		Xml list = reply.data.add("SUBSCRIPTIONS");
		for (Map<String, String> s : data().table("subscriptions.csv")) {
			if (!s.get("USERID").equals(user.get("USERID"))) {
				continue;
			}
			int unread = 0;
			for (Map<String, String> a : data().table("alerts.csv")) {
				if (a.get("NOTIFICATION_ID").equals(s.get("NOTIFICATION_ID")) && !read(a)) {
					unread++;
				}
			}
			Xml detail = list.add("SUBSCRIPTION").a("NOTIFICATION_ID", s.get("NOTIFICATION_ID")).a("OWNER_ORGID", user.get("ORGID"))
					.a("OWNER_APPID", user.get("APPID")).add("SUBSCRIPTION_DETAIL").a("ID", s.get("NOTIFICATION_ID"));
			detail.leaf("NAME", s.get("NAME")).add("ALERTS").a("NEW", unread);
		}
	}

	static Xml alertEntry(String tag, Map<String, String> a, Map<String, String> user) throws Exception {
		Map<String, String> s = subscription(a);
		Xml x = new Xml(tag).a("NOTIFY_DELIVERY_HISTID", a.get("NOTIFY_DELIVERY_HISTID")).a("NOTIFICATION_ID", a.get("NOTIFICATION_ID"))
				.a("APPID", user.get("APPID")).a("ORGID", user.get("ORGID")).a("SUBSCRIPTION_ID", a.get("NOTIFICATION_ID"))
				.a("NOTIFICATION_TYPE_ID", "1").a("GENERATED_TIME", a.get("GENERATED_TIME")).a("READ_FLAG", read(a) ? "1" : "0")
				.a("LABEL_FLAG", "0").a("PRIORITY_FLAG", "0");
		x.cleaf("NOTIFICATION_NAME", s.get("NAME")).cleaf("SUBSCRIPTION_NAME", s.get("NAME"));
		return x;
	}

	/** ALERT_HISTORY-GETLIST: the user's alerts, newest first. */
	static void alerts(Request req, Reply reply) throws Exception {
		Map<String, String> user = SessionOps.user(req, reply);
		if (user == null) {
			return;
		}
		Xml list = reply.data.add("ALERTS");
		java.util.List<Map<String, String>> rows = data().table("alerts.csv");
		rows.sort((x, y) -> Long.compare(DataOps.date(y.get("GENERATED_TIME").split(" ")[0]), DataOps.date(x.get("GENERATED_TIME").split(" ")[0])));
		for (Map<String, String> a : rows) {
			if (mine(a, user)) {
				Xml x = alertEntry("ALERT", a, user).cleaf("TITLE", a.get("TITLE")).cleaf("ALERT_NAME", a.get("TITLE"));
				x.add("ATTRS").add("ATTR").a("NAME", "OUTPUTID").cleaf("VALUE", a.get("OUTPUT_ID"));
				list.add(x);
			}
		}
	}

	/** ALERT_HISTORY-GET: one alert with its message and the report output it points to. */
	static void alert(Request req, Reply reply) throws Exception {
		Map<String, String> user = SessionOps.user(req, reply);
		if (user == null) {
			return;
		}
		String id = req.filter("NOTIFY_DELIVERY_HISTID");
		Map<String, String> a = data().find("alerts.csv", "NOTIFY_DELIVERY_HISTID", id);
		if (a == null || !mine(a, user)) {
			reply.error(SessionOps.NOT_FOUND, "Alert " + id + " not found.");
			return;
		}
		Map<String, String> out = data().find("savedreports.csv", "OUTPUT_ID", a.get("OUTPUT_ID"));
		Xml x = alertEntry("ALERT", a, user);
		reply.data.add(x);
		Xml attrs = x.add("ATTRS");
		attrs.add("ATTR").a("NAME", "OUTPUTID").cleaf("VALUE", out.get("OUTPUT_ID"));
		attrs.add("ATTR").a("NAME", "REPORTOID").cleaf("VALUE", out.get("REPORT_OID"));
		attrs.add("ATTR").a("NAME", "REPORTNAME").cleaf("VALUE", out.get("NAME"));
		x.add("MESSAGE").a("USE", "TRUE").cleaf("TITLE", a.get("TITLE")).cleaf("SHORTMSG", a.get("SHORTMSG")).cleaf("LONGMSG", a.get("LONGMSG"));
		Xml publish = x.add("NOTIFICATION_MECHANISMS").add("NOTIFICATION_MECHANISM").a("TYPE", "PUBLISH").add("PUBLISH");
		publish.add("PARAM").a("NAME", "REPORT_ID").cleaf("PARAMVALUE", out.get("REPORT_ID"));
		publish.add("PARAM").a("NAME", "OUTPUTID").cleaf("PARAMVALUE", out.get("OUTPUT_ID"));
	}

	/** ALERT_HISTORY[_FLAGS]-UPDATE: ALERT@NOTIFY_DELIVERY_HISTID,READ_FLAG=1 marks it read. */
	static void markRead(Request req, Reply reply) throws Exception {
		Map<String, String> user = SessionOps.user(req, reply);
		if (user == null) {
			return;
		}
		for (Element e : Request.all(req.data(), "ALERT")) {
			String id = e.getAttribute("NOTIFY_DELIVERY_HISTID");
			Map<String, String> a = data().find("alerts.csv", "NOTIFY_DELIVERY_HISTID", id);
			if (a == null || !mine(a, user)) {
				reply.error(SessionOps.NOT_FOUND, "Alert " + id + " not found.");
				return;
			}
			if ("1".equals(e.getAttribute("READ_FLAG"))) {
				data().readAlerts.put(id, true);
			} else {
				data().readAlerts.remove(id);
			}
		}
	}
}
