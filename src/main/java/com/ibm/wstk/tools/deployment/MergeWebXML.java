package com.ibm.wstk.tools.deployment;

import com.ibm.wstk.WSTKConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.DocumentTypeImpl;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class gets all of the web.xml files from each of the services and
 * merges them together for running all services under one webapp (toolkit)
 */

public  class MergeWebXML{

	/**
	 * gives the list of services and the filename for the new web.xml to be created.
	 */
	protected boolean mergeWebXML(String[] services, String newWebXML){
		try{
			/* Creates DOMParser for the webconfiguration file.*/
			DOMParser parser = new DOMParser();
			// do not load the external DTD of the documents
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);
			// do not resolve external entities
			parser.setFeature("http://xml.org/sax/features/external-general-entities",false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
			InputSource inputSource = null;
			
			Document parsedDoc = null;

			// for all of the information in the web.xml files
			Set servlets = new HashSet();
			// servlets are kept once by their servlet-name, mappings by their url-pattern
			Set servletNames = new HashSet();
			Set servletMappings = new HashSet();
			Set urlPatterns = new HashSet();
			Vector serviceMaps = new Vector();
			Set welcomeLists = new HashSet();
			
			/* parse the web.xml portion for each of the services */
			for(int j=0; j < services.length; j++){
				// Keeps the text after the last separator as the short service name. With no
				// separator, lastIndexOf gives -1, so the whole path is kept. A path ending in
				// "be4ws" yields "be4ws".
				String shortServiceName = services[j].substring(services[j].lastIndexOf(FileGenerator.FILE_SEPARATOR)+1);
				// Recorded before the web.xml check, so every listed service gets an Axis mapping
				// even without its own web.xml. The Vector keeps duplicates, so a service listed
				// twice gets two identical mappings.
				serviceMaps.addElement(shortServiceName);

				String serviceName = services[j] + FileGenerator.FILE_SEPARATOR +"webapp" + FileGenerator.FILE_SEPARATOR + "WEB-INF" + FileGenerator.FILE_SEPARATOR + "web.xml";
				File webFile = new File(serviceName);
				// A service without webapp/WEB-INF/web.xml contributes nothing but its Axis
				// mapping.
				if(webFile.exists()){
					inputSource = new InputSource(serviceName);
					// The same parser is reused for each file, and getDocument is read right after
					// each parse.
					parser.parse(inputSource);

					// get the doc portion
					parsedDoc = parser.getDocument();
					Element node = null;
					NodeList nodes = parsedDoc.getElementsByTagName("servlet");

					/*
					 * collect the servlet definitions and point their docSource
					 * parameters to the server webapp location
					 */
					for (int n = 0; n < nodes.getLength(); n++){
						node = (Element)nodes.item(n);
						if (!servletNames.add(node.getElementsByTagName("servlet-name").item(0).getTextContent()) || !servlets.add(node)){
							System.err.println("duplcate Servlet name detected: " + serviceName);
						}
						
						NodeList params = node.getElementsByTagName("param-name");
						for(int i = 0; i < params.getLength(); i++){
						    Node cur = params.item(i);
						    Node child = cur.getFirstChild();
						    
						    // if we've got the docSource parameter node
						    if(child != null &&
						       child.getNodeType() == Node.TEXT_NODE &&
						       child.getNodeValue().equals("docSource")){
						        
						        // Walks the siblings of the matching param-name, that is the other
						        // children of the same parent element.
						        NodeList children = cur.getParentNode().getChildNodes();
						        for(int k = 0; k < children.getLength(); k++){
						            Node value = children.item(k);
						            
						            // if this is the param-value, set its contents to the
						            // server webapp location
						           if(value.getNodeName().equals("param-value")){
						               // Rewrites every param-value beside a docSource param-name
						               // in the parsed document, before it is imported, so the
						               // copied servlet carries the server webapp location. An
						               // empty param-value has no child, so this throws and the
						               // whole merge returns false.
						               value.getFirstChild().setNodeValue(WSTKConstants.SERVER_WEBAPP_LOCATION);
						           }
						        }
						    }
						}
						
					}

					// get the servlet mappings
					nodes = parsedDoc.getElementsByTagName("servlet-mapping");
					for (int n = 0; n < nodes.getLength(); n++){
						node = (Element)nodes.item(n);
						if (urlPatterns.add(node.getElementsByTagName("url-pattern").item(0).getTextContent())) {
							servletMappings.add(node);
						}
					}

					// record all of the welcome lists that are set
					nodes = parsedDoc.getElementsByTagName("welcome-file");
					for (int n = 0; n < nodes.getLength(); n++){
						node = (Element)nodes.item(n);
						welcomeLists.add(node);
					}
				}
			}
			
			// create the new document
			DocumentImpl docImpl = new DocumentImpl();

			// The root element created below must be named "web-app" to match this document type.
			DocumentType docType = new DocumentTypeImpl(docImpl, "web-app", "-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN", "http://java.sun.com/j2ee/dtds/web-app_2.2.dtd");
			Document doc = new DocumentImpl(docType);
			Element root = doc.createElement("web-app");
			Element display = doc.createElement("display-name");
			display.appendChild(doc.createTextNode(WSTKConstants.SERVER_WEBAPP_NAME));
			root.appendChild(display);
			
			/* Add all of the servlet definitions to our new document */
			Iterator iter = servlets.iterator();
			// HashSet iteration order is not the input order, so servlets, mappings and welcome
			// files come out in no fixed order.
			while(iter.hasNext()){
				// importNode with deep=true copies the element out of the service's parsed
				// document, so the collected nodes need not belong to doc.
				root.appendChild(doc.importNode((Element)iter.next(), true));
			}

			// Elements are appended in the order the web-app 2.2 DTD requires: display-name,
			// servlet, servlet-mapping, mime-mapping, then welcome-file-list. New element kinds
			// must be added in their DTD position.
			Element axisServlet = doc.createElement("servlet");
			Element axisTemp  = doc.createElement("servlet-name");
			axisTemp.appendChild(doc.createTextNode("Axis"));
			axisServlet.appendChild(axisTemp);
			axisTemp  = doc.createElement("servlet-class");
			axisTemp.appendChild(doc.createTextNode("com.ibm.wstk.axis.configuration.WSTKAxisServlet"));
			axisServlet.appendChild(axisTemp);
			root.appendChild(axisServlet);
			
			/* Add all of the servlet mappings to our new document */
			iter = servletMappings.iterator();
			while(iter.hasNext()){
				root.appendChild(doc.importNode((Element)iter.next(), true));
			}

			axisServlet = doc.createElement("servlet-mapping");
			axisTemp  = doc.createElement("servlet-name");
			axisTemp.appendChild(doc.createTextNode("Axis"));
			axisServlet.appendChild(axisTemp);
			axisTemp  = doc.createElement("url-pattern");
			axisTemp.appendChild(doc.createTextNode("/services/*"));
			axisServlet.appendChild(axisTemp);
			root.appendChild(axisServlet);

			axisServlet = doc.createElement("servlet-mapping");
			axisTemp  = doc.createElement("servlet-name");
			axisTemp.appendChild(doc.createTextNode("Axis"));
			axisServlet.appendChild(axisTemp);
			axisTemp  = doc.createElement("url-pattern");
			axisTemp.appendChild(doc.createTextNode("*.jws"));
			axisServlet.appendChild(axisTemp);
			root.appendChild(axisServlet);
				
			for(int i = 0; i < serviceMaps.size(); i++){
				axisServlet = doc.createElement("servlet-mapping");
				axisTemp  = doc.createElement("servlet-name");
				axisTemp.appendChild(doc.createTextNode("Axis"));
				axisServlet.appendChild(axisTemp);
				axisTemp  = doc.createElement("url-pattern");
				axisTemp.appendChild(doc.createTextNode("/"+serviceMaps.elementAt(i)+"/services/*"));
				axisServlet.appendChild(axisTemp);
				root.appendChild(axisServlet);
			}
			
			
			// add the mime map
			Element mimeMap = doc.createElement("mime-mapping");
			// extension
			Element mimeTemp = doc.createElement("extension");
			// Six extensions are mapped, all served as text/xml.
			mimeTemp.appendChild(doc.createTextNode("wsdl"));
			mimeMap.appendChild(mimeTemp);
			// mime-type
			mimeTemp = doc.createElement("mime-type");
			mimeTemp.appendChild(doc.createTextNode("text/xml"));
			mimeMap.appendChild(mimeTemp);
			root.appendChild(mimeMap);

			// new map
			mimeMap = doc.createElement("mime-mapping");
			// extension
			mimeTemp = doc.createElement("extension");
			mimeTemp.appendChild(doc.createTextNode("gwsdl"));
			mimeMap.appendChild(mimeTemp);
			// mime-type
			mimeTemp = doc.createElement("mime-type");
			mimeTemp.appendChild(doc.createTextNode("text/xml"));
			mimeMap.appendChild(mimeTemp);
			root.appendChild(mimeMap);
			
			// new map
			mimeMap = doc.createElement("mime-mapping");
			// extension
			mimeTemp = doc.createElement("extension");
			mimeTemp.appendChild(doc.createTextNode("wsil"));
			mimeMap.appendChild(mimeTemp);
			// mime-type
			mimeTemp = doc.createElement("mime-type");
			mimeTemp.appendChild(doc.createTextNode("text/xml"));
			mimeMap.appendChild(mimeTemp);
			root.appendChild(mimeMap);

			// new map
			mimeMap = doc.createElement("mime-mapping");
			// extension
			mimeTemp = doc.createElement("extension");
			mimeTemp.appendChild(doc.createTextNode("wsif"));
			mimeMap.appendChild(mimeTemp);
			// mime-type
			mimeTemp = doc.createElement("mime-type");
			mimeTemp.appendChild(doc.createTextNode("text/xml"));
			mimeMap.appendChild(mimeTemp);
			root.appendChild(mimeMap);

			// new map
			mimeMap = doc.createElement("mime-mapping");
			// extension
			mimeTemp = doc.createElement("extension");
			mimeTemp.appendChild(doc.createTextNode("xsd"));
			mimeMap.appendChild(mimeTemp);
			// mime-type
			mimeTemp = doc.createElement("mime-type");
			mimeTemp.appendChild(doc.createTextNode("text/xml"));
			mimeMap.appendChild(mimeTemp);
			root.appendChild(mimeMap);

			// new map
			mimeMap = doc.createElement("mime-mapping");
			// extension
			mimeTemp = doc.createElement("extension");
			mimeTemp.appendChild(doc.createTextNode("wsp"));
			mimeMap.appendChild(mimeTemp);
			// mime-type
			mimeTemp = doc.createElement("mime-type");
			mimeTemp.appendChild(doc.createTextNode("text/xml"));
			mimeMap.appendChild(mimeTemp);
			root.appendChild(mimeMap);

			// Add the welcome list... to our new document
			Element welcomeList = doc.createElement("welcome-file-list");
			// index.jsp and index.html always come first, and welcome-file elements from the
			// services follow.
			Element welcomeFile = doc.createElement("welcome-file");
			welcomeFile.appendChild(doc.createTextNode("index.jsp"));
			welcomeList.appendChild(welcomeFile);
			welcomeFile = doc.createElement("welcome-file");
			welcomeFile.appendChild(doc.createTextNode("index.html"));
			welcomeList.appendChild(welcomeFile);

			iter = welcomeLists.iterator();
			while(iter.hasNext()){
				// The service entries are welcome-file elements, not whole lists, so they merge
				// into this single list.
				welcomeList.appendChild(doc.importNode((Element)iter.next(), true));
			}
			root.appendChild(welcomeList);
			// add all of our elements to the document
			doc.appendChild(root);

			// create the new file
			FileOutputStream fos = new FileOutputStream(newWebXML);

			try {
				// format the output
				OutputFormat format = new OutputFormat(doc);
				format.setIndenting(true);
				XMLSerializer serial = new XMLSerializer(fos, format);
				serial.asDOMSerializer();
				serial.serialize(doc.getDocumentElement());
			} finally {
				fos.close();
			}

		}catch(Exception ex){
			// Any parse, I/O or DOM failure ends the merge here and the method returns false.
			System.out.println("The exception is "+ex.toString());
			ex.printStackTrace();
			return false;
		}
		
		return true;
	}


	public static void main(String[] args){
		MergeWebXML mwx = new MergeWebXML();
		// be4ws is listed twice here, so its Axis mapping appears twice in the output.
		String [] services = {"E:\\wstk-3.3\\services\\demos\\be4ws","E:\\wstk-3.3\\services\\demos\\buyerseller","E:\\wstk-3.3\\services\\demos\\common","E:\\wstk-3.3\\services\\demos\\federated","E:\\wstk-3.3\\services\\demos\\utilityServices","E:\\wstk-3.3\\services\\demos\\wsilLoader","E:\\wstk-3.3\\services\\utilities\\data","E:\\wstk-3.3\\services\\utilities\\management","E:\\wstk-3.3\\services\\demos\\be4ws"};
		mwx.mergeWebXML(services, "e:\\test.xml");
	}
	
}
