package com.ibm.wstk;

import com.ibm.logging.LogIOException;
import com.ibm.logging.TraceLogger;
import com.ibm.logging.mgr.LogManager;
import com.ibm.logging.mgr.SinglePropertyDataStore;
import com.ibm.wstk.util.Util;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 *   Configuration for the different runtime environment settings
 *   These values are configured from wstkProperties.xml at runtime
 *   and they act almost like enviroment variables.  When ready
 *   to run on a different system these values can be reconfgured
 *   by editing this file or for ease, this file can be run from
 *   a Java command line, The list of parameters to pass is provided.
 */

public final class WSTKConstants
                           extends DefaultHandler {
  /**
   * the valriable name indicating how this class is known to others
   */
  protected static String className = "WSTKConstants"; // used in traces (exceptions) etc.

  /**
   * the props holds a list of all variables in the wstkProperties.xml file
   */
  private static Hashtable props = new Hashtable(21);

  /**
   * the name of our configuration file for the wstk
   */
  private static final String WSTK_PROP_FILE = "wstkProperties.xml";

  public static final String WSDL_URI = "http://schemas.xmlsoap.org/wsdl/";


  // wstk.home is where you installed the Tool Kit
  public static String TK_HOME = "c:\\wstk-3.3";
  public static final String PROP_TK_HOME = "tk.home";
  public static String WSTK_HOME = "c:\\wstk-3.3";
  public static final String PROP_WSTK_HOME = "wstk.home";

  // wstk.hostname is the name or IP address of your web application server
  public static String SERVER_HOSTNAME = "localhost";
  public static final String PROP_SERVER_HOSTNAME = "wstk.hostname";
  public static final String PROP_CONFIG_HOSTNAME = "hostname";

  // *****************************************************************
  // Runtime configuration paramater: server port
  //
  // This is the port name that is used to access the web application
  // server.
  // *****************************************************************
  public static String SERVER_PORT = "80";
  public static final String PROP_SERVER_PORT = "wstk.port";
  public static final String PROP_CONFIG_PORT = "port";


  // wstk.webappName is the name of the application when it was deployed on the webserver
  public static String SERVER_WEBAPP_NAME = "wstk";
  public static final String PROP_SERVER_WEBAPP_NAME = "wstk.webappName";

  /**
   * a couple of pre-configured UDDI test registry names, (sites)
   * for use with the Java UDDI4j lib, SEE wstkProperties.xml for more info
   */
  public static String UDDI_IBM_TEST_AREA = "ibmtest";
  public static String UDDI_IBM_PUBLIC_REGISTRY = "ibmpublic";
  public static String UDDI_MS_TEST_SITE = "mstest";
  public static String UDDI_MS_PUBLIC_REGISTRY = "mspublic";
  public static String UDDI_SAP_TEST_SITE = "saptest";

  public static String UDDI_DEMOHOST_LOCAL_REGISTRY = "demohost8080";
    
  public static String UDDI_LOCALHOST_LOCAL_REGISTRY = "localhost80";
  

  // *****************************************************************
  // Runtime configuration paramater: registry name
  //
  // This is the short, descriptive registry name that is being
  // used by the DEMO code so it can access a specific UDDI registry.
  // See above for currently saved registry short names.
  // *****************************************************************
  public static String UDDI_REGISTRY_NAME = UDDI_IBM_TEST_AREA;
  public static final String PROP_UDDI_REGISTRY_NAME = "uddi.registry.name";

  // *****************************************************************
  // Runtime configuration paramater: inquiry url
  //
  // This is the URL that is used by the toolkit to access the UDDI
  // registry for inquiry. This field is initialized in loadProperties.
  // *****************************************************************
  public static String UDDI_INQUIRY_URL  = "http://www-3.ibm.com:80/services/uddi/testregistry/inquiryapi";
  public static final String PROP_UDDI_INQUIRY_URL = "uddi.inquiry";

  // *****************************************************************
  // Runtime configuration paramater: publish url
  //
  // This is the URL that is used by the toolkit to access the UDDI
  // registry for publication. This field is initialized in
  // loadProperties.
  // *****************************************************************
  public static String UDDI_PUBLISH_URL = "https://www-3.ibm.com:443/services/uddi/testregistry/protect/publishapi";
  public static final String PROP_UDDI_PUBLISH_URL = "uddi.publish";

  // *****************************************************************
  // Runtime configuration paramater: userid
  //
  // This is the useridit that is used by the toolkit to access the UDDI
  // registry for publication. This field is initialized in
  // loadProperties.
  // *****************************************************************
  public static String UDDI_USERID = "wstkDemo";
  public static final String PROP_UDDI_USERID = "uddi.userid";

  // *****************************************************************
  // Runtime configuration paramater: credentials
  //
  // This is the credentials that is used by the toolkit to access the UDDI
  // registry for publication. This field is initialized in
  // loadProperties.
  // *****************************************************************
  public static String UDDI_CRED = "YOUR_UDDI_CRED";
  public static final String PROP_UDDI_CRED = "uddi.cred";


  // *****************************************************************
  // Runtime configuration paramater: UDDI business name
  //
  // This is the string name that will appear when a record is added to
  // the registry. The registry key becomes the combination of the
  // userid and this string.
  // *****************************************************************
  public static String UDDI_BUSINESS_NAME = "IBM WSTK";
  public static String PROP_UDDI_BUSINESS_NAME = "uddi.business.name";

  // *****************************************************************
  // Runtime configuration paramater: UDDI business description
  //
  // This is the string description that will appear when a record is
  // added to the registry.
  // *****************************************************************
  public static String UDDI_BUSINESS_DESC = "IBM Emerging Technologies Toolkit";
  public static String PROP_UDDI_BUSINESS_DESC = "uddi.business.desc";

  // *****************************************************************
  // Runtime configuration paramater: WSDL service port name
  //
  // This is the name that will be sought in the WSDL document to
  // indicate the service port where web service requests should be sent.
  // *****************************************************************
  public static String WSDL_SERVICE_PORT_NAME = "Demo";
  private static final String PROP_WSDL_SERVICE_PORT_NAME = "wsdl.service.port.name";

  // *****************************************************************
  // Global setting: debug mode
  //
  // This is the global setting used to enable debug trace in certain
  // modules that support it.
  // *****************************************************************
  public static boolean WSTK_DEBUG = true;
  private static final String PROP_WSTK_DEBUG = "wstk.debug";

  // Location of your web server
  public static String SERVER_LOCATION = "";
  public static final String PROP_CONFIG_LOCATION = "location";

  public static String SERVER_WEBAPP_LOCATION = "";
  public static final String PROP_CONFIG_WEBAPP_LOCATION = "webappLocation";

  // Server setting read from the <selected-server>.server property
  public static String SERVER_SERVER = "";
  public static final String PROP_CONFIG_SERVER = "server";

  public static String SELECTED_SERVER = "webspherelegolas";
  public static final String PROP_SELECTED_SERVER = "selected-server";

  /**
   * Set only from the version attribute of selected-server.
   */
  public static String SELECTED_SERVER_VERSION = null;
  
  /**
   * the transient logger for jlog
   */
  public static transient TraceLogger trcLogger = null;

  /**
   * The uri of the jlog profile to read, set in wstkProperties.xml
   */
  private static String LOG_PROFILE = null;

  private static final String PROP_LOG_PROFILE = "wstk.log";

  public static final String TRANSPORT_CLASS =
                                "org.uddi4j.transport.ApacheAxisTransport";

  // *****************************************************************
  // Global setting: short circuit notify handler
  //
  // Set to true when wstk.short.circuit.notifyhandler is "true" in
  // wstkProperties.xml.
  // *****************************************************************
  public static boolean WSTK_SHORT_CIRCUIT_NOTIFYHANDLER = false;
  private static final String PROP_WSTK_SHORT_CIRCUIT_NOTIFYHANDLER = 
          "wstk.short.circuit.notifyhandler";

  // *****************************************************************
  // Global setting: print composite service execution trace
  //
  // This is the global setting used to print a trace of composite
  // service execution
  // *****************************************************************
  public static boolean WSTK_PRINT_COMPOSITE_SERVICE_EXECUTION_TRACE = false;
  
  public static boolean IN_WEBAPP = false;
  
  static {
    // Must run first: parsing the file sets LOG_PROFILE and fills props, which initlog and
    // uddiChanges read.
    loadProperties();
        
    // Runs before logEnvironment because that method calls trcLogger without a null check; initlog
    // always leaves trcLogger non-null.
    initlog();

    logEnvironment(WSTKConstants.LOG_PROFILE);

    // fixup SSL keystore, etc w/r/t UDDI
    uddiChanges();
  }

  /**
   * changes for SSL w/ UDDI
   */
  private static void uddiChanges()
  { 
    try
    {
      // Expects selected-server in the file. A null value throws here, and the catch below then
      // skips the Basic Auth setup as well.
      if (WSTKConstants.getProperty(WSTKConstants.PROP_SELECTED_SERVER).equals("webspherelegolas"))
      {
         /**
          * configure keystore for SSL
          */
         String keystore = 
           WSTKConstants.getProperty("webspherelegolas" + "." + 
                                     WSTKConstants.PROP_CONFIG_LOCATION) + 
           "/" + "etc" + "/" + "DummyClientTrustFile.jks";

         System.setProperty("javax.net.ssl.trustStore", keystore);
      }

      /**
       * configure BasicAuth for SSL
       */
      String basicAuthUserName = 
        WSTKConstants.getProperty(WSTKConstants.PROP_UDDI_USERID+".otheruddi");
 
      String basicAuthPassword =  
        WSTKConstants.getProperty(WSTKConstants.PROP_UDDI_CRED+".otheruddi");

        // A system property is set only when the matching entry exists, so an absent entry leaves
        // any value already set on the JVM in place.
        if (null!=basicAuthUserName)
        {
          System.setProperty("http.basicAuthUserName", basicAuthUserName);
        }
        if (null!=basicAuthPassword)
        {
          System.setProperty("http.basicAuthPassword", basicAuthPassword);
        }

    }

    catch (Exception e)
    {
      e.printStackTrace();
    }
    
    
  }


  /**
   * write description of enviroment to the jlog
   * @param jlogPropFile
   * @return dummy return code 
   */
  private static int logEnvironment(String  jlogPropFile) {
    // Always returns 1; the value carries no status.
    int retBogus = 1;

    trcLogger.entry(8192L, WSTKConstants.class, 
               "logEnvironment", 
               new Object[] { jlogPropFile });
    
    // getConfig and dumpSysProps build large strings, so they run only while logging is switched
    // on.
    if(trcLogger.isLogging)
    {    
      // configuration (enviroment variables)
      trcLogger.text(1L, WSTKConstants.class, 
                     "logEnvironment", getConfig());
    
      
      // JVM/OS properties
      trcLogger.text(1L, WSTKConstants.class, 
                     "logEnvironment", dumpSysProps() );
    }
    
    // for posterity
    trcLogger.text(2L, WSTKConstants.class, 
                   "logEnvironment", 
                   "Runtime environemnt constants have been logged." );

    trcLogger.exit(8192L, WSTKConstants.class, 
                   "logEnvironment", retBogus);
    return retBogus;
  
  } 
  /**
   * Builds the JLOG trace logger from the profile named by wstk.log. Without a profile, or on any
   * error, it falls back to a logger with logging switched off.
   */
  private static void initlog()
  {    
    if (null!=LOG_PROFILE)
    {
      try
      {
        SinglePropertyDataStore ds = null;
        
        // read props from a resource inside a JAR
        ds = new SinglePropertyDataStore(WSTKConstants.LOG_PROFILE);  
    
        // load the manager
        LogManager mgr = LogManager.getManager(ds);

        // Logger name and group must match entries in the JLOG profile for its settings to apply.
        trcLogger = mgr.getTraceLogger("TraceLogger", "wstkGroup");
      }
      catch (LogIOException e) 
      {
        System.err.println("Error in configuring JLOG:  "+e.getMessage());
      }
      catch (Exception e)
      {
        System.err.println("Error in configuring JLOG:  "+e.getMessage());
      }    
    }
  
    /**
     * if configuring JLOG failed, then create a default logger
     * with logging switched off so users can configure it.
     */
    if (null==trcLogger)
    {
      trcLogger = new TraceLogger("WSTK", "WSTK trace log");
      trcLogger.isLogging = false;
      
      trcLogger.setOrganization("IBM");
      trcLogger.setProduct("WSTK");
    }
  }

  /**
   * return a static string for JVM/OS
   */
   private static String dumpSysProps()
   {
     StringWriter sw = new StringWriter(1024);

     // keep the basic auth password out of the log
     Properties sysProps = (Properties) System.getProperties().clone();
     sysProps.remove("http.basicAuthPassword");
     // Properties.list writes one key=value per line and cuts values longer than 40 characters to
     // 37 characters plus "...".
     sysProps.list(new PrintWriter(sw));

     // Flattens the list to one log line. "a=1\r\nb=2" becomes "a=1 ,b=2".
     return "System properties: "+sw.toString()
       .replace( '\n', ',').replace( '\r',' ');

   }//dumpSysProps

   /**
    * debugging, logging, and when asked, command line display
    * @return a StringBuffer with em, properties and values (full list of enviroment)
    */
   private static String getConfig() {
    StringBuffer sb = new StringBuffer();
    sb.append("WstkConstants: ");

    // getFields returns only public fields, so private settings such as LOG_PROFILE do not appear.
    // The order is not guaranteed.
    Field[] fields = WSTKConstants.class.getFields();
    for (int i = 0 ; i < fields.length ; i++) {
      if (Modifier.isStatic(fields[i].getModifiers())) {
        try {
          Object valObj = fields[i].get(WSTKConstants.class);
          // The separator depends on the index, so a skipped non-static field at index 0 would
          // leave a leading ", ".
          if(i != 0)
            sb.append(", ");

          sb.append(fields[i].getName());
          sb.append("=");
          // the credential is not written to the log
          if ("UDDI_CRED".equals(fields[i].getName()))
            sb.append("****");
          else
            sb.append(null != valObj ? valObj.toString() : "null");
        }
        catch (IllegalAccessException e) {
          //this can never happen with public fields
        }
      }
    }
     return sb.toString();
  } // getConfig

  /**
   * load the constants from wstkProperties.xml
   */
  public static void loadProperties(){

    try
    {
      WstkXMLReader wstkXMLReader = new WstkXMLReader();
      wstkXMLReader.read();

      // Now build up the static variables as they are required by the WSTK

      String registry = UDDI_REGISTRY_NAME ;  // base configuration on select registry

      // A key missing from the file yields null here and replaces the field's compiled-in default.
      UDDI_INQUIRY_URL  = getProperty(PROP_UDDI_INQUIRY_URL+"."+registry);
      UDDI_PUBLISH_URL = getProperty(PROP_UDDI_PUBLISH_URL+"."+registry);
      UDDI_USERID = getProperty(PROP_UDDI_USERID+"."+registry);
      UDDI_CRED = getProperty(PROP_UDDI_CRED+"."+registry);

      SERVER_HOSTNAME = getProperty(PROP_SERVER_HOSTNAME);
      SERVER_PORT = getProperty(PROP_SERVER_PORT);

      // The server-specific keys are prefixed by the selected server, so "tomcat" reads
      // "tomcat.location".
      SERVER_LOCATION = getProperty(SELECTED_SERVER+"."+PROP_CONFIG_LOCATION);

      // The web app location is taken relative to the server location. For example, location
      // "/srv/tomcat" plus webappLocation "/webapps" gives "/srv/tomcat/webapps". A null part is
      // concatenated as the text "null".
      SERVER_WEBAPP_LOCATION = SERVER_LOCATION + getProperty(SELECTED_SERVER+"."+PROP_CONFIG_WEBAPP_LOCATION) ;

      SERVER_SERVER = getProperty(SELECTED_SERVER+"."+PROP_CONFIG_SERVER);

    }catch(Exception e){
      e.printStackTrace();
      Util.out(className, "<init>", e);
    }

  } // loadProperties

  /**
   * @return the value from the property hash list
   */
  public static String getProperty(String propName) {
    // Returns null for any key that the file did not set and that was not set through
    // doUpdateProperty.
    return (String)props.get(propName);
  } // getProperty

  /**
   * @return the properties hash list
   */
  private static Hashtable getPropertyList(){

	  // Returns the live table, so changes made by a caller affect every later getProperty.
	  return props;

  } // getPropertyList

  /**
   * will print it out or the values, or that of another key
   */
  public static void main(String[] args) {

    if ( args.length >= 1 ) {
      // "-?" prints usage and exits with 0 without reading anything else.
      if ( args[0].equals("-?") ) {
        String  usage = "Usage:\n\n"
                  + WSTKConstants.class.getName()
                  + " get <property> | set <property> <value>\n\n"
                  + "Where <property> is a property name and <value> is the value it should be set to.\n"
                  + "Call with no arguments to display all properties and values.\n";

        System.out.println(usage);
        System.exit(0);

      }

      // Exits with 0 after printing the first public field with that exact name. It exits with 8
      // when no field matches or its value is null, because the toString failure is swallowed and
      // the loop goes on.
      if (args.length >= 2 && args[0].toLowerCase().equals("get")) {
         Field[] fields = WSTKConstants.class.getFields();

         if ( fields == null )
            System.exit(8);

         String fieldName;
         for (int i = 0; i < fields.length; i++) {
           fieldName = fields[i].getName();

           if ( fieldName != null ) {
             if ( fieldName.equals(args[1]) ) {
               try {
                 System.out.println(fields[i].get(WSTKConstants.class).toString());
                 System.exit(0);
               }
               catch (Exception e) {}
             }
          }
        }

        System.exit(8);
     }

    // Runs for every argument list other than "-?" and get. TK_HOME follows the TK_HOME system
    // property, when it is given, before set, because update writes the file under TK_HOME.
    if (System.getProperty("TK_HOME") != null && !TK_HOME.equals(System.getProperty("TK_HOME"))) {
      TK_HOME = System.getProperty("TK_HOME");
      WSTK_HOME = TK_HOME ;
    }

      // set needs at least three arguments; fewer fall through to the full listing below.
      if (args.length >= 3 && args[0].toLowerCase().equals("set")) 
      {
        System.exit(doUpdateProperty(args[1], args[2] ) ? 0 : 1) ;
      }

    }

    // The first block shows the fields as loaded, and the second shows the raw values in props. A
    // difference between them shows a derived value or a default.
    System.out.println("TK_HOME="             + TK_HOME             + " " ) ;
    System.out.println("WSTK_HOME="             + WSTK_HOME             + " " ) ;
    System.out.println("SERVER_HOSTNAME="     + SERVER_HOSTNAME     + " " ) ;
    System.out.println("SERVER_PORT="         + SERVER_PORT         + " " ) ;
    System.out.println("SERVER_WEBAPP_NAME="  + SERVER_WEBAPP_NAME         + " " ) ;
    System.out.println("WSDL_SERVICE_PORT_NAME="  + WSDL_SERVICE_PORT_NAME         + " " ) ;
    System.out.println("UDDI_REGISTRY_NAME="  + UDDI_REGISTRY_NAME         + " " ) ;
    System.out.println("UDDI_INQUIRY_URL="    + UDDI_INQUIRY_URL    + " " ) ;
    System.out.println("UDDI_PUBLISH_URL="    + UDDI_PUBLISH_URL    + " " ) ;
    System.out.println("UDDI_USERID="         + UDDI_USERID         + " " ) ;
    System.out.println("UDDI_CRED="           + UDDI_CRED           + " " ) ;
    System.out.println("UDDI_DEBUG="           + WSTK_DEBUG           + " " ) ;
    System.out.println("SELECTED_SERVER="           + SELECTED_SERVER           + " " ) ;
    System.out.println("SELECTED_SERVER_VERSION="           + SELECTED_SERVER_VERSION           + " " ) ;
    System.out.println("SERVER_LOCATION="           + SERVER_LOCATION           + " " ) ;
    System.out.println("SERVER_WEBAPP_LOCATION="           + SERVER_WEBAPP_LOCATION           + " " ) ;
    System.out.println("SERVER_SERVER"           + SERVER_SERVER           + " " ) ;

    System.out.println("TK_HOME="             + getProperty(PROP_TK_HOME)             + " " ) ;
    System.out.println("WSTK_HOME="             + getProperty(PROP_WSTK_HOME)             + " " ) ;
    System.out.println("SERVER_HOSTNAME="     + getProperty(PROP_SERVER_HOSTNAME)     + " " ) ;
    System.out.println("SERVER_PORT="         + getProperty(PROP_SERVER_PORT)         + " " ) ;
    System.out.println("WSDL_SERVICE_PORT_NAME="         + getProperty(PROP_WSDL_SERVICE_PORT_NAME)
                                                       + " " ) ;
    System.out.println("UDDI_REGISTRY_NAME="  + getProperty(PROP_UDDI_REGISTRY_NAME)         + " " ) ;
    System.out.println("UDDI_INQUIRY_URL="    + getProperty(PROP_UDDI_INQUIRY_URL+"."+UDDI_REGISTRY_NAME)    + " " ) ;
    System.out.println("UDDI_PUBLISH_URL="    + getProperty(PROP_UDDI_PUBLISH_URL+"."+UDDI_REGISTRY_NAME)    + " " ) ;
    System.out.println("UDDI_USERID="         + getProperty(PROP_UDDI_USERID+"."+UDDI_REGISTRY_NAME)         + " " ) ;
    System.out.println("UDDI_CRED="           + getProperty(PROP_UDDI_CRED+"."+UDDI_REGISTRY_NAME)           + " " ) ;
    System.out.println("UDDI_DEBUG="           + getProperty(PROP_WSTK_DEBUG)           + " " ) ;

  }

  /**
   * Stores the value in props and then rewrites the whole file from props. Returns false only if
   * the write fails.
   */
  public static boolean doUpdateProperty( String property, String value) 
  {
    UpdateProperty prop = new UpdateProperty();
    return prop.setProperty(property, value);
  }

  /**
   * The version is kept on the UpdateProperty, but the file template writes no version attribute.
   */
  public static boolean doUpdateProperty( String property, String value, String version) 
  {
    UpdateProperty prop = new UpdateProperty();
    return prop.setProperty(property, value, version);
  }

  /**
   * Does nothing when the system property is not set or TK_HOME already equals it. Otherwise it
   * rewrites the file twice, once per key, both times under the new TK_HOME.
   */
  static public void verifyTKHome() { 
    String tmpHome = System.getProperty("TK_HOME");
    if (tmpHome != null && !TK_HOME.equals(tmpHome)) {
      TK_HOME = tmpHome ;
      doUpdateProperty(PROP_TK_HOME, tmpHome) ;
      WSTK_HOME = tmpHome ;
      doUpdateProperty(PROP_WSTK_HOME, tmpHome) ;
    }
  }

  /*
   * Utility to set field's xml values
   */
  private static class UpdateProperty
  {
    protected String property = null ;
    protected String value = null ;
    protected String version = null ;
    protected String sep = null ;
    protected String fileURL = null ;
    protected boolean completed = false ;


    /**
     * The separator and file URL prefix are taken from the running JVM, so they match the local
     * platform.
     */
    public UpdateProperty() 
    {
        sep = System.getProperty("file.separator") ;
        if ( System.getProperty("os.name").indexOf("Win") != -1) {
          fileURL = "file:///";
        } else {
          fileURL = "file://" ;
        }
    }

    public UpdateProperty(String aProperty, String aValue)
    {
      property = aProperty ;
      value = aValue ;
      sep = System.getProperty("file.separator") ;
      if ( System.getProperty("os.name").indexOf("Win") != -1) {
        fileURL = "file:///";
      } else {
        fileURL = "file://" ;
      }
    }

    public boolean setProperty(String aProperty, String aValue)
    {
      property = aProperty ;
      value = aValue ;
      // props is updated before the write, so the new value is visible through getProperty even
      // when update returns false.
      props.put(property, value) ;
      return update() ;
    }
    
    public boolean setProperty(String aProperty, String aValue, String aVersion)
    {
      property = aProperty ;
      value = aValue ;
      version = aVersion ;
      props.put(property, value) ;
      return update() ;
    }

    /**
     * The stored value with the XML markup characters escaped, so that the file that update
     * writes parses again; the template below calls this in place of WSTKConstants.getProperty.
     */
    private String getProperty(String name)
    {
      String stored = WSTKConstants.getProperty(name);
      return stored == null ? null : stored.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Regenerates the entire file from a fixed template. Only keys named in the template are
     * written. A missing key is written as the text "null", and any comments or extra elements in
     * the existing file are lost.
     */
    public boolean update()
    {
      completed = false ;
      String fileName = null ;
      // wstk.debug falls back to WSTK_DEBUG when props has none. wstk.log and
      // wstk.short.circuit.notifyhandler are written only when props has them.
      String wstkPropertiesFile = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
      "<!-- ETTK Configuration File -->\n"+

      "<!-- Web service settings -->\n"+
      "<wstk>\n"+

        "  <!-- WSTK_HOME -->\n"+
        "  <tk.home>"+getProperty("tk.home")+"</tk.home>\n"+
        "  <wstk.home>"+getProperty("wstk.home")+"</wstk.home>\n"+

        "  <wstk.hostname>"+getProperty("wstk.hostname")+"</wstk.hostname>\n"+
        "  <wstk.port>"+getProperty("wstk.port")+"</wstk.port>\n" +
        "  <wstk.webappName>"+getProperty("wstk.webappName")+"</wstk.webappName>\n" +
      "\n" +
      "  <!-- Selected Server -->\n" +
      "  <selected-server>"+ getProperty("selected-server") +
                                                            "</selected-server>\n" +
      "\n" +

        "  <tomcat.hostname>"+getProperty("tomcat.hostname")+"</tomcat.hostname>\n" +
        "  <tomcat.port>"+getProperty("tomcat.port")+"</tomcat.port>\n" +
        "  <tomcat.location>"+getProperty("tomcat.location")+"</tomcat.location>\n" +
        "  <tomcat.webappLocation>"+getProperty("tomcat.webappLocation")+
                                                           "</tomcat.webappLocation>\n" +
        "  <tomcat.server>"+getProperty("tomcat.server")+"</tomcat.server>\n" +
        "\n" +

        "  <webspherelegolas.hostname>"+getProperty("webspherelegolas.hostname")+
                                                            "</webspherelegolas.hostname>\n" +
        "  <webspherelegolas.port>"+getProperty("webspherelegolas.port")+"</webspherelegolas.port>\n" +
        "  <webspherelegolas.location>"+getProperty("webspherelegolas.location")+"</webspherelegolas.location>\n" +
        "  <webspherelegolas.webappLocation>"+getProperty("webspherelegolas.webappLocation")+
                                                           "</webspherelegolas.webappLocation>\n" +
        "  <webspherelegolas.server>"+getProperty("webspherelegolas.server")+"</webspherelegolas.server>\n" +

        "\n" +

        "  <websphere.hostname>"+getProperty("websphere.hostname")+"</websphere.hostname>\n" +
        "  <websphere.port>"+getProperty("websphere.port")+"</websphere.port>\n" +
        "  <websphere.location>"+getProperty("websphere.location")+"</websphere.location>\n" +
        "  <websphere.webappLocation>"+getProperty("websphere.webappLocation")+
                                                           "</websphere.webappLocation>\n" +
        "  <websphere.server>"+getProperty("websphere.server")+"</websphere.server>\n" +
        "\n" +

        "  <!-- WSDL service port name -->\n"+
        "  <wsdl.service.port.name>"+getProperty("wsdl.service.port.name")+"</wsdl.service.port.name>\n"+
      "\n" +

        "  <!--  UDDI settings   -->\n" +
        "  <!-- The uddi.registry.name can conatain one of the following values: -->\n" +
        "  <!-- uddi.registry.name=ibmtest -->\n" +
        "  <!-- uddi.registry.name=ibmpublic -->\n" +
        "  <!-- uddi.registry.name=otheruddi -->\n" +
        "  <!-- udi.registry.name=mstest -->\n" +
        "  <!-- uddi.registry.name=mspublic -->\n" +
      "\n" +
        "  <!-- to select which UDDI repository you want the demos to access-->\n" +
        "  <!-- modify the uddi.registry.name tag to reflect one of the values above -->\n" +
        "  <!-- Default UDDI registry name -->\n" +
        "  <uddi.registry.name>"+ getProperty("uddi.registry.name") +"</uddi.registry.name>\n" +
        "\n" +
        "   <!--IBM Test Area -->\n"+
        "   <uddi.inquiry.ibmtest>"+ getProperty("uddi.inquiry.ibmtest") +"</uddi.inquiry.ibmtest>\n" +
        "   <uddi.publish.ibmtest>"+ getProperty("uddi.publish.ibmtest") +"</uddi.publish.ibmtest>\n" +
        "   <uddi.userid.ibmtest>"+ getProperty("uddi.userid.ibmtest") +"</uddi.userid.ibmtest>\n" +
        "   <uddi.cred.ibmtest>"+ getProperty("uddi.cred.ibmtest") +"</uddi.cred.ibmtest>\n" +
        "\n" +
        "   <!-- IBM Public Registry -->\n" +
        "   <uddi.inquiry.ibmpublic>"+ getProperty("uddi.inquiry.ibmpublic") +"</uddi.inquiry.ibmpublic>\n" +
        "   <uddi.publish.ibmpublic>"+ getProperty("uddi.publish.ibmpublic") +"</uddi.publish.ibmpublic>\n" +
        "   <uddi.userid.ibmpublic>"+ getProperty("uddi.userid.ibmpublic") +"</uddi.userid.ibmpublic>\n" +
        "   <uddi.cred.ibmpublic>"+ getProperty("uddi.cred.ibmpublic") +"</uddi.cred.ibmpublic>\n" +
        "\n" +
        "   <!-- WSTK Local UDDI Registry - other uddi registries -->\n" +
        "   <uddi.inquiry.otheruddi>"+ getProperty("uddi.inquiry.otheruddi") +"</uddi.inquiry.otheruddi>\n" +
        "   <uddi.publish.otheruddi>"+ getProperty("uddi.publish.otheruddi") +"</uddi.publish.otheruddi>\n" +
        "   <uddi.userid.otheruddi>"+ getProperty("uddi.userid.otheruddi") +"</uddi.userid.otheruddi>\n" +
        "   <uddi.cred.otheruddi>"+ getProperty("uddi.cred.otheruddi") +"</uddi.cred.otheruddi>\n" +
        "\n" +
        "   <!-- Microsoft Test Registry -->\n" +
        "   <uddi.inquiry.mstest>"+ getProperty("uddi.inquiry.mstest") +"</uddi.inquiry.mstest>\n" +
        "   <uddi.publish.mstest>"+ getProperty("uddi.publish.mstest") +"</uddi.publish.mstest>\n" +
        "   <uddi.userid.mstest>"+ getProperty("uddi.userid.mstest") +"</uddi.userid.mstest>\n" +
        "   <uddi.cred.mstest>"+ getProperty("uddi.cred.mstest") +"</uddi.cred.mstest>\n" +
        "\n" +
        "   <!-- Microsoft Public Registry -->\n" +
        "   <uddi.inquiry.mspublic>"+ getProperty("uddi.inquiry.mspublic") +"</uddi.inquiry.mspublic>\n" +
        "   <uddi.publish.mspublic>"+ getProperty("uddi.publish.mspublic") +"</uddi.publish.mspublic>\n" +
        "   <uddi.userid.mspublic>"+ getProperty("uddi.userid.mspublic") +"</uddi.userid.mspublic>\n" +
        "   <uddi.cred.mspublic>"+ getProperty("uddi.cred.mspublic") +"</uddi.cred.mspublic>\n" +
        "\n" +
        "   <!-- SAP Test Registry -->\n" +
        "   <uddi.inquiry.saptest>"+ getProperty("uddi.inquiry.saptest") +"</uddi.inquiry.saptest>\n" +
        "   <uddi.publish.saptest>"+ getProperty("uddi.publish.saptest") +"</uddi.publish.saptest>\n" +
        "   <uddi.userid.saptest>"+ getProperty("uddi.userid.saptest") +"</uddi.userid.saptest>\n" +
        "   <uddi.cred.saptest>"+ getProperty("uddi.cred.saptest") +"</uddi.cred.saptest>\n" +
        "\n" +
        "   <!-- WSTK settings -->\n" +
        "   <wstk.debug>"+ (getProperty("wstk.debug") == null ? "" + WSTK_DEBUG : getProperty("wstk.debug")) + "</wstk.debug>\n" +
        (getProperty("wstk.short.circuit.notifyhandler") == null ? "" : "   <wstk.short.circuit.notifyhandler>" +
            getProperty("wstk.short.circuit.notifyhandler") + "</wstk.short.circuit.notifyhandler>\n") +
        "\n" +
        "   <!-- WSTK JLOG settings -->\n" +
        "   <!--The slash in below element values indicates not to append the package name.  These files are found by the CLASSPATH\n" +
        "      (e.q. this is NOT a path) for more details see JDK documentation for Class.getResourceAsStream -->\n" +
        "   <!-- <wstk.log>/wstklog_console.properties</wstk.log> --> <!-- Uncomment to write to the console -->\n" +
        "   <!-- <wstk.log>/wstklog_file.properties</wstk.log> --> <!-- UnComment to write by default to \"wstk.log\" file -->\n" +
        (getProperty("wstk.log") == null ? "" : "   <wstk.log>" + getProperty("wstk.log") + "</wstk.log>\n") +
        "\n" +
        "   <!-- For trace sample code see wstkConstants.java file search for LOG: -->\n" +
        "</wstk>\n";

      try { 
        // With TK_HOME "/opt/tk" on a "/" platform, the file is "/opt/tk/lib/wstkProperties.xml".
        // FileWriter replaces the old content.
        fileName = WSTKConstants.TK_HOME + sep + "lib" + sep + WSTKConstants.WSTK_PROP_FILE ;
        PrintWriter out = new PrintWriter(new FileWriter(fileName)) ;
        
        out.println(wstkPropertiesFile);
        out.close();
      } catch (Exception eieio) {
        System.out.println("Error caught writing property to " + WSTKConstants.WSTK_PROP_FILE + ".");
        System.out.println("The exception is " + eieio.toString());
        eieio.printStackTrace();
        return false ;
      }
      
      // Set only after the writer has been closed without an exception.
      completed = true;
      
      return completed ;
    }
  }

  /**
   * A SAX 2.0 handler that reads the settings of wstkProperties.xml
   * into the constants and the property hash list.
   */
  private final static class WstkXMLReader extends DefaultHandler {

    /** characters retrieved from parser */
    private StringBuffer buffer = null;

    private void read() throws Exception {
      // Xerces is named explicitly; if it is not on the classpath, createXMLReader throws and
      // loadProperties reports the error.
      String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";
     
      XMLReader parser = XMLReaderFactory.createXMLReader(DEFAULT_PARSER_NAME);

      // do not resolve external entities
      parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

      parser.setContentHandler(this);
      // DefaultHandler ignores warnings and recoverable errors, so only fatal errors stop the
      // parse.
      parser.setErrorHandler(this);

      // The file is found by name through Util.getInputStream, not through the TK_HOME path that
      // update writes to.
      parser.parse(new InputSource(Util.getInputStream(WSTK_PROP_FILE)));
    
    }

    /**
     * when we start a new XML document
     */
    public void startDocument(){
    }

    public void startElement(String uri, String name,
                                           String raw,
                                           Attributes attrs) {
      // Reset the buffer upon encountering a new element.
      buffer = new StringBuffer();

      if (attrs != null) 
      {
        String attrName = null;
        for (int i=0; i < attrs.getLength(); i++) {
          attrName = (attrs.getQName(i)).trim();

          // Only selected-server carries an attribute that is read. SELECTED_SERVER_VERSION stays
          // null when the version attribute is absent.
          if ( name.equals("selected-server") && attrName.equals("version") ) {
            SELECTED_SERVER_VERSION = attrs.getValue(i);
            break;
          }
        }
      }
    }

    /**
     * the characters from between XML tags
     */
    public void characters(char ch[], int start, int length) {
      // Append encountered characters to the current buffer.
      if (buffer != null)
      {
        // The parser may deliver one element's text in several calls, so the pieces are appended,
        // not replaced.
        buffer.append(ch, start, length);
      }
    }


    public void endElement(String uri, String localName,
                                             String name)
    {
      // Set the current Schema element' data to the contents of
      // the buffer.
      String value = buffer.toString().trim();

      if ( name.equals("tk.home") ) {
        TK_HOME = value;
        props.put(PROP_TK_HOME, TK_HOME);
      }
      else if ( name.equals("wstk.home") ) {
        WSTK_HOME = value;
        props.put(PROP_WSTK_HOME, WSTK_HOME);
      }
      else if ( name.equals("wstk.hostname") ) {
        SERVER_HOSTNAME = value;
        props.put(PROP_SERVER_HOSTNAME, SERVER_HOSTNAME);
      }
      else if ( name.equals("wstk.port") ) {
        SERVER_PORT = value;
        props.put(PROP_SERVER_PORT, SERVER_PORT);
      }
      else if ( name.equals("wstk.webappName") ) {
        SERVER_WEBAPP_NAME = value;
        props.put(PROP_SERVER_WEBAPP_NAME, SERVER_WEBAPP_NAME);
      }
      else if ( name.equals("wsdl.service.port.name") ) {
        WSDL_SERVICE_PORT_NAME = value;
        props.put(PROP_WSDL_SERVICE_PORT_NAME, WSDL_SERVICE_PORT_NAME);
      }
      // for when user want to test ibm's testarea
      else if ( name.equals("uddi.inquiry.ibmtest") ) {
        props.put("uddi.inquiry.ibmtest", value);
      }
      else if ( name.equals("uddi.publish.ibmtest") ) {
        props.put("uddi.publish.ibmtest", value);
      }
      else if ( name.equals("uddi.userid.ibmtest") ) {
        props.put("uddi.userid.ibmtest", value);
      }
      else if ( name.equals("uddi.cred.ibmtest") ) {
       props.put("uddi.cred.ibmtest", value);
      }

      // for when user want to do the real thing
      else if ( name.equals("uddi.inquiry.ibmpublic") ) {
        props.put("uddi.inquiry.ibmpublic", value);
      }
      else if ( name.equals("uddi.publish.ibmpublic") ) {
        props.put("uddi.publish.ibmpublic", value);
      }
      else if ( name.equals("uddi.userid.ibmpublic") ) {
        props.put("uddi.userid.ibmpublic", value);
      }
      else if ( name.equals("uddi.cred.ibmpublic") ) {
       props.put("uddi.cred.ibmpublic", value);
      }

      // user can specify other uddi services

      else if ( name.equals("uddi.inquiry.otheruddi") ) {
        props.put("uddi.inquiry.otheruddi", value);
      }
      else if ( name.equals("uddi.publish.otheruddi") ) {
        props.put("uddi.publish.otheruddi", value);
      }
      else if ( name.equals("uddi.userid.otheruddi") ) {
        props.put("uddi.userid.otheruddi", value);
      }
      else if ( name.equals("uddi.cred.otheruddi") ) {
       props.put("uddi.cred.otheruddi", value);
      }

      // microsoft test

      else if ( name.equals("uddi.inquiry.mstest") ) {
        props.put("uddi.inquiry.mstest", value);
      }
      else if ( name.equals("uddi.publish.mstest") ) {
        props.put("uddi.publish.mstest", value);
      }
      else if ( name.equals("uddi.userid.mstest") ) {
        props.put("uddi.userid.mstest", value);
      }
      else if ( name.equals("uddi.cred.mstest") ) {
       props.put("uddi.cred.mstest", value);
      }

      // Microsoft public

      else if ( name.equals("uddi.inquiry.mspublic") ) {
        props.put("uddi.inquiry.mspublic", value);
      }
      else if ( name.equals("uddi.publish.mspublic") ) {
        props.put("uddi.publish.mspublic", value);
      }
      else if ( name.equals("uddi.userid.mspublic") ) {
        props.put("uddi.userid.mspublic", value);
      }
      else if ( name.equals("uddi.cred.mspublic") ) {
       props.put("uddi.cred.mspublic", value);
      }

      // SAP

      else if ( name.equals("uddi.inquiry.saptest") ) {
        props.put("uddi.inquiry.saptest", value);
      }
      else if ( name.equals("uddi.publish.saptest") ) {
        props.put("uddi.publish.saptest", value);
      }
      else if ( name.equals("uddi.userid.saptest") ) {
        props.put("uddi.userid.saptest", value);
      }
      else if ( name.equals("uddi.cred.saptest") ) {
       props.put("uddi.cred.saptest", value);
      }

     else if ( name.equals("uddi.registry.name") ) {
       UDDI_REGISTRY_NAME = value;
       props.put(PROP_UDDI_REGISTRY_NAME, UDDI_REGISTRY_NAME);
      }

      else if ( name.equals("wstk.debug") ) {
        // Only the exact lowercase text "true" turns debug on, while the short-circuit flag below
        // ignores case.
        WSTK_DEBUG = value.equals("true");
        props.put(PROP_WSTK_DEBUG,value);
      }

      // tomcat

      else if ( name.equals("tomcat.port") ) {
        props.put("tomcat.port", value);
      }
      else if ( name.equals("tomcat.hostname") ) {
        props.put("tomcat.hostname", value);
      }
      else if ( name.equals("tomcat.location") ) {
        props.put("tomcat.location", value);
      }
      else if ( name.equals("tomcat.webappLocation") ) {
        props.put("tomcat.webappLocation", value);
      }
      else if ( name.equals("tomcat.server") ) {
        props.put("tomcat.server", value);
      }

      // lego

      else if ( name.equals("webspherelegolas.port") ) {
        props.put("webspherelegolas.port", value);
      }
      else if ( name.equals("webspherelegolas.hostname") ) {
        props.put("webspherelegolas.hostname", value);
      }
      else if ( name.equals("webspherelegolas.location") ) {
        props.put("webspherelegolas.location", value);
      }
      else if ( name.equals("webspherelegolas.webappLocation") ) {
        props.put("webspherelegolas.webappLocation", value);
      }
      else if ( name.equals("webspherelegolas.server") ) {
        props.put("webspherelegolas.server", value);
      }

      // websphere

      else if ( name.equals("websphere.port") ) {
        props.put("websphere.port", value);
      }
      else if ( name.equals("websphere.hostname") ) {
        props.put("websphere.hostname", value);
      }
      else if ( name.equals("websphere.location") ) {
        props.put("websphere.location", value);
      }
      else if ( name.equals("websphere.webappLocation") ) {
        props.put("websphere.webappLocation", value);
      }
      else if ( name.equals("websphere.server") ) {
        props.put("websphere.server", value);
      }

      
      else if ( name.equals(WSTKConstants.PROP_WSTK_SHORT_CIRCUIT_NOTIFYHANDLER) ) 
      {
        props.put(WSTKConstants.PROP_WSTK_SHORT_CIRCUIT_NOTIFYHANDLER, 
                  value);
        // The flag is only ever set to true while parsing; a "false" value leaves an earlier true
        // in place.
        if (null!=value && 
            value.trim().equalsIgnoreCase("true"))
        {
          WSTK_SHORT_CIRCUIT_NOTIFYHANDLER = true;
        }

      }

      else if ( name.equals("selected-server") ) {
        // The field default "webspherelegolas" stays in effect only if this element is absent.
        SELECTED_SERVER = value;
        props.put(PROP_SELECTED_SERVER, SELECTED_SERVER);
      }

      // jlog 
      else if ( name.equals(WSTKConstants.PROP_LOG_PROFILE) ) 
      {
        // This is the value initlog uses to choose the JLOG profile.
        WSTKConstants.LOG_PROFILE = value;
        props.put(WSTKConstants.PROP_LOG_PROFILE, WSTKConstants.LOG_PROFILE);
      }

    } // endElement

  } //WstkXMLReader

} // WSTKConstants
