/*
 * Starts one embedded web application with a Probe service for the whole class. Its engine
 * operation returns the identity hash of the server engine that served the call, so equal strings
 * mean the same engine. A proxy-built HttpSession stands in for the page's session.
 * WSTKService.processWSDDStr stores in it a client configuration that sends through
 * WSTKHTTPSender, and WSTKService reads that configuration from the session. The tests compare the
 * engines reached with and without a session, and check the thread's session after a failed send.
 */
package com.ibm.wstk.axis.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.ibm.wstk.axis.Webapp;
import com.ibm.wstk.axis.handlers.WSTKHTTPSender;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client wrapper keeps its configuration in the caller's session; with WSTKHTTPSender as
 * the http transport, calls carry WSTK_SESSION and the session's cookies.
 */
public class WSTKServiceTest {
  static Webapp app;

  /** The client deployment that sends through WSTKHTTPSender. */
  static final String SENDER = "<deployment xmlns='http://xml.apache.org/axis/wsdd/'"
        + " xmlns:java='http://xml.apache.org/axis/wsdd/providers/java'>"
        + "<transport name='http' pivot='java:com.ibm.wstk.axis.handlers.WSTKHTTPSender'/></deployment>";

  @BeforeClass
  public static void start() throws Exception {
    app = new Webapp(Webapp.probe("Probe", ""));
  }

  @AfterClass
  public static void stop() throws Exception {
    app.stop();
  }

  /** The session of the page that calls the services: its attributes only. */
  static HttpSession session() {
    // getAttribute and setAttribute work on a plain map; every other HttpSession method does
    // nothing and returns null.
    final Map<Object, Object> attributes = new HashMap<Object, Object>();
    return (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
        new Class[] { HttpSession.class }, (proxy, method, args) -> {
          if (method.getName().equals("getAttribute")) {
            return attributes.get(args[0]);
          }
          if (method.getName().equals("setAttribute")) {
            attributes.put(args[0], args[1]);
          }
          return null;
        });
  }

  /**
   * A non-null session goes on the call as WSTK_SESSION; with null the call carries no session, as
   * a plain client's would.
   */
  static String engine(Service service, HttpSession session) throws Exception {
    Call call = (Call) service.createCall();
    call.setTargetEndpointAddress(app.url + "/services/Probe");
    call.setOperationName(new QName("urn:probe", "engine"));
    if (session != null) {
      call.setProperty("WSTK_SESSION", session);
    }
    return (String) call.invoke(new Object[0]);
  }

  @Test
  public void callsThroughTheSessionReachTheSessionsEngine() throws Exception {
    HttpSession session = session();
    WSTKService.processWSDDStr(session, SENDER);
    WSTKService service = new WSTKService(session);
    // assertSame shows that the wrapper's engine uses the very configuration object stored under
    // WSTKConfig.
    assertSame(session.getAttribute("WSTKConfig"), service.getEngine().getConfig());

    // A plain Service reaches the server's shared engine, which a session call must not reach.
    String shared = engine(new Service(), null);
    String first = engine(service, session);
    assertNotEquals(shared, first);
    // The first session call stores the server's session cookie in the session, so a new wrapper
    // on the same session returns to the same engine.
    assertNotNull(session.getAttribute("WSTK_C_COOKIE"));
    assertEquals(first, engine(new WSTKService(session), session));

    // the page may hand the session over instead
    WSTKHTTPSender.setSession(session);
    assertEquals(first, engine(service, null));
    // a session of its own gets another engine
    HttpSession other = session();
    WSTKService.processWSDDStr(other, SENDER);
    // The second session has no cookie yet, so the server makes it a session and an engine of its
    // own.
    assertNotEquals(first, engine(new WSTKService(other), other));
  }

  @Test
  public void aFailedCallLeavesNoSessionOnTheThread() throws Exception {
    HttpSession session = session();
    WSTKService.processWSDDStr(session, SENDER);
    Call call = (Call) new WSTKService(session).createCall();
    // The call is sent to port 1, where the test expects the connection to fail and invoke to
    // throw an AxisFault.
    call.setTargetEndpointAddress("http://127.0.0.1:1/wstk/services/Probe");
    call.setOperationName(new QName("urn:probe", "engine"));
    call.setProperty("WSTK_SESSION", session);
    try {
      call.invoke(new Object[0]);
      fail();
    } catch (AxisFault e) {
      // The sender must clear the thread's session even when the send throws; otherwise a later
      // call on this thread would still carry it.
      assertNull(WSTKHTTPSender.getSession());
    }
  }
}
