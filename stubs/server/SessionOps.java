// Stands in for the report server: ping, security mode, device registration, login, security
// policy, server properties, cancel, push tokens and logout, checked against users.csv.
package server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class SessionOps {
	static final int UNKNOWN_USER = 50001;
	static final int WRONG_PASSWORD = 50002;
	static final int WRONG_ORG = 50003;
	static final int NOT_FOUND = 50100;
	static final int USER_SUSPENDED = 50259;
	static final int USER_DELETED = 50373;

	static void register(Map<String, ReportServer.Op> ops) {
		ops.put("PING-EXEC", (req, reply) -> reply.data.add("STATUS").a("AVAILABLE", "TRUE"));
		ops.put("SECURITYMODE-GET", (req, reply) -> {
			reply.data.add("SECURITYMODE").a("VALUE", data().prop("securityMode"));
			reply.data.add("REPORTSERVER").a("VERSION", data().prop("version"));
		});
		ops.put("MOBILE_DEVICE-EXEC", SessionOps::device);
		ops.put("LOGIN-EXEC", SessionOps::login);
		ops.put("MOBILE_DEVICE_POLICY-GET", SessionOps::policy);
		ops.put("SERVERPROP-GET", SessionOps::serverProperties);
		ops.put("MOBILEFCMTOKEN-UPDATE", (req, reply) -> {
			if (user(req, reply) != null) {
				data().tokens.put(req.meta("REQUESTERDEVICEID"), Request.first(req.data(), "MOBILEFCMTOKEN").getTextContent().trim());
			}
		});
		ops.put("MOBILEFCMTOKEN-DELETE", (req, reply) -> {
			if (user(req, reply) != null) {
				data().tokens.remove(req.meta("REQUESTERDEVICEID"));
			}
		});
		ops.put("LOGOUT-EXEC", (req, reply) -> {
			if (user(req, reply) != null) {
				data().tokens.remove(req.meta("REQUESTERDEVICEID"));
			}
		});
	}

	static Data data() {
		return ReportServer.data;
	}

	/** Suspends (SUSPENDED), deletes (DELETED) or restores (ACTIVE) a user, until the stand-in restarts. */
	public static void setUserStatus(String userId, String status) {
		data().userStatus.put(userId, status);
	}

	/** Sets an attribute of the security policy (policy.attr.NAME), until the stand-in restarts. */
	public static void setPolicy(String name, String value) {
		data().props.setProperty("policy.attr." + name, value);
	}

	/**
	 * The user a request comes from (the one named by its APPID, else the one its device was
	 * registered or logged in for), checked against the request's PASSWORD; null with the reply's
	 * error set.
	 */
	static Map<String, String> user(Request req, Reply reply) throws Exception {
		String userId = req.meta("APPID");
		return check(userId.isEmpty() ? data().devices.get(req.meta("REQUESTERDEVICEID")) : userId, req.meta("PASSWORD"),
				reply);
	}

	static Map<String, String> check(String userId, String password, Reply reply) throws Exception {
		Map<String, String> user = data().find("users.csv", "USERID", userId);
		if (user == null) {
			reply.error(UNKNOWN_USER, "User " + userId + " does not exist.");
			return null;
		}
		if (!user.get("PASSWORD").equals(password)) {
			reply.error(WRONG_PASSWORD, "Invalid password for user " + userId + ".");
			return null;
		}
		return user;
	}

	/** MOBILE_DEVICE-EXEC: ACTION_TYPE ADD registers the device for the user, DELETE removes it. */
	static void device(Request req, Reply reply) throws Exception {
		Element device = Request.first(req.data(), "DEVICE");
		String id = device.getAttribute("DEVICE_ID");
		boolean add = "ADD".equals(device.getAttribute("ACTION_TYPE"));
		if (check(device.getAttribute("USERID"), req.meta("PASSWORD"), reply) == null) {
			return;
		}
		String code = "0";
		String message = add ? "Device registered." : "Device unregistered.";
		if (add && device.getAttribute("USERID").equals(data().devices.get(id))) {
			code = "300006";
			message = "Device is already registered.";
		} else if (!add && !data().devices.containsKey(id)) {
			code = "300023";
			message = "Device is already unregistered.";
		}
		if (add) {
			data().devices.put(id, device.getAttribute("USERID"));
		} else {
			data().devices.remove(id);
			data().tokens.remove(id);
		}
		Xml d = reply.data.add("DEVICES").add("DEVICE").a("ID", id).a("STATUS", add ? "APPROVED" : "DELETED")
				.a("CAPTION", device.getAttribute("VENDOR") + " " + device.getAttribute("DEVICE_TYPE")).a("ACTION_TYPE",
						device.getAttribute("ACTION_TYPE"));
		d.add("STATUS").a("CODE", code).leaf("MESSAGE", message);
	}

	/** LOGIN-EXEC: USERID, PASSWORD and ORGID filters; answers the ids the client keeps. */
	static void login(Request req, Reply reply) throws Exception {
		Map<String, String> user = check(req.filter("USERID"), req.filter("PASSWORD"), reply);
		if (user == null) {
			return;
		}
		String org = req.filter("ORGID");
		if (org != null && !org.isEmpty() && !org.equals(user.get("ORGID"))) {
			reply.error(WRONG_ORG, "User " + user.get("USERID") + " does not belong to organization " + org + ".");
			return;
		}
		String status = data().userStatus.getOrDefault(user.get("USERID"), "ACTIVE");
		if (!"ACTIVE".equals(status)) {
			reply.error("SUSPENDED".equals(status) ? USER_SUSPENDED : USER_DELETED,
					"User " + user.get("USERID") + " is " + status.toLowerCase() + ".");
			return;
		}
		data().devices.put(req.meta("REQUESTERDEVICEID"), user.get("USERID"));
		reply.echo().a("APPID", user.get("APPID")).a("ORGID", user.get("ORGID")).a("DBNAME", user.get("DBNAME"))
				.a("CUSTOMERID", user.get("CUSTOMERID")).a("SD", user.get("SD"));
		reply.data.add("ID").a("USERID", user.get("USERID")).a("ORGID", user.get("ORGID"));
	}

	/** MOBILE_DEVICE_POLICY-GET: the policy.* entries of server.properties. */
	static void policy(Request req, Reply reply) throws Exception {
		Map<String, String> user = user(req, reply);
		if (user == null) {
			return;
		}
		Xml policy = reply.data.add("POLICY").a("ID", data().prop("policy.id")).a("NAME", data().prop("policy.name"))
				.a("OWNERAPPID", user.get("APPID")).a("OWNERORGID", user.get("ORGID"));
		Xml attrs = policy.add("SECURITY_POLICY_XML").add("ATTRS");
		for (String key : new java.util.TreeSet<>(data().props.stringPropertyNames())) {
			if (key.startsWith("policy.attr.")) {
				attrs.add("ATTR").a("NAME", key.substring(12)).leaf("VALUE", data().prop(key));
			}
		}
		attrs.add("ATTR").a("NAME", "OWNERORGID").leaf("VALUE", user.get("ORGID"));
		attrs.add("ATTR").a("NAME", "OWNERAPPID").leaf("VALUE", user.get("APPID"));
	}

	/** SERVERPROP-GET: serverprops.csv grouped into sections and options. */
	static void serverProperties(Request req, Reply reply) throws Exception {
		if (user(req, reply) == null) {
			return;
		}
		Xml props = reply.data.add("PROPS");
		Map<String, Xml> sections = new LinkedHashMap<>();
		Map<String, Xml> options = new LinkedHashMap<>();
		List<Map<String, String>> rows = data().table("serverprops.csv");
		for (Map<String, String> row : rows) {
			Xml section = sections.computeIfAbsent(row.get("SECTION"),
					name -> props.add("SECTION").a("NAME", name).a("DISPLAY_TEXT", name).a("IS_ENABLED", "TRUE"));
			Xml option = options.computeIfAbsent(row.get("SECTION") + "/" + row.get("OPTIONS"),
					key -> section.add("OPTIONS").a("NAME", row.get("OPTIONS")).a("TYPE", "BOOLEAN"));
			option.add("OPTION").a("DISPLAY_TEXT", row.get("DISPLAY_TEXT")).a("IS_SELECTED", row.get("IS_SELECTED"))
					.leaf("VALUE", row.get("VALUE"));
		}
	}
}
