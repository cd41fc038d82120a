/*
 * Runs a Webapp whose template adds management handlers, makes calls, and then reads the
 * per-service and SOAP MBeans on Util.getMBeanServer() directly through JMX and also through the
 * ServerMBean SOAP service. The second test drives ManagementProxy without any webapp and follows
 * the SOAP bean's ServicesCount through an undeploy and a redeploy, comparing against a count read
 * in the same test.
 */
package com.ibm.wstk.management;

import static org.junit.Assert.assertEquals;

import com.ibm.wstk.axis.Webapp;
import com.ibm.wstk.util.Util;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;

/**
 * The template's management handlers count each service's calls in the beans on the
 * toolkit's MBean server, which ServerMBeanService serves over SOAP.
 */
public class ManagementTest {

  @Test
  public void callsAreCountedAndTheServerBeanIsServedOverSOAP() throws Exception {
    Webapp app = new Webapp(Webapp.probe("Counted", "")
        + "<service name='ServerMBean' provider='java:RPC'>"
        + "<parameter name='className' value='com.ibm.wstk.management.ServerMBeanService'/>"
        + "<parameter name='identifier' value='ETTK:type=SOAP'/>"
        + "<parameter name='allowedMethods' value='*'/></service>");
    try {
      for (int i = 0; i < 2; i++) {
        assertEquals("echo:x", Webapp.result(Webapp.send(app.url + "/services/Counted", "echo", "x")));
      }
      MBeanServer mbs = Util.getMBeanServer();
      ObjectName counted = new ObjectName("ETTK:type=Counted");
      // Each service gets its own bean named ETTK:type=<service>; two successful echo calls give 2
      // invocations and 2 successes.
      assertEquals(2, mbs.getAttribute(counted, "Invocations"));
      assertEquals(2, mbs.getAttribute(counted, "Successes"));
      // The SOAP bean totals calls over all services, which so far means only the two echo calls.
      assertEquals(2, mbs.getAttribute(new ObjectName("ETTK:type=SOAP"), "TotalCalls"));

      String bean = app.url + "/services/ServerMBean";
      assertEquals("Apache Tomcat", Webapp.result(Webapp.send(bean, "getServerType", null)));
      // serviceCalled counts one call; the two calls to the bean are counted too
      Webapp.send(bean, "serviceCalled", null);
      // 2 echo calls + getServerType + serviceCalled as a call + 1 more recorded by serviceCalled
      // itself = 5.
      assertEquals(5, mbs.getAttribute(new ObjectName("ETTK:type=SOAP"), "TotalCalls"));
    } finally {
      app.stop();
    }
  }

  @Test
  public void aServiceDeployedAgainAfterItsUndeployIsCountedAgain() {
    ManagementProxy.deploy(new String[] { "SOAP", "Quote" });
    // The baseline is read after deploying rather than fixed, so the test doesn't depend on which
    // services were registered earlier on the shared bean.
    int count = (Integer) ManagementProxy.getAttribute("SOAP", "ServicesCount");
    ManagementProxy.undeploy("Quote");
    assertEquals(count - 1, ManagementProxy.getAttribute("SOAP", "ServicesCount"));
    ManagementProxy.deploy("Quote");
    assertEquals(count, ManagementProxy.getAttribute("SOAP", "ServicesCount"));
    assertEquals("Deployed", ManagementProxy.getAttribute("Quote", "Status"));
  }
}
