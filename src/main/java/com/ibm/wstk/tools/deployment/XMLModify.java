/*
 * Parses an XML file into a DOM, recursively rewrites the host and port of every attribute named
 * "location" in any case, and writes the document back only when such an attribute was seen. The
 * parsed document and the docChanged flag are shared between readXML, nodeHelper and modify, so
 * modify sets both before the walk.
 */
package com.ibm.wstk.tools.deployment;

import com.ibm.wstk.util.Util;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  Edits XML files by finding attributes named "location" and
 *  replacing the host and port of the URL they hold.
 */
public class XMLModify {

  protected boolean docChanged;
  private DocumentBuilder builder;
  private Transformer transformer;
  private Document doc;

  public XMLModify()  {

    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    TransformerFactory transFactory = TransformerFactory.newInstance();
    try {
      // Do not resolve external entities
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (Exception e) {}
    try {
      builder = factory.newDocumentBuilder();
      transformer = transFactory.newTransformer();
    }catch (Exception e ) {}
  }

  protected void readXML(String filename) throws Exception {
    doc = builder.parse(filename);
  }

  protected void writeXML(String filename) throws Exception {
    transformer.transform(new DOMSource(doc), new StreamResult(new File(filename)));
  }


  protected String modifyURL(String URL, String repHost, String repAddr, String repPort) {

    String host = "";
    String port = "";
    if (URL.indexOf("http://")==-1) return URL;

    int begin = URL.indexOf("http://") + "http://".length();
    int end = URL.indexOf("/", begin);
    int temp = URL.indexOf(":", begin);
    // a colon after the first '/' belongs to the path, not to a port
    if (temp != -1 && temp < end) {
      host = URL.substring(begin, temp);
      port = URL.substring(temp + 1, end);
    } else {
      host = URL.substring(begin, end);
    }

    // URLs on port 9081 keep their port and get the address instead of the hostname
    host = repHost;
    // A URL without an explicit port has an empty port here, so it always gets repPort.
    if (!port.equals("9081")) port = repPort;
    else host = repAddr;

    if (URL.indexOf("soaprpcrouter") != -1) {
      return "http://" + host + ":" + port + URL.substring(end);
    }
    return Util.formatURL(host, port, URL.substring(end));
  }


  protected void nodeHelper(Node node, String host, String addr, String port) {

    // Non-element nodes such as text return null attributes, which the loop condition guards.
    NamedNodeMap attrs = node.getAttributes();
    for (int i = 0; attrs != null && i < attrs.getLength(); i++) {

      Node attr = attrs.item(i);

      if (attr.getNodeName().toLowerCase().equals("location")) {
        // Set for any location attribute, even if its value ends up unchanged, so the file is
        // still rewritten.
        docChanged = true;
        attr.setNodeValue(modifyURL(attr.getNodeValue(), host, addr, port));
      }
    }

    NodeList children = node.getChildNodes();

    for (int i = 0; children != null && i < children.getLength() ; i++) {
      nodeHelper(children.item(i), host, addr, port);
    }
  }

  public void modify(String filename, String host, String addr, String port) throws Exception {

    String origFilename = filename;
    // Reading the backup when present makes reruns start from the untouched original.
    if (new File(filename+".bak").exists())
      filename+=".bak";
    readXML(filename);
    docChanged = false;
    nodeHelper(doc.getDocumentElement(), host, addr, port);

    if (docChanged) { // Changed so write back out, keeping the original as backup

      // Renamed only when the original itself was read; an existing .bak is left as it is.
      if (filename.equals(origFilename)) {

        boolean rc = new File(origFilename).renameTo(new File(filename+".bak"));
        if (rc==false)
          throw new Exception("Reanme failed: "+filename);
      }
      writeXML(origFilename);
    }
  }

}
