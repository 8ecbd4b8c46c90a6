/*
 * Builds an editable in-memory tree of KMElement nodes from SAX events and forwards every callback
 * to an optional wrapped ContentHandler. startElement attaches each new node to the node on top of
 * the currentNode stack, or to the KMDocument when the stack is empty, and then pushes it.
 * endElement pops that node, and characters appends text to the node on top. Each node gets a
 * dotted positional id such as "0.2.1", built from its parent's id and its index, which
 * getDescendantNode resolves back to the node. Removed nodes are replaced by a shared placeholder
 * so sibling indexes stay valid, and writeToXml emits placeholders as empty "_" tags only when
 * refsOnly is true.
 */
package com.evtato.android.bean.xml;

import android.util.Log;

import com.evtato.android.bean.Formatting;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class KMDocumentHandler implements ContentHandler {

    private static final String XSI_PREFIX = "xsi";
    private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String XSI_NIL = "nil";

    /**
     * State shared by the document and its elements: either text or a child list (writeToXml
     * prefers text), a positional id and the xsi:nil flag read from the source.
     */
    static class KMElementContents implements Cloneable {

        protected StringBuffer text;
        protected List<KMElement> children;
        protected String id;
        protected boolean isXSINil;

        public KMElementContents() {
        }

        public String getId() {
            return this.id;
        }

        /**
         * The flag is reported only while the node is also empty, so setting text or adding a
         * child stops xsi:nil from being written.
         */
        public boolean isXSINil() {
            return this.isXSINil && text == null && (children == null || children.isEmpty());
        }

        public int getChildCount() {
            return children != null ? children.size() : 0;
        }

        /**
         * Removed slots return the shared placeholder, and an index outside the list throws from
         * List.get.
         */
        public KMElement getChild(int index) {
            return children != null ? children.get(index) : null;
        }

        public KMElement getChild(String name) {
            if (children == null) return null;

            for (KMElement child : children) {
                if (child.localName.equals(name)) {
                    return child;
                }
            }
            return null;
        }

        /**
         * Returns the first child with that localName, or appends a new one. When the list is
         * still null it is created and no lookup is needed.
         */
        public KMElement getOrAddChild(String name) {
            if (children == null) {
                children = new ArrayList<KMElement>();
            } else {
                KMElement child = getChild(name);
                if (child != null) return child;
            }

            KMElement child = new KMElement(name);
            addChild(child);
            return child;
        }

        public KMElement addSimpleChild(String name, String content) {
            KMElement child = new KMElement(name);
            child.setText(content);
            addChild(child);
            return child;
        }

        public String getText() {
            return text == null ? "" : text.toString();
        }

        /**
         * Null clears the text so writeToXml falls back to the children; otherwise the existing
         * buffer is reused and its whole content replaced.
         */
        public KMElementContents setText(String val) {
            if (val == null) {
                text = null;
            } else if (text == null) {
                text = new StringBuffer(val);
            } else {
                text.replace(0, text.length(), val);
            }
            return this;
        }

        /**
         * Matching is by id, not by identity, so any node carrying the same positional id counts
         * as this child.
         */
        public void removeChild(KMElement child) {
            removeChildWithId(child.id);
        }

        public void removeChild(String name) {
            KMElement child = getChild(name);
            if (child == null) {
                return;
            }

            removeChildWithId(child.id);
        }

        /**
         * The slot is overwritten with the placeholder instead of being deleted, so later siblings
         * keep both their index and their id. Example: removing "0.1" from children
         * "0.0","0.1","0.2" leaves size 3 with "0.2" still at index 2. Only the first match is
         * replaced, and the removed node is detached from its parent.
         */
        public void removeChildWithId(String id) {
            if (children == null) {
                return;
            }

            int count = children.size();
            for (int i = 0; i < count; i++) {
                KMElement kmElement = children.get(i);
                if (kmElement.id.equals(id)) {
                    kmElement.setParent(null);
                    children.set(
                        i,
                        KMElement.REMOVED_ELELEMENT);
                    break;
                }
            }
        }

        public KMElementContents copy() {
            try {
                return this.clone();
            } catch (CloneNotSupportedException e) {
                return null;
            }
        }

        /**
         * refsOnly is only passed down; just the placeholder acts on it. Mixed content loses its
         * children on output because non-null text returns first.
         */
        public void writeToXml(XmlSerializer serializer, boolean refsOnly) throws IOException {
            // Only one of the text or the chilren can be written.
            if (text != null) {
                serializer.text(text.toString());
                return;
            }

            // Write the children in the order they are added.
            if (children != null) {
                int count = children.size();
                for (int i = 0; i < count; i++) {
                    KMElement child = children.get(i);
                    child.writeToXml(serializer, refsOnly);
                }
            }
        }

        /**
         * Serializes into an in-memory buffer. An IOException is logged, the serializer is still
         * ended, and whatever was written is returned.
         */
        public String toXMLString(boolean refsOnly) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(8192);
            XmlSerializer serializer = XmlBean.startSerializer(null, baos);
            try {
                writeToXml(serializer, refsOnly);
            } catch (IOException e) {
                Log.e("EvtatoMobile", "Exception creating output XML.", e);
            } finally {
                XmlBean.endSerializer(serializer);
            }
            return XmlBean.createRepresentation(baos);
        }

        /**
         * Same output as toXMLString(false).
         */
        public String asRepresentation() {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(8192);
            XmlSerializer serializer = XmlBean.startSerializer(null, baos);
            try {
                writeToXml(serializer, false);
            } catch (IOException e) {
                Log.e("EvtatoMobile", "Exception creating output XML.", e);
            } finally {
                XmlBean.endSerializer(serializer);
            }
            return XmlBean.createRepresentation(baos);
        }

        /**
         * A debugging view with no escaping or attributes: text wins, otherwise each child's
         * string is followed by a newline.
         */
        @Override
        public String toString() {
            if (text != null) return text.toString();
            if (children != null) {
                StringBuffer sb = new StringBuffer();
                for (KMElement e : children) {
                    sb.append(e.toString()).append('\n');
                }
                return sb.toString();
            }
            return "";
        }

        /**
         * The id is the parent id plus the current list size, and size never shrinks because
         * removal leaves a placeholder, so ids are never reused. Example: parent "0.2" with three
         * slots gives the new child "0.2.3".
         */
        void addChild(KMElement child) {
            if (children == null) {
                children = new ArrayList<KMElement>();
            }
            child.id = this.id + "." + children.size();
            children.add(child);
        }

        /**
         * Each dot-separated segment is a child index. A non-numeric segment throws
         * NumberFormatException, an out-of-range one throws from List.get, and a removed slot
         * yields the placeholder, which returns itself for any deeper path.
         */
        KMElement getDescendantNode(String relativePath) {
            if (this.children == null || relativePath == null) return null;
            KMElement ret = null;

            int dotPos = relativePath.indexOf('.');
            if (dotPos < 0) {
                int index = Integer.parseInt(relativePath);
                ret = this.children.get(index);
            } else {
                int index = Integer.parseInt(relativePath.substring(
                    0,
                    dotPos));
                KMElement child = this.children.get(index);
                ret = child.getDescendantNode(relativePath.substring(dotPos + 1));
            }
            return ret;
        }

        void appendText(
                char[] ch,
                int start,
                int length) {
            // Only leading whitespace of the element's text is dropped. SAX may split text across
            // several calls, so later chunks are kept whole once text has started.
            while (text == null && length > 0 && Character.isWhitespace(ch[start])) {
                // Remove leading whitespaces
                start++;
                length--;
            }
            // Trailing whitespace is kept: a single chunk "  ab  " with no prior text stores "ab
            // ".
            if (length > 0) {
                appendTextNoWhiteSpace(
                    ch,
                    start,
                    length);
            }
        }

        /**
         * Copies the text buffer and clones every child, so edits to the copy do not reach the
         * original. Ids are copied as they are, so the copy uses the same positional ids.
         */
        @Override
        protected KMElementContents clone() throws CloneNotSupportedException {
            KMElementContents copy = (KMElementContents) super.clone();
            copy.text = (text != null) ? new StringBuffer(text) : null;
            if (children != null) {
                copy.children = new ArrayList<KMDocumentHandler.KMElement>(children.size());
                for (KMElement child : children) {
                    copy.children.add(child.clone());
                }
            } else {
                copy.children = null;
            }
            return copy;
        }

        /**
         * Creates the buffer on the first non-empty chunk; text stays null until then, which is
         * what lets appendText keep trimming leading whitespace.
         */
        private void appendTextNoWhiteSpace(
                char[] ch,
                int start,
                int length) {
            if (text == null) {
                text = new StringBuffer();
            }
            text.append(
                ch,
                start,
                length);
        }

    }

    /**
     * Uses: Storing a modifiable form/copy of the DOM tree in memory.
     * 1. Get string content of a single node.
     * 2. Replace contents of a node.
     * 3. Create a DOM tree from set of individual nodes.
     * 4. Serialize the DOM tree to create a XML document.
     * <p>
     * Not supported
     * 1. Creation of attributes.
     */
    public static class KMElement extends KMElementContents {

        /**
         * One shared inert instance fills every removed slot; its overrides make edits, parenting
         * and cloning do nothing.
         */
        static final KMElement REMOVED_ELELEMENT = new KMRemovedElement();

        public String uri;
        public String localName;
        public String qName;
        /**
         * Set only by KMElement.addChild; the root is attached by KMDocument.addChild and so keeps
         * a null parent.
         */
        private KMElement parent;

        public KMElement() {
        }

        public KMElement(
                String name) {
            this.localName = name;
        }

        public KMElement getParent() {
            return parent;
        }

        /**
         * An empty or null qName falls back to localName. The attribute is written as
         * xsi:nil="true" only when isXSINil holds.
         */
        @Override
        public void writeToXml(XmlSerializer serializer, boolean refsOnly) throws IOException {
            String qname = this.qName;
            if (qname == null || qname.length() == 0) {
                qname = this.localName;
            }
            serializer.startTag(uri, qname);
            if (isXSINil()) {
                serializer.attribute(XSI_NS, XSI_NIL, "true");
            }
            super.writeToXml(
                serializer,
                refsOnly);
            serializer.endTag(uri, qname);
        }

        /**
         * Example: an element a with text "x" gives "<a>x</a>\n", and an empty one gives
         * "<a></a>\n".
         */
        @Override
        public String toString() {
            String str = super.toString();
            String qname = this.qName;
            if (qname == null || qname.length() == 0) {
                qname = this.localName;
            }

            if (str != null) {
                return "<" + qname + ">" + str + "</" + qname + ">\n";
            } else {
                return "<" + qname + "/>\n";
            }
        }

        /**
         * The root has no parent, so calling this on it does nothing.
         */
        public void removeFromParent() {
            if (this.parent == null) return;
            this.parent.removeChildWithId(this.id);
        }

        @Override
        void addChild(KMElement child) {
            // The id is assigned first by the base class, then the parent link is set.
            super.addChild(child);
            child.setParent(this);
        }

        void setParent(KMElement parent) {
            this.parent = parent;
        }

        @Override
        protected KMElement clone() throws CloneNotSupportedException {
            KMElement copy = (KMElement) super.clone();
            // The copy is detached; a parent that clones it reassigns the parent afterwards.
            copy.setParent(null);
            // The cloned children still have null parents from their own clone calls, so they are
            // relinked to this copy here.
            copy.assignParentToChildren();
            return copy;
        }

        private void assignParentToChildren() {
            if (this.children != null) {
                int count = this.children.size();
                for (int i = 0; i < count; i++) {
                    KMElement child = this.children.get(i);
                    child.setParent(this);
                }
            }
        }
    }

    /**
     * Inert node for removed slots and for parsed "_" elements. It writes an empty "_" tag only
     * when refsOnly is set; a reparse turns that tag back into a placeholder at the same index, so
     * sibling ids survive the round trip.
     */
    private static class KMRemovedElement extends KMElement {

        private static final String NAME = "_";

        public KMRemovedElement() {
            // This id "" is kept only by the shared instance; a parsed "_" element gets a
            // positional id from its parent's addChild.
            this.id = "";
            this.qName = this.localName = NAME;
        }

        @Override
        public void writeToXml(XmlSerializer serializer, boolean refsOnly) throws IOException {
            if (refsOnly) {
                serializer.startTag(this.uri, this.localName);
                serializer.endTag(this.uri, this.localName);
            }
        }

        @Override
        public void removeFromParent() {
        }

        @Override
        public KMElementContents setText(String value) {
            return this;
        }

        @Override
        KMElement getDescendantNode(String relativePath) {
            return this;
        }

        /**
         * Returns itself, so cloned trees share the placeholder instead of copying it.
         */
        @Override
        protected KMElement clone() throws CloneNotSupportedException {
            return this;
        }

        @Override
        public void removeChild(KMElement child) {
        }

        @Override
        public void removeChild(String name) {
        }

        @Override
        public void removeChildWithId(String id) {
        }

        /**
         * Returns null, so code that chains on the result must check for it.
         */
        @Override
        public KMElement getOrAddChild(String name) {
            return null;
        }

        @Override
        public KMElement addSimpleChild(String name, String content) {
            return null;
        }

        @Override
        void setParent(KMElement parent) {
        }

        /**
         * Does nothing, so elements nested inside a parsed "_" are never attached.
         */
        @Override
        void addChild(KMElement child) {
        }
    }

    /**
     * Holds a single root in place of a child list, so inherited lookups such as getChild find
     * nothing and must go through getDescendantNode.
     */
    public static class KMDocument extends KMElementContents {

        private KMElement root;

        public KMDocument() {
            // Because the document id is "0", the root and every descendant id start with "0".
            this.id = "0";
        }

        @Override
        void appendText(char[] ch, int start, int length) {
        }

        @Override
        public KMElement getDescendantNode(String path) {
            if (root == null || path == null) {
                return null;
            }

            KMElement ret;
            // The first segment stands for the root and is skipped without being checked. Example:
            // "0.2.1" gives the root's child 2, then that child's child 1; a path with no dot
            // returns the root.
            int rpos = path.indexOf('.');
            if (rpos < 0) {
                ret = this.root;
            } else {
                ret = this.root.getDescendantNode(path.substring(rpos + 1));
            }
            return ret;
        }

        @Override
        public void writeToXml(XmlSerializer serializer, boolean refsOnly) throws IOException {
            if (this.root == null) return;

            // Binds the xsi prefix before the root is written so that nil attributes on any
            // element come out prefixed. An empty document writes nothing.
            serializer.setPrefix("xsi", "http://www.w3.org/2001/XMLSchema-instance");
            root.writeToXml(serializer, refsOnly);
        }

        @Override
        public String toString() {
            return this.root != null ? this.root.toString() : "";
        }

        @Override
        void addChild(KMElement child) {
            // A second root replaces the first, and no parent is set on it.
            child.id = "0";
            this.root = child;
        }

        @Override
        protected KMDocument clone() throws CloneNotSupportedException {
            KMDocument copy = (KMDocument) super.clone();
            // Deep-copies the root; the root is the only state that differs from the base clone.
            copy.root = this.root != null ? this.root.clone() : null;
            return copy;
        }
    }

    /**
     * Stack of open elements with the top at index 0, pushed in startElement and popped in
     * endElement.
     */
    private List<KMElement> currentNode = new ArrayList<KMDocumentHandler.KMElement>();
    private ContentHandler wrappedCH = null;
    /**
     * The parse result, filled as events arrive and complete once the root element has ended.
     */
    public KMDocument kmDocument = new KMDocument();

    /**
     * Package-private and returns this, so a handler can be chained to receive the same events.
     */
    KMDocumentHandler setWrappedContentHandler(ContentHandler handler) {
        this.wrappedCH = handler;
        return this;
    }

    /**
     * Throws IndexOutOfBoundsException when no element is open.
     */
    public KMElement getCurrentElement() {
        return this.currentNode.get(0);
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        if (this.wrappedCH != null) {
            this.wrappedCH.setDocumentLocator(locator);
        }
    }

    @Override
    public void startDocument() throws SAXException {
        if (this.wrappedCH != null) {
            this.wrappedCH.startDocument();
        }
    }

    @Override
    public void endDocument() throws SAXException {
        if (this.wrappedCH != null) {
            this.wrappedCH.endDocument();
        }
    }

    @Override
    public void startPrefixMapping(
            String prefix,
            String uri) throws SAXException {
        if (this.wrappedCH != null) {
            this.wrappedCH.startPrefixMapping(
                prefix,
                uri);
        }
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        if (this.wrappedCH != null) {
            this.wrappedCH.endPrefixMapping(prefix);
        }
    }

    @Override
    public void startElement(
            String uri,
            String localName,
            String qName,
            Attributes atts) throws SAXException {
        // The parent is chosen before the push, and the wrapped handler runs only after the node
        // has been attached and pushed, so a wrapped handler calling getCurrentElement sees the
        // new node.
        KMElementContents parent = currentNode.isEmpty() ? kmDocument : this.currentNode.get(0);
        KMElement current;
        if ("_".equals(localName)) {
            // A "_" element becomes a placeholder again. Its nested elements are still pushed and
            // popped, so the stack stays balanced, but they are not attached.
            current = new KMRemovedElement();
        } else {
            current = new KMElement();
            current.uri = uri;
            current.localName = localName;
            current.qName = qName;
            int index = atts.getIndex(
                XSI_NS,
                XSI_NIL);
            if (index < 0) {
                // Save time in parsing value of true and false. Assume them to be false.
                current.isXSINil = false;
            } else {
                current.isXSINil = Formatting.asBoolean(
                    atts.getValue(index),
                    false);
                // TODO Should it verify that the qName has XSI_PREFIX? Right now it checks only for the attribute name.
            }
        }

        parent.addChild(current);
        this.currentNode.add(
            0,
            current);
        if (this.wrappedCH != null) {
            this.wrappedCH.startElement(
                uri,
                localName,
                qName,
                atts);
        }
    }

    @Override
    public void endElement(
            String uri,
            String localName,
            String qName) throws SAXException {
        // The wrapped handler runs before the pop, so during its endElement the closing node is
        // still current.
        if (this.wrappedCH != null) {
            this.wrappedCH.endElement(
                uri,
                localName,
                qName);
        }
        this.currentNode.remove(0);
    }

    @Override
    public void characters(
            char[] ch,
            int start,
            int length) throws SAXException {
        // Whitespace-only chunks before an element's first text are dropped. Example: in "<a>\n
        // <b>x</b>\n</a>" node a keeps null text and is written with its child b. If a had text
        // such as "hi", writeToXml would output only the text.
        this.currentNode.get(0).appendText(
            ch,
            start,
            length);
        if (this.wrappedCH != null) {
            wrappedCH.characters(
                ch,
                start,
                length);
        }
    }

    /**
     * Not stored in the tree; only forwarded.
     */
    @Override
    public void ignorableWhitespace(
            char[] ch,
            int start,
            int length) throws SAXException {
        if (this.wrappedCH != null) {
            this.wrappedCH.ignorableWhitespace(
                ch,
                start,
                length);
        }
    }

    @Override
    public void processingInstruction(
            String target,
            String data) throws SAXException {
        if (this.wrappedCH != null) {
            this.wrappedCH.processingInstruction(
                target,
                data);
        }
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        if (this.wrappedCH != null) {
            this.wrappedCH.skippedEntity(name);
        }
    }

}
