/*
 * Checks the notification handler against a running Webapp that hosts the EventService stub and a
 * probe service whose request and response flows both carry the handler. It then reads what was
 * published back from EventService by topic, in the form WS-Event/<service>/<operation>/<request
 * or response>. The second half drives the handler directly with a hand-built MessageContext to
 * show that notify=false publishes nothing. notifier() builds each flow's handler with its
 * EventService lookup options, and EVENTS deploys the stub the handler publishes to.
 */
package com.ibm.wstk.axis.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.wstk.axis.Webapp;
import com.ibm.wstk.stubs.EventService;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.junit.Test;

/** The notification handler publishes each request and response to the event service. */
public class NotificationHandlerTest {
  /**
   * The notify fragment is spliced inside the handler element so that a caller can add further
   * parameters; it is empty in the deployed case.
   */
  static String notifier(String flow, String notify) {
    return "<" + flow + "><handler type='java:com.ibm.wstk.axis.handlers.NotificationHandler'>"
        + "<parameter name='wsdlURL' value='@URL@/services/EventService?wsdl'/>"
        + "<parameter name='namespace' value='@URL@/services/EventService'/>"
        + "<parameter name='serviceName' value='EventServiceService'/>"
        + "<parameter name='portName' value='EventService'/>" + notify + "</handler></" + flow + ">";
  }

  static final String EVENTS = "<service name='EventService' provider='java:RPC'>"
      + "<parameter name='className' value='com.ibm.wstk.stubs.EventService'/>"
      + "<parameter name='allowedMethods' value='*'/></service>";

  @Test
  public void publishesRequestsAndResponsesUntilSwitchedOff() throws Exception {
    Webapp app = new Webapp(EVENTS + Webapp.probe("Notified", notifier("requestFlow", "") + notifier("responseFlow", "")));
    assertEquals("echo:hi", Webapp.result(Webapp.send(app.url + "/services/Notified", "echo", "hi")));
    app.stop();
    // A new EventService instance still sees the published messages, so the stub keeps them beyond
    // any single instance.
    String[] requests = new EventService().getMessages("WS-Event/Notified/echo/request");
    assertEquals(1, requests.length);
    // The published request holds the call's argument element, and the response holds the
    // service's reply text.
    assertTrue(requests[0], requests[0].contains("<a>hi</a>"));
    String[] responses = new EventService().getMessages("WS-Event/Notified/echo/response");
    assertEquals(1, responses.length);
    assertTrue(responses[0], responses[0].contains("echo:hi"));

    // notify=false switches that deployment of the handler off: nothing is sent
    NotificationHandler quiet = new NotificationHandler();
    quiet.setOption("notify", "false");
    quiet.setOption("wsdlURL", "http://127.0.0.1:1/wstk/services/EventService?wsdl"); // would fail
    quiet.setOption("namespace", "urn:events");
    quiet.setOption("serviceName", "EventServiceService");
    quiet.setOption("portName", "EventService");
    // No engine deploys this instance, so init() is called by hand after every option it needs has
    // been set.
    quiet.init();
    MessageContext mc = new MessageContext(Webapp.local(""));
    // The body element echo supplies the operation part of the topic, and the target service Quiet
    // supplies the service part.
    mc.setRequestMessage(new Message("<e:Envelope xmlns:e='http://schemas.xmlsoap.org/soap/envelope/'><e:Body><p:echo xmlns:p='urn:probe'/></e:Body></e:Envelope>"));
    mc.setTargetService("Quiet");
    quiet.invoke(mc);
    // Zero messages under WS-Event/Quiet/echo/request shows that the switched-off handler
    // published nothing for this request.
    assertEquals(0, new EventService().getMessages("WS-Event/Quiet/echo/request").length);
  }
}
