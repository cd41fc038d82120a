/*
 * Exercises the deployment command-line tools in a scratch Home: each test writes the files a tool
 * reads, runs the tool's main class through home.run, and asserts on the exit status and on the
 * files left behind. echoService lays down one service folder whose WSDL, bus config and
 * properties all point at oldhost:1, plus a bare server folder with conf/server.xml. This lets the
 * ConfigGenerator tests check that every endpoint is rewritten to the chosen host and port. entry
 * reads a packed WAR entry as text for the content checks.
 */
package com.ibm.wstk.tools.deployment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.wstk.Home;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.jar.JarFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

/** Configure and deploy to Tomcat, start scripts, removal and UDDI settings, run on a home. */
public class DeploymentToolsTest {

  /** A service of our own under services/demos/echo, and a bare Tomcat folder. */
  static File echoService(Home home) throws Exception {
    String svc = "services/demos/echo/";
    home.write(svc + "webapp/WEB-INF/web.xml", "<web-app><servlet><servlet-name>Docs</servlet-name>"
        + "<servlet-class>x.Docs</servlet-class><init-param><param-name>docSource</param-name>"
        + "<param-value>old</param-value></init-param></servlet></web-app>");
    // The WSDD holds a global LogHandler, an RPC service and a typeMapping whose qname uses the e
    // prefix declared on the root; the deploy test checks that the merged WSDD keeps all three,
    // including the prefix binding.
    home.write(svc + "webapp/WEB-INF/server-config.wsdd",
        "<deployment xmlns='http://xml.apache.org/axis/wsdd/' xmlns:java='http://xml.apache.org/axis/wsdd/providers/java'"
        + " xmlns:e='urn:echo'>"
        + "<globalConfiguration><requestFlow><handler type='java:org.apache.axis.handlers.LogHandler'/></requestFlow></globalConfiguration>"
        + "<service name='Echo' provider='java:RPC'><parameter name='className' value='com.ibm.wstk.tools.deployment.Echo'/>"
        + "<parameter name='allowedMethods' value='echo'/></service>"
        + "<typeMapping qname='e:Item' type='java:java.lang.String' serializer='org.apache.axis.encoding.ser.SimpleSerializerFactory'"
        + " deserializer='org.apache.axis.encoding.ser.SimpleDeserializerFactory' encodingStyle=''/>"
        + "</deployment>");
    File cls = home.file(svc + "webapp/WEB-INF/classes/com/ibm/wstk/tools/deployment/Echo.class");
    cls.getParentFile().mkdirs();
    // The class comes from the build's test output, so the test classes must already be compiled
    // into target/test-classes; Files.copy fails if the target exists, which a fresh Home avoids.
    Files.copy(Paths.get("target/test-classes/com/ibm/wstk/tools/deployment/Echo.class"), cls.toPath());
    home.write(svc + "Echo.wsdl", "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/'>"
        + "<service name='EchoService'><port name='Echo'><soap:address location='http://oldhost:1/wstk/services/Echo'/>"
        + "</port></service></definitions>");
    // The WSDL address, wsbus.cfg and the properties URL all use oldhost:1, so each rewrite shows
    // up as a change to the host and port given on the command line.
    home.write(svc + "wsbus.cfg", "<wsbus hostname='oldhost' port='1'/>");
    home.write(svc + "services.properties", "echo.url = http://oldhost:1/wstk/services/Echo\n");

    File tomcat = new File(home.dir, "tomcat");
    new File(tomcat, "webapps").mkdirs();
    // The two connectors let the test check that only the HTTP/1.1 one takes the new port while
    // the AJP one keeps 8009.
    home.write("tomcat/conf/server.xml", "<Server port='8005'><Service name='Catalina'>"
        + "<Connector port='8080' protocol='HTTP/1.1'/><Connector port='8009' protocol='AJP/1.3'/>"
        + "</Service></Server>");
    return tomcat;
  }

  static String entry(JarFile war, String name) throws Exception {
    InputStream in = war.getInputStream(war.getEntry(name));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Copies the entry one byte at a time until read() returns -1, then decodes the whole buffer
    // as UTF-8.
    for (int b; (b = in.read()) != -1; ) {
      out.write(b);
    }
    return out.toString("UTF-8");
  }

  @Test
  public void configGeneratorDeploysTheSelectedServicesToTomcat() throws Exception {
    Home home = new Home();
    File tomcat = echoService(home);
    // a second service with the same servlet and mapping
    String web = home.read("services/demos/echo/webapp/WEB-INF/web.xml").replace("</web-app>",
        "<servlet-mapping><servlet-name>Docs</servlet-name><url-pattern>/docs</url-pattern></servlet-mapping></web-app>");
    home.write("services/demos/echo/webapp/WEB-INF/web.xml", web);
    home.write("services/demos/docs/webapp/WEB-INF/web.xml", web);
    // the imports may include files of their own, one after another
    home.write("lib/import.xml", home.read("lib/import.xml").replace("</import>",
        "<include name='$WSTK_HOME$/lib/a.xml'/><include name='$WSTK_HOME$/lib/b.xml'/></import>"));
    for (String name : new String[] { "a", "b" }) {
      home.write("lib/" + name + ".xml", "<import><copy name='" + name + ".txt' fromdir='lib' todir='classes'/></import>");
      home.write("lib/" + name + ".txt", name);
    }
    // Arguments are the target code t, the server folder, then host, port and a comma-separated
    // service list; home.output serves as the failure message.
    assertEquals(home.output, 0, home.run("com.ibm.wstk.tools.deployment.ConfigGenerator", "t",
        tomcat.getPath(), "-host", "127.0.0.1", "-port", "18080", "-services", "demos/echo,demos/docs"));

    // endpoints rewritten, originals kept
    assertTrue(home.read("services/demos/echo/Echo.wsdl").contains("http://127.0.0.1:18080/wstk/services/Echo"));
    assertTrue(home.file("services/demos/echo/Echo.wsdl.bak").exists());
    assertTrue(home.read("services/demos/echo/wsbus.cfg").contains("hostname=\"127.0.0.1\" port=\"18080\""));
    // The line comes back as key=value without the spaces around =, with only the URL's host and
    // port changed.
    assertEquals("echo.url=http://127.0.0.1:18080/wstk/services/Echo\n", home.read("services/demos/echo/services.properties"));
    // Tomcat's HTTP connector takes the port
    String serverXml = home.read("tomcat/conf/server.xml");
    assertTrue(serverXml, serverXml.contains("port=\"18080\" protocol=\"HTTP/1.1\""));
    assertTrue(serverXml.contains("port=\"8009\" protocol=\"AJP/1.3\""));

    JarFile war = new JarFile(new File(tomcat, "webapps/wstk.war"));
    assertTrue(entry(war, "index.jsp").contains("wstk on 127.0.0.1:18080"));
    assertTrue(war.getEntry("WEB-INF/lib/wstk.jar") != null && war.getEntry("WEB-INF/lib/axis.jar") != null);
    assertTrue(war.getEntry("WEB-INF/classes/com/ibm/wstk/tools/deployment/Echo.class") != null);
    assertTrue(war.getEntry("WEB-INF/classes/wstkProperties.xml") != null);
    web = entry(war, "WEB-INF/web.xml");
    assertTrue(web, web.contains("com.ibm.wstk.axis.configuration.WSTKAxisServlet"));
    // The servlet's init-param points at the expanded webapp folder, derived from the server path
    // plus /webapps/wstk.
    assertTrue(web.contains("<param-value>" + tomcat.getPath() + "/webapps/wstk</param-value>"));
    assertTrue(web.contains("<url-pattern>/echo/services/*</url-pattern>"));
    // Splitting on the tag and subtracting one counts occurrences: the Docs servlet name appears
    // twice, once from each service, but the /docs mapping appears only once.
    assertEquals(2, web.split("<servlet-name>Docs</servlet-name>").length - 1);
    assertEquals(1, web.split("<url-pattern>/docs</url-pattern>").length - 1);
    assertTrue(war.getEntry("WEB-INF/classes/a.txt") != null && war.getEntry("WEB-INF/classes/b.txt") != null);

    String wsdd = entry(war, "WEB-INF/server-config.wsdd");
    assertTrue(wsdd, wsdd.contains("name=\"Echo\" provider=\"java:RPC\""));
    assertTrue(wsdd.contains("org.apache.axis.handlers.LogHandler"));
    assertTrue(wsdd.contains("ManagementRequestHandler"));
    assertFalse(wsdd.contains("<replace"));
    // The parse has to be namespace-aware for lookupNamespaceURI to resolve the e prefix that the
    // typeMapping's qname relies on.
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    Element typeMapping = (Element) f.newDocumentBuilder()
        .parse(war.getInputStream(war.getEntry("WEB-INF/server-config.wsdd")))
        .getElementsByTagNameNS("http://xml.apache.org/axis/wsdd/", "typeMapping").item(0);
    assertEquals("urn:echo", typeMapping.lookupNamespaceURI("e"));
    war.close();

    // The chosen server location and port are saved in the home's settings, and the docs script
    // and the start script follow them.
    String settings = home.read("lib/wstkProperties.xml");
    assertTrue(settings.contains("<tomcat.location>" + tomcat.getPath() + "</tomcat.location>"));
    assertTrue(settings.contains("<wstk.port>18080</wstk.port>"));
    assertTrue(home.read("doc/wstkproperties.js").contains("'http://127.0.0.1:18080/wstk/' + path"));
    assertTrue(home.read("bin/startserver.sh").contains(tomcat.getPath() + "/bin/catalina.sh start"));
  }

  @Test
  public void withoutAServiceListItAlsoBuildsTheNodeWebapps() throws Exception {
    Home home = new Home();
    File tomcat = echoService(home);
    assertEquals(home.output, 0, home.run("com.ibm.wstk.tools.deployment.ConfigGenerator", "t",
        tomcat.getPath(), "-host", "127.0.0.1", "-port", "18080"));
    // Without -services, the node1 and node2 WARs are built too; only the main wstk WAR carries
    // the Echo class, as the comparison with app.equals("wstk") checks.
    for (String app : new String[] { "wstk", "node1", "node2" }) {
      JarFile war = new JarFile(new File(tomcat, "webapps/" + app + ".war"));
      assertTrue(entry(war, "index.jsp").contains(app + " on 127.0.0.1:18080"));
      assertEquals(app.equals("wstk"), war.getEntry("WEB-INF/classes/com/ibm/wstk/tools/deployment/Echo.class") != null);
      war.close();
    }
    // the settings name the main webapp again
    assertTrue(home.read("lib/wstkProperties.xml").contains("<wstk.webappName>wstk</wstk.webappName>"));
  }

  @Test
  public void createStartServerWritesTheSelectedServersScripts() throws Exception {
    Home home = new Home();
    // WSTKConstants set stores tomcat.location in the settings, and CreateStartServer then reads
    // it without any arguments.
    assertEquals(0, home.run("com.ibm.wstk.WSTKConstants", "set", "tomcat.location", "/opt/tomcat"));
    assertEquals(0, home.run("com.ibm.wstk.tools.deployment.CreateStartServer"));
    // The start script first sources env.sh from its own folder and then starts the server.
    assertTrue(home.read("bin/startserver.sh").contains(". `dirname $0`/env.sh\n/opt/tomcat/bin/catalina.sh start"));
    assertTrue(home.read("bin/stopserver.sh").contains("/opt/tomcat/bin/catalina.sh stop"));
  }

  @Test
  public void removeConfigTakesTheWarAndItsFolderAway() throws Exception {
    Home home = new Home();
    home.write("tomcat/webapps/wstk.war", "war");
    home.write("tomcat/webapps/wstk/index.jsp", "page");
    home.write("tomcat/webapps/other.war", "war");
    // Only wstk.war and its expanded folder go; other.war stays.
    assertEquals(0, home.run("com.ibm.wstk.tools.deployment.RemoveConfig", "t", home.file("tomcat").getPath()));
    assertFalse(home.file("tomcat/webapps/wstk.war").exists());
    assertFalse(home.file("tomcat/webapps/wstk").exists());
    assertTrue(home.file("tomcat/webapps/other.war").exists());

    // with -host alone, the saved server
    assertEquals(0, home.run("com.ibm.wstk.WSTKConstants", "set", "tomcat.location", home.file("tomcat").getPath()));
    home.write("tomcat/webapps/wstk.war", "war");
    assertEquals(0, home.run("com.ibm.wstk.tools.deployment.RemoveConfig", "-host", "127.0.0.1"));
    assertFalse(home.file("tomcat/webapps/wstk.war").exists());
  }

  @Test
  public void propertiesChangersCloseTheFilesTheyRewrite() throws Exception {
    File f = File.createTempFile("services", ".properties");
    Files.write(f.toPath(), "echo.url = http://oldhost:1/wstk/services/Echo\nwsil.port = 1\n".getBytes());
    // Both changers rewrite the same file in turn, and Home.isOpen after each checks that no
    // handle on it is left.
    new PropertiesFileChanger("18080", "127.0.0.1").replaceText(f.getPath());
    assertFalse(Home.isOpen(f));
    new WSILPropertiesFileChanger("18080", "127.0.0.1").replaceText(f.getPath());
    assertFalse(Home.isOpen(f));
  }

  @Test
  public void configureUDDICmdStoresTheRegistrySettings() throws Exception {
    Home home = new Home();
    // The registry name comes first, then the credentials and the inquiry and publish URLs; each
    // setting is stored under a key suffixed with that name.
    assertEquals(0, home.run("com.ibm.wstk.tools.deployment.ConfigureUDDICmd", "otheruddi", "-userID", "u1",
        "-password", "p1", "-inquiryURL", "http://localhost:8080/uddi/inquiry", "-publishURL", "http://localhost:8080/uddi/publish"));
    String settings = home.read("lib/wstkProperties.xml");
    assertTrue(settings.contains("<uddi.registry.name>otheruddi</uddi.registry.name>"));
    assertTrue(settings.contains("<uddi.userid.otheruddi>u1</uddi.userid.otheruddi>"));
    assertTrue(settings.contains("<uddi.cred.otheruddi>p1</uddi.cred.otheruddi>"));
    assertTrue(settings.contains("<uddi.inquiry.otheruddi>http://localhost:8080/uddi/inquiry</uddi.inquiry.otheruddi>"));
    // The registry name alone is not enough, and the command exits with 1.
    assertEquals(1, home.run("com.ibm.wstk.tools.deployment.ConfigureUDDICmd", "otheruddi"));
  }
}
