/*
 * Merges several deployment descriptor files into one server configuration built from a template.
 * The constructor chooses and parses the template and builds a private document in which each
 * wsdd-file element of the given list holds a copy of the parsed file it names. merge copies
 * global request and response flow handlers, then handlers, services, type mappings and bean
 * mappings, into the template at its placeholder replace elements. It then removes those
 * placeholders and appends everything else; a repeated handler type, name or qname throws.
 */
package com.ibm.wstk.tools.deployment;

import com.ibm.wstk.WSTKConstants;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WSDDMerge {

    /**
     * Static, so each constructor call overwrites the path for all instances; it is relative and
     * joined to wstkHome with "/".
     */
    private static String SERVER_CONFIG_TEMPLATE = null;

    private Document serverConfig;
    private Document wsddFiles;
    private CachedXPathAPI xpath;
    
    public WSDDMerge(Document wsddFiles, String wstkHome) throws Exception {

        // A template named after the web app, "<name>_server-config_template.xml" in lib, is
        // preferred over the generic one when it exists.
        if ( new File(
          WSTKConstants.WSTK_HOME 
            + FileGenerator.FILE_SEPARATOR 
            + "lib"
            + FileGenerator.FILE_SEPARATOR 
            + WSTKConstants.SERVER_WEBAPP_NAME 
            + "_server-config_template.xml")
            .exists())
        {
            SERVER_CONFIG_TEMPLATE = "lib/" + WSTKConstants.SERVER_WEBAPP_NAME + "_server-config_template.xml";
        }
        else
        {
            SERVER_CONFIG_TEMPLATE = "lib/server-config_template.xml";
        }

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        this.serverConfig = builder.parse(wstkHome + "/" + SERVER_CONFIG_TEMPLATE);
        this.wsddFiles = new DocumentImpl();
        this.xpath = new CachedXPathAPI(); 
        // The caller's root is deep-copied into a new document, so the loaded descriptors are
        // attached to the copy and the caller's document is left unchanged.
        this.wsddFiles.appendChild(this.wsddFiles.importNode(wsddFiles.getDocumentElement(), true));        
        NodeList temp = this.wsddFiles.getElementsByTagName("wsdd-file");
        for (int i = 0; i < temp.getLength(); i++) {
            // Each filename attribute is parsed and its root becomes the last child of that
            // wsdd-file element, giving the wsdd-file/deployment/... layout that the parent walks
            // in group and fixFlowHandlers rely on.
            Document wsdd = builder.parse(((Element) temp.item(i)).getAttribute("filename"));
            temp.item(i).appendChild(this.wsddFiles.importNode(wsdd.getDocumentElement(), true));   
        }
    }
    
    private LinkedList getNamespaces(Node deployment, String[] excludeList) {
        NamedNodeMap attrs = deployment.getAttributes();
        LinkedList result = new LinkedList();
        HashSet exclude = new HashSet();
        if (attrs == null) {
            return result;
        }
        for (int i = 0; i < excludeList.length; i++) {
            exclude.add(excludeList[i]);
        }
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr attr = (Attr) attrs.item(i);
            // For a deployment declaring xmlns, xmlns:java and xmlns:ns1, with the exclude list
            // {"xmlns", "xmlns:java"}, only a clone of xmlns:ns1 is returned.
            if (attr.getName().startsWith("xmlns") && !exclude.contains(attr.getName())) {
                result.add(attr.cloneNode(true));
            }
        }
        return result;
    }
    
    
    /**
     * Handlers are appended in document order to the template's globalConfiguration/<name> node,
     * which the template must contain; uniqueness is by the type attribute across all files.
     */
    private void fixFlowHandlers(String name) throws Exception {
        Node serverConfigFlowNode = xpath
        .selectSingleNode(this.serverConfig.getDocumentElement(), "/deployment/globalConfiguration/" + name);
        NodeList wsddFlowHandlers = xpath
        .selectNodeList(this.wsddFiles.getDocumentElement(), "//deployment/globalConfiguration/" + name + "/handler");
        HashSet hash = new HashSet();
        for (int i = 0; i < wsddFlowHandlers.getLength(); i++) {
            Element cur = (Element) wsddFlowHandlers.item(i);
            if (hash.contains(cur.getAttribute("type"))) {
                // Walking up from the handler passes the flow, globalConfiguration and deployment
                // elements, so the fourth parent is the wsdd-file element naming the source.
                Element file = (Element) cur.getParentNode().getParentNode().getParentNode().getParentNode();
                throw new Exception("globalConfiguration " + name + "flow tag has been duplicated in file " + file.getAttribute("filename"));
            }
            serverConfigFlowNode.appendChild(this.serverConfig.importNode(wsddFlowHandlers.item(i), true));
            hash.add(cur.getAttribute("type"));
        }
    }
    
    private void group(String nodeName, String check, String[] exclude) throws Exception {
        
        Node replace = xpath.selectSingleNode(this.serverConfig.getDocumentElement(), "/deployment/replace[@name='group_"
        + nodeName + "']");
        NodeList group = xpath.selectNodeList(this.wsddFiles.getDocumentElement(), "//deployment/" + nodeName);
        HashSet hash = new HashSet();
        for (int i = 0; i < group.getLength(); i++) {
            Element cur = (Element) group.item(i);
            if (hash.contains(cur.getAttribute(check))) {
                Element file = (Element) cur.getParentNode().getParentNode();
                
                throw new Exception(nodeName + " tag with " + check + "=" + cur.getAttribute(check) + " has been " + "duplicated in file " + file.getAttribute("filename"));
            }
            // Before the copy, the deployment's namespace declarations other than the excluded
            // ones are set on the element itself, so prefixes it uses stay declared after it
            // leaves its deployment element; handlers skip this because they pass null.
            if (exclude != null) {
                LinkedList namespaces = getNamespaces(cur.getParentNode(), exclude);
                Iterator j = namespaces.iterator();
                while (j.hasNext()) {
                    cur.setAttributeNode((Attr) j.next());
                }
            }
            // Inserting before the placeholder keeps the copies at its position in the template,
            // in document order.
            this.serverConfig.getDocumentElement().insertBefore(this.serverConfig.importNode(cur, true), replace);
            hash.add(cur.getAttribute(check));
        }
    }
    
    private void getRemainingNodes(String[] exclude) throws Exception {
        // Only element children of deployment match; each is checked by node name against the
        // excluded set and appended at the end of the root.
        NodeList remaining = xpath.selectNodeList(this.wsddFiles.getDocumentElement(), "//deployment/*");
        HashSet hash = new HashSet();
        for (int i = 0; i < exclude.length; i++) {
            hash.add(exclude[i]);
        }
        for (int i = 0; i < remaining.getLength(); i++) {
            if (!hash.contains(remaining.item(i).getNodeName())) {
                this.serverConfig.getDocumentElement().appendChild(this.serverConfig.importNode(remaining.item(i), true));
            }
        }
    }
    
    private void removeTempNode(String name) throws Exception {
        Node remove = xpath.selectSingleNode(this.serverConfig.getDocumentElement(), "/deployment/replace[@name='group_" + name
        + "']");
        this.serverConfig.getDocumentElement().removeChild(remove);
    }
    
    /**
     * Order matters: groups are inserted before their placeholders, which are removed only
     * afterwards, and the leftover pass excludes globalConfiguration because its flow handlers
     * were already merged.
     */
    public Document merge() throws Exception {
        
        fixFlowHandlers("requestFlow");
        fixFlowHandlers("responseFlow");
        group("handler", "name", null);
        group("service", "name", new String[] { "xmlns", "xmlns:java" });
        group("typeMapping", "qname", new String[] { "xmlns", "xmlns:java" });
        group("beanMapping", "qname", new String[] { "xmlns", "xmlns:java" });
        removeTempNode("handler");
        removeTempNode("service");
        removeTempNode("typeMapping");
        removeTempNode("beanMapping");
        getRemainingNodes(new String[] { "handler", "service", "typeMapping", "beanMapping", "globalConfiguration" });
        
        return this.serverConfig;
    }
    
}
