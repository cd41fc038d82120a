package com.ibm.wstk.axis.client;

import com.ibm.wstk.axis.configuration.NonPersistentFileProvider;

import java.io.FileInputStream;
import java.io.StringReader;
import java.net.URL;

import javax.servlet.http.HttpSession;
import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisEngine;
import org.apache.axis.EngineConfiguration;
import org.apache.axis.MessageContext;
import org.apache.axis.client.AxisClient;
import org.apache.axis.client.Service;
import org.apache.axis.utils.Admin;
import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * A Service whose Axis client configuration lives in the HttpSession under "WSTKConfig", so every
 * service built on the same session shares one configuration and whatever was deployed into it.
 */
public class WSTKService extends Service {

	/**
	 * Constructs a new <code>WSTKService</code> with an
	 * <code>HttpSession</code> for storing the client configuration
	 * for this service.
	 * <p>
	 * <b>NOTE:</b> this version of the constructor does not allow for setting
	 * WSDL settings; therefore, the service returned will ALWAYS be
	 * a dynamic invocation service.
	 * 
	 * @param session the <code>HTTPSession</code> used to house the axis client
	 * 	configuration for this service.
	 */
	public WSTKService(HttpSession session) {
		super();
		setSession(session);
	}

	/**
	 * Constructs a new <code>WSTKService</code> with an
	 * <code>HttpSession</code> for storing the client configuration
	 * for this service.
	 */	
	public WSTKService(HttpSession session, URL wsdlDoc, QName serviceName) throws ServiceException {
		super(wsdlDoc, serviceName);
		setSession(session);
	}
	
	/**
	 * A null session is ignored and the configuration chosen by the Service constructor stays.
	 * Otherwise the session's configuration is reused, or created from client-config.wsdd and
	 * stored on first use.
	 */
	public void setSession(HttpSession session) {
		if (session==null) return;
		EngineConfiguration config = null;
			config = (EngineConfiguration)session.getAttribute("WSTKConfig");
			if (config==null) {
				config = new NonPersistentFileProvider("client-config.wsdd");
				session.setAttribute("WSTKConfig", config);
			}
		// The configuration is set before the engine so that the client obtained next is built
		// from the session configuration rather than the default one.
		this.setEngineConfiguration(config);
		this.setEngine(getAxisClient());
	}

	/**
	 * Applies the Web Service Deployment Descriptor (WSDD) file named
	 * in the argument to the default client configuration.
	 *
	 * @param wsddFile
	 * @throws Exception
	 */
	public static void processWSDDFile(String wsddFile) throws Exception {
		// A null session means the default client configuration is used.
		processWSDDFile(null, wsddFile);
	}
	
	
	/**
	 * Applies a Web Service Deployment Descriptor (WSDD) 
	 * passed as a String to the default client configuration.
	 *
	 * @param wsddStr - the String to be applied to the client
	 * @throws Exception
	 */
	public static void processWSDDString(String wsddStr) throws Exception {
		processWSDDStr(null, wsddStr);
	}	


	/**
	 * Applies the Web Service Deployment Descriptor (WSDD) file named
	 * in the argument to the client configuration.
	 *
	 * @param session HttpSession - if null, then the default 
	 *  configuration method will be used.
	 * @param wsddFile - String - the name of the WSDD file to be applied to the client
	 * @throws Exception
	 */
	public static void processWSDDFile(HttpSession session, String wsddFile) throws Exception {
		// With a session, the engine is built on the session's shared configuration, so the
		// deployment reaches services using that session; without one, a default AxisClient is
		// used.
		AxisEngine engine = null;
		EngineConfiguration config = null;
		if (session!=null) {
			config = (EngineConfiguration)session.getAttribute("WSTKConfig");
			if (config==null) {
				config = new NonPersistentFileProvider("client-config.wsdd"); 
	 			session.setAttribute("WSTKConfig", config);
			}
			engine = new AxisClient(config);
		}
		else {
			engine = new AxisClient();
		}
			// Asks the engine to save its configuration after the deployment. For a session
			// configuration the provider ignores the write, so the change stays in memory only.
			engine.setShouldSaveConfig(true);
			engine.init();
	        MessageContext msgContext = new MessageContext(engine);

			// wsddFile is a file system path; a missing or unreadable file raises an exception to
			// the caller before anything is deployed.
			FileInputStream in = new FileInputStream(wsddFile);
			Document doc;
			try {
				doc = XMLUtils.newDocument(in);
			} finally {
				in.close();
			}
			new Admin().process(msgContext, doc.getDocumentElement());
	}
	

	/**
	 * Applies a Web Service Deployment Descriptor (WSDD) 
	 * passed as a String to the client configuration.
	 *
	 * @param session HttpSession - if null, then the default 
	 *  configuration method will be used.
	 * @param wsddStr - String - the WSDD configuration to be applied to the client.
	 * @throws Exception
	 */
	public static void processWSDDStr(HttpSession session, String wsddStr) throws Exception {
		AxisEngine engine = null;
		EngineConfiguration config = null;
		if (session!=null) {
			config = (EngineConfiguration)session.getAttribute("WSTKConfig");
			if (config==null) {
				config = new NonPersistentFileProvider("client-config.wsdd"); 
	 			session.setAttribute("WSTKConfig", config);
			}
			engine = new AxisClient(config);
		}
		else {
			engine = new AxisClient();
		}
			engine.setShouldSaveConfig(true);
			engine.init();
	        MessageContext msgContext = new MessageContext(engine);

			// A null wsddStr throws NullPointerException before any engine state is changed.
			Document doc = XMLUtils.newDocument(new InputSource(new StringReader(wsddStr)));
			new Admin().process(msgContext, doc.getDocumentElement());
	}	
}
