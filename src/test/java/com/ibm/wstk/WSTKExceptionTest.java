/*
 * Wraps UDDI and transport exceptions in WSTKException and checks the text its getMessage builds.
 * The given message comes first on its own line. After it come the nested fault's code and string
 * and the disposition report's error code and text, or an AxisFault's code and string when the
 * transport exception wraps one.
 */
package com.ibm.wstk;

import static org.junit.Assert.assertTrue;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.junit.Test;
import org.uddi4j.UDDIException;
import org.uddi4j.response.DispositionReport;
import org.uddi4j.transport.TransportException;

/** The message of a WSTKException carries the details of what it wraps. */
public class WSTKExceptionTest {

  @Test
  public void theMessageCarriesTheNestedFaultsDetails() {
    String m = new WSTKException("publish failed", new UDDIException("Client", "E_invalidKey",
        "registry", "key", new DispositionReport("E_invalidKeyPassed", "no such key"))).getMessage();
    assertTrue(m, m.startsWith("publish failed\n"));
    assertTrue(m.contains("Fault code=Client\n    Fault string=E_invalidKey"));
    assertTrue(m.contains("ErrCode=E_invalidKeyPassed\n      ErrInfoText=no such key"));

    // With a null disposition report, the message has the fault string but no DispositionReport
    // section.
    m = new WSTKException("inquiry failed", new UDDIException("Server", "busy", null, null, null)).getMessage();
    assertTrue(m, m.contains("Fault string=busy") && !m.contains("DispositionReport"));

    AxisFault fault = new AxisFault(new QName("urn:f", "Server.down"), "host down", null, null);
    m = new WSTKException("send failed", new TransportException(fault)).getMessage();
    assertTrue(m, m.contains("AxisFault\n  faultCode: {urn:f}Server.down\n  faultString: host down"));

    // A transport exception that wraps a plain exception adds no AxisFault section.
    m = new WSTKException("send failed", new TransportException(new Exception("plain"))).getMessage();
    assertTrue(m, !m.contains("AxisFault"));
  }
}
