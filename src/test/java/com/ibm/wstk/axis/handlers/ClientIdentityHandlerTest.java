/*
 * Builds a client Service from an inline WSDD whose global request flow runs ClientIdentityHandler
 * with /identity.xml as its identity file. It calls the Probe echo operation over the local
 * transport of an in-process server engine. After each call the test reads the username and
 * password that the handler left on the call's message context. The order of calls matters: the
 * user on the call comes first, then the one set on the thread, which serves one call, then the
 * identity file under WSTK_HOME.
 */
package com.ibm.wstk.axis.handlers;

import static org.junit.Assert.assertEquals;

import com.ibm.wstk.WSTKConstants;
import com.ibm.wstk.axis.Webapp;
import com.ibm.wstk.axis.configuration.NonPersistentFileProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.apache.axis.MessageContext;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.server.AxisServer;
import org.apache.axis.transport.local.LocalTransport;
import org.junit.Test;

/** The client's identity handler puts the caller's user name and password on each call. */
public class ClientIdentityHandlerTest {

  /**
   * Only a non-null user puts a username, and a password of the user plus -pw, on the call; the
   * call's message context is returned for the caller to inspect.
   */
  static MessageContext call(Service client, AxisServer server, String user) throws Exception {
    Call call = (Call) client.createCall();
    LocalTransport transport = new LocalTransport(server);
    transport.setRemoteService("Probe");
    call.setTransport(transport);
    call.setOperationName("echo");
    if (user != null) {
      call.setUsername(user);
      call.setPassword(user + "-pw");
    }
    assertEquals("echo:x", call.invoke(new Object[] { "x" }));
    return call.getMessageContext();
  }

  @Test
  public void theUserComesFromTheCallThenTheThreadThenTheIdentityFile() throws Exception {
    File home = Files.createTempDirectory("home").toFile();
    Files.write(new File(home, "identity.xml").toPath(), "<identity userid='fileuser' passwd='filepw'/>".getBytes());
    // The handler finds /identity.xml under WSTK_HOME, so it reads the file written just above.
    WSTKConstants.WSTK_HOME = home.getPath();
    Service client = new Service(new NonPersistentFileProvider(new ByteArrayInputStream((
        "<deployment xmlns='http://xml.apache.org/axis/wsdd/' xmlns:java='http://xml.apache.org/axis/wsdd/providers/java'>"
        + "<globalConfiguration><requestFlow><handler type='java:com.ibm.wstk.axis.handlers.ClientIdentityHandler'>"
        + "<parameter name='identityFilename' value='/identity.xml'/></handler></requestFlow></globalConfiguration>"
        + "<transport name='local' pivot='java:org.apache.axis.transport.local.LocalSender'/></deployment>").getBytes())));
    AxisServer server = Webapp.local(Webapp.probe("Probe", ""));

    MessageContext mc = call(client, server, "alice");
    assertEquals("alice", mc.getProperty(TokenConst.PROP_USERNAME));
    assertEquals("alice-pw", mc.getProperty(TokenConst.PROP_PASSWORD));

    // Sets the user on the current thread, and the next call that brings no user of its own picks
    // it up.
    ClientIdentityHandler.setUserPassword("bob", "bob-pw");
    mc = call(client, server, null);
    assertEquals("bob", mc.getProperty(TokenConst.PROP_USERNAME));
    assertEquals("bob-pw", mc.getProperty(TokenConst.PROP_PASSWORD));

    // the thread's user is used once; then the file names the user
    mc = call(client, server, null);
    assertEquals("fileuser", mc.getProperty(TokenConst.PROP_USERNAME));
    assertEquals("filepw", mc.getProperty(TokenConst.PROP_PASSWORD));
  }
}
