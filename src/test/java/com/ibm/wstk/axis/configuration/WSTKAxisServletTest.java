package com.ibm.wstk.axis.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ibm.wstk.axis.Webapp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Requests marked WSTK_SESSION are served by an engine kept in their HTTP session. */
public class WSTKAxisServletTest {
  static Webapp app;

  @BeforeClass
  public static void start() throws Exception {
    app = new Webapp(Webapp.probe("Probe", ""));
  }

  @AfterClass
  public static void stop() throws Exception {
    app.stop();
  }

  static Webapp.Reply engine(String... headers) throws Exception {
    Webapp.Reply r = Webapp.send(app.url + "/services/Probe", "engine", null, headers);
    assertEquals(r.body, 200, r.status);
    return r;
  }

  @Test
  public void sessionRequestsGetTheirOwnEngineAndOthersTheSharedOne() throws Exception {
    Webapp.Reply shared = engine();
    assertNull(shared.cookie);
    assertEquals(Webapp.result(shared), Webapp.result(engine()));

    Webapp.Reply first = engine("WSTK_SESSION", "true");
    assertNotNull(first.cookie);
    assertNotEquals(Webapp.result(shared), Webapp.result(first));
    assertEquals(Webapp.result(first), Webapp.result(engine("WSTK_SESSION", "true", "Cookie", first.cookie)));
    // the session's cookie without the header goes to the shared engine
    assertEquals(Webapp.result(shared), Webapp.result(engine("Cookie", first.cookie)));

    Webapp.Reply other = engine("WSTK_SESSION", "true");
    assertNotEquals(Webapp.result(first), Webapp.result(other));
    assertNotEquals(Webapp.result(shared), Webapp.result(other));
  }
}
