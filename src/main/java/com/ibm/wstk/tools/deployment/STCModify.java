/*
 * Rewrites every attribute named endpoint, in any letter case, on a DOM node and all its
 * descendants so that its http URL points at a new host and port, and sets the inherited
 * docChanged flag when it does. nodeHelper walks the tree and passes each match to modifyURL.
 */
package com.ibm.wstk.tools.deployment;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Changes the hostname & port reference in a single .stc file
 */
public class STCModify extends XMLModify {

    protected String modifyURL(
        String URL,
        String repHost,
        String repAddr,
        String repPort) {
        if (URL.indexOf("http://") == -1) {
            return URL;
        }
        int slash = URL.indexOf("/", URL.indexOf("http://") + "http://".length());
        // a URL with no path after its host and port keeps none
        String extra = slash == -1 ? "" : URL.substring(slash + 1);
        return "http://" + repHost + ":" + repPort + "/" + extra;
    }

    protected void nodeHelper(
        org.w3c.dom.Node node,
        String host,
        String addr,
        String port) {
        NamedNodeMap attrs = node.getAttributes();
        for (int i = 0; attrs != null && i < attrs.getLength(); i++) {
            Node attr = attrs.item(i);
            if (attr.getNodeName().toLowerCase().equals("endpoint")) {
                docChanged = true;
                attr.setNodeValue(
                    modifyURL(attr.getNodeValue(), host, addr, port));
            }
        }
        NodeList children = node.getChildNodes();
        for (int i = 0; children != null && i < children.getLength(); i++) {
            nodeHelper(children.item(i), host, addr, port);
        }
    }

}
