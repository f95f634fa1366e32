/*
 * Loads four XML rule files from the app's assets into four lists held by a lazily created shared
 * loader. For each file, load clears the list, parses the file with a DOM builder, turns every
 * "item" element into a rule bean by matching child element names, and appends that bean. The
 * getters hand out the live lists, so callers see each reload in place. Until load has run, every
 * getter returns an empty list. An exception while building one file's rules ends that file's
 * loop, keeping only the items already added.
 */
package com.pelranor.tvconnector.sdk;

import android.content.Context;

import com.pelranor.tvconnector.sdk.bean.HookMethodRule;
import com.pelranor.tvconnector.sdk.bean.MethodRule;
import com.pelranor.tvconnector.sdk.bean.SuperMethodRule;
import com.pelranor.tvconnector.sdk.bean.SuperRule;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ConfigLoader {
    /**
     * Set on the first getInstance call and returned unchanged after that.
     */
    private static ConfigLoader instance = null;
    /**
     * Stored by load and used only to open the asset files.
     */
    private Context context;
    /**
     * Holds SuperRule beans built from r-super.cfg, in document order.
     */
    private List superRules = new ArrayList();
    /**
     * Holds MethodRule beans built from r-method.cfg.
     */
    private List methodRules = new ArrayList();
    /**
     * Holds HookMethodRule beans built from hook-method.cfg.
     */
    private List hookMethodRules = new ArrayList();
    /**
     * Holds SuperMethodRule beans built from r-super-method.cfg.
     */
    private List superMethodRules = new ArrayList();

    /**
     * Creates the loader on the first call and returns that same object on every later call; the
     * check and the assignment are not under a lock.
     */
    public static ConfigLoader getInstance() {
        if (instance == null) {
            instance = new ConfigLoader();
        }
        return instance;
    }

    /**
     * Returns the field itself rather than a copy, so a later load clears and refills the very
     * list a caller already holds.
     */
    public final List getSuperRules() {
        return this.superRules;
    }

    public final List getMethodRules() {
        return this.methodRules;
    }

    public final List getHookMethodRules() {
        return this.hookMethodRules;
    }

    public final List getSuperMethodRules() {
        return this.superMethodRules;
    }

    /**
     * Reads the four rule files from the assets. Each file is parsed on its own;
     * a failure in one file is logged and the next file is still read.
     */
    public final void load(Context context) {
        // Kept in the field so the four asset reads below can open their files through it.
        this.context = context;

        // Cleared before reading, so a reload replaces the old rules instead of appending to them;
        // if the asset cannot be opened, the list stays empty.
        this.superRules.clear();
        // A fresh factory and builder are made for each of the four files.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        InputStream inputStream = null;
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Asset paths are relative to the assets root; a missing file throws an IOException
            // that the catch below prints, leaving superRules empty.
            inputStream = this.context.getAssets().open("tvuoosdk/cfg/r-super.cfg");
            // getElementsByTagName returns every "item" element at any depth under the root, in
            // document order, not just the root's direct children.
            NodeList items = builder.parse(inputStream).getDocumentElement().getElementsByTagName("item");
            for (int i = 0; i < items.getLength(); i++) {
                Element element = (Element) items.item(i);
                // One bean is made per item and added even when none of its children match,
                // leaving its fields at the bean's defaults.
                SuperRule superRule = new SuperRule();
                NodeList childNodes = element.getChildNodes();
                for (int j = 0; j < childNodes.getLength(); j++) {
                    // Only element nodes count. This skips the whitespace text and comments
                    // between child elements.
                    if (childNodes.item(j).getNodeType() == Node.ELEMENT_NODE) {
                        if ("sub".equals(childNodes.item(j).getNodeName())) {
                            // getFirstChild().getNodeValue() takes the text of the element's first
                            // child node, so an empty element such as <sub/> has no child and
                            // throws a NullPointerException that ends this file's loop; if a tag
                            // repeats, the later value wins.
                            superRule.setSubClass(childNodes.item(j).getFirstChild().getNodeValue());
                        } else if ("ori".equals(childNodes.item(j).getNodeName())) {
                            superRule.setOriginalClass(childNodes.item(j).getFirstChild().getNodeValue());
                        } else if ("new".equals(childNodes.item(j).getNodeName())) {
                            superRule.setNewClass(childNodes.item(j).getFirstChild().getNodeValue());
                        }
                    }
                }
                // Added only after all of the item's children are read, so an exception midway
                // leaves this item out.
                this.superRules.add(superRule);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Still null when opening the asset failed, so there is nothing to close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Same pattern as above, but each item nests a "src" and a "dst" element, each holding
        // clz, method and sig children.
        this.methodRules.clear();
        factory = DocumentBuilderFactory.newInstance();
        inputStream = null;
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            inputStream = this.context.getAssets().open("tvuoosdk/cfg/r-method.cfg");
            // Items are again found at any depth under the document root.
            NodeList items = builder.parse(inputStream).getDocumentElement().getElementsByTagName("item");
            for (int i = 0; i < items.getLength(); i++) {
                Element element = (Element) items.item(i);
                // The source and destination objects come from the bean; this loop only fills in
                // their fields.
                MethodRule methodRule = new MethodRule();
                NodeList childNodes = element.getChildNodes();
                for (int j = 0; j < childNodes.getLength(); j++) {
                    if (childNodes.item(j).getNodeType() == Node.ELEMENT_NODE) {
                        NodeList fields;
                        int k;
                        // getTextContent joins all text under the element, so an empty <clz/>
                        // yields an empty string rather than the exception the super rules hit on
                        // empty elements.
                        if ("src".equals(childNodes.item(j).getNodeName())) {
                            fields = childNodes.item(j).getChildNodes();
                            for (k = 0; k < fields.getLength(); k++) {
                                if (fields.item(k).getNodeType() == Node.ELEMENT_NODE) {
                                    if ("clz".equals(fields.item(k).getNodeName())) {
                                        methodRule.getSource().setClassName(fields.item(k).getTextContent());
                                    } else if ("method".equals(fields.item(k).getNodeName())) {
                                        methodRule.getSource().setMethodName(fields.item(k).getTextContent());
                                    } else if ("sig".equals(fields.item(k).getNodeName())) {
                                        methodRule.getSource().setSignature(fields.item(k).getTextContent());
                                    }
                                }
                            }
                        } else if ("dst".equals(childNodes.item(j).getNodeName())) {
                            fields = childNodes.item(j).getChildNodes();
                            for (k = 0; k < fields.getLength(); k++) {
                                if (fields.item(k).getNodeType() == Node.ELEMENT_NODE) {
                                    if ("clz".equals(fields.item(k).getNodeName())) {
                                        methodRule.getDestination().setClassName(fields.item(k).getTextContent());
                                    } else if ("method".equals(fields.item(k).getNodeName())) {
                                        methodRule.getDestination().setMethodName(fields.item(k).getTextContent());
                                    } else if ("sig".equals(fields.item(k).getNodeName())) {
                                        methodRule.getDestination().setSignature(fields.item(k).getTextContent());
                                    }
                                }
                            }
                        }
                    }
                }
                // Each item is appended once, after both its src and its dst are read.
                this.methodRules.add(methodRule);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Hook rules use the same src and dst layout as the method rules, plus an "excu" element
        // for the execute mode.
        this.hookMethodRules.clear();
        factory = DocumentBuilderFactory.newInstance();
        inputStream = null;
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            inputStream = this.context.getAssets().open("tvuoosdk/cfg/hook-method.cfg");
            NodeList items = builder.parse(inputStream).getDocumentElement().getElementsByTagName("item");
            for (int i = 0; i < items.getLength(); i++) {
                Element element = (Element) items.item(i);
                HookMethodRule hookMethodRule = new HookMethodRule();
                NodeList childNodes = element.getChildNodes();
                for (int j = 0; j < childNodes.getLength(); j++) {
                    if (childNodes.item(j).getNodeType() == Node.ELEMENT_NODE) {
                        NodeList fields;
                        int k;
                        if ("src".equals(childNodes.item(j).getNodeName())) {
                            fields = childNodes.item(j).getChildNodes();
                            for (k = 0; k < fields.getLength(); k++) {
                                if (fields.item(k).getNodeType() == Node.ELEMENT_NODE) {
                                    if ("clz".equals(fields.item(k).getNodeName())) {
                                        hookMethodRule.getSource().setClassName(fields.item(k).getTextContent());
                                    } else if ("method".equals(fields.item(k).getNodeName())) {
                                        hookMethodRule.getSource().setMethodName(fields.item(k).getTextContent());
                                    } else if ("sig".equals(fields.item(k).getNodeName())) {
                                        hookMethodRule.getSource().setSignature(fields.item(k).getTextContent());
                                    }
                                }
                            }
                        } else if ("dst".equals(childNodes.item(j).getNodeName())) {
                            fields = childNodes.item(j).getChildNodes();
                            for (k = 0; k < fields.getLength(); k++) {
                                if (fields.item(k).getNodeType() == Node.ELEMENT_NODE) {
                                    if ("clz".equals(fields.item(k).getNodeName())) {
                                        hookMethodRule.getDestination().setClassName(fields.item(k).getTextContent());
                                    } else if ("method".equals(fields.item(k).getNodeName())) {
                                        hookMethodRule.getDestination().setMethodName(fields.item(k).getTextContent());
                                    } else if ("sig".equals(fields.item(k).getNodeName())) {
                                        hookMethodRule.getDestination().setSignature(fields.item(k).getTextContent());
                                    }
                                }
                            }
                        } else if ("excu".equals(childNodes.item(j).getNodeName())) {
                            // Integer.parseInt does not trim, so "<excu>1</excu>" gives 1 but
                            // "<excu> 1 </excu>" throws a NumberFormatException, which ends this
                            // file's loop and keeps only the items added before it.
                            hookMethodRule.setExecuteMode(Integer.parseInt(childNodes.item(j).getTextContent()));
                        }
                    }
                }
                // Added after its children are read; a hook rule with no excu keeps the bean's
                // default execute mode.
                this.hookMethodRules.add(hookMethodRule);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Super-method rules use the flat sub, ori and new children of r-super.cfg, plus meth and
        // sig, all read as first-child values.
        this.superMethodRules.clear();
        factory = DocumentBuilderFactory.newInstance();
        inputStream = null;
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            inputStream = this.context.getAssets().open("tvuoosdk/cfg/r-super-method.cfg");
            NodeList items = builder.parse(inputStream).getDocumentElement().getElementsByTagName("item");
            for (int i = 0; i < items.getLength(); i++) {
                Element element = (Element) items.item(i);
                SuperMethodRule superMethodRule = new SuperMethodRule();
                NodeList childNodes = element.getChildNodes();
                for (int j = 0; j < childNodes.getLength(); j++) {
                    if (childNodes.item(j).getNodeType() == Node.ELEMENT_NODE) {
                        if ("sub".equals(childNodes.item(j).getNodeName())) {
                            superMethodRule.setSubClass(childNodes.item(j).getFirstChild().getNodeValue());
                        } else if ("ori".equals(childNodes.item(j).getNodeName())) {
                            superMethodRule.setOriginalClass(childNodes.item(j).getFirstChild().getNodeValue());
                        } else if ("new".equals(childNodes.item(j).getNodeName())) {
                            superMethodRule.setNewClass(childNodes.item(j).getFirstChild().getNodeValue());
                        } else if ("meth".equals(childNodes.item(j).getNodeName())) {
                            // Like the other fields here, an empty <meth/> has no first child and
                            // throws, ending this file's loop.
                            superMethodRule.setMethodName(childNodes.item(j).getFirstChild().getNodeValue());
                        } else if ("sig".equals(childNodes.item(j).getNodeName())) {
                            superMethodRule.setSignature(childNodes.item(j).getFirstChild().getNodeValue());
                        }
                    }
                }
                // The item is appended only after all five possible fields have been read.
                this.superMethodRules.add(superMethodRule);
            }
        } catch (Exception e) {
            // As in the other three sections, the error is printed and the list keeps the items
            // added so far.
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
