package com.ibm.wstk.axis.handlers;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;
import org.apache.axis.transport.http.HTTPConstants;

/**
 * This handler looks for a Webservices Bus URL.  It routes those
 * requests to the WSBusService and stores the path that follows
 * the servlet path in the "WSBusService" property.
 */
public class WSBusHandler extends BasicHandler {
    public WSBusHandler() {
    }
    /**
     * Routes wsbus requests to the WSBusService.
     */
    public void invoke( MessageContext msgContext ) throws AxisFault {
        String url = msgContext.getStrProp( "path" );
        // "/wsbus/" may appear anywhere in the path, not only at its start. Paths without it leave
        // the context untouched.
        if(( url == null ) || (url.indexOf( "/wsbus/" ) == -1 ))        
             return;  // do nothing if no wsbus
        // We now know we are on a desired path.
        String service = null;
        msgContext.setTargetService( "WSBusService" );
        service = msgContext.getStrProp( HTTPConstants.MC_HTTP_SERVLETPATHINFO );
        if(( service != null ) && (service.startsWith( "/" )))
            service = service.substring( 1 );   // strip leading "/"
        // Path info "/Echo/x" is stored as "Echo/x". Without path info, null is stored.
        msgContext.setProperty( "WSBusService", service );
    }
}
