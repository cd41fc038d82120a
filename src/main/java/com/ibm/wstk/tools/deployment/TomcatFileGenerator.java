/*
 * Prepares a Tomcat installation rooted at filePath to run the toolkit's web app. buildDocument
 * runs a chain of steps that stops at the first failure: it rewrites conf/server.xml with
 * server.xsl, records the webapp location property, processes each service through inherited steps
 * and merges descriptors. It then calls createWar, which writes webapps/<SERVER_WEBAPP_NAME>.war
 * after clearing older wars and their directories. The inherited completed field holds the outcome
 * of the last build or removal and is read back by isComplete.
 */
package com.ibm.wstk.tools.deployment;

import com.ibm.wstk.WSTKConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xpath.objects.XString;
import org.xml.sax.InputSource;

/**
 * Handles file configuration for Tomcat deployment.
 */
public class TomcatFileGenerator extends FileGenerator {

    /**
     * Updates the tomcat server.xml file for the correct WSTK_HOME and port
     */
    protected boolean modifyServerXML() {
        // Any exception is printed and turns into false; a missing server.xml is not an error and
        // returns true with nothing changed.
        try {
            
            writeProgress("Updating Tomcat server.xml file");
            
            // With filePath "/opt/tomcat" and "/" as separator this is
            // "/opt/tomcat/conf/server.xml".
            String fileName =
                filePath + FileGenerator.FILE_SEPARATOR +
                            "conf" + FileGenerator.FILE_SEPARATOR + "server.xml";
                            
            File serverFile = new File(fileName);
            
            if (serverFile.exists()) {
                
                TransformerFactory tFactory = TransformerFactory.newInstance();
            
                Transformer transformer =
                    tFactory.newTransformer(
                            new StreamSource(
                                FileGenerator.WSTK_HOME
                                    + FileGenerator.FILE_SEPARATOR
                                    + "lib"
                                    + FileGenerator.FILE_SEPARATOR
                                    + "server.xsl"));
            
                // pass the value to the stylesheet each stylesheet must have
                // a parameter elt register with the global context
                transformer.setParameter(
                    "WSTK_HOME",
                    new XString(FileGenerator.WSTK_HOME));
            
                transformer.setParameter("port", new XString(getPort()));
            
                org.apache.xerces.parsers.DOMParser parser = new org.apache.xerces.parsers.DOMParser();
                // Turns off loading of external DTDs, so parsing does not need any DTD that
                // server.xml references.
                parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); 
                InputSource is = new InputSource(new FileReader(fileName));
                parser.parse(is);
                org.w3c.dom.Document d = parser.getDocument();
            
                // Opening this stream truncates server.xml, so it must come after the parse; the
                // transform reads the in-memory document and writes over the same file.
                FileOutputStream fos = new FileOutputStream(fileName);
            
                transformer.transform(new DOMSource(d), new StreamResult(fos));
                fos.close(); 
                
            }
        } catch (Exception eieio) {
            System.out.println("The exception is " + eieio.toString());
            eieio.printStackTrace();
            return false;
        }
        
        return true;
            
    }

    /**
     * Zip file all of the service temp files to create the WAR
     */
    protected boolean createWar() {
            
        try {

            // Old per-service wars are cleared first; the boolean it returns is not checked here,
            // so war creation goes on either way.
            removeEarlierDeployed();
            
            String warFile =
                filePath + FileGenerator.FILE_SEPARATOR +
                            "webapps" + FileGenerator.FILE_SEPARATOR
                            + WSTKConstants.SERVER_WEBAPP_NAME + ".war";
                            
            File warFileDir = new File(
                filePath + FileGenerator.FILE_SEPARATOR +
                        "webapps" + FileGenerator.FILE_SEPARATOR
                            + WSTKConstants.SERVER_WEBAPP_NAME);
                            
            // A directory with the same name as the war is deleted before the new archive is
            // written.
            if (warFileDir.exists()) {
                deleteDirectory(warFileDir);
            }
            
            writeProgress("Creating " + warFile
                            + " for webapp named: "
                            + WSTKConstants.SERVER_WEBAPP_NAME);
            
            // The archive's contents come from the inherited jarHandler; this method only chooses
            // the output path under webapps.
            jarHandler.write(warFile);
            
            return true;
            
        } catch (Exception eieio) {
            System.out.println("The exception is " + eieio.toString());
            eieio.printStackTrace();
            return false;
        }
        
    }

    /**
     * Remove the generated wars in the webapps directory
     */
    protected boolean removeWars() {
            
        try {
            
            String warFileName =
                filePath + FileGenerator.FILE_SEPARATOR +
                            "webapps" + FileGenerator.FILE_SEPARATOR
                            + WSTKConstants.SERVER_WEBAPP_NAME + ".war";
                            
            File warFileDir = new File(
                filePath + FileGenerator.FILE_SEPARATOR +
                            "webapps" + FileGenerator.FILE_SEPARATOR 
                            + WSTKConstants.SERVER_WEBAPP_NAME);
                            
            // Both the directory and the war are removed only if present, so calling this with
            // nothing deployed still returns true.
            if (warFileDir.exists()) {
                deleteDirectory(warFileDir);
            }
            
            writeProgress("Removing " + warFileName);
            
            File warFile = new File(warFileName);
            
            if (warFile.exists()) {
                warFile.delete();
            }
            
            return true;
            
        } catch (Exception eieio) {
            System.out.println("The exception is " + eieio.toString());
            eieio.printStackTrace();
            return false;
        }
        
    }

    /**
     * Remove the generated war of the given service in the webapps directory
     */
    protected boolean removeWars(String service) {
            
        try {
            
            // For service "billing" this targets webapps/billing.war and the directory
            // webapps/billing.
            String warFileName =
                filePath + FileGenerator.FILE_SEPARATOR +
                            "webapps" + FileGenerator.FILE_SEPARATOR + service + ".war";
                            
            File warFileDir = new File(
                filePath + FileGenerator.FILE_SEPARATOR +
                            "webapps" + FileGenerator.FILE_SEPARATOR + service);
                            
            if (warFileDir.exists()) {
                deleteDirectory(warFileDir);
            }
            
            writeProgress("Removing " + warFileName);
            
            File warFile = new File(warFileName);
            
            if (warFile.exists()) {
                warFile.delete();
            }
            
            return true;
            
        } catch (Exception eieio) {
            System.out.println("The exception is " + eieio.toString());
            eieio.printStackTrace();
            return false;
        }
        
    }

    /**
     * Remove the per-service wars in the webapps directory
     */
    public boolean removeEarlierDeployed() {
    
        // The fixed list below does not depend on getServices. The loop stops at the first removal
        // that fails, leaving completed false. Otherwise completed ends as the last removeWars
        // result, which is true because removeWars returns false only after an exception.
        completed = false;
    
        String[] services =
            { "AddressBookService",
                "NasdaqQuotes",
                "StockQuoteService",
                "accounting",
                "billing",
                "contract",
                "data",
                "management",
                "metering",
                "notification",
                "payment",
                "profile",
                "rating",
                "addressbook",
                "attachments",
                "be4ws",
                "buyerseller",
                "common",
                "dsig",
                "encryption",
                "message",
                "stockquote",
                "utilityServices",
                "webservice",
                "wsdl2java",
                "wsdlexplorer",
                "wsilLoader",
                "xkms" };
        for (int j = 0; j < services.length; j++) {
            completed = removeWars(services[j]);
            if (!completed) {
                break;
            }
        }
        return completed;
    }

    /**
     * Remove the deployed WAR and its webapp directory from Tomcat
     *
     * @return  A boolean value (true/false) 
     *          indicating success
     */
    public boolean removeDeployed() {
        completed = false;
        
        completed = removeWars();
            
        return completed;
    }

    /**
     * The main method called to start the build process.
     *
     * Copies the service files, updates the web and deployment descriptors,
     * merges the service descriptors and creates the WAR.
     */
    public boolean buildDocument() {
        
        completed = false;
        
        // The && short-circuits, so createWarFileDirectory runs only after server.xml was updated
        // successfully.
        completed = modifyServerXML() && createWarFileDirectory();

        if (completed) {
            // Stores "/webapps/" plus the web app name under the key SELECTED_SERVER +
            // ".webappLocation", then reloads the properties, and only after that does
            // updateWSTKVars run.
            WSTKConstants.doUpdateProperty(
                        WSTKConstants.SELECTED_SERVER
                            + "."
                            + "webappLocation",
                        "/webapps/" + WSTKConstants.SERVER_WEBAPP_NAME);
            
            WSTKConstants.loadProperties();
            completed = updateWSTKVars();
        }
        
        if (completed) {
            // Each service goes through updateWebXML, updateDeployXML and copyServices in that
            // order; the first false skips the remaining steps for that service and ends the loop,
            // leaving completed false.
            String[] services = getServices();
            for (int j = 0; j < services.length; j++) {
                System.out.println("  Processing service: " + services[j]);
                writeProgress("Processing service: " + services[j]);
                
                completed = updateWebXML(services[j]);
                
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
                // parseImport is called for its effects only; completed is left as it was.
                parseImport();
            }
            
            if (completed) {
                completed = mergeServiceDescriptors();
            }

            if (completed) {
                completed = createWar();
            }
            
        }
        
        return completed;
    }

    /**
     * Return true if the generation process was completed successfully
     */
    public boolean isComplete() {
            // Reflects the last of buildDocument, removeDeployed or removeEarlierDeployed to run
            // on this instance.
            return completed;
    }

    /**
     * Set the installation path for the application
     */
    public TomcatFileGenerator(String pathInfo) {
            // filePath is the Tomcat root from which the conf and webapps paths are built.
            filePath = pathInfo;
    }
    
}
