/*
 * Builds an in-process AxisServer from a WSDD that deploys only the ServerMBean RPC service and a
 * local transport, so no management handler runs before the service does. Calls go through
 * Webapp.call. The last step checks that ManagementProxy updates the same ETTK:type=SOAP bean the
 * service created.
 */
package com.ibm.wstk.management;

import static org.junit.Assert.assertEquals;

import com.ibm.wstk.axis.Webapp;
import com.ibm.wstk.axis.configuration.NonPersistentFileProvider;
import com.ibm.wstk.util.Util;

import java.io.ByteArrayInputStream;

import javax.management.ObjectName;

import org.apache.axis.server.AxisServer;
import org.junit.Test;

/** Called first, before any management handler, the service still serves the toolkit's bean. */
public class ServerMBeanServiceTest {

  @Test
  public void createsTheServerBeanOnTheToolkitsMBeanServer() throws Exception {
    // no management handlers: the service runs first
    AxisServer server = new AxisServer(new NonPersistentFileProvider(new ByteArrayInputStream((
        "<deployment xmlns='http://xml.apache.org/axis/wsdd/' xmlns:java='http://xml.apache.org/axis/wsdd/providers/java'>"
        + "<service name='ServerMBean' provider='java:RPC'>"
        + "<parameter name='className' value='com.ibm.wstk.management.ServerMBeanService'/>"
        + "<parameter name='identifier' value='ETTK:type=SOAP'/>"
        + "<parameter name='allowedMethods' value='*'/></service>"
        + "<transport name='local'><responseFlow><handler type='java:org.apache.axis.transport.local.LocalResponder'/>"
        + "</responseFlow></transport></deployment>").getBytes())));
    assertEquals("Apache Tomcat", Webapp.call(server, "ServerMBean", "getServerType").invoke(new Object[0]));
    Webapp.call(server, "ServerMBean", "serviceCalled").invoke(new Object[0]);
    // With no handlers recording calls, only serviceCalled adds to the count, so the total is 1.
    assertEquals(1, Webapp.call(server, "ServerMBean", "getTotalCalls").invoke(new Object[0]));
    // the same bean that ManagementProxy fills
    ManagementProxy.serviceResponse("Other", 0);
    // ManagementProxy.serviceResponse records one more call on that same bean, taking the JMX
    // total from 1 to 2.
    assertEquals(2, Util.getMBeanServer().getAttribute(new ObjectName("ETTK:type=SOAP"), "TotalCalls"));
  }
}
