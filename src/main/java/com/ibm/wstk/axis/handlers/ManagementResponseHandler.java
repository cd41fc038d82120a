/*
 * Mirrors the request-side handler. When a target service is set, it reports the path info, minus
 * its first character, to ManagementProxy: as a call before the pivot or as a response after it.
 * Each step is logged only when DEBUG is set.
 */
package com.ibm.wstk.axis.handlers;

import com.ibm.wstk.management.ManagementProxy;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;
import org.apache.axis.transport.http.HTTPConstants;

public class ManagementResponseHandler extends BasicHandler {
  
  public static boolean DEBUG = false;

  public void init() {
    d("init");
    ManagementProxy.deploy("SOAP");
  }
  public void invoke(MessageContext msgContext)
  throws AxisFault {
    d("invoke");
    String path = null;
    if (msgContext.getTargetService() != null) {
      d("invoke: Got a service");
      path = (String) msgContext.getProperty(HTTPConstants.MC_HTTP_SERVLETPATHINFO);
      // A path of one character, for example /, is reported unchanged.
      if (path != null && path.length() > 1)
        path = path.substring(1);
    }
    if (path != null) {
      if (!msgContext.getPastPivot())  {
        d("invoke: path = " + path + ".  Before pivot");
        ManagementProxy.serviceCall(path);
      } else {
        d("invoke: path = " + path + ".  After pivot");
        int status = 0;
        ManagementProxy.serviceResponse(path, status);
      }
    } else {
      d("invoke:path is null");
    }
  }
  /**
   * WSDL generation also goes through invoke, so a request for a service's WSDL is reported like a
   * call.
   */
  public void generateWSDL(MessageContext msgContext) throws AxisFault {
    invoke(msgContext);
  }

  public static void d(String text) {
  	if (DEBUG) System.out.println("ManagementResponseHandler:" + text);
  }
}
