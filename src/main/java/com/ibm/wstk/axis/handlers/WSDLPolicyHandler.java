package com.ibm.wstk.axis.handlers;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;
import org.apache.axis.handlers.soap.SOAPService;
import org.w3c.dom.Document;

/**
 * This handler lets a class named by the service's WSDL_POLICY_CLASS
 * option update the WSDL document generated for the service.
 */
public class WSDLPolicyHandler extends BasicHandler {
	/**
     * Name of the option used to deliver the custom WSDL class name
	 */
    public static final String WSDL_POLICY_CLASS_OPT = "WSDL_POLICY_CLASS";

    /**
     * Does nothing.
     */
    public void invoke( MessageContext msgContext ) throws AxisFault {}

    /**
     * Passes the generated WSDL document, the message context properties and
     * the service options to the static updateWSDL method of the policy class,
     * and stores the returned document if it is not null.
     */
	public void generateWSDL(MessageContext msgContext) throws AxisFault {
				
		// Any exception, including one raised inside updateWSDL, is printed and rethrown as an
		// AxisFault that carries only its message.
		try {
			SOAPService service = msgContext.getService();
			if (null == service) {
				return;
			}
	
			Hashtable svcopts = service.getOptions();
	
			if (svcopts == null) {
				return;
			}
	
			// Without a generated document under "WSDL" there is nothing to update, and the option
			// is never read.
			Document doc = (Document) msgContext.getProperty("WSDL");
	
			if (doc != null) {
	
				String className = (String) svcopts.get(WSDL_POLICY_CLASS_OPT);
	
				if (null == className) {
					return;
				}
	
				Class clazz = null;
				clazz = Class.forName(className);
	
				if (null == clazz) {
					return;
				}
	
				Method method = null;
				try {
					// The policy class must have a public updateWSDL(Document, Hashtable,
					// Hashtable). If it has none, only a stack trace is printed and the WSDL stays
					// unchanged.
					method = clazz.getMethod(
						"updateWSDL",
						Document.class, Hashtable.class, Hashtable.class);
							
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					return;
				}
	
				// This is a copy of the context properties with null names skipped. A null value
				// makes Hashtable.put throw NullPointerException, which ends up as an AxisFault.
				Hashtable ht = new Hashtable();
	
				Iterator iterator = msgContext.getPropertyNames();
				while (iterator.hasNext()) {
	
					String next = (String) iterator.next();
					if (null != next) {
						ht.put(next, msgContext.getProperty(next));
					}
				}
	
				// For a static updateWSDL the target argument is ignored. A null return keeps the
				// original document.
				if (null != (doc = (Document) method.invoke(clazz,
						new Object[] { doc, ht, svcopts })))
					{
	
					msgContext.setProperty("WSDL", doc);
					
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new AxisFault(e.getMessage());
		}
	}

}
