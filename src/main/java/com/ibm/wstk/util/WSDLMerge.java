package com.ibm.wstk.util;

import com.ibm.wsdl.xml.WSDLWriterImpl;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Message;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

public class WSDLMerge
{
	public static void addDefinition(Definition rootDef, Definition subDef) throws Exception
	{

	}



	/**
	 * Merges one level: the definitions directly imported by rootDef. Imports inside those
	 * definitions are not followed, and only namespaces, messages, port types, bindings and
	 * services are carried over.
	 */
	public static void WSDLMerge(Definition rootDef) throws Exception
	{
		// iterate over ref import statements in rootDef and
		// get corresponding imported definitions (pointed by location href)
		// and merge their contents into rootDef
		Map allImports = rootDef.getImports();
		Iterator keysIter = allImports.keySet().iterator();
		String ns = null;
		while(keysIter.hasNext()) {
			ns = (String)keysIter.next();
			// The list is read before its entry is removed; removal goes through the key iterator
			// so the map can change while it is being iterated.
			List impList = (List)allImports.get(ns);
			// remove ref import
			keysIter.remove();
			// An import whose definition was not loaded is dropped without anything being copied.
			for(int i = 0; impList != null && i < impList.size(); i++) {
				Import imp = (Import)impList.get(i);
				if(imp != null) {
					Definition subDef = imp.getDefinition();

					if(subDef != null) {
						// copy all namespaces of subDef to rootDef
						Map nss = subDef.getNamespaces();
						Iterator nsIter = nss.keySet().iterator();
						while(nsIter.hasNext()) {
							String prefix = (String)nsIter.next();
							// The default namespace, with an empty or null prefix, is not copied,
							// so rootDef keeps its own.
							if(prefix != null && !prefix.equals("")) {
								String uri = subDef.getNamespace(prefix);
								rootDef.addNamespace(prefix, uri);
							}
						}

						// copy all <message>s of subDef to rootDef
						Map msgs = subDef.getMessages();
						Iterator msgIter = msgs.keySet().iterator();
						while(msgIter.hasNext()) {
							QName qn = (QName)msgIter.next();
							Message msg = subDef.getMessage(qn);
							rootDef.addMessage(msg);
						}

						// copy all <porttype>s of subDef to rootDef
						Map ports = subDef.getPortTypes();
						Iterator portIter = ports.keySet().iterator();
						while(portIter.hasNext()) {
							QName qn = (QName)portIter.next();
							PortType port = subDef.getPortType(qn);
							rootDef.addPortType(port);
						}

						// copy all <binding>s of subDef to rootDef
						Map bindings = subDef.getBindings();
						Iterator bindIter = bindings.keySet().iterator();
						while(bindIter.hasNext()) {
							QName qn = (QName)bindIter.next();
							Binding bind = subDef.getBinding(qn);
							rootDef.addBinding(bind);
						}

						// copy all <service>s of subDef to rootDef
						Map services = subDef.getServices();
						Iterator serviceIter = services.keySet().iterator();
						while(serviceIter.hasNext()) {
							QName qn = (QName)serviceIter.next();
							Service service = subDef.getService(qn);
							rootDef.addService(service);
						}
					}
				}
			}
  		}

	}

	public static void main(String args[]) throws Exception
	{
		// Read the command-line parameters

		WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
		reader.setFeature("javax.wsdl.verbose", false);
		// args[0] is the WSDL location; the merged definition is written to standard output.
		// Turning verbose off keeps reader status messages out of that output.
		Definition def = reader.readWSDL(args[0]);
		WSDLMerge(def);
		WSDLWriterImpl writer = new WSDLWriterImpl();
		writer.writeWSDL(def, System.out);

	}

}
