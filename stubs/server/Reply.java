// Stands in for the report server: one answer, the DATASET/METADATA/RESPONSE envelope plus the
// extra frames (report files, data chunks) that some operations send with it.
package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Deflater;

public class Reply {
	/** Payloads longer than this are sent deflated (header byte 2 set). */
	static final int DEFLATE_ABOVE = 512;

	final Request req;
	final Xml dataset = new Xml("DATASET");
	final Xml response;
	public final Xml data;
	/** Frames sent before the XML (binary system files), closed by an empty frame. */
	final List<byte[]> before = new ArrayList<>();
	/** Frames sent after the XML (chunks, report files). */
	final List<byte[]> after = new ArrayList<>();

	Reply(Request req) {
		this.req = req;
		String[] op = req.type.split("-", 2);
		Xml meta = dataset.add("METADATA").a("DATASETTYPE", op[0]).a("OPERATIONTYPE", "RESPONSE");
		Xml echo = meta.add("REQUEST").a("OPCODE", op.length > 1 ? op[1] : "");
		if (req.request != null) {
			for (String name : new String[] { "REQUESTER", "TIMESTAMP", "REQUESTERDEVICEID", "REQUEST_KEY", "OPCODE", "LOCALE",
					"VERSION", "APPID", "ORGID", "SD", "CUSTOMERID", "LOCATION", "DBNAME", "ID" }) {
				if (req.request.hasAttribute(name)) {
					echo.a(name, req.request.getAttribute(name));
				}
			}
		}
		response = meta.add("RESPONSE").a("RESPONSECODE", "0").a("MESSAGE", "").a("ROOTCAUSE", "");
		data = dataset.add("DATA");
	}

	/** The METADATA/REQUEST echo, where a login puts the ids the client keeps. */
	Xml echo() {
		return dataset.children.get(0).children.get(0);
	}

	/** Marks the answer as failed: code, message and a root cause "code~X~message". */
	public Reply error(int code, String message) {
		response.a("RESPONSECODE", code).a("MESSAGE", message).a("ROOTCAUSE", code + "~X~" + message);
		return this;
	}

	public boolean failed() {
		return !"0".equals(response.attrs.get("RESPONSECODE"));
	}

	/** A chunk after the XML frame. */
	public void chunk(byte[] payload) {
		after.add(frame(payload, payload.length > DEFLATE_ABOVE));
	}

	public void chunk(Xml xml) {
		chunk(xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** A report file after the XML frame: 128-byte name then content, the whole payload deflated. */
	public void reportFile(String name, byte[] content) {
		chunk(concat(name128(name), content));
	}

	/** A system file before the XML: 128-byte name kept raw, only the content deflated. */
	public void systemFile(String name, byte[] content) {
		byte[] packed = deflate(content);
		byte[] f = frame(concat(name128(name), packed), false);
		f[2] = 1;
		before.add(f);
	}

	static byte[] name128(String name) {
		byte[] n = Arrays.copyOf(name.getBytes(StandardCharsets.UTF_8), 128);
		for (int i = name.getBytes(StandardCharsets.UTF_8).length; i < 128; i++) {
			n[i] = ' ';
		}
		return n;
	}

	/** All bytes of the answer in the order the client reads them (the web client answers bare XML). */
	byte[] bytes() {
		if ("WEBCLIENT".equals(req.target)) {
			return dataset.toString().getBytes(StandardCharsets.UTF_8);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] f : before) {
			out.writeBytes(f);
		}
		if (!before.isEmpty()) {
			out.writeBytes(frame(new byte[0], false));
		}
		byte[] xml = dataset.toString().getBytes(StandardCharsets.UTF_8);
		out.writeBytes(frame(xml, xml.length > DEFLATE_ABOVE));
		for (byte[] f : after) {
			out.writeBytes(f);
		}
		if (req.chunked && before.isEmpty()) {
			out.writeBytes(frame(new byte[0], false));
		}
		return out.toByteArray();
	}

	/** 16-byte header (priority, type, compress flag, then '0's), 16-byte ASCII length, payload. */
	static byte[] frame(byte[] payload, boolean compress) {
		byte[] body = compress ? deflate(payload) : payload;
		byte[] header = new byte[16];
		Arrays.fill(header, (byte) '0');
		header[0] = 1;
		header[1] = 1;
		header[2] = (byte) (compress ? 1 : 0);
		byte[] length = String.format("%16d", body.length).getBytes(StandardCharsets.US_ASCII);
		return concat(concat(header, length), body);
	}

	static byte[] deflate(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			out.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		return out.toByteArray();
	}

	static byte[] concat(byte[] a, byte[] b) {
		byte[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}
}
