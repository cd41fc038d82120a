/*
 * Starts the web application with one Probe RPC service and writes a services.properties naming
 * its WSDL, namespace, service and port, once without a prefix and once under the probe prefix. It
 * then checks that ServiceProperties builds callable services from either set. The file is found
 * through a URLClassLoader on a temporary folder, set as the thread's context class loader. The
 * server's host and port go into WSTKConstants, so the relative wsdlURL reaches the embedded
 * server.
 */
package com.ibm.services;

import static org.junit.Assert.assertEquals;

import com.ibm.wstk.WSTKConstants;
import com.ibm.wstk.axis.Webapp;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.junit.Test;

/** A service described in services.properties is called through its WSDL. */
public class ServicePropertiesTest {

  @Test
  public void callsTheDescribedServiceOnTheConfiguredServer() throws Exception {
    Webapp app = new Webapp(Webapp.probe("Probe", "<parameter name='wsdlTargetNamespace' value='urn:probe'/>"));
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    try {
      File dir = Files.createTempDirectory("props").toFile();
      Files.write(new File(dir, "services.properties").toPath(), ("wsdlURL=/services/Probe?wsdl\n"
          + "namespace=urn:probe\nserviceName=ProbeService\nportName=Probe\n"
          + "probe.wsdlURL=/services/Probe?wsdl\nprobe.namespace=urn:probe\n"
          + "probe.serviceName=ProbeService\nprobe.portName=Probe\n").getBytes());
      // The old loader is the parent, so classes still load as before; the temporary folder only
      // adds services.properties.
      Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { dir.toURI().toURL() }, loader));
      // the settings name the server
      URL url = new URL(app.url);
      WSTKConstants.SERVER_HOSTNAME = url.getHost();
      WSTKConstants.SERVER_PORT = String.valueOf(url.getPort());

      ServiceProperties props = new ServiceProperties();
      assertEquals("echo:hi", props.getService().invokeOperation("echo", new Object[] { "hi" }));
      assertEquals("ab", props.getService("probe").invokeOperation("concat", "a", "b"));
    } finally {
      // The loader is restored before Tomcat stops, so later tests in this JVM do not find this
      // properties file.
      Thread.currentThread().setContextClassLoader(loader);
      app.stop();
    }
  }
}
