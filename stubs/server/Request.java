// Stands in for the report server: one decoded request (REQUEST_XML and the form fields).
package server;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Request {
	public final String type;
	public final boolean chunked;
	public final String target;
	public final Element dataset;
	public final Element request;

	/** xml is the REQUEST_XML payload as the client sent it, already Base64-decoded. */
	Request(String type, String chunked, String target, byte[] xml) throws Exception {
		this.type = type;
		this.chunked = "TRUE".equalsIgnoreCase(chunked);
		this.target = target;
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
		dataset = doc.getDocumentElement();
		request = first(dataset, "REQUEST");
	}

	/** An attribute of METADATA/REQUEST, e.g. APPID or PASSWORD; "" when absent. */
	public String meta(String name) {
		return request == null ? "" : request.getAttribute(name);
	}

	public Element data() {
		return first(dataset, "DATA");
	}

	/**
	 * The value of the first FILTER or SYSTEM param named name anywhere under DATA (an element
	 * with NAME=name, else an element called name), or null.
	 */
	public String filter(String name) {
		for (Element e : all(data(), null)) {
			if (name.equals(e.getAttribute("NAME"))) {
				return valueOf(e);
			}
		}
		for (Element e : all(data(), name)) {
			return valueOf(e);
		}
		return null;
	}

	/** A param's value: its VALUE attribute, else its VALUE child, else its own text. */
	static String valueOf(Element e) {
		if (e.hasAttribute("VALUE")) {
			return e.getAttribute("VALUE");
		}
		Element v = first(e, "VALUE");
		return (v != null ? v.getTextContent() : e.getTextContent()).trim();
	}

	/** The first descendant named tag (or the element itself), or null. */
	public static Element first(Element from, String tag) {
		if (from == null) {
			return null;
		}
		if (from.getTagName().equals(tag)) {
			return from;
		}
		NodeList list = from.getElementsByTagName(tag);
		return list.getLength() == 0 ? null : (Element) list.item(0);
	}

	/** All descendants named tag (every element when tag is null). */
	public static List<Element> all(Element from, String tag) {
		List<Element> out = new ArrayList<>();
		if (from == null) {
			return out;
		}
		NodeList list = from.getElementsByTagName(tag == null ? "*" : tag);
		for (int i = 0; i < list.getLength(); i++) {
			out.add((Element) list.item(i));
		}
		return out;
	}

	/** Direct children named tag. */
	public static List<Element> children(Element from, String tag) {
		List<Element> out = new ArrayList<>();
		if (from == null) {
			return out;
		}
		for (Node n = from.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (tag == null || tag.equals(((Element) n).getTagName()))) {
				out.add((Element) n);
			}
		}
		return out;
	}

	/** The attribute of the first descendant named tag, or null. */
	public String attr(String tag, String name) {
		Element e = first(data(), tag);
		return e == null || !e.hasAttribute(name) ? null : e.getAttribute(name);
	}
}
