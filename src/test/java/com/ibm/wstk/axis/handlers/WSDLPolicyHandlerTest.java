/*
 * Deploys two probe services whose response flows both carry WSDLPolicyHandler, of which only
 * Policed names this test class as its WSDL_POLICY_CLASS, and fetches each service's ?wsdl page
 * from one shared Webapp. updateWSDL is the hook the handler calls for the policed service. The
 * Plain service shows that, without the parameter, the generated WSDL is served without the note.
 */
package com.ibm.wstk.axis.handlers;

import static org.junit.Assert.assertTrue;

import com.ibm.wstk.axis.Webapp;

import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The service's policy class updates the WSDL that Axis generates for it. */
public class WSDLPolicyHandlerTest {
  static Webapp app;

  /** The policy class: adds a documentation element naming the service's class. */
  public static Document updateWSDL(Document wsdl, Hashtable properties, Hashtable options) {
    // The element is created in the WSDL namespace with the wsdl prefix, so it serializes as
    // wsdl:documentation alongside the generated definitions.
    Element doc = wsdl.createElementNS("http://schemas.xmlsoap.org/wsdl/", "wsdl:documentation");
    // options carries the service's deployment parameters, so className resolves to the probe's
    // class, com.ibm.wstk.axis.Probe, which the test then looks for.
    doc.setTextContent("policy for " + options.get("className"));
    // Inserting before the first child puts the note at the top of the root element; the same
    // Document is edited in place and returned.
    wsdl.getDocumentElement().insertBefore(doc, wsdl.getDocumentElement().getFirstChild());
    return wsdl;
  }

  @BeforeClass
  public static void start() throws Exception {
    app = new Webapp(Webapp.probe("Policed", "<parameter name='WSDL_POLICY_CLASS' value='"
        + WSDLPolicyHandlerTest.class.getName() + "'/><responseFlow>"
        + "<handler type='java:com.ibm.wstk.axis.handlers.WSDLPolicyHandler'/></responseFlow>")
        + Webapp.probe("Plain", "<responseFlow>"
        + "<handler type='java:com.ibm.wstk.axis.handlers.WSDLPolicyHandler'/></responseFlow>"));
  }

  @AfterClass
  public static void stop() throws Exception {
    app.stop();
  }

  @Test
  public void servesTheWSDLThePolicyClassReturns() throws Exception {
    String wsdl = Webapp.send(app.url + "/services/Policed?wsdl", null, null).body;
    assertTrue(wsdl, wsdl.contains("policy for com.ibm.wstk.axis.Probe"));
    wsdl = Webapp.send(app.url + "/services/Plain?wsdl", null, null).body;
    // Checking for wsdl:definitions proves that a WSDL was served at all, so the missing note
    // can't come from an error page.
    assertTrue(wsdl, wsdl.contains("<wsdl:definitions") && !wsdl.contains("policy for"));
  }
}
