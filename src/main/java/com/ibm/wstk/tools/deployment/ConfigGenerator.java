package com.ibm.wstk.tools.deployment;

import com.ibm.wstk.WSTKConstants;
import com.ibm.wstk.tools.deployment.ui.ConfigureDriver;
import com.ibm.wstk.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <h2>Summary</h2>
 * ConfigGenerator is used from the command line or from within
 * an application to update all WSTK properties and
 * server configuration files for a server's WSTK deployment.
 *
 * <h2>Example</h2>
 * To configure WSTK for use with Tomcat, use the following:
 *
 * <blockquote>
 * @example
 *      java com.ibm.wstk.tools.deployment.ConfigGenerator t
 *      ${user.dir}/TOMCAT_HOME -host localhost -port 8080 -overwrite -replace
 * </blockquote>
 */
public class ConfigGenerator implements WebApp {

    // Command line arguments
    private static String argServerType = null;

    private static String argServerLocation = null;

    // Server types
    private static int TOMCAT_FILE = 0; // tomcatConfig

    private static int WSTK_FILE = 1; // wstkProperties

    private static int WEBSPHERE40_FILE = 2; // websphereConfig

    private static int LEGOLAS40_FILE = 3; // legolasConfig

    /**
     * Also chosen automatically for w40 and w40L locations that have no product.xml.
     */
    private static int WEBSPHERE50_FILE = 4; // websphere50 (5.0)

    private String adminHostName = null;

    private String hostName = null;

    private boolean overWrite = false;

    private boolean writeWebFiles = true;

    private String port = null;

    /**
     * Static: it is shared by all instances, is filled lazily by getServices and is overwritten by
     * setServices.
     */
    protected static String[] services = null;

    private String serviceList = null;

    private ConfigureDriver guiDriver = null;

    /**
     * Set only inside getServices, which main reaches through configureServer.
     */
    private boolean deployWSFR = false;

    /**
     * Main method runs the ConfigGenerator from the command
     * line. The arguments are either successfully executed
     * or a message is displayed regarding the argument which
     * failed.
     *
     * @param args The command line arguments.
     */
    public static void main(String[] args) {
        boolean success = true;
        // usage() ends the JVM with status 1. At least six arguments are expected: server,
        // location, -host, name, -port, number.
        if (args.length < 6) {
            usage();
        }

        WSTKConstants.verifyTKHome();

        // class that will do all the heavy work
        ConfigGenerator config = new ConfigGenerator();

        // validate and process the command line
        config.processArguments(args);

        if (config.configureServer(argServerType, argServerLocation)) {

            // deployWSFR is only known after configureServer has called getServices, which is why
            // this check comes after that call.
            if (WSTKConstants.SERVER_WEBAPP_NAME.equalsIgnoreCase("wstk") && config.deployWSFR) {

                String[] wsfrServices = new String[]{
                    WSTKConstants.WSTK_HOME + FileGenerator.FILE_SEPARATOR +
                    "services" + FileGenerator.FILE_SEPARATOR + "demos" +
                    FileGenerator.FILE_SEPARATOR + "common",
                    WSTKConstants.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "services" +
                    FileGenerator.FILE_SEPARATOR + "demos" +
                    FileGenerator.FILE_SEPARATOR + "wsfr"};

                // Both nodes are attempted even when node1 fails. Either failure makes the exit
                // status 1.
                if (!config.configNewWebapp("node1", wsfrServices)) {
                    success = false;
                }

                if (!config.configNewWebapp("node2", wsfrServices)) {
                    success = false;
                }
            }

            // WebSphere 5 and the SDK (the locations without product.xml) also get the OGSA
            // configuration, using the location given on the command line.
            if (WSTKConstants.SERVER_WEBAPP_NAME.equalsIgnoreCase("wstk") &&
                    !argServerType.equals("t") && !new File(argServerLocation + FileGenerator.FILE_SEPARATOR +
                    "properties" + FileGenerator.FILE_SEPARATOR + "com" + FileGenerator.FILE_SEPARATOR + "ibm" +
                    FileGenerator.FILE_SEPARATOR + "websphere" + FileGenerator.FILE_SEPARATOR + "product.xml").exists()) {
                WebSphere50OGSAConfigGenerator OGSAConfig =
                        new WebSphere50OGSAConfigGenerator(argServerLocation);
                // a node webapp that failed keeps the exit status 1
                if (!OGSAConfig.buildDocument()) {
                    success = false;
                }
            }
        }
        else {
            success = false;
        }

        if (success) {
            System.exit(0);
        }
        else {
            System.exit(1);
        }
    }

    /**
     * Configures the new WSTK webapp specified by this method.
     * We first save away the original file in wstkProperites.xml
     * Then we add the new wstk.webappName property to this file in order
     * to ensure that the appropriate update(s) to the file take place.
     * Then we run the regular ConfigGenerator for the new webapp.
     * Finally, we restore the original wstkProperites.xml file.
     * 
     * @param webappName The name of the WSTK webapp (node1, node2).
     * @return boolean Whether or not the specified webapp was
     * successfully configured.
     */
    public boolean configNewWebapp(String webappName, String[] services) {
        // This overload reads the static type and location set by processArguments, so it is only
        // meaningful after the command line has been parsed.
        try {
            // Save off the original properties file before it can be modified
            FileGenerator.createBackup(WSTKConstants.WSTK_HOME + FileGenerator.FILE_SEPARATOR +
                    "lib" + FileGenerator.FILE_SEPARATOR + "wstkProperties.xml");

            // Now change the wstk properties file to include the appropriate webapp
            WSTKConstants.doUpdateProperty("wstk.webappName", webappName);

            // Now reload the properties to include whatever property
            // wstk.webappName happens to resolve to.
            WSTKConstants.loadProperties();

            // Instantiate a new ConfigGenerator class. The wstk.webapp name
            // at this point should contain the given webapp name
            // (node1, node2).
            ConfigGenerator cg = new ConfigGenerator();

            cg.setAdminServerHostName(adminHostName);
            cg.setServerHostName(hostName);
            cg.setPort(port);
            // services is static, so after this call the calling instance also sees the wsfr list.
            cg.setServices(services);
            cg.setGuiDriver(guiDriver);

            // Set flags to overwrite files and replace
            // temporary ETTK deployment directory files.
            cg.overWrite = overWrite;
            cg.writeWebFiles = writeWebFiles;

            // now run the configuration
            return cg.configureServer(argServerType, argServerLocation);
        }
        catch (Exception ex) {
            System.err.println(ex + " caught during configuring of " + webappName);

            ex.printStackTrace();

            return false;
        }
        finally {
            // Now always restore wstkProperties.xml file to what it
            // was prior to calling this method.
            try {
                // Restoring and reloading happen on every path, including exceptions, so the
                // caller's webapp name is back in effect afterwards.
                FileGenerator.restoreBackup(WSTKConstants.WSTK_HOME +
                        FileGenerator.FILE_SEPARATOR + "lib" + FileGenerator.FILE_SEPARATOR +
                        "wstkProperties.xml");
                WSTKConstants.loadProperties();
            }
            catch (Exception ex2) {
                System.err.println("Error restoring wstkProperties.xml");
                ex2.printStackTrace();
                // A return in finally replaces the value from try or catch. A failed restore
                // therefore reports false even when configuration succeeded.
                return false;
            }
        }
    }

    /**
     * Configures the new WSTK webapp specified by this method.
     * We first save away the original file in wstkProperites.xml
     * Then we add the new wstk.webappName property to this file in order
     * to ensure that the appropriate update(s) to the file take place.
     * Then we run the regular ConfigGenerator for the new webapp.
     * Finally, we restore the original wstkProperites.xml file.
     * 
     * @param webappName The name of the WSTK webapp (node1, node2).
     * @return boolean Whether or not the specified webapp was
     * successfully configured.
     */
    public boolean configNewWebapp(String webappName, String[] services, String serverType,
                                   String serverLocation) {
        // Same sequence as the overload above, but the server type and location come from the
        // caller instead of the parsed command line.
        try {
            // Save off the original properties file before it can be modified
            FileGenerator.createBackup(WSTKConstants.WSTK_HOME + FileGenerator.FILE_SEPARATOR +
                    "lib" + FileGenerator.FILE_SEPARATOR + "wstkProperties.xml");

            // Now change the wstk properties file to include the appropriate webapp
            WSTKConstants.doUpdateProperty("wstk.webappName", webappName);

            // Now reload the properties to include whatever property
            // wstk.webappName happens to resolve to.
            WSTKConstants.loadProperties();

            // Instantiate a new ConfigGenerator class. The wstk.webapp name
            // at this point should contain the given webapp name
            // (node1, node2).
            ConfigGenerator cg = new ConfigGenerator();

            cg.setAdminServerHostName(adminHostName);
            cg.setServerHostName(hostName);
            cg.setPort(port);
            cg.setServices(services);
            cg.setGuiDriver(guiDriver);

            // Set flags to overwrite files and replace
            // temporary ETTK deployment directory files.
            cg.overWrite = overWrite;
            cg.writeWebFiles = writeWebFiles;

            // now run the configuration
            return cg.configureServer(serverType, serverLocation);
        }
        catch (Exception ex) {
            System.err.println(ex + " caught during configuring of " + webappName);

            ex.printStackTrace();

            return false;
        }
        finally {
            // Now always restore wstkProperties.xml file to what it
            // was prior to calling this method.
            try {
                // Runs on every path so the properties file and the in-memory values return to
                // their state before this call.
                FileGenerator.restoreBackup(WSTKConstants.WSTK_HOME +
                        FileGenerator.FILE_SEPARATOR + "lib" + FileGenerator.FILE_SEPARATOR +
                        "wstkProperties.xml");
                WSTKConstants.loadProperties();
            }
            catch (Exception ex2) {
                System.err.println("Error restoring wstkProperties.xml");
                ex2.printStackTrace();
                // Overrides any earlier return value, so a failed restore reports false.
                return false;
            }
        }
    }

    /**
     * Displays usage instructions for ConfigGenerator.
     */
    public static void usage() {
        System.out.println("Usage: java " +
                ConfigGenerator.class.getName() +
            "[server] [server location] -host [hostname] -port [port number] [-overwrite] [-replace] [-services servicelist] [-webapp webappName]");
        System.out.println("where");
        System.out.println("\t[server] can be as follows:");
        System.out.println("\t\tt = Tomcat");
        System.out.println("\t\tw40L = Websphere Legolas");
        System.out.println("\t\tw40 = Websphere (4.0)");
        System.out.println("\t\tw50 = Websphere (5.0)");
        System.out.println(
            "\tServer location is the location where the server was installed and is dependent on the [server] option, as follows:");
        System.out.println("\t\t[TOMCAT_HOME] if [server]=t");
        System.out.println("\t\t[WSDK_HOME/WebSphere] if [server]=w40L");
        System.out.println("\t\t[WAS_HOME] if [server]=w40");
        System.out.println(
            "\t-host [hostname] where hostname is the hostname for the server being configured");
        System.out.println(
            "\t-port [portnumber] where portnumber is the port number for the server being configured");
        System.out.println(
            "\t[-overwrite] is an optional flag to write over configuration files at the [server location]");
        System.out.println(
            "\t[-replace] is an optional flag to replace the configuration files in the ETTK");
        System.out.println(
            "\t[-services servicelist] is a comma delimted list of the full path of the services to be deployed.");
        System.exit(1);
    }

    public void setGuiDriver(ConfigureDriver driver) {
        guiDriver = driver;
    }

    /**
     * Configure the server for WSTK.  This regenerates the deployment
     * directory for the servers, and updates the configuration files.
     *
     * @param serverType the type of configuration file WSTK_FILE, TOMCAT_FILE, WEBSPHERE40_FILE, etc
     * @param serverLocation  The location where the specified server was installed.
     *			
     * @return boolean Whether the configuration operation was successful.
     */
    public boolean configureServer(int serverType, String serverLocation) {
        //TODO need to make this logic cleaner when we clean up server types
        // this really should be WAS 4.0 or WAS 5.0
        FileGenerator fileGen = null;

        // A WebSphere 4.0 or Legolas location without properties/com/ibm/websphere/product.xml is
        // treated as WAS 5.0 and gets the 5.0 generator. serverType itself is not changed, so
        // selected-server below still follows the option the caller gave.
        if (serverType == WEBSPHERE40_FILE || serverType == LEGOLAS40_FILE) {
            // Check to see if this file exists
            // if not, then this is WAS 5.0
            File wasTest = new File(serverLocation + FileGenerator.FILE_SEPARATOR + "properties" +
                    FileGenerator.FILE_SEPARATOR + "com" + FileGenerator.FILE_SEPARATOR + "ibm" +
                    FileGenerator.FILE_SEPARATOR + "websphere" + FileGenerator.FILE_SEPARATOR +
                    "product.xml");
            if (!wasTest.exists()) {
                fileGen = FileGenerator.getGenerator(WEBSPHERE50_FILE, serverLocation);
            }
        }

        if (fileGen == null) {
            fileGen = FileGenerator.getGenerator(serverType, serverLocation);

            if (fileGen == null) {
                // Thrown when no generator exists for the type. This happens before any file is
                // touched.
                throw new RuntimeException("Unknown serverType: " + serverType);
            }
        }

        // set the overwrite and location options on the FileGenerator
        fileGen.setOverWriteFiles(overWrite);
        fileGen.setAdminHostName(adminHostName);
        fileGen.setHostName(hostName);
        fileGen.setWriteWebFiles(writeWebFiles);
        fileGen.setPort(port);
        fileGen.setServices(getServices());
        // Runs after setServices, so it sees the list chosen for this run.
        FileGenerator.validateServices();

        if(guiDriver != null) {
            fileGen.setDriver(guiDriver);
        }

        // Build the file with the flags given
        boolean success = false;

        // Each changer runs only if every earlier step succeeded. The first failure skips the
        // rest, including the property updates and fileGen.buildDocument.
        try {
            WSDLFileChanger changer = new WSDLFileChanger(port,hostName);
            success = changer.buildDocument();

            if (success) {
                WSBusChanger busChanger = new WSBusChanger(port,hostName);
                success = busChanger.buildDocument();
            }

            if (success) {
                STCFileChanger stcChanger = new STCFileChanger(port,hostName);
                success = stcChanger.buildDocument();
            }
            
            if (success) {
                PropertiesFileChanger props = new PropertiesFileChanger(port,hostName);
                success = props.buildDocument();
            }

            // The WSIL properties are only rewritten when there is no GUI driver, i.e. on
            // command-line runs.
            if (success && guiDriver == null) {
                WSILPropertiesFileChanger wsilprops = new WSILPropertiesFileChanger(port,hostName);
                success = wsilprops.buildDocument();
            }

            String version = null;

            //only do this if everything is still running.
            if (success) {
                //Now update the wstkProperties file with the server info
                String serverSelected = "webspherelegolas";

                if (serverType == TOMCAT_FILE) {
                    serverSelected = "tomcat";
                }
                else if (serverType == WEBSPHERE40_FILE) {
                    serverSelected = "websphere";
                }
                else if (serverType == WEBSPHERE50_FILE) {
                    serverSelected = "websphere";
                }

                WSTKConstants.doUpdateProperty("wstk.home",FileGenerator.WSTK_HOME);
                WSTKConstants.doUpdateProperty("selected-server", serverSelected, version);

                WSTKConstants.doUpdateProperty(serverSelected + "." + "port", port);
                WSTKConstants.doUpdateProperty(serverSelected + "." + "hostname", hostName);

                // use the correct separator character for the platform
                String osName = System.getProperty("os.name");
                // Example: on Windows "C:/WAS/AppServer" is stored as "C:\WAS\AppServer".
                // Elsewhere every backslash becomes '/'.
                if (osName.indexOf("Win") != -1) {
                    serverLocation = serverLocation.replace('/', '\\');
                }
                else {
                    serverLocation = serverLocation.replace('\\', '/');
                }

                WSTKConstants.doUpdateProperty(serverSelected + "." + "location", serverLocation);

                // initialize infrastructure properties
                WSTKConstants.doUpdateProperty("wstk.port", port);
                WSTKConstants.doUpdateProperty("wstk.hostname", hostName);

                // load up new WSTK configuration properties into memory
                WSTKConstants.loadProperties();

                // update javascript file in documentation
                if (WSTKConstants.SERVER_WEBAPP_NAME.equalsIgnoreCase("wstk") || 
                    WSTKConstants.SERVER_WEBAPP_NAME.equalsIgnoreCase("actk")) { 
                    updateJavaScript();
                }
            }

            // finally we need to generate our WebSphere Specific stuff if necessary
            if (success) {
                success = fileGen.buildDocument();
            }
        }
        catch (Exception ee) {
            success = false;
            System.out.println("Exception caught during construction of File");

            // see if the file was created or not
            System.out.println("File created? = " + !fileGen.isComplete());
            System.out.println("Exception Details:" + ee.getMessage());
        }

        // print out success message
        if (success) {
            System.out.println("Operation Completed Successfully");
        }
        else {
            System.out.println("There were problems encountered during the configuration");
        }

        // Now regenerate the start server batch/shell script
        new CreateStartServer();

        // return the success status
        return success;
    }

    // Write out a js file with an addLink function
    // that documentation pages can include
    public int updateJavaScript() {
        try {
            FileOutputStream out =
                new FileOutputStream(FileGenerator.WSTK_HOME + "/doc/wstkproperties.js");
            PrintWriter jsOut = new PrintWriter(out);
            String hname = hostName;
            String pname = port;
            // An empty or missing host defaults to localhost, and a missing port to 80, in the
            // generated links.
            if (null == hname || hname.length() == 0) {
                hname = "localhost";
            }

            if (null == pname || pname.length() == 0) {
                pname = "80";
            }

            jsOut.println("function addLink(path,text) {");
            jsOut.println("  if ( location.toString().substring(0,4) == 'file' )");
            jsOut.println("    path = 'http://" + hname + ":" + pname + "/" +
                WSTKConstants.SERVER_WEBAPP_NAME + "/' + path ;");
            jsOut.println("  else");
            jsOut.println("    path = '/" + WSTKConstants.SERVER_WEBAPP_NAME + "/' + path ;");
            jsOut.println(
                "  document.write('<a target=\"_blank\" href =\"'+path+'\">'+text+'</a>');");
            jsOut.println("}");
            jsOut.close();
            out.close();
        }
        catch (Exception e) {
            e.printStackTrace();
            return 1;
        }

        return 0;
    }

    /**
     * Configure the server for WSTK.  This regenerates the deployment
     * directory for the servers, and updates the configuration files.
     *
     * @param serverType the server option t, w40, w40L or w50
     * @param serverLocation  The location where the specified server was installed.
     *			
     * @return 	Whether the configuration operation was successful
     */
    public boolean configureServer(String serverType, String serverLocation) {
        // The match is exact and case-sensitive. Any other string becomes -1, which reaches
        // FileGenerator.getGenerator in the int overload.
        int sendServerType = -1;

        if (serverType.equals("t")) {
            sendServerType = TOMCAT_FILE;
        }
        else if (serverType.equals("w40")) {
            sendServerType = WEBSPHERE40_FILE;
        }
        else if (serverType.equals("w40L")) {
            sendServerType = LEGOLAS40_FILE;
        }
        else if (serverType.equals("w50")) {
            sendServerType = WEBSPHERE50_FILE;
        }

        return this.configureServer(sendServerType, serverLocation);
    }

    /**
     *
     * Flag to overwrite the files at the server location.
     */
    public void overWriteFiles(boolean bool) {
        overWrite = bool;
    }

    // Process command line args 
    private void processArguments(String[] args) {
        if (args.length == 0) {
            usage();
            System.exit(-1);
        }

        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-?") || args[i].equalsIgnoreCase("-h") || args[i].equals("/?") ||
                    args[i].equalsIgnoreCase("--h")) {
                usage();
                System.exit(0);
            }
            else if (args[i].equalsIgnoreCase("-host")) {
                try {
                    // ++i takes the next argument as the value. If it is missing, the exception is
                    // swallowed and hostName stays null.
                    hostName = args[++i];
                    if (hostName.toLowerCase().equals("localhost")) {
                        // localhost is replaced by the machine's own name. If that lookup throws,
                        // hostName keeps "localhost", and so does adminHostName.
                        hostName = InetAddress.getLocalHost().getHostName();
                    }
                    // From the command line, the admin host is always the same as the server host.
                    adminHostName = hostName;
                }
                catch (Exception e) {
                    adminHostName = hostName;
                }
            }
            else if (args[i].equalsIgnoreCase("-port")) {
                try {
                    port = args[++i];
                }
                catch (Exception e) {}
            }
            else if (args[i].equalsIgnoreCase("-overwrite")) {
                try {
                    overWrite = true;
                }
                catch (Exception e) {}
            }
            else if (args[i].equalsIgnoreCase("-replace")) {
                try {
                    writeWebFiles = true;
                }
                catch (Exception e) {}
            }
            else if (args[i].equalsIgnoreCase("-services")) {
                try {
                    serviceList = args[++i];
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (args[i].equalsIgnoreCase("-webapp")) {
                // the name must follow the flag
                if (i + 1 == args.length) {
                    usage();
                }
                // This writes the webapp name into the properties file while the arguments are
                // still being parsed, before any server is configured. The reload makes later
                // steps see it.
                WSTKConstants.doUpdateProperty("wstk.webappName", args[++i]);
                WSTKConstants.loadProperties();
            }
            else if (argServerType == null) {
                argServerType = args[i];
            }
            else if (argServerLocation == null) {
                argServerLocation = args[i];
            }
        }
    }

    public void setServices(String[] services) {
        // The services field is static, so this replaces the list seen by every ConfigGenerator
        // instance, including the one that created this instance in configNewWebapp.
        ConfigGenerator.services = services;
    }

    public String[] getServices() {
        // The computed list is cached in the static field. Later calls return the same array even
        // if serviceList changes, until setServices resets it.
        if (services == null) {
            String[] allServices = FileGenerator.getAllServices();

            // no service list means all services
            if (serviceList == null) {
                // start from all services
                services = allServices;

                // With no -services option, every installed service is deployed, but the wsfr and
                // OGSAConfig entries are left out. main deploys wsfr separately to node1 and
                // node2, and runs OGSA configuration on its own, and those steps read this flag.
                deployWSFR = true;
                Vector list = new Vector();

                //Strip out WSFR, because we need to do it separately.
                for (int i = 0; i < allServices.length; i++) {
                    if (!allServices[i].endsWith("wsfr") &&
                            !allServices[i].endsWith("OGSAConfig")) {
                        list.add(allServices[i]);
                    }
                }

                services = (String[]) list.toArray(new String[0]);
            }
            else {
                // save off the list
                Vector list = new Vector();
                StringTokenizer st = new StringTokenizer(serviceList, ",");

                // add the individuals services
                while (st.hasMoreTokens()) {
                    String svc = FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR +
                        "services" + FileGenerator.FILE_SEPARATOR + st.nextToken();
                    list.addElement(svc);

                    // Naming the wsfr demo in the list also triggers the node1/node2 deployment in
                    // main. The entry is still kept and matched below like any other.
                    if (svc.indexOf("wsfrDemo") != -1) {
                        deployWSFR = true;
                    }
                }

                // check to see if the service listed matches
                Vector match = new Vector();

                // check all of the services
                for (int i = 0; i < allServices.length; i++) {
                    // only for matching files
                    String svc = allServices[i];

                    // normalize backslashes to '/'
                    svc = svc.replace('\\', '/');

                    for (int j = 0; j < list.size(); j++) {
                        String lstSvc = (String) list.get(j);

                        // normalize backslashes to '/'
                        lstSvc = lstSvc.replace('\\', '/');

                        // The loop stops at the first listed entry that matches, so each installed
                        // service is added at most once, even when the list repeats a name. The
                        // result follows the order of getAllServices, not the order given on the
                        // command line. Listed names that match nothing are dropped without a
                        // message.
                        if (Util.isLike(svc, lstSvc)) {
                            match.addElement(allServices[i]);
                            break;
                        }
                    }
                }

                // An empty or all-comma -services value yields no tokens and therefore an empty
                // array, not all services.
                services = (String[]) match.toArray(new String[0]);
            }

            return services;
        }
        else {
            return services;
        }
    }

    public void setAdminServerHostName(String adminName) {
        adminHostName = adminName;
    }

    public void setServerHostName(String aHostName) {
        hostName = aHostName;
    }

    public void setPort(String aPort) {
        port = aPort;
    }
}
