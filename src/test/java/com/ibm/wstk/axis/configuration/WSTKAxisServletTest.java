/*
 * Starts an embedded web application for the class and posts raw SOAP requests to its Probe
 * service. The engine operation's result tells which server engine served each request. Requests
 * with the WSTK_SESSION header get a session cookie and an engine tied to that session. Requests
 * without the header reach the shared engine, even when they send that cookie. The second test
 * sends both kinds from two threads at once to check that each kind stays on its own engine.
 */
package com.ibm.wstk.axis.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ibm.wstk.axis.Webapp;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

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

  /**
   * Every request here must succeed; on any other status the reply body becomes the failure
   * message.
   */
  static Webapp.Reply engine(String... headers) throws Exception {
    Webapp.Reply r = Webapp.send(app.url + "/services/Probe", "engine", null, headers);
    assertEquals(r.body, 200, r.status);
    return r;
  }

  @Test
  public void sessionRequestsGetTheirOwnEngineAndOthersTheSharedOne() throws Exception {
    Webapp.Reply shared = engine();
    // A plain request creates no HTTP session, so no Set-Cookie comes back.
    assertNull(shared.cookie);
    assertEquals(Webapp.result(shared), Webapp.result(engine()));

    Webapp.Reply first = engine("WSTK_SESSION", "true");
    assertNotNull(first.cookie);
    assertNotEquals(Webapp.result(shared), Webapp.result(first));
    // The header together with the first session's cookie brings the request back to that
    // session's engine.
    assertEquals(Webapp.result(first), Webapp.result(engine("WSTK_SESSION", "true", "Cookie", first.cookie)));
    // the session's cookie without the header goes to the shared engine
    assertEquals(Webapp.result(shared), Webapp.result(engine("Cookie", first.cookie)));

    // The header without a cookie starts another session, and with it another engine.
    Webapp.Reply other = engine("WSTK_SESSION", "true");
    assertNotEquals(Webapp.result(first), Webapp.result(other));
    assertNotEquals(Webapp.result(shared), Webapp.result(other));
  }

  @Test
  public void requestsServedAtTheSameTimeKeepTheirEngines() throws Exception {
    String shared = Webapp.result(engine());
    Webapp.Reply session = engine("WSTK_SESSION", "true");
    // a thread for each engine: Axis 1.4 on this JDK can fail two calls of one service at once
    ExecutorService pool = Executors.newFixedThreadPool(2);
    Future<Set<String>> unflagged = pool.submit(() -> served());
    Future<Set<String>> flagged = pool.submit(() -> served("WSTK_SESSION", "true", "Cookie", session.cookie));
    // Each set must hold exactly one engine id: the shared one for plain requests and the
    // session's one for flagged requests, across all 200 of each.
    assertEquals(Collections.singleton(shared), unflagged.get());
    assertEquals(Collections.singleton(Webapp.result(session)), flagged.get());
    pool.shutdown();
  }

  /** The engines that served 200 requests with these headers. */
  static Set<String> served(String... headers) throws Exception {
    Set<String> engines = new HashSet<String>();
    for (int i = 0; i < 200; i++) {
      engines.add(Webapp.result(engine(headers)));
    }
    return engines;
  }
}
