/*
 * Names of XML elements in the plugin configuration: module blocks with their arguments and
 * events, a payments block of item entries, and a common section.
 */
package com.xf.bridge.define;

public class XmlConfigDefine {
    public static final String ELEMENT_MODULE = "module";
    public static final String ELEMENT_PAYMENTS = "payments";
    public static final String ELEMENT_COMMON = "common";
    public static final String PRODUCTS_ITEM = "item";
    public static final String MODULE_ELEMENT_ARGUMENT = "arguments";
    public static final String MODULE_ELEMENT_EVENTS = "events";
}
