// Stands in for the report server: a plain XML element the stand-in builds its answers from.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Xml {
	final String name;
	final Map<String, String> attrs = new LinkedHashMap<>();
	final List<Xml> children = new ArrayList<>();
	String text;
	boolean cdata;

	public Xml(String name) {
		this.name = name;
	}

	/** Sets an attribute; a null value is left out. */
	public Xml a(String key, Object value) {
		if (value != null) {
			attrs.put(key, String.valueOf(value));
		}
		return this;
	}

	/** Adds and returns a new child. */
	public Xml add(String childName) {
		Xml child = new Xml(childName);
		children.add(child);
		return child;
	}

	public Xml add(Xml child) {
		children.add(child);
		return this;
	}

	public Xml text(Object value) {
		text = value == null ? null : String.valueOf(value);
		return this;
	}

	public Xml cdata(Object value) {
		text(value);
		cdata = true;
		return this;
	}

	/** Adds a child holding only text. */
	public Xml leaf(String childName, Object value) {
		add(childName).text(value);
		return this;
	}

	/** Adds a child holding only a CDATA section. */
	public Xml cleaf(String childName, Object value) {
		add(childName).cdata(value);
		return this;
	}

	void write(StringBuilder sb) {
		sb.append('<').append(name);
		for (Map.Entry<String, String> e : attrs.entrySet()) {
			sb.append(' ').append(e.getKey()).append("=\"").append(escape(e.getValue())).append('"');
		}
		if (children.isEmpty() && text == null) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		if (text != null) {
			sb.append(cdata ? "<![CDATA[" + text.replace("]]>", "]]]]><![CDATA[>") + "]]>" : escape(text));
		}
		for (Xml child : children) {
			child.write(sb);
		}
		sb.append("</").append(name).append('>');
	}

	static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		write(sb);
		return sb.toString();
	}
}
