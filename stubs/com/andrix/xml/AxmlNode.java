// Stand-in for the XML helper library's AxmlNode: a small in-memory XML tree, read and written with the JDK's DOM.
package com.andrix.xml;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class AxmlNode {
    // every tag and attribute name is stored with this prefix in the file, so empty names work
    private static final String PREFIX = "x";

    private final String tag;
    private final LinkedHashMap attributes = new LinkedHashMap();
    private final ArrayList children = new ArrayList();
    private AxmlNode parent;

    public AxmlNode(String tag) {
        this.tag = tag == null ? "" : tag;
    }

    public String getTag() {
        return tag;
    }

    public AxmlNode addNode(String tag) {
        AxmlNode child = new AxmlNode(tag);
        child.parent = this;
        children.add(child);
        return child;
    }

    // a null value removes the attribute
    public void setAttribute(String name, String value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    public void setAttribute(String name, int value) {
        attributes.put(name, String.valueOf(value));
    }

    public void setAttribute(String name, boolean value) {
        attributes.put(name, String.valueOf(value));
    }

    public String getAttribute(String name) {
        return (String) attributes.get(name);
    }

    public int getAttributeInt(String name) {
        try {
            return Integer.parseInt(getAttribute(name).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean getAttributeBool(String name) {
        String value = getAttribute(name);
        return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equals("1"));
    }

    public AxmlNode getFirstChild() {
        return children.isEmpty() ? null : (AxmlNode) children.get(0);
    }

    public AxmlNode getChildByTag(String tag) {
        for (Iterator it = children.iterator(); it.hasNext();) {
            AxmlNode child = (AxmlNode) it.next();
            if (child.tag.equals(tag)) {
                return child;
            }
        }
        return null;
    }

    // the following sibling, or null
    public AxmlNode next() {
        if (parent == null) {
            return null;
        }
        int index = parent.children.indexOf(this);
        return index + 1 < parent.children.size() ? (AxmlNode) parent.children.get(index + 1) : null;
    }

    public static AxmlNode read(File file) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        return fromElement(document.getDocumentElement());
    }

    public void write(File file) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        document.appendChild(toElement(document));
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.transform(new DOMSource(document), new StreamResult(file));
    }

    private Element toElement(Document document) {
        Element element = document.createElement(PREFIX + tag);
        for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            element.setAttribute(PREFIX + entry.getKey(), (String) entry.getValue());
        }
        for (Iterator it = children.iterator(); it.hasNext();) {
            element.appendChild(((AxmlNode) it.next()).toElement(document));
        }
        return element;
    }

    private static AxmlNode fromElement(Element element) {
        AxmlNode node = new AxmlNode(strip(element.getTagName()));
        NamedNodeMap map = element.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            Attr attr = (Attr) map.item(i);
            node.attributes.put(strip(attr.getName()), attr.getValue());
        }
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                AxmlNode sub = fromElement((Element) child);
                sub.parent = node;
                node.children.add(sub);
            }
        }
        return node;
    }

    private static String strip(String name) {
        return name.startsWith(PREFIX) ? name.substring(PREFIX.length()) : name;
    }
}
