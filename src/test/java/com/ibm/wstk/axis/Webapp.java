package com.ibm.wstk.axis;

import com.ibm.wstk.axis.configuration.NonPersistentFileProvider;
import com.ibm.wstk.axis.configuration.WSTKAxisServlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.server.AxisServer;
import org.apache.axis.transport.local.LocalTransport;
import org.apache.catalina.Context;
import org.apache.catalina.session.StandardManager;
import org.apache.catalina.startup.Tomcat;

/**
 * The toolkit's web application in an embedded Tomcat on 127.0.0.1: WSTKAxisServlet at
 * /wstk/services/*, with a WEB-INF/server-config.wsdd made from the shipped
 * lib/server-config_template.xml and the given services and handlers, where @URL@ stands
 * for the web application's URL.
 */
public final class Webapp {
  public final File docBase;
  public final String url;
  private final Tomcat tomcat;

  public Webapp(String deployment) throws Exception {
    File base = Files.createTempDirectory("webapp").toFile();
    docBase = new File(base, "wstk");
    docBase.mkdirs();
    tomcat = new Tomcat();
    tomcat.setBaseDir(base.getPath());
    tomcat.setHostname("127.0.0.1");
    tomcat.setPort(0);
    tomcat.getConnector().setProperty("address", "127.0.0.1");
    Context ctx = tomcat.addContext("/wstk", docBase.getPath());
    StandardManager sessions = new StandardManager();
    sessions.setPathname(null); // the engines kept in sessions are not written out at stop
    ctx.setManager(sessions);
    Tomcat.addServlet(ctx, "Axis", new WSTKAxisServlet());
    ctx.addServletMappingDecoded("/services/*", "Axis");
    tomcat.start();
    url = "http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/wstk";
    // the engine reads its configuration on the first request
    write("WEB-INF/server-config.wsdd", configuration(deployment.replace("@URL@", url)));
  }

  /** The shipped template with the given services and handlers in place of its group_service. */
  public static String configuration(String deployment) throws Exception {
    String template = new String(Files.readAllBytes(Paths.get("target/tk/lib/server-config_template.xml")),
        StandardCharsets.UTF_8);
    return template.replace("<replace name=\"group_service\"/>", deployment)
        .replaceAll("<replace name=\"group_[a-zA-Z]*\"/>", "");
  }

  /** An engine configured in-process from the template and the deployment, for local calls. */
  public static AxisServer local(String deployment) throws Exception {
    return new AxisServer(new NonPersistentFileProvider(
        new ByteArrayInputStream(configuration(deployment).getBytes(StandardCharsets.UTF_8))));
  }

  /** A call of a service of a local engine. */
  public static Call call(AxisServer server, String service, String operation) throws Exception {
    Call call = (Call) new Service().createCall();
    LocalTransport transport = new LocalTransport(server);
    transport.setRemoteService(service);
    call.setTransport(transport);
    call.setOperationName(new QName("urn:probe", operation));
    return call;
  }

  public void write(String path, String text) throws Exception {
    File f = new File(docBase, path);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  public void stop() throws Exception {
    tomcat.stop();
    tomcat.destroy();
  }

  /** An RPC service of the Probe class, with the given handlers or parameters inside. */
  public static String probe(String name, String inside) {
    return "<service name='" + name + "' provider='java:RPC'>"
        + "<parameter name='className' value='com.ibm.wstk.axis.Probe'/>"
        + "<parameter name='allowedMethods' value='*'/>" + inside + "</service>";
  }

  /** What a raw HTTP request returned: the status, the body and the session cookie. */
  public static final class Reply {
    public int status;
    public String body;
    public String cookie;
  }

  /** POSTs an RPC call of a Probe operation with one string argument, or GETs with no body. */
  public static Reply send(String address, String operation, String arg, String... headers) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
    for (int i = 0; i < headers.length; i += 2) {
      c.setRequestProperty(headers[i], headers[i + 1]);
    }
    if (operation != null) {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
      c.setRequestProperty("SOAPAction", "\"\"");
      OutputStream out = c.getOutputStream();
      out.write(("<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'><soapenv:Body>"
          + "<p:" + operation + " xmlns:p='urn:probe'>" + (arg == null ? "" : "<a>" + arg + "</a>")
          + "</p:" + operation + "></soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8));
      out.close();
    }
    Reply r = new Reply();
    r.status = c.getResponseCode();
    InputStream in = r.status < 400 ? c.getInputStream() : c.getErrorStream();
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    for (int b; (b = in.read()) != -1; ) {
      buf.write(b);
    }
    r.body = buf.toString("UTF-8");
    String set = c.getHeaderField("Set-Cookie");
    r.cookie = set == null ? null : set.substring(0, set.indexOf(';'));
    return r;
  }

  /** The text of the RPC reply's return element. */
  public static String result(Reply r) {
    int start = r.body.indexOf('>', r.body.indexOf("Return")) + 1;
    return r.body.substring(start, r.body.indexOf('<', start));
  }
}
