/*
 * Deploys a ContractService stub and a Probe service named Covered. Covered's request flow runs
 * HTTP basic authentication, a ProfileKeyHandler stub and ContractHandler, which looks up the
 * caller's usage contract on ContractService through its WSDL. contracts.properties under
 * WEB-INF/classes gives each contract a target service pattern, an identity and a data line. Each
 * call asks Probe for one message context property, so the result shows what ContractHandler
 * stored there.
 */
package com.ibm.wstk.axis.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.wstk.axis.Webapp;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The contract handler records the caller's usage contract, found on the contract service. */
public class ContractHandlerTest {
  static Webapp app;

  @BeforeClass
  public static void start() throws Exception {
    // @URL@ becomes the web application's URL, so ContractHandler's parameters point at the
    // ContractService deployed next to Covered.
    app = new Webapp("<service name='ContractService' provider='java:RPC'>"
        + "<parameter name='className' value='com.ibm.wstk.stubs.ContractService'/>"
        + "<parameter name='allowedMethods' value='*'/></service>"
        + Webapp.probe("Covered", "<requestFlow>"
            + "<handler type='java:org.apache.axis.handlers.http.HTTPAuthHandler'/>"
            + "<handler type='java:com.ibm.wstk.stubs.ProfileKeyHandler'/>"
            + "<handler type='java:com.ibm.wstk.axis.handlers.ContractHandler'>"
            + "<parameter name='wsdlURL' value='@URL@/services/ContractService?wsdl'/>"
            + "<parameter name='namespace' value='@URL@/services/ContractService'/>"
            + "<parameter name='serviceName' value='ContractServiceService'/>"
            + "<parameter name='portName' value='ContractService'/></handler></requestFlow>"));
    // gold covers services matching Cover* for alice, and its data line gives the RPL, WSLA
    // instance id, throughput level and interval in that order; silver covers only Other, for bob.
    app.write("WEB-INF/classes/contracts.properties", "gold.target=Cover*\ngold.identity=alice\n"
        + "gold.data=rpl-gold, wsla-7, 100, 60\nsilver.target=Other\nsilver.identity=bob\nsilver.data=r,w,1,1\n");
  }

  @AfterClass
  public static void stop() throws Exception {
    app.stop();
  }

  static Webapp.Reply property(String user, String name) throws Exception {
    // Every user's password is pw; with a null user no Authorization header is sent, so the
    // handlers get no identity.
    String auth = "Basic " + Base64.getEncoder().encodeToString((user + ":pw").getBytes(StandardCharsets.UTF_8));
    return user == null ? Webapp.send(app.url + "/services/Covered", "property", name)
        : Webapp.send(app.url + "/services/Covered", "property", name, "Authorization", auth);
  }

  @Test
  public void recordsTheCallersContractAndRefusesCallersWithout() throws Exception {
    // The usage contract key is the contract's name, gold.
    assertEquals("gold", Webapp.result(property("alice", HandlerConstants.PROP_CONTRACT_USAGECONTRACTKEY)));
    assertEquals("rpl-gold", Webapp.result(property("alice", HandlerConstants.PROP_CONTRACT_RPL)));
    assertEquals("wsla-7", Webapp.result(property("alice", HandlerConstants.PROP_CONTRACT_WSLAINSTANCEID)));
    assertEquals("100", Webapp.result(property("alice", HandlerConstants.PROP_CONTRACT_TPLEVEL)));
    assertEquals("60", Webapp.result(property("alice", HandlerConstants.PROP_CONTRACT_TPINTERVAL)));

    // bob's contract covers another service
    Webapp.Reply r = property("bob", HandlerConstants.PROP_CONTRACT_RPL);
    // bob's only contract targets another service, so the call is refused with a fault, returned
    // as HTTP 500.
    assertEquals(500, r.status);
    assertTrue(r.body, r.body.contains("no valid usage contract for bob found to use Covered"));

    // the administrator needs none
    assertEquals("null", Webapp.result(property("gridadmin", HandlerConstants.PROP_CONTRACT_RPL)));

    // Without credentials the identity key is not set, and the handler refuses the call with that
    // message.
    r = property(null, HandlerConstants.PROP_CONTRACT_RPL);
    assertEquals(500, r.status);
    assertTrue(r.body, r.body.contains("The identity key property must be set"));
  }
}
