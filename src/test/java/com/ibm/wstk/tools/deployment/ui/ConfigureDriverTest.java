/*
 * Drives the configuration wizard from start to finish through WizardWalk in a scratch toolkit
 * home, then checks the files that Finish leaves behind. home() builds a small home with one demo
 * service, a Tomcat server.xml and an empty webapps folder. walk() turns the screen values into
 * WizardWalk's command line and returns its exit status. The first test runs the wizard several
 * times on the same home, so each run starts from the settings the run before it saved.
 */
package com.ibm.wstk.tools.deployment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.wstk.Home;

import java.io.File;
import java.util.jar.JarFile;

import org.junit.Test;

/** The configuration wizard, walked screen by screen on a home with a service of our own. */
public class ConfigureDriverTest {

  /**
   * The echo service starts with host oldhost and port 1, and the connector starts on 8080, so a
   * rewrite to 18090 shows up in both files.
   */
  static Home home() throws Exception {
    Home home = new Home();
    home.write("services/demos/echo/webapp/WEB-INF/web.xml", "<web-app><display-name>echo</display-name></web-app>");
    home.write("services/demos/echo/client/wsil.properties", "wsil.hostname=oldhost\nwsil.port=1\n");
    home.write("tomcat/conf/server.xml", "<Server><Service><Connector port='8080' protocol='HTTP/1.1'/></Service></Server>");
    new File(home.dir, "tomcat/webapps").mkdirs();
    return home;
  }

  /**
   * The arguments are the tomcat path, server port 18090, client host, client port, UDDI user,
   * proxy host "proxyhost" and a server host that defaults to localhost. For example, walk(home,
   * "-", "-", "other", "serverhost") sets only the server host and leaves the client screen as the
   * wizard fills it.
   */
  static int walk(Home home, String clientHost, String clientPort, String user, String... more) throws Exception {
    String[] args = { "configure", home.file("tomcat").getPath(), "18090", clientHost, clientPort, user,
        "proxyhost", more.length > 0 ? more[0] : "localhost" };
    if (more.length > 1) {
      // A second extra value becomes the ninth argument, the server location that WizardWalk types
      // on the UDDI screen before it exits with status 2.
      args = java.util.Arrays.copyOf(args, 9);
      args[8] = more[1];
    }
    return home.run("com.ibm.wstk.tools.deployment.ui.WizardWalk", args);
  }

  @Test
  public void finishConfiguresTheServerTheServicesAndTheClient() throws Exception {
    Home home = home();
    // the options line may end the script
    home.write("bin/env.sh", "#!/bin/sh\nexport WSTK_OPTS=\"\"");
    // WizardWalk fills the proxy screen with port 3128, so the proxy options checked in env.sh and
    // env.bat come from it and not from walk's arguments.
    assertEquals(home.output, 0, walk(home, "localhost", "18090", "uddiuser"));
    // WizardWalk's answering thread prints each dialog's text after "message: " and then closes
    // the dialog.
    assertTrue(home.output, home.output.contains("message: Please ensure that your Tomcat server has been stopped!"));
    assertTrue(home.output.contains("configured for the Emerging Technologies Toolkit"));

    JarFile war = new JarFile(home.file("tomcat/webapps/wstk.war"));
    assertTrue(war.getEntry("WEB-INF/server-config.wsdd") != null);
    war.close();
    assertTrue(home.read("tomcat/conf/server.xml").contains("port=\"18090\""));
    assertEquals("common\necho\n", home.read("services.list"));
    assertTrue(home.read("bin/startserver.sh").contains(home.file("tomcat") + "/bin/catalina.sh start"));
    assertTrue(home.read("bin/env.sh").contains("export WSTK_OPTS=\"-Dhttp.proxyHost=proxyhost -Dhttp.proxyPort=3128\""));
    // The batch file is checked with a CRLF line ending after the options.
    assertTrue(home.read("bin/env.bat").contains("set WSTK_OPTS=-Dhttp.proxyHost=proxyhost -Dhttp.proxyPort=3128\r\n"));
    String settings = home.read("lib/wstkProperties.xml");
    assertTrue(settings.contains("<tomcat.port>18090</tomcat.port>"));
    assertTrue(settings.contains("<uddi.userid.otheruddi>uddiuser</uddi.userid.otheruddi>"));
    // The inquiry URL is built from the client host and port given to the wizard, here
    // localhost:18090.
    assertTrue(settings.contains("<uddi.inquiry.otheruddi>http://localhost:18090/uddi/inquiry</uddi.inquiry.otheruddi>"));
    assertTrue(home.read("services/demos/echo/client/wsil.properties").contains("18090"));
    assertTrue(home.read("services/demos/common/client/wsil.properties").contains("wsil.port=18090"));
    assertFalse(home.output, home.output.contains("Exception"));
    // the first run is over
    assertFalse(home.file("bin/configure.lock").exists());

    // the same values again leave the WS-Inspection files alone
    home.write("services/demos/echo/client/wsil.properties", "wsil.hostname=unchanged\n");
    // A marker replaces the echo file's content; because it survives, a run with the same values
    // did not rewrite the file.
    assertEquals(home.output, 0, walk(home, "localhost", "18090", "uddiuser"));
    assertEquals("wsil.hostname=unchanged\n", home.read("services/demos/echo/client/wsil.properties"));

    // a later run that changes only the client keeps the server and saves the client; the
    // registry's URLs may lack a path
    assertEquals(0, home.run("com.ibm.wstk.WSTKConstants", "set", "uddi.publish.otheruddi", "http://localhost:18090"));
    assertEquals(home.output, 0, walk(home, "clienthost", "9999", "other"));
    assertTrue(home.output, home.output.contains("The toolkit client has been successfully configured!"));
    settings = home.read("lib/wstkProperties.xml");
    assertTrue(settings.contains("<wstk.hostname>clienthost</wstk.hostname>"));
    assertTrue(settings.contains("<wstk.port>9999</wstk.port>"));
    assertTrue(settings.contains("<tomcat.port>18090</tomcat.port>"));
    assertTrue(settings.contains("<uddi.publish.otheruddi>http://clienthost:9999</uddi.publish.otheruddi>"));

    // a new server host is followed by the client host it was equal to (here, seen in the UDDI URLs)
    assertEquals(0, home.run("com.ibm.wstk.WSTKConstants", "set", "wstk.hostname", "localhost"));
    assertEquals(home.output, 0, walk(home, "-", "-", "other", "serverhost"));
    settings = home.read("lib/wstkProperties.xml");
    assertTrue(settings.contains("<tomcat.hostname>serverhost</tomcat.hostname>"));
    // The host follows the new server host, while the port keeps 9999, the client port saved by
    // the run before.
    assertTrue(settings, settings.contains("<uddi.inquiry.otheruddi>http://serverhost:9999/uddi/inquiry</uddi.inquiry.otheruddi>"));
  }

  @Test
  public void finishOnALocationWithoutAServerConfiguresNothing() throws Exception {
    Home home = home();
    // The fifth value points the server location at a folder that does not exist, so WizardWalk
    // exits with 2 right after the UDDI screen's Next.
    assertEquals(home.output, 2, walk(home, "localhost", "18090", "uddiuser", "localhost", home.file("gone").getPath()));
    // The lock stays and no war is built, because this run never configured anything.
    assertTrue(home.file("bin/configure.lock").exists());
    assertFalse(home.file("tomcat/webapps/wstk.war").exists());
  }

  @Test
  public void helpOpensEachScreensPage() throws Exception {
    Home home = home();
    // In help mode, WizardWalk presses Help on each tab and prints "title: heading". It then opens
    // ConfigureHelp directly on the UDDI page.
    assertEquals(home.output, 0, home.run("com.ibm.wstk.tools.deployment.ui.WizardWalk", "help"));
    for (String line : new String[] { "Server Info: Server Info and Configure WebServers",
        "Configure WebServers: Server Info and Configure WebServers", "ConfigureServices: Configure Services",
        "Configure Client: Configure Client", "Configure WS-Inspection: Configure WS-Inspection",
        "Configure Proxies: Configure Proxies", "Configure UDDI: Configure UDDI",
        "ConfigureHelp: Configure UDDI" }) {
      // The trailing newline makes each heading match a whole line. Both server tabs expect the
      // same page heading.
      assertTrue(home.output, home.output.contains(line + "\n"));
    }
  }
}
