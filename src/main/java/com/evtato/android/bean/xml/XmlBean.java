package com.evtato.android.bean.xml;

import android.content.Context;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlSerializer;

/**
 * Base of the XML beans. A bean reads its element through android.sax listeners (createContext plus
 * the listeners its pullXML puts on the child elements) and writes itself back with generateXML.
 */
public class XmlBean {

	/**
	 * Told when a bean has been read; end gets the bean of the element that just closed.
	 */
	public static class StartEndListener<T> {

		public void end(T t) {
		}
	}

	public XmlBean() {
	}

	/**
	 * Takes the attributes of the bean's own element; called right after the bean is created.
	 */
	protected void assignAttributes(Attributes attributes) {
	}

	/**
	 * Writes the bean as XML.
	 */
	public void generateXML(XmlSerializer serializer) throws IOException {
	}

	/**
	 * The request parameters to send this bean with; only request beans are sent.
	 */
	public HashMap<String, String> generateRequestXML(Context ctx) throws IOException {
		// Fails loudly by default; only a subclass that overrides this can be sent.
		throw new UnsupportedOperationException(getClass().getName() + " is not a request");
	}

	/**
	 * Writes the attribute only when the value is not null.
	 */
	protected void addAttribute(XmlSerializer serializer, String name, String value) throws IOException {
		if (value != null) {
			serializer.attribute(null, name, value);
		}
	}

	/**
	 * Writes {@code <tag><![CDATA[value]]></tag>}; a null value gives an empty tag.
	 */
	protected void addCDATA(XmlSerializer serializer, String tag, String value) throws IOException {
		serializer.startTag(null, tag);
		if (value != null) {
			serializer.cdsect(value);
		}
		serializer.endTag(null, tag);
	}

	/**
	 * Writes {@code <tag>value</tag>} with the value escaped; a null value gives an empty tag.
	 */
	protected void addText(XmlSerializer serializer, String tag, String value) throws IOException {
		serializer.startTag(null, tag);
		if (value != null) {
			serializer.text(value);
		}
		serializer.endTag(null, tag);
	}

	/**
	 * Makes the element create a new T (no-arg constructor) when it starts, fill it through
	 * assignAttributes and hand it to the listener when it ends. While the element is open, and
	 * until the element starts again, the bean is the current one of the returned context, so the
	 * listeners of the child elements fill it.
	 * <p>
	 * android.sax calls an element's end text listener after its end listener (ARLTrendlineParam
	 * reads its own text that way), so the bean stays current after its end. One Element matches
	 * one path only and never encloses itself, so no more than one bean is held at a time.
	 */
	protected static <T extends XmlBean> com.evtato.android.bean.xml.Context<T> createContext(final Class<T> beanClass,
			Element element, final StartEndListener<T> listener) {
		final com.evtato.android.bean.xml.Context<T> context = new com.evtato.android.bean.xml.Context<T>(element);

		element.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				// The previous bean is dropped here rather than at its end, so listeners that run
				// after the end can still read it.
				if (!context.isEmpty()) {
					context.popContext();
				}
				T bean;
				try {
					// Needs an accessible no-argument constructor; without one the parse stops
					// with IllegalStateException instead of skipping the element.
					bean = beanClass.getDeclaredConstructor().newInstance();
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("Cannot create " + beanClass.getName(), e);
				}
				// Attributes are set before the bean becomes current, so child listeners already
				// see them.
				bean.assignAttributes(attributes);
				context.pushContext(bean);
			}
		});

		element.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				// The bean stays in the context after this, so the same object is both handed over
				// and still current.
				listener.end(context.currentContext());
			}
		});

		return context;
	}

	/**
	 * Parses the document with the listeners set on rootElement. A documentHandler, when given,
	 * also builds the document tree and passes every event on to the listeners.
	 */
	public static boolean parse(Context context, RootElement rootElement, Reader reader, KMDocumentHandler documentHandler)
			throws SAXException, IOException {
		// Always true; every failure comes out as an exception instead.
		parseWithoutContext(rootElement, reader, documentHandler);
		return true;
	}

	public static void parseWithoutContext(RootElement rootElement, Reader reader, KMDocumentHandler documentHandler)
			throws IOException, SAXException {
		ContentHandler handler = rootElement.getContentHandler();
		if (documentHandler != null) {
			// The document handler sees each event first and then passes it on to the android.sax
			// handler.
			handler = documentHandler.setWrappedContentHandler(handler);
		}
		parseXml(reader, handler);
	}

	/**
	 * Reads the XML into a document tree; null when it is not well formed.
	 */
	public static KMDocumentHandler.KMDocument parse(String xml) {
		KMDocumentHandler documentHandler = new KMDocumentHandler();
		try {
			parseXml(new StringReader(xml), documentHandler);
		} catch (SAXException | IOException e) {
			Log.e("EvtatoMobile", "Parsing XML document failed.", e);
			// Both malformed input and read errors give null, logged under the same tag.
			return null;
		}
		return documentHandler.kmDocument;
	}

	/**
	 * A namespace aware SAX parse through JAXP, which the platform and a plain JVM both provide
	 * (android.util.Xml.parse needs the platform's native expat).
	 */
	private static void parseXml(Reader reader, ContentHandler handler) throws IOException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// android.sax matches elements by namespace URI and local name, which a parser that is not
		// namespace aware may leave empty.
		factory.setNamespaceAware(true);
		XMLReader xmlReader;
		try {
			xmlReader = factory.newSAXParser().getXMLReader();
		} catch (ParserConfigurationException e) {
			// Wrapped so callers only have to handle SAXException and IOException.
			throw new SAXException(e);
		}
		xmlReader.setContentHandler(handler);
		xmlReader.parse(new InputSource(reader));
	}

	/**
	 * A serializer writing UTF-8 into the stream, with the document already started.
	 */
	public static XmlSerializer startSerializer(Context context, ByteArrayOutputStream outputStream) {
		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(outputStream, "UTF-8");
			serializer.startDocument("UTF-8", null);
		} catch (IOException e) {
			// The serializer is returned even when starting failed.
			Log.e("EvtatoMobile", "Exception starting output XML.", e);
		}
		return serializer;
	}

	/**
	 * Ends the document, which closes the open tags and flushes the output.
	 */
	public static void endSerializer(XmlSerializer serializer) {
		try {
			serializer.endDocument();
		} catch (IOException e) {
			Log.e("EvtatoMobile", "Exception ending output XML.", e);
		}
	}

	/**
	 * The written XML as text.
	 */
	public static String createRepresentation(ByteArrayOutputStream outputStream) {
		// Decodes with the same UTF-8 that startSerializer set on the output.
		return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
	}
}
