/*
 * Runs ConfigGenerator, RemoveConfig, ToggleSecurity and RunWas against server installations
 * copied from stubs/websphere into a fresh Home. Each test checks the exit status, the files
 * placed in the copied installation, the saved settings, and the generated start and stop scripts.
 * The target code picks the server: w50, w40L for the SDK's appserver folder, or w40, followed by
 * the installation path. home() supplies one echo service with a web.xml and a JSP so that builds
 * have something to package, and every test copies its own installation, so no state is shared.
 */
package com.ibm.wstk.tools.deployment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.wstk.Home;

import java.io.File;
import java.util.jar.JarFile;

import org.junit.Test;

/**
 * Deploying to WebSphere 5, the WebSphere SDK and WebSphere 4, removing the deployment, global
 * security and the start scripts, on the stand-in installations of stubs/websphere.
 */
public class WebSphereTest {
  static final String CONFIG = "com.ibm.wstk.tools.deployment.ConfigGenerator";
  static final String REMOVE = "com.ibm.wstk.tools.deployment.RemoveConfig";

  /** A home with a service of our own whose servlet reads its docSource. */
  static Home home() throws Exception {
    Home home = new Home();
    home.write("services/demos/echo/webapp/WEB-INF/web.xml", "<web-app><servlet><servlet-name>Docs</servlet-name>"
        + "<servlet-class>x.Docs</servlet-class><init-param><param-name>docSource</param-name>"
        + "<param-value>old</param-value></init-param></servlet></web-app>");
    home.write("services/demos/echo/webapp/index.jsp", "<html/>");
    return home;
  }

  @Test
  public void webSphere5InstallsTheEarAndTheOGSAConfigApplication() throws Exception {
    Home home = home();
    File was = home.copy("stubs/websphere/was5", "was5");
    // The run builds wstk.ear in the home, installs it as wstkdemos into cell1, and also installs
    // OGSAConfigdemos; home.output serves as the failure message.
    assertEquals(home.output, 0, home.run(CONFIG, "w50", was.getPath(), "-host", "127.0.0.1", "-port", "9080",
        "-services", "demos/echo"));
    JarFile ear = new JarFile(home.file("wstk.ear"));
    assertTrue(ear.getEntry("META-INF/application.xml") != null && ear.getEntry("wstk.war") != null);
    ear.close();
    String app = "was5/installedApps/cell1/wstkdemos.ear/wstk.war/";
    assertTrue(home.file(app + "WEB-INF/classes/wstkProperties.xml").exists());
    // The Docs servlet's docSource, old at first, now holds the absolute path of the installed
    // WAR.
    assertTrue(home.read(app + "WEB-INF/web.xml").contains("<param-value>" + was + "/installedApps/cell1/wstkdemos.ear/wstk.war</param-value>"));
    assertTrue(home.read("was5/config/cells/cell1/applications/wstkdemos.ear/deployments/wstkdemos/deployment.xml")
        .contains("classloaderMode=\"PARENT_LAST\""));
    // The web-server plugin config gains a URI pattern for the /wstk context.
    assertTrue(home.read("was5/config/plugin-cfg.xml").contains("<Uri Name=\"/wstk/*\"/>"));
    assertTrue(home.output.contains("2 JSP files of wstkdemos compiled for node1/server1"));
    assertTrue(home.file("was5/installedApps/cell1/OGSAConfigdemos.ear/OGSAConfig.war/WEB-INF/web.xml").exists());
    String settings = home.read("lib/wstkProperties.xml");
    assertTrue(settings.contains("<selected-server>websphere</selected-server>"));
    // The settings keep the webapp location relative to the install root, whereas web.xml holds
    // the absolute path.
    assertTrue(settings.contains("<websphere.webappLocation>/installedApps/cell1/wstkdemos.ear/wstk.war</websphere.webappLocation>"));
    assertTrue(home.read("bin/startserver.sh").contains(was + "/bin/startServer.sh server1"));
    assertTrue(home.read("bin/stopserver.sh").contains(was + "/bin/stopServer.sh server1"));

    // ToggleSecurity false switches global security off in the cell's security.xml.
    assertEquals(0, home.run("com.ibm.wstk.tools.deployment.ToggleSecurity", "false"));
    assertTrue(home.read("was5/config/cells/cell1/security.xml").contains("<security enabled=\"false\"/>"));

    // Without arguments, removal finds the install through the saved settings and also drops
    // wstkdemos from the node's serverindex.xml.
    assertEquals(0, home.run(REMOVE));
    assertTrue(home.output, home.output.contains("Application wstkdemos uninstalled"));
    assertFalse(home.file("was5/installedApps/cell1/wstkdemos.ear").exists());
    assertFalse(home.read("was5/config/cells/cell1/nodes/node1/serverindex.xml").contains("wstkdemos"));
  }

  @Test
  public void aNodeWebappThatFailsEndsTheRunWithStatus1() throws Exception {
    Home home = home();
    File was = home.copy("stubs/websphere/was5", "was5");
    // The unclosed <web-app> makes the wsfr node webapp unparsable, and with no -services list the
    // node webapps are built, so this one fails.
    home.write("services/demos/wsfr/webapp/WEB-INF/web.xml", "<web-app>");
    assertEquals(home.output, 1, home.run(CONFIG, "w50", was.getPath(), "-host", "127.0.0.1", "-port", "9080"));
    // the main webapp and the OGSA configuration are installed all the same
    assertTrue(home.file("was5/installedApps/cell1/wstkdemos.ear/wstk.war/WEB-INF/web.xml").exists());
    assertTrue(home.file("was5/installedApps/cell1/OGSAConfigdemos.ear/OGSAConfig.war/WEB-INF/web.xml").exists());
  }

  @Test
  public void anEarThatCannotBeBuiltLeavesTheEarlierOneUninstalled() throws Exception {
    // Both the version 5 and version 4 layouts are checked, each in its own Home.
    for (String[] server : new String[][] { { "was5", "w50" }, { "was4", "w40" } }) {
      Home home = home();
      File was = home.copy("stubs/websphere/" + server[0], server[0]);
      String[] args = { server[1], was.getPath(), "-host", "127.0.0.1", "-port", "9080", "-services", "demos/echo" };
      assertEquals(home.output, 0, home.run(CONFIG, args));
      // without its jar tool no EAR is built, and the run fails rather than install the first run's
      home.file(server[0] + "/java/bin/jar").delete();
      assertEquals(home.output, 1, home.run(CONFIG, args));
    }
  }

  @Test
  public void runWasReportsAnErrorLineThatOtherLinesFollow() {
    // RunWas returns 2 when an ERROR line appears on stderr even though more output follows it,
    // and 0 for a clean run.
    assertEquals(2, new RunWas().run(new String[] { "sh", "-c", "echo ERROR x >&2; echo done" }));
    assertEquals(0, new RunWas().run(new String[] { "sh", "-c", "echo done" }));
  }

  @Test
  public void theSDKInstallsThroughItsAppserverCommand() throws Exception {
    Home home = home();
    File sdk = home.copy("stubs/websphere/wsdk", "wsdk");
    assertEquals(home.output, 0, home.run(CONFIG, "w40L", sdk + "/appserver", "-host", "127.0.0.1", "-port", "6080",
        "-services", "demos/echo"));
    // The SDK installs through wsadmin with default bindings on server1, and the echoed command
    // line is matched in the output.
    assertTrue(home.output.contains("wsadmin: $AdminApp install " + home.file("wstk.ear") + " {-server server1 -usedefaultbindings}"));
    assertTrue(home.file("wsdk/appserver/installedApps/cell1/wstkdemos.ear/wstk.war/WEB-INF/web.xml").exists());
    // No batch JSP compile runs here, unlike the version 5 install.
    assertFalse(home.output.contains("JspBatchCompiler"));
    assertTrue(home.read("lib/wstkProperties.xml").contains("<selected-server>webspherelegolas</selected-server>"));
    assertTrue(home.read("bin/startserver.sh").contains(sdk + "/bin/appserver.sh start"));

    assertEquals(0, home.run(REMOVE));
    assertFalse(home.file("wsdk/appserver/installedApps/cell1/wstkdemos.ear").exists());
  }

  @Test
  public void webSphere4InstallsWithSEAppInstallOrOnTheAEEditionWithXMLConfig() throws Exception {
    Home home = home();
    File was = home.copy("stubs/websphere/was4", "was4");
    // all services: the node web applications follow as applications of their own
    assertEquals(home.output, 0, home.run(CONFIG, "w40", was.getPath(), "-host", "127.0.0.1", "-port", "9081"));
    assertFalse(home.output.contains("OGSAConfig"));
    String app = "was4/installedApps/wstk.ear/wstk.war/";
    assertTrue(home.file(app + "WEB-INF/classes/wstkProperties.xml").exists());
    assertTrue(home.file("was4/installedApps/node1.ear/node1.war/WEB-INF/web.xml").exists());
    assertTrue(home.read("was4/config/plugin-cfg.xml").contains("<Uri Name=\"/node2/*\"/>"));
    // the webapp location is known on the first run
    assertTrue(home.read(app + "WEB-INF/web.xml").contains("<param-value>" + was + "/installedApps/wstk.ear/wstk.war</param-value>"));
    String cfg = home.read("was4/config/server-cfg.xml");
    // server-cfg.xml gets application-level module visibility and the chosen port 9081.
    assertTrue(cfg, cfg.contains("moduleVisibility=\"APPLICATION\"") && cfg.contains("port=\"9081\""));
    // The extra start scripts carry the home's services/demos/xkms/server/extlib folder.
    assertTrue(home.read("was4/bin/ettk_startServer.sh").contains(":" + home.dir + "/services/demos/xkms/server/extlib"));
    assertTrue(home.read("was4/bin/ettk_startServerBasic.sh").contains("/services/demos/xkms/server/extlib"));
    assertTrue(home.read("bin/startserver.sh").contains(was + "/bin/ettk_startServer.sh"));
    // the scripts run as they are
    for (String script : new String[] { "bin/startserver.sh", "bin/stopserver.sh" }) {
      // The scripts are actually executed, and each must exit with 0 in the copied layout.
      assertEquals(0, new ProcessBuilder(home.file(script).getPath()).inheritIO().start().waitFor());
    }
    // Removing with w40 and the path deletes wstk.ear but leaves node2.ear in place.
    assertEquals(0, home.run(REMOVE, "w40", was.getPath()));
    assertFalse(home.file("was4/installedApps/wstk.ear").exists());
    assertTrue(home.file("was4/installedApps/node2.ear").exists());

    // the advanced edition
    home.write("was4/properties/com/ibm/websphere/product.xml", home.read("was4/properties/com/ibm/websphere/product.xml")
        .replace("<value>AEs</value>", "<value>AE</value>"));
    assertEquals(home.output, 0, home.run(CONFIG, "w40", was.getPath(), "-host", "127.0.0.1", "-port", "9081"));
    assertTrue(home.read("was40install.xml").contains("<ear-file-name>" + home.file("node2.ear") + "</ear-file-name>"));
    assertTrue(home.read(app + "WEB-INF/web.xml").contains("x.Docs") && home.file("was4/installedApps/node1.ear/node1.war").exists());
    // For this edition the start script only reports that the command is unavailable.
    assertTrue(home.read("bin/startserver.sh").contains("echo This command is unavailable for WebSphere 4.0 AE"));
    assertEquals(0, home.run(REMOVE, "w40", was.getPath()));
    // Removal writes a delete action for wstkdemos into was40remove.xml.
    assertTrue(home.read("was40remove.xml").contains("<enterprise-application action=\"delete\" name=\"wstkdemos\"/>"));
    assertFalse(home.file("was4/installedApps/wstk.ear").exists());

    // RunWas's main runs the given command and passes its output through, so the output shows
    // hello.
    assertEquals(0, home.run("com.ibm.wstk.tools.deployment.RunWas", "/bin/echo", "hello"));
    assertEquals("hello", home.output.trim());
  }
}
