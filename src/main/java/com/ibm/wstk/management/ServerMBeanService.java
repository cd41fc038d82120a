/*
 * Exposes one JMX MBean's attributes and two operations to SOAP callers: each getter reads one
 * named attribute, each setter writes one, and serviceMessaged and serviceCalled invoke
 * no-argument operations. Every public method first calls init when on is null. init resolves the
 * MBean name from the current Axis service's identifier option, then finds the MBeanServer holding
 * it through getMBS or, failing that, has ManagementProxy create it. The fields on and mbs are the
 * shared state that init fills and all other methods read. Any exception raised on the way reaches
 * the SOAP caller as an AxisFault carrying only its message.
 */
package com.ibm.wstk.management;

import java.util.ArrayList;

import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.apache.axis.AxisEngine;
import org.apache.axis.AxisFault;

/** Mediates between the SOAP request and the target MBean.<br>
 * This class serves also as a wrapper (implementation) for the Axis MBean 
 * service.
 */

public class ServerMBeanService {
  
  /** MBean ObjectName within Axis Web Service wrapping context.
   */
  ObjectName on = null;
  /**
   * Server on which the MBean named by on was found, or the one returned by
   * ManagementProxy.findMBS when the MBean had to be created; init sets it together with on.
   */
  MBeanServer mbs = null;

  /**
   * Reads the ServerHostname attribute; a value that is not a String fails the cast, and that
   * ClassCastException is reported as an AxisFault like any JMX error.
   */
  public String getServerHostname()
    throws AxisFault
	{
		String result = null;

  	try
  	{
			// Lazy setup runs here rather than in a constructor because init reads the service
			// options from the current Axis message context.
			if (on == null)
			  init();
  		
  		result = (String) mbs.getAttribute(on, "ServerHostname");
  	}
  	catch (Exception ex)
  	{
  		// The AxisFault built below keeps only the message text, so the stack trace is printed to
  		// stderr first.
  		ex.printStackTrace();
  		throw new AxisFault(ex.getMessage());
  	}

		return result;
	}

    /**
     * Same lazy-init, read, and fault-wrapping pattern as getServerHostname, applied to the
     * TotalMessages attribute, which must hold an Integer.
     */
    public java.lang.Integer getTotalMessages()
      throws AxisFault
  	{
  		java.lang.Integer result = null;
  
    	  	try
    	  	{
  				if (on == null)
  				  init();
  			
  			result = (java.lang.Integer) mbs.getAttribute(on, "TotalMessages");
    	  	}
    	  	catch (Exception ex)
    	  	{
    	  		ex.printStackTrace();
    	  		throw new AxisFault(ex.getMessage());
    	  	}
  		return result;
  	}
  /**
   * UDDI test registry config item.
   */
  public java.lang.String getUDDIRegName()
	  throws AxisFault
  {
  	java.lang.String result = null;
    	  try
    	  {
        	  			if (on == null)
        	  				  init();
        	  			
        	  	result = (java.lang.String) mbs.getAttribute(on, "UDDIRegName");
      	  	}
      	  catch (Exception ex)
      	  {
      		ex.printStackTrace();
      		throw new AxisFault(ex.getMessage());
      	}
      		return result;
  }
  /**
   * Number of active services.
   */
  public java.lang.Integer getServicesCount()
		throws AxisFault
	{
		java.lang.Integer result = null;
	  	try
	  	{
  			if (on == null)
  			  init();
  			
  		result = (java.lang.Integer) mbs.getAttribute(on, "ServicesCount");
	  	}
	  	catch (Exception ex)
	  	{
	  		ex.printStackTrace();
	  		throw new AxisFault(ex.getMessage());
	  	}
		return result;
	}
  /**
   * Location of wstk Home.
   */
  public java.lang.String getWstkhome()
		throws AxisFault
	{
		java.lang.String result = null;
  	try
  	{
  			if (on == null)
  			  init();
  			
  		result = (java.lang.String) mbs.getAttribute(on, "Wstkhome");
  	}
  	catch (Exception ex)
  	{
  		ex.printStackTrace();
  		throw new AxisFault(ex.getMessage());
  	}
		return result;
	}
  /**
   * Flag for wstk debugging.
   */
  public java.lang.Boolean getWstkDebug()
		throws AxisFault
	{
		java.lang.Boolean result = null;
  	try
  	{
  			if (on == null)
  			  init();
  			
  		// Returns the wrapper type, so a null attribute value passes through to the caller
  		// unchanged.
  		result = (java.lang.Boolean) mbs.getAttribute(on, "WstkDebug");
  	}
  	catch (Exception ex)
  	{
  		ex.printStackTrace();
  		throw new AxisFault(ex.getMessage());
  	}
		return result;
	}
  /**
   * Server type.
   */
  public java.lang.String getServerType()
		throws AxisFault
	{
		java.lang.String result = null;
  	try
  	{
  			if (on == null)
  			  init();
  			
  		result = (java.lang.String) mbs.getAttribute(on, "ServerType");
  	}
  	catch (Exception ex)
  	{
  		ex.printStackTrace();
  		throw new AxisFault(ex.getMessage());
  	}
		return result;
	}
  /**
   * The total number of service calls.
   */
  public java.lang.Integer getTotalCalls()
		throws AxisFault
	{
		java.lang.Integer result = null;
  	try
  	{
  			if (on == null)
  			  init();
  			
  		result = (java.lang.Integer) mbs.getAttribute(on, "TotalCalls");
  	}
  	catch (Exception ex)
  	{
  		ex.printStackTrace();
  		throw new AxisFault(ex.getMessage());
  	}
		return result;
	}
  /**
   * Server port.
   */
  public java.lang.String getServerPort()
		throws AxisFault
	{
		java.lang.String result = null;
  	try
  	{
  			if (on == null)
  			  init();
  			
  		result = (java.lang.String) mbs.getAttribute(on, "ServerPort");
  	}
  	catch (Exception ex)
  	{
  		ex.printStackTrace();
  		throw new AxisFault(ex.getMessage());
  	}
		return result;
	}
  /**
   * The start date and time.
   */
  public java.util.Date getStartDate()
		throws AxisFault
	{
		java.util.Date result = null;
  	try
  	{
  			if (on == null)
  			  init();
  			
  		// The attribute must hold a java.util.Date; any other type fails the cast and becomes an
  		// AxisFault.
  		result = (java.util.Date) mbs.getAttribute(on, "StartDate");
  	}
  	catch (Exception ex)
  	{
  		ex.printStackTrace();
  		throw new AxisFault(ex.getMessage());
  	}
		return result;
	}
  /**
   * Server location.
   */
  public java.lang.String getServerLocation()
		throws AxisFault
	{
		java.lang.String result = null;
  	try
  	{
  			if (on == null)
  			  init();
  			
  		result = (java.lang.String) mbs.getAttribute(on, "ServerLocation");
  	}
  	catch (Exception ex)
  	{
  		ex.printStackTrace();
  		throw new AxisFault(ex.getMessage());
  	}
		return result;
	}
  /**
   * Server version.
   */
  public java.lang.String getServerVersion()
		throws AxisFault
	{
		java.lang.String result = null;
  	try
  	{
  			if (on == null)
  			  init();
  			
  		result = (java.lang.String) mbs.getAttribute(on, "ServerVersion");
  	}
  	catch (Exception ex)
  	{
  		ex.printStackTrace();
  		throw new AxisFault(ex.getMessage());
  	}
		return result;
	}

  /**
   * Wraps the value in a JMX Attribute under the same name the getter reads and hands it to the
   * server. Unlike the getters, the setters rethrow failures without printing a stack trace.
   */
  public void setServerHostname(java.lang.String ServerHostname)
		throws AxisFault
	{
  	try
  	{
			if (on == null)
			  init();
  			
  	  javax.management.Attribute attr = new javax.management.Attribute("ServerHostname",ServerHostname);
  		mbs.setAttribute(on, attr);
  	}
  	catch (Exception ex)
  	{
  		throw new AxisFault(ex.getMessage());
  	}

		return;
	}
  /**
   * UDDI test registry config item.
   */
  public void setUDDIRegName(java.lang.String UDDIRegName)
	  throws AxisFault
  {
	  try
	  {
		if (on == null)
		  init();
			  				
  	  javax.management.Attribute attr = new javax.management.Attribute("UDDIRegName",UDDIRegName);
  		mbs.setAttribute(on, attr);
  	}
  	catch (Exception ex)
  	{
  		throw new AxisFault(ex.getMessage());
  	}

		return;
  }
  /**
   * Number of active services.
   */
  public void setServicesCount(java.lang.Integer ServicesCount)
		throws AxisFault
	{
  	try
  	{
  			if (on == null)
  			  init();
  			  	  		  			
  	  javax.management.Attribute attr = new javax.management.Attribute("ServicesCount",ServicesCount);
  		mbs.setAttribute(on, attr);
  	}
  	catch (Exception ex)
  	{
  		throw new AxisFault(ex.getMessage());
  	}

		return;
	}
  /**
   * Location of wstk Home.
   */
  public void setWstkhome(java.lang.String Wstkhome)
		throws AxisFault
	{
  	try
  	{
  			if (on == null)
  			  init();
  			  				
  	  javax.management.Attribute attr = new javax.management.Attribute("Wstkhome",Wstkhome);
  		mbs.setAttribute(on, attr);
  	}
  	catch (Exception ex)
  	{
  		throw new AxisFault(ex.getMessage());
  	}

		return;
	}
  /**
   * Flag for wstk debugging.
   */
  public void setWstkDebug(java.lang.Boolean WstkDebug)
		throws AxisFault
	{
  	try
  	{
  			if (on == null)
  			  init();
  			  	  		  			
  	  javax.management.Attribute attr = new javax.management.Attribute("WstkDebug",WstkDebug);
  		mbs.setAttribute(on, attr);
  	}
  	catch (Exception ex)
  	{
  		throw new AxisFault(ex.getMessage());
  	}

		return;
	}
  /**
   * Server type.
   */
  public void setServerType(java.lang.String ServerType)
		throws AxisFault
	{
  	try
  	{
  			if (on == null)
  			  init();
  			  	  	
  	  javax.management.Attribute attr = new javax.management.Attribute("ServerType",ServerType);
  		mbs.setAttribute(on, attr);
  	}
  	catch (Exception ex)
  	{
  		throw new AxisFault(ex.getMessage());
  	}

		return;
	}
  
  /**
   * Server port.
   */
  public void setServerPort(java.lang.String ServerPort)
		throws AxisFault
	{
  	try
  	{
  			if (on == null)
  			  init();
  			  				
  	  javax.management.Attribute attr = new javax.management.Attribute("ServerPort",ServerPort);
  		mbs.setAttribute(on, attr);
  	}
  	catch (Exception ex)
  	{
  		throw new AxisFault(ex.getMessage());
  	}

		return;
	}
  /**
   * Server location.
   */
  public void setServerLocation(java.lang.String ServerLocation)
		throws AxisFault
	{
  	try
  	{
  			if (on == null)
  			  init();
  			  				
  	  javax.management.Attribute attr = new javax.management.Attribute("ServerLocation",ServerLocation);
  		mbs.setAttribute(on, attr);
  	}
  	catch (Exception ex)
  	{
  		throw new AxisFault(ex.getMessage());
  	}

		return;
	}
  /**
   * Server version.
   */
  public void setServerVersion(java.lang.String ServerVersion)
		throws AxisFault
	{
  	try
  	{
  			if (on == null)
  			  init();
  			  	  		  			
  	  javax.management.Attribute attr = new javax.management.Attribute("ServerVersion",ServerVersion);
  		mbs.setAttribute(on, attr);
  	}
  	catch (Exception ex)
  	{
  		throw new AxisFault(ex.getMessage());
  	}

		return;
	}

  /**
   * Invokes the MBean's serviceMessaged operation with no arguments; nothing is returned to the
   * caller.
   */
  public void serviceMessaged()
		throws AxisFault
	{
  	try
  	{
  			if (on == null)
  			  init();
  			
			// An empty argument array and an empty signature array select the overload of the
			// operation that takes no parameters; the two arrays must match in length.
			Object[] values = new Object[] {};
			String[] names = new String[] {};
 			mbs.invoke(on, "serviceMessaged", values, names);
    }
  	catch (Exception ex)
  	{
  		throw new AxisFault(ex.getMessage());
  	}

		return;
	}

  /**
   * Invokes the MBean's serviceCalled operation with no arguments, following the same pattern as
   * serviceMessaged.
   */
  public void serviceCalled()
		throws AxisFault
	{
  	try
  	{
  			if (on == null)
  			  init();
  			
			Object[] values = new Object[] {};
			String[] names = new String[] {};
 			mbs.invoke(on, "serviceCalled", values, names);
    }
  	catch (Exception ex)
  	{
  		throw new AxisFault(ex.getMessage());
  	}

		return;
	}
  /**
   * Inits (get the information from) the ObjectName
   */
  public void init() throws AxisFault {
    // The guard is repeated so that a direct call to this public method does nothing once on is
    // set.
    if (on==null) {
      // get the object name identifier
      String objectName = (String) AxisEngine.getCurrentMessageContext().getService().getOption("identifier");
      // throws AxisFault if not found
      if (objectName == null) 
        throw new AxisFault("MBean 'identifier' parameter missing in WSDD.");
      // init the ObjectName
      try {
        // A malformed identifier fails here with MalformedObjectNameException and is reported
        // through AxisFault.makeFault.
        on = new ObjectName(objectName);
      } catch (Exception e) {
        e.printStackTrace();
        throw AxisFault.makeFault(e);
      }
      // finally resolve the mbs
      mbs = getMBS(on);
      // if MBean instance not found, create the instance
      if (mbs==null) {
        // Only the name's type key property is passed on: for a name such as domain:type=Server
        // this is Server, and if the name has no type key, null is passed.
        try {
          // created by ManagementProxy on its MBeanServer, which then fills it
          ManagementProxy.createMBean(on.getKeyProperty("type"));
          // The server is taken from ManagementProxy rather than searched again with getMBS.
          mbs = ManagementProxy.findMBS();
          System.err.println("Warning: MBean instance not found, created: "+on.getCanonicalName());
        } catch (Exception e2) {
          e2.printStackTrace();
          throw AxisFault.makeFault(e2);
        }  
      }
    }
  }
  /**
   * Scans every MBeanServer that MBeanServerFactory knows of in this JVM and returns the first one
   * whose getMBeanInfo succeeds for on. Servers that do not hold the MBean throw, and the loop
   * skips them. Returns null when no server holds the MBean or when no server exists.
   */
  private MBeanServer getMBS(ObjectName on) {
    MBeanServer mbs = null;
    MBeanInfo info = null;
    ArrayList allServers = MBeanServerFactory.findMBeanServer(null);
    for (int i = 0; i< allServers.size(); i++) {
      mbs = (MBeanServer) allServers.get(i);
      try {
        info = mbs.getMBeanInfo(on);
      } catch (Exception e) {
        continue;
      }
      break;
    }
    // Without this check, the last server tried would be returned even when none held the MBean,
    // because mbs keeps the last loop value.
    if (info == null) mbs = null;
    return mbs;
  }
}
