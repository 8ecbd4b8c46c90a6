// Stands in for the report server: system files (palettes, format and map templates, GeoJSON,
// GIS and chart configuration) from data/systemfiles/<TYPE>/, and the web client's properties.
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.w3c.dom.Element;

public class FileOps {
	static void register(Map<String, ReportServer.Op> ops) {
		ops.put("SYSTEMFILE-GET", FileOps::systemFiles);
		ops.put("REPORTCLIENTPROPS-GET", FileOps::clientProperties);
	}

	/**
	 * FILES/SYSTEMFILES@TYPE with either SYSTEMFILE/NAME entries or FOLDERS (INCLUDEROOT,
	 * INCLUDESUBFOLDERS ALL or SELECTED with FOLDER names). TRANSFER_MODE=BINARY sends file
	 * frames, else the files go hex-encoded in the XML. "x.zip" / "x_minified.zip" of a GeoJSON
	 * is made by zipping x.json.
	 */
	static void systemFiles(Request req, Reply reply) throws Exception {
		if (SessionOps.user(req, reply) == null) {
			return;
		}
		Xml files = reply.data.add("FILES");
		for (Element sf : Request.all(req.data(), "SYSTEMFILES")) {
			String type = sf.getAttribute("TYPE");
			boolean binary = "BINARY".equals(sf.getAttribute("TRANSFER_MODE"));
			File root = new File(ReportServer.data.dir, "systemfiles/" + type);
			Xml out = files.add("SYSTEMFILES").a("TYPE", type);
			List<File> found = new ArrayList<>();
			List<String> missing = new ArrayList<>();
			for (Element name : Request.all(sf, "NAME")) {
				String n = name.getTextContent().trim();
				File f = new File(root, n);
				File json = new File(root, n.replaceAll("(_minified)?\\.zip$", ".json"));
				if (f.isFile()) {
					found.add(f);
				} else if (n.endsWith(".zip") && json.isFile()) {
					found.add(f);
				} else {
					missing.add(n);
				}
			}
			Element folders = Request.first(sf, "FOLDERS");
			if (folders != null) {
				boolean includeRoot = !"FALSE".equals(folders.getAttribute("INCLUDEROOT"));
				if ("SELECTED".equals(folders.getAttribute("INCLUDESUBFOLDERS"))) {
					if (includeRoot) {
						list(root, false, found);
					}
					for (Element folder : Request.all(folders, "FOLDER")) {
						list(new File(root, folder.getTextContent().trim()), true, found);
					}
				} else {
					list(root, true, found);
				}
			}
			if (!missing.isEmpty() && found.isEmpty()) {
				reply.error(SessionOps.NOT_FOUND, "System file " + missing.get(0) + " not found.");
				return;
			}
			for (File f : new java.util.LinkedHashSet<>(found)) {
				byte[] content = f.isFile() ? Files.readAllBytes(f.toPath()) : zipJson(f);
				String rel = root.toPath().relativize(f.getParentFile().toPath()).toString().replace('\\', '/');
				String path = "templates/" + type + (rel.isEmpty() ? "" : "/" + rel);
				if (binary) {
					reply.systemFile(rel.isEmpty() ? f.getName() : rel + "/" + f.getName(), content);
				} else {
					Xml x = out.add("SYSTEMFILE").a("RESPONSECODE", "0");
					x.cleaf("NAME", f.getName()).cleaf("PATH", path).cleaf("FILEDATA", hex(content));
				}
			}
		}
	}

	static void list(File dir, boolean deep, List<File> into) {
		File[] entries = dir.listFiles();
		if (entries == null) {
			return;
		}
		java.util.Arrays.sort(entries);
		for (File f : entries) {
			if (f.isFile()) {
				into.add(f);
			} else if (deep) {
				list(f, true, into);
			}
		}
	}

	/** The zip the client asks for: x.zip or x_minified.zip holding x.json. */
	static byte[] zipJson(File zip) throws Exception {
		String base = zip.getName().replaceAll("(_minified)?\\.zip$", "");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			out.putNextEntry(new ZipEntry(base + ".json"));
			out.write(Files.readAllBytes(new File(zip.getParentFile(), base + ".json").toPath()));
			out.closeEntry();
		}
		return bytes.toByteArray();
	}

	static String hex(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	/** REPORTCLIENTPROPS-GET (web client): the clientprop.<PROPERTYTYPE> entry of server.properties. */
	static void clientProperties(Request req, Reply reply) throws Exception {
		if (SessionOps.user(req, reply) == null) {
			return;
		}
		String type = req.filter("PROPERTYTYPE");
		String value = ReportServer.data.props.getProperty("clientprop." + type);
		if (value == null) {
			reply.error(SessionOps.NOT_FOUND, "Property type " + type + " not found.");
			return;
		}
		reply.data.add("PROPERTIES").add("PROPERTY").cleaf("NAME", type).cleaf("VALUE", value);
	}
}
