package com.ibm.wstk.management;

import com.ibm.wstk.WSTKConstants;
import com.ibm.wstk.util.Util;

import java.net.InetAddress;

import javax.management.Attribute;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/** 
 * The ManagementProxy is a interface that is called by the tools to
 * set the management information for a service when it is invoked.
 * 
 * Implemented as a static class/interface.  The static functions share
 * a single ManagementProxy instance, kept in <i>current</i> and created
 * on first use.
 * 
 */
public class ManagementProxy {

    /**
     * Domain part of every ObjectName built here. With type "SOAP" the name is "ETTK:type=SOAP".
     */
    public static String DOMAIN = "ETTK";
    public static String SOAP = ".";

    public static boolean DEBUG = false;

    public static int SUCCESS = 0;
    public static int FAILURE = 1;

    /* String used for synchronization */
    public static String sema = "xxx";
    /**
     * Shared instance, created by findMBS. setAttribute reads it directly, so findMBS must have
     * run before any setAttribute call.
     */
    public static ManagementProxy current = null;
    /**
     * Set by serviceCall and cleared by serviceResponse. It is one static value for all services
     * and threads.
     */
    public static String activeService = null;

    public MBeanServer mBS = null;

    /** Constructor; connects to the MBeanServer */

    public ManagementProxy() {
	getMBS();
    }

    /** Find a connection to the MBeanServer */

    public MBeanServer getMBS() {
	if (mBS == null) {
	    mBS = Util.getMBeanServer();
	}
	return mBS;
    }

    /** Set an MBean attribute */

    public static void setAttribute(String type, String propertyName, Object value) {
	// value must be non-null: toString() is called before the try, so a null throws to the caller.
	d("setAttribute " + type + " " + propertyName + " " + value.toString() + ".");
	try {
	    ObjectName on = new ObjectName(DOMAIN,"type",type);
	    Attribute attrib = new Attribute(propertyName, value);
	    try {
		current.getMBS().setAttribute(on,attrib);
	    }
	    catch (InstanceNotFoundException e) {
		createMBean(type);
		current.getMBS().setAttribute(on,attrib);
	    }
	} 
	catch(Exception e) {
	    e.printStackTrace();
	}
    }

    /** Create an MBean for the service. */

    public static void createMBean(String type) throws InstanceAlreadyExistsException {
	d("createMBean " + type);
	String classname = null;
	Object aMBean = null;
	if (type.equals("SOAP")) {
	    d("createMBean: Create a server MBean for " + type);
	    aMBean = new ServerMBean();
	}
	else {
	    d("createMBean: Create a service MBean for " + type);
	    aMBean = new SOAPServiceMBean();
	}
	try {
	    findMBS().registerMBean(aMBean,new ObjectName(DOMAIN,"type",type));
	    if (!type.equals("SOAP")) {
		// If the server MBean is missing, getAttribute returns null and setAttribute creates it,
		// seeding system values, so ServicesCount becomes 1.
		incrementAttribute("SOAP", "ServicesCount",1);
	    }
	    else {
		// Must follow registerMBean, because setAttribute needs the server MBean to exist.
		initializeSystemValues();
	    }
	}
	catch (InstanceAlreadyExistsException e) {
	    d("createMBean: instance of " + type + classname + " MBean already exists.");
	    throw e;
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /** Get an MBean attribute */

    public static Object getAttribute(String type, String propertyName) {
	d("getAttribute " + type + " " + propertyName);
	Object ret = null;
	try {
	    ObjectName on = new ObjectName(DOMAIN,"type",type);
	    ret = findMBS().getAttribute(on,propertyName);
	}
	catch (InstanceNotFoundException e) {
	    d("getAttribute Exception thrown:" + e.getMessage());
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
	return ret;
    }

    /** Increment an MBean attribute */

    public static void incrementAttribute(String type, String propertyName, int inc) {
	d("incrementAttribute " + propertyName + " by: " + inc +
	  " for: " + type);
	Object o = getAttribute(type,propertyName);
	Integer value = null;
	if (o != null) {
	    value = new Integer(((Integer)o).intValue() + inc);
	}
	else {
	    value = new Integer(inc);
	}
	setAttribute(type,propertyName,value);
    }

    /** Find the MBeanServer's implementation of an MBeanServer */

    public static MBeanServer findMBS() {
	d("findMBS");
	// if the current ManagementProxy hasn't been instantiated,
	// create one
	if (current == null) {
	    d("findMBS: ManagementProxy object not yet instantiated.  Create one now...");
	    current = new ManagementProxy();
	}

	return current.getMBS();
    }

    /** deploy called when services are deployed. */

    public static void deploy(String []services) {
	for (int i=0;i<services.length;i++) {
	    deploy(services[i]);
	}
    }

    public static void deploy(String serviceId) {
	d("deploy " + serviceId + ".");
	try {
	    ObjectName on = new ObjectName(DOMAIN,"type",serviceId);
	    try {
		// createMBean already increments the services count
		createMBean(serviceId);
		// The server MBean has no Status attribute.
		if (!serviceId.equals("SOAP")) {
		    setAttribute(serviceId,"Status","Deployed");
		}
	    }
	    catch (InstanceAlreadyExistsException e) {
		// the service's MBean exists already: an undeployed service is counted and deployed again
		d("deploy(" + serviceId + "): Attempted to deploy service that already exists");
		if (!serviceId.equals("SOAP") && "Undeployed".equals(getAttribute(serviceId,"Status"))) {
		    incrementAttribute("SOAP", "ServicesCount",1);
		    setAttribute(serviceId,"Status","Deployed");
		}
	    }
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /** undeploy called when services are undeployed. */

    public static void undeploy(String serviceId) {
	d("undeploy");
	try {
	    ObjectName on = new ObjectName(DOMAIN,"type",serviceId);
	    // The count is decremented unless the service is undeployed already. The MBean stays
	    // registered; only its status changes. For an id with no MBean, setAttribute creates one
	    // (+1), so the net count change is 0.
	    if (!"Undeployed".equals(getAttribute(serviceId,"Status"))) {
		incrementAttribute("SOAP", "ServicesCount",-1);
	    }
	    setAttribute(serviceId,"Status","Undeployed");
	}
	catch (Exception e) {
	    e.printStackTrace();
	}

    }

    /** serviceCall is called before the service is called.  It
	set's the start time of the service in the MBean */

    public static void serviceCall(String serviceId) {
	d("serviceCall for " + serviceId + ".");
	activeService = serviceId;

	try {
	    ObjectName on = new ObjectName(DOMAIN,"type",serviceId);
	    try {
		d("Set the start time for the service in the MBean");
		// The first attempt is made without the lock, so calls to an existing MBean never wait.
		findMBS().invoke(on,"beforeInvocation",null,null);
	    }
	    catch (InstanceNotFoundException e) {
		// Retry under the lock: if another thread created the MBean meanwhile, this succeeds
		// without creating a second one.
		synchronized(sema) {
		    try {
			findMBS().invoke(on,"beforeInvocation",null,null);
		    }
		    catch (Exception exp) {
			d("A service MBean for "  + serviceId + 
			  " doesn't exist.  Create one...");
			createMBean(serviceId);

			d("Now try again to set the " + 
			  "start time for the service in the MBean");

			findMBS().invoke(on,"beforeInvocation",null,null);
		    } 
		}
	    }
	}
	catch (Exception e) {
	    e.printStackTrace();
	} 
    }

    /** serviceResponse is called when an SOAP message receive is finished */

    public static void serviceResponse(String serviceId, int status) {
	d("serviceResponse for " + serviceId +
	  ".  Status = " + status + ".");

	// A null id skips all counting but still clears activeService.
	if (serviceId != null) {
	    try {
		// increment the total calls count 
		// for the server whenever a service is called
		//

		ObjectName serverOn = new ObjectName(DOMAIN,"type","SOAP");
		try {
		    // Server-wide calls are counted before the per-service update, creating the server
		    // MBean if it is missing.
		    findMBS().invoke(serverOn,"serviceCalled",null,null);
		}
		catch (InstanceNotFoundException e) {
		    d("A service MBean for "  + serviceId + 
		      " doesn't exist.  Create one...");
		    createMBean("SOAP");

		    d("Now try again to set the " + 
		      "start time for the service in the MBean");

		    findMBS().invoke(serverOn,"serviceCalled",null,null);
		}

		ObjectName on = new ObjectName(DOMAIN,"type",serviceId);
		// The signature must name the declared parameter type of afterInvocation(Integer), or the
		// server finds no matching operation. A status of 0 (SUCCESS) counts as a success.
		Object parms[] = new Object[1];
		parms[0] = new Integer(status);
		String signature[] = new String[1];
		signature[0] = "java.lang.Integer";
		// A missing service MBean is not created here; the exception is printed and no timing is
		// recorded.
		findMBS().invoke(on,"afterInvocation",parms,signature);
	    }
	    catch (Exception e) {
		e.printStackTrace();
	    }
	}
	// Reached even when the invocations fail, since their exceptions are caught above.
	activeService = null;
    }

    /** Convenience function to output a debugging message */

    private static void d(String text) {
	if (DEBUG) {
	    System.out.println("ManagementProxy:" + text);
	}
    }

    /** Function to set the initial values of the Server MBean */

    private static void initializeSystemValues() {
	// Every name maps to a set<Name> method on ServerMBean, e.g. "Wstkhome" to setWstkhome. The
	// value's type must match that setter's parameter.
	String serviceID = new String("SOAP");
	d("initializeSystemValues Wstkhome = " + WSTKConstants.WSTK_HOME + ".");
	setAttribute(serviceID, "Wstkhome", WSTKConstants.WSTK_HOME);

	d("initializeSystemValues ServerHostname = " + WSTKConstants.SERVER_HOSTNAME + ".");
	// Stays "" if the local host lookup fails.
	String hostname = "";
	try {
	    hostname = InetAddress.getLocalHost().getHostName();
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
	setAttribute(serviceID, "ServerHostname", hostname);
	d("initializeSystemValues ServerHostname = " + hostname + ".");

	d("initializeSystemValues ServerPort = " + WSTKConstants.SERVER_PORT + ".");
	setAttribute(serviceID, "ServerPort", WSTKConstants.SERVER_PORT);

	d("initializeSystemValues UDDIRegName = " + WSTKConstants.UDDI_REGISTRY_NAME + ".");
	setAttribute(serviceID, "UDDIRegName", WSTKConstants.UDDI_REGISTRY_NAME);

	d("initializeSystemValues ServerLocation = " + WSTKConstants.SERVER_LOCATION + ".");
	setAttribute(serviceID, "ServerLocation", WSTKConstants.SERVER_LOCATION);

	d("initializeSystemValues ServerType = " + WSTKConstants.SELECTED_SERVER + ".");
	setAttribute(serviceID, "ServerType", WSTKConstants.SELECTED_SERVER);

	Boolean debugSetting = new Boolean(WSTKConstants.WSTK_DEBUG);
	setAttribute(serviceID, "WstkDebug", debugSetting);
    }
	

}
