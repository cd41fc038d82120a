/*
 * Deploys the header-maker handler through WSDD fragments built by handler() and checks its two
 * modes against Axis servers run in-process. With a create op it adds a header holding its
 * configured value, either before the pivot on the request or after it on the response, and only
 * when the body's namespace matches the configured target. With addStockSymbol on a client request
 * flow it fills a blank ticker symbol. Each test builds its own server from the Webapp helpers, so
 * the tests share no state.
 */
package com.ibm.wstk.axis.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.wstk.axis.Webapp;

import com.ibm.wstk.axis.configuration.NonPersistentFileProvider;

import java.io.ByteArrayInputStream;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;
import org.apache.axis.message.SOAPHeaderElement;
import org.apache.axis.server.AxisServer;
import org.apache.axis.transport.local.LocalTransport;
import org.junit.Test;

/** The header maker adds a header from its options, or edits the body, on one side of the pivot. */
public class HeaderMakerHandlerTest {

  /**
   * Wraps the handler in the named flow with fixed options: target namespace urn:probe, header
   * urn:hdr/stamp, value v and the given handlerOp, e.g. handler("requestFlow", "PrePivot:create")
   * yields <requestFlow><handler ...>...</handler></requestFlow>.
   */
  static String handler(String flow, String op) {
    return "<" + flow + "><handler type='java:com.ibm.wstk.axis.handlers.HeaderMakerHandler'>"
        + "<parameter name='nameSpaceTarget' value='urn:probe'/><parameter name='nameSpace' value='urn:hdr'/>"
        + "<parameter name='localName' value='stamp'/><parameter name='headerValue' value='v'/>"
        + "<parameter name='handlerOp' value='" + op + "'/></handler></" + flow + ">";
  }

  @Test
  public void addsTheHeaderBeforeOrAfterThePivotForTheTargetNamespace() throws Exception {
    AxisServer server = Webapp.local(Webapp.probe("Before", handler("requestFlow", "PrePivot:create"))
        + Webapp.probe("After", handler("requestFlow", "PastPivot:create") + handler("responseFlow", "PastPivot:create")));

    Call call = Webapp.call(server, "Before", "header");
    // The call asks the probe for header urn:hdr/stamp; a non-null result means the handler had
    // added it to the request before the service ran.
    assertEquals("PrePivot::v", call.invoke(new Object[] { "urn:hdr", "stamp" }));
    // another body namespace is left alone
    call = Webapp.call(server, "Before", "header");
    call.setOperationName(new QName("urn:other", "header"));
    assertNull(call.invoke(new Object[] { "urn:hdr", "stamp" }));

    call = Webapp.call(server, "After", "header");
    // After the pivot the request never held the header, so the service returns null; the header
    // appears only on the response message.
    assertNull(call.invoke(new Object[] { "urn:hdr", "stamp" }));
    // The response-flow handler put it there; the true argument lets the lookup match headers
    // whatever their actor.
    SOAPHeaderElement h = call.getMessageContext().getResponseMessage().getSOAPEnvelope()
        .getHeaderByName("urn:hdr", "stamp", true);
    assertEquals("PastPivot::v", h.getValue());
  }

  @Test
  public void addStockSymbolFillsOnlyAnEmptyTickerSymbolOfTheOutgoingRequest() throws Exception {
    // on the client, where the edited body is sent on as text
    Service client = new Service(new NonPersistentFileProvider(new ByteArrayInputStream((
        "<deployment xmlns='http://xml.apache.org/axis/wsdd/' xmlns:java='http://xml.apache.org/axis/wsdd/providers/java'>"
        + "<globalConfiguration>" + handler("requestFlow", "addStockSymbol") + "</globalConfiguration>"
        + "<transport name='local' pivot='java:org.apache.axis.transport.local.LocalSender'/></deployment>").getBytes())));
    AxisServer server = Webapp.local(Webapp.probe("Quote", ""));
    // Each pair is input and expected result: an empty symbol is replaced by the handler's
    // filled-in value, while XYZ passes through untouched.
    for (String[] c : new String[][] { { "", "IBM" }, { "XYZ", "XYZ" } }) {
      Call call = (Call) client.createCall();
      // A fresh transport for each call points the client's local sender at the in-process Quote
      // service, so the server sees the body as the client's request flow edited it.
      LocalTransport transport = new LocalTransport(server);
      transport.setRemoteService("Quote");
      call.setTransport(transport);
      call.setOperationName(new QName("urn:probe", "quote"));
      call.addParameter("tickerSymbol", XMLType.XSD_STRING, ParameterMode.IN);
      call.setReturnType(XMLType.XSD_STRING);
      assertEquals(c[1], call.invoke(new Object[] { c[0] }));
    }
  }
}
