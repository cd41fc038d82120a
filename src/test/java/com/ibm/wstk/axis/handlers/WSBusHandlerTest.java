/*
 * Starts one Webapp for the whole class, with two probe services named WSBusService and Probe, and
 * checks that only a path containing /wsbus/ is routed to WSBusService.
 */
package com.ibm.wstk.axis.handlers;

import static org.junit.Assert.assertEquals;

import com.ibm.wstk.axis.Webapp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Requests whose path holds /wsbus/ go to the WSBusService (the template's http transport). */
public class WSBusHandlerTest {
  static Webapp app;

  @BeforeClass
  public static void start() throws Exception {
    app = new Webapp(Webapp.probe("WSBusService", "") + Webapp.probe("Probe", ""));
  }

  @AfterClass
  public static void stop() throws Exception {
    app.stop();
  }

  @Test
  public void routesBusPathsToTheBusService() throws Exception {
    // Asking the probe for property WSBusService returns the path remainder wsbus/Echo/x on a bus
    // path and "null" on a plain one; the reply body serves as the failure message.
    Webapp.Reply r = Webapp.send(app.url + "/services/wsbus/Echo/x", "property", "WSBusService");
    assertEquals(r.body, "wsbus/Echo/x", Webapp.result(r));
    assertEquals("null", Webapp.result(Webapp.send(app.url + "/services/Probe", "property", "WSBusService")));
  }
}
