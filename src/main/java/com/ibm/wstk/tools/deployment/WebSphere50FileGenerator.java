package com.ibm.wstk.tools.deployment;

import com.ibm.wstk.WSTKConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.Arrays;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.DocumentTypeImpl;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.apache.xpath.objects.XString;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * WebSphere Version 5.0 deployment class
 */
public class WebSphere50FileGenerator extends FileGenerator {

    /**
     * Static state shared by all instances. WAS_VERSION is set by getWasVersion. The cell, node
     * and server names are set as side effects of findWebSphereNames. All stay null until those
     * run and find something.
     */
    protected  static String WAS_VERSION = null;
    protected  static String WAS_CELL_NAME = null;
    protected  static String WAS_NODE_NAME = null;
    protected  static String WAS_SERVER_NAME = null;

    /**
     * Find the WSTK webapp directory
     *
     * @param list - full listing of the installedApps subdir
     * @return     - full path to the WSTK webapp directory
     */
    public String findLocation(File[] list) {
        String fileName = null;

        // A folder that cannot be listed, such as a missing installedApps, holds no location.
        if (list == null) {
            return null;
        }

        // Depth-first search: the first match returns at once. Returns null when no entry matches
        // anywhere.
        for (int i = 0; i < list.length; i++) {
            // A match is any entry, file or directory, whose parent directory ends with
            // INSTALLEDAPPS (any case). The result is built from that entry and is not checked for
            // existence. For example, ".../installedApps/c1" becomes
            // ".../installedApps/c1/<name>demos.ear/<name>.war".
            if (list[i].getParent().toUpperCase().endsWith("INSTALLEDAPPS")) {
                return list[i].toString() + FILE_SEPARATOR + 
                       WSTKConstants.SERVER_WEBAPP_NAME + "demos.ear" + FILE_SEPARATOR +
                       WSTKConstants.SERVER_WEBAPP_NAME + ".war";
            }
            if (list[i].isDirectory()) {
                fileName = findLocation(list[i].listFiles());
                if (fileName != null) {
                    break;
                }
            }
        }
        return fileName;
    }

    /**
     * Update the webapp location property
     */
    protected void updateProperty() {
        // Determine whether or not we are in a full install
        String serverSelected = "webspherelegolas";
        // When wsdk.properties is present the "webspherelegolas" webapp
        // is configured, otherwise the "websphere" webapp
        File f = new File(filePath + FILE_SEPARATOR + "properties" + FILE_SEPARATOR+"wsdk.properties");
        if (!f.exists()) {
            serverSelected = "websphere";
        } // End if

        File fXX = new File(filePath + FILE_SEPARATOR + "installedApps");
        String fileName = null;

        // Determine the location of the webapp installation directory and
        // assign it to the webappLocation property of the appropriate stanza
        // in wstkproperties.xml.
        if (fXX != null && fXX.exists()) {
            // The stored property is the path after filePath. With filePath "/opt/was" and
            // fileName "/opt/was/installedApps/c1/Xdemos.ear/X.war", it is
            // "/installedApps/c1/Xdemos.ear/X.war".
            fileName = findLocation(fXX.listFiles());
          
            // Update the location of the deployed webapp in wstkProperties.xml
            WSTKConstants.doUpdateProperty(serverSelected + "." 
                    + "webappLocation",
                    fileName.substring(fileName.indexOf(filePath) + filePath.length()));

            try {
                // Copy the updated version of wstkProperties.xml from WSTK_HOME/lib to
                // WEB-INF/classes
                copyFileExplicit(
                        WSTK_HOME + FILE_SEPARATOR + "lib" + FILE_SEPARATOR + "wstkProperties.xml", 
                        fileName + FILE_SEPARATOR + "WEB-INF" + 
                        FILE_SEPARATOR + "classes");
            } catch (Exception ex) {
                // A failed copy is only logged; updateProperty still returns normally.
                System.out.println("Failure happened when copying wstkProperties.xml to the WEB-INF classes dir");
                ex.printStackTrace();
            }
        }
    }

    /**
     * Create the EAR directory structure
     *
     * @return boolean
     */

    protected boolean createEarDirectory() {
        File aFile = null;

        try {
            writeProgress("Creating " + WSTK_HOME + FILE_SEPARATOR + "EAR");
            aFile = new File(WSTK_HOME + FILE_SEPARATOR + "EAR");
            // mkdir returns false when EAR already exists. Then its plain files are deleted and
            // subdirectories are kept without recursing. Any exception here makes the method
            // return false.
            boolean b = aFile.mkdir();
            if (b == false) {
                String[] list = aFile.list();
                File bFile = null;
                for (int i = 0; i < list.length; i++) {
                    bFile = new File(aFile.toString() + FILE_SEPARATOR + list[i]);
                    if (bFile.isDirectory()) {
                        continue;
                    }
                    if (!bFile.delete()) {
                        System.out.println("delete failed " + bFile.toString() + "'");
                    }
                }
            }
            // application.xml is written into EAR/META-INF
            new File(aFile, "META-INF").mkdir();
            // Returns true even when some deletes failed; those failures are only printed.
            return true;
        } catch (Exception ex) {
            System.out.println("The exception is " + ex.toString());
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * run the ibmbind.xsl bindings transformation for the given service,
     * writing the result to standard output
     *
     * @param service - service name
     * @return boolean
     */

    protected boolean createBindings(String service) {

        try {
            TransformerFactory tFactory = TransformerFactory.newInstance();
            Transformer transformer;

            // Located in WSTK_HOME/lib
            transformer = tFactory.newTransformer(new StreamSource(WSTK_HOME + FILE_SEPARATOR
                    + "lib" + FILE_SEPARATOR + "ibmbind.xsl"));

            transformer.setParameter("SERVICE_NAME", new XString(service));

            Document doc;
            // The transform input is an empty document, so the output comes only from the
            // stylesheet and the SERVICE_NAME parameter. It goes to standard output, not to a
            // file.
            doc = new DocumentImpl();

            transformer.transform(new DOMSource(doc), new StreamResult(System.out));
            return true;

        } catch (Exception ex) {
            System.out.println("The exception is " + ex.toString());
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * create the WSTK web application WAR file
     *
     * @param wasAssist - util object
     * @return boolean
     */

    protected boolean createWars(WebSphereUtil wasAssist) {
        try {
            // The WAR goes inside EAR so createEar packs it with application.xml.
            String warFile = WSTK_HOME + FILE_SEPARATOR + "EAR" + FILE_SEPARATOR
                    + WSTKConstants.SERVER_WEBAPP_NAME + ".war";
            writeProgress("Creating " + warFile + " for webapp named: " + WSTKConstants.SERVER_WEBAPP_NAME);

            // Create WebAppName.war -  contains the WebAppName.war web app
            jarHandler.write(warFile);
            return true;
        } catch (Exception ex) {
            System.out.println("The exception is " + ex.toString());
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * create the .ear deployment descriptor
     *
     * @param services - service names
     * @return boolean
     */

    protected boolean createEarDescriptor(String[] services) {
        try {
            writeProgress("Creating application.xml file");

            DocumentImpl docImpl = new DocumentImpl();
            DocumentType docType = new DocumentTypeImpl(docImpl, "application",
                    "-//Sun Microsystems, Inc.//DTD J2EE Application 1.2//EN",
                    "http://java.sun.com/j2ee/dtds/application_1_2.dtd");
            Document doc = new DocumentImpl(docType);
            Element root = doc.createElement("application");
            Element item = doc.createElement("display-name");
            Element module = null;
            Element web = null;
            Element weburi = null;
            Element context = null;

            // The display-name, webapp name plus "demos", is the application name that
            // deleteSEApp, findDeploymentFile, isNodeForApp and precompileJSPs look for.
            item.appendChild(doc.createTextNode(WSTKConstants.SERVER_WEBAPP_NAME + "demos"));
            root.appendChild(item);

            String serviceName = WSTKConstants.SERVER_WEBAPP_NAME;
            module = doc.createElement("module");
            web = doc.createElement("web");
            weburi = doc.createElement("web-uri");
            // web-uri must match the WAR name createWars writes. The context root is "/" plus the
            // webapp name.
            weburi.appendChild(doc.createTextNode(serviceName + ".war"));
            context = doc.createElement("context-root");
            context.appendChild(doc.createTextNode('/' + serviceName));

            web.appendChild(weburi);
            web.appendChild(context);
            module.appendChild(web);
            root.appendChild(module);

            doc.appendChild(root);

            // application.xml goes under EAR/META-INF, which createEar archives along with the
            // WAR.
            java.io.FileOutputStream fos = new java.io.FileOutputStream(WSTK_HOME + FILE_SEPARATOR + "EAR"
                    + FILE_SEPARATOR + "META-INF" + FILE_SEPARATOR + "application.xml");
            OutputFormat format = new OutputFormat(doc);
            format.setIndenting(true);
            XMLSerializer serial = new XMLSerializer(fos, format);
            // As a DOM Serializer
            serial.asDOMSerializer();
            serial.serialize(doc.getDocumentElement());
            fos.close();
            return true;
        } catch (Exception ex) {
            System.out.println("The exception is " + ex.toString());
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Static and shared by all instances; set by the constructor.
     */
    static String earFileName = null;

    /**
     * create .ear file
     *
     * @param wasAssist - util object
     * @return boolean
     */

    protected boolean createEar(WebSphereUtil wasAssist) {
        try {
            writeProgress("Creating " + earFileName);
            // As with the jar tool, "-C dir ." adds the contents of EAR with entries relative to
            // its root. Only exit code 0 counts as success.
            int rc = wasAssist.jarFile(earFileName, new String[] { "-C", WSTK_HOME + FILE_SEPARATOR + "EAR", "." });

            if (rc == 0)
                return true;
            else
                return false;
        } catch (Exception ex) {
            System.out.println("The exception is " + ex.toString());
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * find the version level of WebSphere that is used.
     *
     * @return   - the WebSphere version string, or null on failure
     */

    protected String getWasVersion() {
        try {
            String version = null;
            // The external DTD is not loaded, so the product file parses without the DTD file
            // being reachable.
            DOMParser parser = new DOMParser();

            // turn off loading of the external DTD
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            // We check for the full product and the reduced feature set (express)
            InputSource is;
            // BASE.product is preferred. embeddedEXPRESS.product is read only when it is missing.
            // If both are missing, the second FileNotFoundException reaches the outer catch and
            // null is returned.
            try {
                is = new InputSource(new FileReader(filePath + FILE_SEPARATOR + "properties" +FILE_SEPARATOR+"version"+FILE_SEPARATOR+"BASE.product"));
            } catch (FileNotFoundException fnfe) {
                is = new InputSource(new FileReader(filePath + FILE_SEPARATOR + "properties" +FILE_SEPARATOR+"version"+FILE_SEPARATOR+"embeddedEXPRESS.product"));
            }
            
            parser.parse(is);

            Document d = parser.getDocument();
            Element e = d.getDocumentElement();
            if (e.getNodeType() != Node.COMMENT_NODE) {

                /* get WebSphere build version */
                NodeList versionList = e.getElementsByTagName("version");
                // The version is the trimmed text of the first version element. A file without one
                // throws, and null is returned.
                version = versionList.item(0).getFirstChild().getNodeValue().trim();

            }
            // WAS_VERSION is assigned only on success; a failure leaves the previous value.
            WAS_VERSION = version;
            return version;
        } catch (Exception ex) {
            System.out.println("The exception is " + ex.toString());
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * run the ear installer program using wsadmin. The ear file is
     * installed with default bindings.
     *
     * @return boolean
     */

    protected boolean runSEAppInstaller() {
        try {
            writeProgress("Deploying " + WSTKConstants.SERVER_WEBAPP_NAME + ".ear using wsadmin [Note: this may take a couple of minutes]");

            // Determine whether or not we are in a full install
            File f = new File(filePath + FILE_SEPARATOR + "properties" + FILE_SEPARATOR+"wsdk.properties");

            String os = null;
            String cmd[];
            int i = 0;

            File workingDir = null;

            if (System.getProperty("os.name").indexOf("Win") != -1)
                os = "Windows";
            else
                os = "UNIX";

            // Windows requires adding an extra 2 value {"cmd", "/C"}
            if (os.equals("Windows")) {
                // Note: in SDK mode wsadmin also gets the admin user and password
                if (f.exists()) {
                    // Each array size must equal the number of entries one branch below fills, or
                    // a null slot goes to RunWas. Windows with wsdk.properties: cmd, /C, wsadmin,
                    // four credential entries, -c, script = 9. Without it: cmd, /C, wsadmin, -c,
                    // script = 5.
                    cmd = new String[9];
                } else {
                    cmd = new String[5];
                }
                cmd[i++] = "cmd";
                cmd[i++] = "/C";
            } else {
                // Note: in SDK mode on UNIX we use appserver.sh instead of wsadmin
                if (f.exists()) {
                    // UNIX with wsdk.properties: appserver.sh, install, ear, options = 4. Without
                    // it: /bin/sh, -c, script = 3.
                    cmd = new String[4];
                } else {
                    cmd = new String[3];
                }
            }
            if (f.exists() && os.equals("UNIX")) {
                // The appserver script lives in the bin of filePath's parent. For example,
                // filePath "/opt/sdk/appserver" gives "/opt/sdk/bin/appserver.sh". This branch is
                // UNIX only, so the suffix is always ".sh".
                cmd[i++] = filePath.substring(0, filePath.lastIndexOf(FILE_SEPARATOR)) 
                        + FILE_SEPARATOR + "bin" + FILE_SEPARATOR
                        + "appserver" + ((os.equals("Windows")) ? ".bat" : ".sh");
                cmd[i++] = "install";
                cmd[i++] = earFileName.replace('\\', '/');
                cmd[i++] = "{-server " + WSTKConstants.SERVER_SERVER + " -usedefaultbindings}";
            } else {
                if (f.exists() && os.equals("Windows")) {
                    // When filePath contains a space, wsadmin.bat is run by bare name with bin as
                    // the working directory. This keeps the spaced path off the cmd /C line.
                    if (os.equals("Windows") && filePath.indexOf(" ") != -1) {
                        workingDir = new File(filePath + 
                                               FILE_SEPARATOR + "bin");
                        cmd[i++] = "wsadmin.bat";
                    } else {
                        cmd[i++] = filePath + FILE_SEPARATOR + "bin" + FILE_SEPARATOR
                                + "wsadmin" + ((os.equals("Windows")) ? ".bat" : ".sh");
                    }
                    cmd[i++] = "-username";
                    cmd[i++] = "admin";
                    cmd[i++] = "-password";
                    cmd[i++] = "adminpwd";
                    cmd[i++] = "-c";
                    // The whole Jacl command is one double-quoted argument so cmd /C passes it to
                    // wsadmin -c intact. Backslashes become forward slashes because Tcl treats a
                    // backslash as an escape character.
                    cmd[i++] = "\"$AdminApp install " + earFileName.replace('\\', '/') + 
                            " {-server " + WSTKConstants.SERVER_SERVER + " -usedefaultbindings}\"";
                } else {
                    if (os.equals("UNIX")) {
                        cmd[i++] = "/bin/sh";
                        cmd[i++] = "-c";
                        // Install directory, webapp name and server name are passed to the script
                        // inside a single shell command string.
                        cmd[i++] = WSTK_HOME + "/bin/WSAdminInstall.sh " + filePath + 
                                   " " + WSTKConstants.SERVER_WEBAPP_NAME + " " + WSTKConstants.SERVER_SERVER;
                    } else {
                        if (filePath.indexOf(" ") != -1) {
                            workingDir = new File(filePath + 
                                                   FILE_SEPARATOR + "bin");
                            cmd[i++] = "wsadmin.bat";
                        } else {
                            cmd[i++] = filePath + FILE_SEPARATOR + "bin" + FILE_SEPARATOR
                                    + "wsadmin" + ((os.equals("Windows")) ? ".bat" : ".sh");
                        }
                        cmd[i++] = "-c";
                        cmd[i++] = "\"$AdminApp install " + earFileName.replace('\\', '/') 
                                + " {-server " + WSTKConstants.SERVER_SERVER + " -usedefaultbindings}\"";
                    }
                }
            }
            RunWas runit = new RunWas();
            // Only exit status 0 counts as success.
            int rc = runit.run(cmd, workingDir);
            if (rc != 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            System.out.println("The exception is " + ex.toString());
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * delete the installed Enterprise app
     *
     * @return boolean
     */

    protected boolean deleteSEApp() {
        try {
            writeProgress("Removing " + WSTKConstants.SERVER_WEBAPP_NAME + "demos [Note: this may take a couple of minutes]");

            // Determine whether or not we are in a full install
            File f = new File(filePath + FILE_SEPARATOR + "properties" + FILE_SEPARATOR+"wsdk.properties");

            String os = null;
            String cmd[];
            int i = 0;

            File workingDir = null;

            if (System.getProperty("os.name").indexOf("Win") != -1)
                os = "Windows";
            else
                os = "UNIX";

            // Windows requires adding an extra 2 value {"cmd", "/C"}
            if (os.equals("Windows")) {
                // Note: in SDK mode wsadmin also gets the admin user and password
                if (f.exists()) {
                    // Same counts as the installer on Windows: 9 with the credential pair, 5
                    // without.
                    cmd = new String[9];
                } else {
                    cmd = new String[5];
                }
                cmd[i++] = "cmd";
                cmd[i++] = "/C";
            } else {
                if (f.exists()) {
                    // Both UNIX cases need exactly three slots: appserver.sh, uninstall, name; or
                    // /bin/sh, -c, script after the reset below.
                    cmd = new String[3];
                } else {
                    cmd = new String[3];
                }
            }
            if (f.exists() && os.equals("UNIX")) {
                // Same derivation as in runSEAppInstaller: parent of filePath, then
                // bin/appserver.sh.
                cmd[i++] = filePath.substring(0, filePath.lastIndexOf(FILE_SEPARATOR)) 
                        + FILE_SEPARATOR + "bin" + FILE_SEPARATOR
                        + "appserver" + ((os.equals("Windows")) ? ".bat" : ".sh");
                cmd[i++] = "uninstall";
                // The uninstall name is the webapp name plus "demos", the display-name that
                // createEarDescriptor writes.
                cmd[i++] = WSTKConstants.SERVER_WEBAPP_NAME + "demos";
            } else {
                if (os.equals("Windows") && filePath.indexOf(" ") != -1) {
                    workingDir = new File(filePath + 
                                           FILE_SEPARATOR + "bin");
                    cmd[i++] = "wsadmin.bat";
                } else {
                    cmd[i++] = filePath + FILE_SEPARATOR + "bin" + FILE_SEPARATOR
                            + "wsadmin" + ((os.equals("Windows")) ? ".bat" : ".sh");
                }
                if (f.exists()) {
                    cmd[i++] = "-username";
                    cmd[i++] = "admin";
                    cmd[i++] = "-password";
                    cmd[i++] = "adminpwd";
                }
                cmd[i++] = "-c";
                if (os.equals("UNIX")) {
                    // On UNIX the wsadmin entries written above are thrown away: the index is
                    // reset, the array is blanked and three /bin/sh entries replace them. This
                    // only fits because the UNIX array has exactly three slots and at most two
                    // were filled before the reset. The UNIX-with-wsdk.properties case never
                    // reaches here.
                    i = 0;
                    Arrays.fill(cmd, "");
                    cmd[i++] = "/bin/sh";
                    cmd[i++] = "-c";
                    cmd[i++] = WSTK_HOME + "/bin/WSAdminUninstall.sh " + filePath + 
                               " " + WSTKConstants.SERVER_WEBAPP_NAME;
                    // which == the webapp name defined by the WSTK_SERVER 
                } else {
                    cmd[i++] = "\"$AdminApp uninstall " + WSTKConstants.SERVER_WEBAPP_NAME + "demos\"";
                    // which == the webapp name defined by the WSTK_SERVER 
                }
            }
            RunWas runit = new RunWas();
            int rc = runit.run(cmd, workingDir);
            if (rc != 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            System.out.println("The exception is " + ex.toString());
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Find the WSTK deployment.xml file. There can be more than 1, so we
     * look for ${WSTKConstants.SERVER_WEBAPP_NAME}demos.ear\deployment.xml
     *
     * @param list - full listing of the config/cells subdir
     * @return     - full path and file name of the deployment.xml file
     */

    public String findDeploymentFile(File[] list) {
        String fileName = null;

        for (int i = 0; i < list.length; i++) {

            if (list[i].isDirectory()) {
                fileName = findDeploymentFile(list[i].listFiles());
                if (fileName != null) {
                    break;
                }
            } else {
                // The name match ignores case. The path must also contain the webapp name plus
                // "demos.ear" after its first character. Directories are searched in list order,
                // and the first match wins.
                if (list[i].toString().toUpperCase().endsWith("DEPLOYMENT.XML") 
                    && list[i].toString().indexOf(WSTKConstants.SERVER_WEBAPP_NAME + "demos.ear") > 0) {
                    return list[i].toString();
                }
            }
        }

        return fileName;
    }

    /**
     * change application class loader mode.
     * We get a deployment.xml file and we transform it.
     *
     * @return boolean
     */

    protected boolean changeClassLoaderMode() {
        try {
            // completed serves as the status flag and is also returned.
            completed = true;

            String fileName = null;

            File f = new File(filePath + FILE_SEPARATOR + "config" + FILE_SEPARATOR + "cells");

            if (f != null && f.exists()) {
                fileName = findDeploymentFile(f.listFiles());
                if (fileName == null) {
                    completed = false;
                }
            } else {
                completed = false;
            }

            // we need to check for completed status here because 
            // findDeploymentFile() can fail
            if (completed) {

                // Preserve the original deployment.xml
                // The transform overwrites deployment.xml in place, so the backup has to exist
                // before the output stream is opened.
                FileGenerator.createBackup(fileName);

                TransformerFactory tFactory = TransformerFactory.newInstance();
                Transformer transformer;

                // change the application class loader mode
                // Located in WSTK_HOME/lib

                transformer = tFactory.newTransformer(new StreamSource(WSTK_HOME
                        + FILE_SEPARATOR + "lib" + FILE_SEPARATOR + "was50deploy.xsl"));

                // Get the deployment.xml file
                DOMParser parser = new DOMParser();
                // The external DTD is not loaded, as in getWasVersion.
                parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                InputSource is = new InputSource(new FileReader(fileName));
                parser.parse(is);
                Document d = parser.getDocument();
                // The stylesheet reads from the DOM parsed above, so the whole file is already in
                // memory when this stream truncates it. Opening the output before parsing would
                // empty the input first.
                FileOutputStream fos = new FileOutputStream(fileName);
                try {
                    transformer.transform(new DOMSource(d), new StreamResult(fos));
                } finally {
                    fos.close();
                }
            }
            return completed;
        } catch (Exception ex) {
            System.out.println("The exception is " + ex.toString());
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * remove the deployed Enterprise app
     *
     * @return boolean
     */

    public boolean removeDeployed() {
        // The false is overwritten at once by the removal result.
        completed = false;
        completed = deleteSEApp();

        return completed;
    }

    /**
     * Find the WSTK server.xml file.
     *
     * @param list - full listing of the config/cells subdir
     * @return     - names of the servers that have a server.xml file
     */

    public static String[] findServerFile(File[] list) {
        Vector serverList = new Vector();

        for (int i = 0; i < list.length; i++) {

            if (list[i].isDirectory()) {
                String[] files = findServerFile(list[i].listFiles());
                if (files.length != 0) {
                    // merge what we found with serverList
                    for (int j = 0; j < files.length; j++)
                        serverList.addElement(files[j]);
                }
            } else {
                if (list[i].toString().toUpperCase().endsWith("SERVER.XML")) {
                    String file = list[i].toString();
                    int index = file.indexOf("servers");
                    // +8 skips over servers + file.separator
                    serverList.addElement(file.substring(index + 8, file.indexOf(FILE_SEPARATOR, index + 8)));
                }
            }
        }
        // Returns an empty array when nothing is found. Names are not de-duplicated, so servers
        // with the same name on different nodes repeat.
        return (String[]) serverList.toArray(new String[0]);
    }

    /**
     * build the list of servers currently registered in this cell
     * 
     * @param location - WebSphere installation path
     * @return         - false if an exception occurred
     */
    public static boolean getServers(String location) {
        try {
            String[] fileNames = null;

            File f = new File(location + FILE_SEPARATOR + "config" + FILE_SEPARATOR + "cells");
             
            if (f != null && f.exists()) {
                // Only prints the server names found, on standard error. It returns true even when
                // config/cells does not exist.
                System.err.println("getServers: fileName =:" + f.toString());
                fileNames = findServerFile(f.listFiles());
                for (int i = 0; i < fileNames.length; i++) {
                    System.err.println("serverList: " + i + " = " + fileNames[i]);
                }
                return true;
            } else {
                // There is no server.xml defined so we don't do anything
                return true;
            }

        } catch (Exception ex) {
            System.out.println("The exception is " + ex.toString());
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * run the genplugin program to build the plugin-cfg.xml
     *
     * @return boolean
     */

    protected boolean runGenPlugin() {
        try {
            writeProgress("Executing Websphere GenluginCfg");

            String os = null;
            String cmd[];
            int i = 0;

            if (System.getProperty("os.name").indexOf("Win") != -1)
                os = "Windows";
            else
                os = "UNIX";

            // Windows requires adding an extra 2 value {"cmd", "/C"}
            if (os.equals("Windows")) {
                // Windows needs cmd and /C ahead of the script: 3 entries. UNIX runs the script
                // alone: 1.
                cmd = new String[3];
                cmd[i++] = "cmd";
                cmd[i++] = "/C";
            } else {
                cmd = new String[1];
            }
            cmd[i++] = filePath + FILE_SEPARATOR + "bin" + FILE_SEPARATOR
                    + "GenPluginCfg" + ((os.equals("Windows")) ? ".bat" : ".sh");
            RunWas runit = new RunWas();
            int rc = runit.run(cmd);
            if (rc != 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            System.out.println("The exception is " + ex.toString());
            ex.printStackTrace();
            return false;
        }
    }

    /**
     *  run the JspBatchCompiler during the installation
     *
     * @return boolean
     */

    protected boolean precompileJSPs() {
        try {
            // JSP's are not precompiled in Standalone SDK mode

            // Determine whether or not we are in a full install
            File f = new File(filePath + FILE_SEPARATOR + "properties" + FILE_SEPARATOR+"wsdk.properties");
            // Standalone SDK mode (wsdk.properties present) skips precompiling and reports
            // success.
            if (f.exists()) { return true; }
 
            String cmd[];
            File workingDir = null;
            int i = 0;

            // This must run before the arguments are built, because it sets the cell, node and
            // server names they use.
            findWebSphereNames();

            writeProgress("Precompiling toolkit JSP files [Note: this may take a couple of minutes]");

            // 11 = the script plus ten arguments: four name/value pairs and -keepgenerated true.
            // Windows does not prefix cmd /C here.
            cmd = new String[11];

            if (System.getProperty("os.name").indexOf("Win") != -1) {
                if (filePath.indexOf(" ") != -1) {
                    workingDir = new File(filePath + 
                                           FILE_SEPARATOR + "bin");
                    cmd[i++] = "JspBatchCompiler.bat";
                } else {
                    cmd[i++] = filePath + FILE_SEPARATOR + "bin" + FILE_SEPARATOR
                            + "JspBatchCompiler.bat";
                }
            } else {
                cmd[i++] = filePath + FILE_SEPARATOR + "bin" + FILE_SEPARATOR
                        + "JspBatchCompiler.sh";
            }

            // Pass the cell, node and server names found for the webapp
            cmd[i++] = "-enterpriseapp.name";
            cmd[i++] = WSTKConstants.SERVER_WEBAPP_NAME + "demos";
            cmd[i++] = "-cell.name";
            cmd[i++] = WAS_CELL_NAME;
            cmd[i++] = "-node.name";
            cmd[i++] = WAS_NODE_NAME;
            cmd[i++] = "-server.name";
            cmd[i++] = WAS_SERVER_NAME;

            cmd[i++] = "-keepgenerated";
            cmd[i++] = "true";

            RunWas runit = new RunWas();
            int rc = runit.run(cmd, workingDir);
            if (rc != 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            System.out.println("The exception is " + ex.toString());
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * This method returns true if the input node is where SERVER_WEBAPP is
     * installed to as well as save the server_name on the WAS_SERVER_NAME.
     *
     * This method is potentially expensive, due to the parsing of the
     * node's serverindex.xml file.
     */

    private boolean isNodeForApp(String cell, String node) {
        // find filename name of serverindex.xml
        boolean rc = false;

        String p = filePath + FILE_SEPARATOR + "config" + FILE_SEPARATOR + "cells" + FILE_SEPARATOR + cell
                + FILE_SEPARATOR + "nodes" + FILE_SEPARATOR + node + FILE_SEPARATOR + "serverindex.xml";

        File f = new File(p);

        if (f != null && f.exists()) {			
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document script = builder.parse(new InputSource(p));

                NodeList nodes = script.getElementsByTagName("serverEntries");

                // Stops at the first serverEntries element that lists the app.
                for (int i = 0; !rc && i < nodes.getLength(); i++) {
                    Element element = (Element) nodes.item(i);
                    if (element != null) {
                        String server_name = element.getAttribute("serverName");

                        // Look at children looking for deployedApplications

                        Node child = element.getFirstChild();

                        while (child != null) {
                            if (child.getNodeType() == Node.ELEMENT_NODE) {
                                element = (Element) child;

                                // Substring match on the first child's text, so any deployed name
                                // that contains the webapp name plus "demos" matches.
                                if (element.getNodeName().equals("deployedApplications")) {
                                    // look for the webapp name followed by "demos"
                                    String val = element.getFirstChild().getNodeValue();
                                    if (val != null 
                                        && val.indexOf(WSTKConstants.SERVER_WEBAPP_NAME + "demos") != -1) {
                                        // A side effect of the check: the matching server name is
                                        // stored in the shared static field.
                                        WAS_SERVER_NAME = server_name;
                                        rc = true;
                                    }
                                }
                            } // if ELEMENT_NODE

                            if (!rc) {
                                child = child.getNextSibling();
                            } else {
                                child = null; // terminate inner loop
                            }
                        } // while (child != null)
                    } // if element != null
                } // for
            } catch (Exception x) {} // try
        }

        return rc;
    }

    /**
     * This method returns true if the cell is associated with the webapp
     * and records the matching node in WAS_NODE_NAME.
     * This method is potentially expensive, due to the parsing of serverindex.xml files.
     */

    private boolean isCellForApp(String cell) {
        boolean rc = false;
        // find the node names from the cell

        File f = new File(filePath + FILE_SEPARATOR + "config" + FILE_SEPARATOR + "cells" + FILE_SEPARATOR + cell
            		    + FILE_SEPARATOR + "nodes");
             
        if (f != null && f.exists() && f.isDirectory()) {
            String[] nodes = f.list();

            for (int i = 0; !rc && i < nodes.length; i++) {

                if (isNodeForApp(cell, nodes[i])) {
                    // The first node whose serverindex.xml lists the app wins; later nodes are not
                    // checked.
                    WAS_NODE_NAME = nodes[i];
                    rc = true;
                }
            }
        }

        return rc;
    }

    /**
     * Find the names of the cell, node and server the webapp is deployed
     * to, by scanning the config/cells directory.
     */

    public void findWebSphereNames() {
        File f = new File(filePath + FILE_SEPARATOR + "config" + FILE_SEPARATOR + "cells");
             
        if (f != null && f.exists() && f.isDirectory()) {
            String[] cells = f.list();

            for (int i = 0; i < cells.length; i++) {

                // The loop does not stop at a match, so the last matching cell wins. isCellForApp
                // and isNodeForApp overwrite the node and server names on each match, so all three
                // names come from the same, last matching cell. With no match, all three keep
                // their previous values.
                if (isCellForApp(cells[i]))
                    WAS_CELL_NAME = cells[i];
            }
        }
    }

    /**
    * buildDocument method -- basis of the installation
    *  which we break down into a series of manageable pieces.
    *
    * @return boolean
    */

    public boolean buildDocument() {

        completed = false;

        File f = new File(filePath + FILE_SEPARATOR + "installedApps");
        String fileName = findLocation(f.listFiles());

        WSTKConstants.SERVER_WEBAPP_LOCATION = fileName;
            
        // Determine whether or not we are in a full install
        File wsdk = new File(filePath + FILE_SEPARATOR + "properties" + FILE_SEPARATOR+"wsdk.properties");

        completed = createWarFileDirectory();
        if (completed) {
            completed = createEarDirectory();
        }
        
        WebSphereUtil wasAssist = new WebSphereUtil(filePath + FILE_SEPARATOR + "java");
        

        if (completed) {
            completed = updateWSTKVars();
        }

        // The loop stops at the first service whose steps leave completed false.
        String[] services = getServices();
        for (int j = 0; j < services.length; j++) {
            System.out.println("  Processing service: " + services[j]);
            writeProgress("Processing service: " + services[j]);

            // Don't call for services that don't yet correctly tolerate it
            if (completed && !services[j].endsWith("OGSAConfig")) {
                // OGSAConfig services skip this step and keep completed from the step before.
                completed = updateWebXML(services[j]);
            }
            
            if (completed) {
                completed = updateDeployXML(services[j]);
            }
            if (completed) {
                completed = copyServices(services[j]);
            }

            if (!completed) {
                break;
            }
        }
        if (completed) {
            parseImport();
        }
        if (completed) {
            completed = mergeServiceDescriptors();
        }
        if (completed)
            completed = createBindings(WSTK_HOME + FILE_SEPARATOR + "warfile");

        if (completed) {
            completed = createWars(wasAssist);
        }

        if (completed) {
            completed = createEarDescriptor(services);
        }

        if (completed) {
            completed = createEar(wasAssist);
        }

        // Delete the app first
        if (completed) {
            deleteSEApp();
        }

        // This runs only if the earlier steps succeeded. A failed removal (the application is not
        // installed yet) does not stop the install, and from here on only the install result
        // counts.
        if (completed) {
            completed = runSEAppInstaller();
        }
 
        // GenPluginCfg runs only outside SDK mode, and its result is ignored.
        if (completed && !wsdk.exists())
            runGenPlugin();

        if (completed) {
            completed = changeClassLoaderMode();
        }

        // Get the level of WAS
        String version = getWasVersion();
        if ("5.0".equals(version)) {
        }

        // Update the webapp location property
        if (completed)
            updateProperty();

    // JSPs are precompiled only when the version is exactly "5.0.2".
    if (completed && "5.0.2".equals(version)) 
        completed = precompileJSPs();

        return completed;
    }

    /**
     * isComplete method
     *
     * @return boolean
     */
    public boolean isComplete() {
        return completed;
    }

    /**
     * constructor method - stub collects version level and image path
     * during initialization.
     *
     * @param pathInfo - WebSphere installation path
     */

    public WebSphere50FileGenerator(String pathInfo) {
        // earFileName is static, so every construction resets it for all instances.
        earFileName = WSTK_HOME + FILE_SEPARATOR + WSTKConstants.SERVER_WEBAPP_NAME + ".ear";
        // filePath has to be set before getWasVersion, which builds its product file paths from
        // it.
        filePath = pathInfo;
        getWasVersion();
    }
    /**
    * this is our manual test main method
    *
    * @param args String[]
    */
    public static void main (String [] args) {
    	System.err.println("call getServers");
    	getServers("e:\\WebSphere\\AppServer");
    	
    }
   

}
