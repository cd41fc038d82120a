/*
 * Reports each service call to ManagementProxy: as a call before the pivot and as a response after
 * it, keyed by the servlet path info without its first character. init deploys the proxy for SOAP.
 */
package com.ibm.wstk.axis.handlers;

import com.ibm.wstk.management.ManagementProxy;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;
import org.apache.axis.transport.http.HTTPConstants;

public class ManagementRequestHandler extends BasicHandler {
  
  public static boolean DEBUG = false;
  
  public void init() {
    d("init");
    ManagementProxy.deploy("SOAP");
  }
 
 public void invoke(MessageContext msgContext) throws AxisFault {
    String path = null;
    if (msgContext.getTargetService() != null) {
      path = (String) msgContext.getProperty(HTTPConstants.MC_HTTP_SERVLETPATHINFO);
      // A one-character path such as / is kept whole rather than cut to an empty string, so it is
      // still reported.
      if (path != null && path.length() > 1)
        path = path.substring(1);
    }
    if (path != null) {
      if (!msgContext.getPastPivot())  {
        d("invoke: path = " + path + ".  Before pivot");
        ManagementProxy.serviceCall(path);
      } else {
        d("invoke: path = " + path + ".  After pivot");
        // The status sent is always zero, whatever the outcome of the service.
        int status = 0;
        ManagementProxy.serviceResponse(path, status);
      }
    } else {
      d("invoke:path is null");
    }
  }

  public void generateWSDL(MessageContext msgContext)   throws AxisFault {
    invoke(msgContext);
  }
  
  public static void d(String text) {
  	if (DEBUG) System.out.println("ManagementRequestHandler:" + text);
  }
}
