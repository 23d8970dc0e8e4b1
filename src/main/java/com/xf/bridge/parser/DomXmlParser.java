package com.xf.bridge.parser;

import android.support.v4.util.ArrayMap;

import com.xf.bridge.define.XmlConfigDefine;
import com.xf.bridge.tool.ActivityTool;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads an XML config file from the assets, with the tags of XmlConfigDefine.
 */
public class DomXmlParser {
    private final String assetName;

    public DomXmlParser(String assetName) {
        this.assetName = assetName;
    }

    /**
     * Module name to its data: "events" holds the comma separated event types, and each child of
     * "arguments" is an entry of its own.
     */
    public ArrayMap<String, ArrayMap<String, String>> parseModules() {
        ArrayMap<String, ArrayMap<String, String>> modules = new ArrayMap<>();
        for (Element module : elements(root(), XmlConfigDefine.ELEMENT_MODULE)) {
            ArrayMap<String, String> data = new ArrayMap<>();
            for (Element events : elements(module, XmlConfigDefine.MODULE_ELEMENT_EVENTS)) {
                data.put(XmlConfigDefine.MODULE_ELEMENT_EVENTS, events.getTextContent().trim());
            }
            for (Element arguments : elements(module, XmlConfigDefine.MODULE_ELEMENT_ARGUMENT)) {
                putChildren(arguments, data);
            }
            modules.put(module.getAttribute("name"), data);
        }
        return modules;
    }

    /**
     * Item id to the item's attributes (id, third: the store SKU, value: the price).
     */
    public ArrayMap<String, ArrayMap<String, String>> parsePayments() {
        ArrayMap<String, ArrayMap<String, String>> items = new ArrayMap<>();
        for (Element payments : elements(root(), XmlConfigDefine.ELEMENT_PAYMENTS)) {
            for (Element item : elements(payments, XmlConfigDefine.PRODUCTS_ITEM)) {
                ArrayMap<String, String> attributes = new ArrayMap<>();
                for (int i = 0; i < item.getAttributes().getLength(); i++) {
                    Node attribute = item.getAttributes().item(i);
                    attributes.put(attribute.getNodeName(), attribute.getNodeValue());
                }
                items.put(item.getAttribute("id"), attributes);
            }
        }
        return items;
    }

    /**
     * Each child of "common": its tag name to its text.
     */
    public ArrayMap<String, String> parseCommon() {
        ArrayMap<String, String> common = new ArrayMap<>();
        for (Element element : elements(root(), XmlConfigDefine.ELEMENT_COMMON)) {
            putChildren(element, common);
        }
        return common;
    }

    /**
     * The text of the first element of that tag anywhere in the file, or null.
     */
    public String getTextByTagName(String tagName) {
        Node node = root().getElementsByTagName(tagName).item(0);
        return node == null ? null : node.getTextContent().trim();
    }

    private Element root() {
        try (InputStream in = ActivityTool.getAssetManager().open(assetName)) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + assetName, e);
        }
    }

    private static void putChildren(Element parent, ArrayMap<String, String> map) {
        for (Element child : elements(parent, null)) {
            map.put(child.getTagName(), child.getTextContent().trim());
        }
    }

    /**
     * The direct child elements of parent, those of tagName only unless it is null.
     */
    private static List<Element> elements(Element parent, String tagName) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element && (tagName == null || tagName.equals(node.getNodeName()))) {
                list.add((Element) node);
            }
        }
        return list;
    }
}
