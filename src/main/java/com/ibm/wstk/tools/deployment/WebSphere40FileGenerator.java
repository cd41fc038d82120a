package com.ibm.wstk.tools.deployment;

import com.ibm.wstk.WSTKConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.InetAddress;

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
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class WebSphere40FileGenerator extends FileGenerator {

    /**
     * Set by the constructor from WSTK_HOME and the current webapp name. The same path is given to
     * createEar and to SEAppInstall -install.
     */
    static String earFileName = null;

    /**
     * Update the websphere.webappLocation property and copy wstkProperties.xml
     * into the installed web application's WEB-INF classes directory.
     */
    protected void updateProperty()
    {

        // The property holds a "/"-separated path relative to the WebSphere root, whatever the
        // platform separator. It matches the directory the properties file is copied into below.
        WSTKConstants.doUpdateProperty("websphere.webappLocation", "/installedApps/" + WSTKConstants.SERVER_WEBAPP_NAME + ".ear/" + WSTKConstants.SERVER_WEBAPP_NAME + ".war");

        try
        {
            // A failed copy is only logged. The caller still treats the update as done.
            copyFileExplicit(FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "lib" + FileGenerator.FILE_SEPARATOR + "wstkProperties.xml",
                    this.filePath + FileGenerator.FILE_SEPARATOR + "installedApps" + FileGenerator.FILE_SEPARATOR + WSTKConstants.SERVER_WEBAPP_NAME + ".ear" +
                                 FileGenerator.FILE_SEPARATOR + WSTKConstants.SERVER_WEBAPP_NAME + ".war" + FileGenerator.FILE_SEPARATOR + "WEB-INF" +
                                 FileGenerator.FILE_SEPARATOR + "classes");
        }
        catch (Exception e)
        {
            System.out.println("Failure happened when copying wstkProperties.xml to the WEB-INF classes dir");
            e.printStackTrace();
        }
    }


    /**
     * Create the EAR directory under the WSTK home, or clear the files
     * out of it if it already exists.
     * @return boolean
     */
    protected boolean createEarDirectory()
    {
       File aFile = null;
        try {
            writeProgress("Creating " + FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "EAR" );
            aFile = new File(FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "EAR");

            // mkdir returns false when the directory already exists. In that case its plain files
            // are emptied out and subdirectories are kept. If it can't be listed, list() returns
            // null and the loop throws, so the catch returns false.
            boolean did = aFile.mkdir();
            if (!did )
            {
              String[] list = aFile.list();
              File bFile = null;
              for (int i=0; i<list.length; i++) {
                bFile = new File(aFile.toString() + FileGenerator.FILE_SEPARATOR + list[i]);
                //
                // don't delete subdirectories
                //
                if (!bFile.isDirectory()) {
                  did = bFile.delete();
                  if (!did) {
                    System.out.println("delete failed " + bFile.toString() + "'");
                  }
                }
              }

              // Failed deletes are only logged. Once the directory exists the step always reports
              // success.
              did = true;
            }
            // application.xml is written into EAR/META-INF
            new File(aFile, "META-INF").mkdir();
            return did;

        } catch (Exception ex) {
            System.out.println("The exception is " + ex.toString());
            ex.printStackTrace();
        }
        return false;
    }


    /**
     * Create the IBM bindings
     * @param service
     * @return boolean
     */
    protected boolean createBindings(String service)
    {
        try {

            // create the transformer from the XSL document.
            TransformerFactory tFactory = TransformerFactory.newInstance();
            Transformer transformer = tFactory.newTransformer(
                    new StreamSource(FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "lib" + FileGenerator.FILE_SEPARATOR + "ibmbind.xsl"));

            // pass the service name as a parameter to the XSL
            transformer.setParameter("SERVICE_NAME", new XString(service));

            //
            // Create an empty Document from which to do the result
            //
            Document dummy = new DocumentImpl();
            transformer.transform(new DOMSource(dummy), new StreamResult(System.out));

            return true;
        } catch (Exception ex) {
            System.out.println("The exception is " + ex.toString());
            ex.printStackTrace();
        }
        return false;
    }


    /**
     * Create the war file in the EAR directory
     * @param wasAssist
     * @return boolean
     */
    protected boolean createWars(WebSphereUtil wasAssist)
    {
        try {
            String warFile = FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "EAR" + FileGenerator.FILE_SEPARATOR + WSTKConstants.SERVER_WEBAPP_NAME + ".war";
            writeProgress("Creating " + warFile + " for webapp named: " + WSTKConstants.SERVER_WEBAPP_NAME);

            // The war file is written by the jar handler rather than the jar command.
            jarHandler.write(warFile);

            return true;

        } catch (Exception ex) {
            System.out.println("The exception is " + ex.toString());
            ex.printStackTrace();
        }
        return false;
    }


    /**
     * Create the EAR's META-INF/application.xml descriptor
     */
    protected boolean createEarDescriptor(String[] services)
    {
        try {
            writeProgress("Creating application.xml file");

            //
            // Create the DOM and serialize later to file
            //
            DocumentImpl docImpl = new DocumentImpl();

            // The DOCTYPE names the J2EE 1.2 application DTD. It is written into application.xml,
            // so readers of that file see it.
            DocumentType docType = new DocumentTypeImpl(docImpl,
                    "application",
                    "-//Sun Microsystems, Inc.//DTD J2EE Application 1.2//EN",
                    "http://java.sun.com/j2ee/dtds/application_1_2.dtd");
            Document doc = new DocumentImpl(docType);

            Element root = doc.createElement("application");
            Element item = doc.createElement("display-name");
            Element module = null;
            Element web = null;
            Element weburi = null;
            Element context = null;

            item.appendChild(doc.createTextNode(WSTKConstants.SERVER_WEBAPP_NAME + "demos"));
            root.appendChild(item);

            String serviceName = WSTKConstants.SERVER_WEBAPP_NAME;
            module = doc.createElement("module");
            web = doc.createElement("web");
            weburi = doc.createElement("web-uri");
            weburi.appendChild(doc.createTextNode(serviceName + ".war"));
            context = doc.createElement("context-root");
            // For a webapp name N this gives web-uri "N.war" and context-root "/N". These match
            // the war written by createWars and the path used in updateProperty.
            context.appendChild( doc.createTextNode("/" + serviceName) );
            web.appendChild( weburi );
            web.appendChild( context );
            module.appendChild(web);
            root.appendChild(module);

            doc.appendChild(root);

            // The META-INF directory must already exist, because FileOutputStream does not create
            // parent directories.
            FileOutputStream fos = new FileOutputStream(FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "EAR" + FileGenerator.FILE_SEPARATOR + "META-INF" + FileGenerator.FILE_SEPARATOR + "application.xml");

            // Serialize the document onto an output stream, according
            // to the OutputFormat instructions.
            OutputFormat format = new OutputFormat(doc);
            format.setIndenting(true);
            XMLSerializer serial = new XMLSerializer(fos, format);
            serial.asDOMSerializer();
            serial.serialize(doc.getDocumentElement());
            fos.close();

            return true;

        } catch (Exception ex) {
            System.out.println("The exception is " + ex.toString());
            ex.printStackTrace();
        }
        return false;
    }


    /**
     * Create the ear file from the EAR directory
     * @param wasAssist
     * @return boolean
     */
    protected boolean createEar(WebSphereUtil wasAssist)
    {
        try {
            writeProgress("Creating " + earFileName );
            // "-C dir ." stores entries relative to the EAR directory, so application.xml lands at
            // META-INF/application.xml inside the archive. Only exit code 0 counts as success.
            int rc = wasAssist.jarFile(earFileName, new String[] {"-C", FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "EAR", "."});

            if (rc == 0)
                return true;
            else
                return false;
        } catch (Exception ex) {
            System.out.println("The exception is " + ex.toString());
            ex.printStackTrace();
        }
        return false;
    }


    /**
     * Get the version of WebSphere that this tool is working against
     * @param location
     * @return string
     */
    public static String getWasVersion(String location)
    {
        try {

            DOMParser parser = new DOMParser();
            // External DTD loading is switched off, so parsing doesn't need the DTD named in the
            // file's DOCTYPE to be reachable.
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            InputSource is = new InputSource(new FileReader(location + FileGenerator.FILE_SEPARATOR + "properties" +
                                                                    FileGenerator.FILE_SEPARATOR + "com" +
                                                                    FileGenerator.FILE_SEPARATOR + "ibm" +
                                                                    FileGenerator.FILE_SEPARATOR + "websphere" +
                                                                    FileGenerator.FILE_SEPARATOR + "product.xml"));
            parser.parse(is);

            Document doc = parser.getDocument();

            //Get the Document's root XML node
            Element e = doc.getDocumentElement();

            NodeList nl = e.getElementsByTagName("value");
            // The text of the first "value" element anywhere in product.xml is taken as the
            // version. Callers compare it with "AE". Any failure, including a missing file, gives
            // null.
            e = (Element) nl.item(0);

            return e.getFirstChild().getNodeValue();

        } catch (Exception ex) {
            System.out.println("The exception is " + ex.toString());
            ex.printStackTrace();
        }

        return null;
    }


    /**
     * Run the WebSphere SEAppInstall script with the given operation
     * on the given ear file or application name.
     */
    protected boolean runSEAppInstaller( String operation, String earOrName )
    {
        try {
            writeProgress("Executing WebSphere SEAppInstaller [Note: this may take a couple of minutes]");

            String os = null;
            // Any os.name containing "Win" selects the .bat script run through "cmd /C".
            // Everything else runs the .sh script directly.
            if (System.getProperty("os.name").indexOf("Win") != -1)
                os = "Windows";
            else
                os = "UNIX";

            int i=0;
            String [] cmd;
		    // The array size must equal the number of entries written below: 2 for "cmd /C" on
		    // Windows plus 7 shared ones, so 9 or 7. Adding an argument means growing both sizes.
		    // i carries the next free slot from the Windows prefix into the shared part.
		    if ( os.equals("Windows") ) {
		        cmd = new String[9];
		        cmd[i++] = "cmd";
		        cmd[i++] = "/C";
			}
			else
			    cmd = new String[7];

			cmd[i++] = filePath + FileGenerator.FILE_SEPARATOR + "bin" + FileGenerator.FILE_SEPARATOR + "SEAppInstall" + (os.equals("Windows") ? ".bat": ".sh");
			cmd[i++] = operation;
			cmd[i++] = earOrName;
            cmd[i++] = "-precompileJsp";
            cmd[i++] = "false";
            cmd[i++] = "-interactive";
            cmd[i++] = "false";

            // This class assists when running WAS commands
            RunWas runit = new RunWas();
            // A nonzero exit code from the script is reported as failure. Exceptions while
            // starting it are caught below and also give false.
            if (runit.run(cmd) != 0)
                return false;

            return true;
        } catch (Exception ex) {
          System.out.println("The exception is " + ex.toString());
          ex.printStackTrace();

        }

        return false;
    }

    /**
     * Uninstall and delete the webapp's application (webapp name plus "demos") with SEAppInstall.
     */
    protected boolean deleteSEApp() {
    	try {
    		writeProgress("Executing WebSphere SEAppInstaller [Note: this may take a couple of minutes]");

    		String os = null;
    		if (System.getProperty("os.name").indexOf("Win") != -1)
    			os = "Windows";
    		else
    			os = "UNIX";

    		int i=0;
    		String [] cmd;
    		// Same layout as runSEAppInstaller: 2 prefix slots plus 5 arguments, so 7 on Windows
    		// and 5 otherwise.
    		if ( os.equals("Windows") ) {
    			cmd = new String[7];
    			cmd[i++] = "cmd";
    			cmd[i++] = "/C";
    		}
    		else
    			cmd = new String[5];

    		cmd[i++] = filePath + FileGenerator.FILE_SEPARATOR + "bin" + FileGenerator.FILE_SEPARATOR + "SEAppInstall" + (os.equals("Windows") ? ".bat": ".sh");
    		cmd[i++] = "-uninstall";
    		cmd[i++] = WSTKConstants.SERVER_WEBAPP_NAME + "demos";
    		cmd[i++] = "-delete";
    		cmd[i++] = "true";

    		// This class assists when running WAS commands
    		RunWas runit = new RunWas();
    		if (runit.run(cmd) != 0)
    			return false;

    		return true;
    	} catch (Exception ex) {
    		System.out.println("The exception is " + ex.toString());
    		ex.printStackTrace();

    	}

    	return false;
    }
    /**
     * Run the WebSphere GenPluginCfg script against server-cfg.xml.
     */
    protected boolean runGenPlugin( )
    {
        try {
            writeProgress("Executing Websphere GenluginCfg");

            String os = null;
            if (System.getProperty("os.name").indexOf("Win") != -1)
                os = "Windows";
            else
                os = "UNIX";

            int i=0;
            String [] cmd;
		    // 2 prefix slots plus 3 arguments, so 5 on Windows and 3 otherwise.
		    if ( os.equals("Windows") ) {
		        cmd = new String[5];
		        cmd[i++] = "cmd";
		        cmd[i++] = "/C";
			}
			else
			    cmd = new String[3];

			cmd[i++] = filePath + FileGenerator.FILE_SEPARATOR + "bin" + FileGenerator.FILE_SEPARATOR + "GenPluginCfg" + (os.equals("Windows") ? ".bat": ".sh");
			cmd[i++] = "-configFile";
			cmd[i++] = filePath + FileGenerator.FILE_SEPARATOR + "config" + FileGenerator.FILE_SEPARATOR + "server-cfg.xml";

            // This class assists when running other commands
            RunWas runit = new RunWas();
            if (runit.run(cmd) != 0)
                return false;

            return true;
        } catch (Exception ex) {
          System.out.println("The exception is " + ex.toString());
          ex.printStackTrace();

        }

        return false;
    }

	/**
	 *
	 * Back up server-cfg.xml and rewrite it through server-cfg.xsl,
	 * passing the WSTK home, the local hostname and the port.
	 * 
	 */
	protected boolean changeModuleVisibility ()
	{
		try
		{
            String fileName = null;

            //
            // We edit the server-cfg.xml file
            //
            fileName = filePath + FileGenerator.FILE_SEPARATOR + "config" + FileGenerator.FILE_SEPARATOR + "server-cfg.xml";

			// The backup is taken before the file is rewritten in place, because input and output
			// are the same path.
			FileGenerator.createBackup(fileName);

         // create the transformer from the XSL document.
         TransformerFactory tFactory = TransformerFactory.newInstance();
         Transformer transformer = tFactory.newTransformer(
               new StreamSource(FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "lib" + FileGenerator.FILE_SEPARATOR + "server-cfg.xsl"));

         // pass the WSTK home directory as a parameter to the XSL
         transformer.setParameter("WSTK_HOME", new XString(FileGenerator.WSTK_HOME));
         // pass the hostname as a parameter to the XSL
         transformer.setParameter("hostname", new XString(InetAddress.getLocalHost().getHostName()));
         // pass the port as a parameter to the XSL
         transformer.setParameter("port", new XString(getPort()));

         DOMParser parser = new DOMParser();
         parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
         InputSource is = new InputSource(new FileReader(fileName));
         parser.parse(is);

         Document doc = parser.getDocument();

         // Opening this stream truncates server-cfg.xml. It must stay after the parse above, which
         // has already loaded the whole file into memory. The backup taken earlier is the only
         // other copy.
         FileOutputStream fos = new FileOutputStream(fileName);
         transformer.transform(new DOMSource(doc),
                               new StreamResult(fos));
         fos.close();

		   return true;

      } catch (Exception ex) {
         System.out.println("The exception is " + ex.toString());
         ex.printStackTrace();
      }

	   return false;
	}

	/**
	 *
	 * This will create the was40install.xml file
	 * needed by the WebSphere XMLConfig command
	 * to deploy the Web Context.
	 *
	 */
	protected boolean createXMLConfigFile()
	{
		try
		{
         writeProgress("Creating " + FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "was40install.xml" );


         // create the transformer from the XSL document.
         TransformerFactory tFactory = TransformerFactory.newInstance();
         Transformer transformer = tFactory.newTransformer(
               new StreamSource(FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "lib" + FileGenerator.FILE_SEPARATOR + "websphere40.xsl"));

         // pass the WSTK home directory as a parameter to the XSL
         transformer.setParameter("WSTK_HOME", new XString(FileGenerator.WSTK_HOME));
         // pass the nodename as a parameter to the XSL
         transformer.setParameter("NODE", new XString(InetAddress.getLocalHost().getHostName()));

		   DOMParser parser = new DOMParser();
		   parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
         // This reads the application.xml that createEarDescriptor writes, so that method must run
         // first.
         InputSource is = new InputSource(new FileReader(FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "EAR" + FileGenerator.FILE_SEPARATOR + "META-INF" + FileGenerator.FILE_SEPARATOR + "application.xml"));
         parser.parse(is);

         Document doc = parser.getDocument();

         FileOutputStream fos = new FileOutputStream(FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "was40install.xml");
         transformer.transform(new DOMSource(doc),
                               new StreamResult(fos));
         fos.close();

			return true;

      } catch (Exception ex) {
         System.out.println("The exception is " + ex.toString());
         ex.printStackTrace();
      }

		return false;
	}


	/**
	 *
	 * This will create the was40remove.xml file
	 * needed by the WebSphere XMLConfig command
	 * to remove the Web Context.
	 *
	 */
	protected boolean createXMLRemoveFile()
	{
		try
		{
         writeProgress("Creating " + FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "was40remove.xml" );

         // create the transformer from the XSL document.
         TransformerFactory tFactory = TransformerFactory.newInstance();
         Transformer transformer = tFactory.newTransformer(
               new StreamSource(FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "lib" + FileGenerator.FILE_SEPARATOR + "was40remove.xsl"));

         // pass the nodename as a parameter to the XSL
         transformer.setParameter("NODE", new XString(InetAddress.getLocalHost().getHostName()));

         FileOutputStream fos = new FileOutputStream(FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "was40remove.xml");

         //
         // Create an empty Document from which to do the result
         //
         Document dummy = new DocumentImpl();
         transformer.transform(new DOMSource(dummy), new StreamResult(fos));

         fos.close();

			return true;

      } catch (Exception ex) {
         System.out.println("The exception is " + ex.toString());
         ex.printStackTrace();
      }

		return false;
	}

	/**
	 *
	 * This runs the WebSphere XMLConfig command on the was40install.xml file
	 * to deploy the Web Context and generate the plugin configuration.
	 *
	 */
	protected boolean runXMLConfig()
	{
		try
		{
			writeProgress("Executing WebSphere XMLConfig");

			String os = null;
			if (System.getProperty("os.name").indexOf("Win") != -1)
			   os = "Windows";
			else
			   os = "UNIX";

		   int i=0;
		   String [] cmd;
		   // 2 prefix slots plus 7 arguments, so 9 on Windows and 7 otherwise.
		   if ( os.equals("Windows") ) {
		       cmd = new String[9];
			   cmd[i++] = "cmd";
			   cmd[i++] = "/C";
		   }
		   else
		      cmd = new String[7];

		   cmd[i++] = filePath + FileGenerator.FILE_SEPARATOR + "bin" + FileGenerator.FILE_SEPARATOR + "XMLConfig" + (os.equals("Windows") ? ".bat": ".sh");
		   cmd[i++] = "-import";
		   cmd[i++] = FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "was40install.xml";
		   cmd[i++] = "-adminNodeName";
		   cmd[i++] = InetAddress.getLocalHost().getHostName();
		   cmd[i++] = "-generatePluginCfg";
		   cmd[i++] = "true";

		   // This class assists when running other commands
		   RunWas runit = new RunWas();
		   if (runit.run(cmd) != 0)
			   return false;

			return true;
		} catch (Exception ex) {
		   System.out.println("The exception is " + ex.toString());
		   ex.printStackTrace();

		}

		return false;
	}


	/**
	 *
	 * This runs the WebSphere XMLConfig command on the was40remove.xml file
	 * to remove the Web Context.
	 *
	 */
	protected boolean runXMLConfigRemove()
	{
		try
		{
			writeProgress("Executing WebSphere XMLConfig");

			String os = null;
			if (System.getProperty("os.name").indexOf("Win") != -1)
			   os = "Windows";
			else
			   os = "UNIX";

		   int i=0;
		   String [] cmd;
		   // 2 prefix slots plus 5 arguments, so 7 on Windows and 5 otherwise.
		   if ( os.equals("Windows") ) {
		       cmd = new String[7];
			   cmd[i++] = "cmd";
			   cmd[i++] = "/C";
		   }
		   else
		      cmd = new String[5];

		   cmd[i++] = filePath + FileGenerator.FILE_SEPARATOR + "bin" + FileGenerator.FILE_SEPARATOR + "XMLConfig" + (os.equals("Windows") ? ".bat": ".sh");
		   cmd[i++] = "-import";
		   cmd[i++] = FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "was40remove.xml";
		   cmd[i++] = "-adminNodeName";
		   cmd[i++] = InetAddress.getLocalHost().getHostName();

		   // This class assists when running other commands
		   RunWas runit = new RunWas();
		   if (runit.run(cmd) != 0)
			   return false;

			return true;
		} catch (Exception ex) {
		   System.out.println("The exception is " + ex.toString());
		   ex.printStackTrace();

		}

		return false;
	}




    /**
     *
     * Read the given start script from the WebSphere bin directory, insert the
     * $WSTK_HOME/services/demos/xkms/server/extlib directory after each
     * WAS_EXT_DIRS reference, and write the result to an "ettk_" prefixed copy
     * in the same directory.
     * 
     * @param baseFileName
     */
    protected boolean modifyStartServer(String baseFileName)
    {

      try
      {
        writeProgress("Configuring WebSphere AEs bat files");

        String os = null;
        if (System.getProperty("os.name").indexOf("Win") != -1)
          os = "Windows";
        else
          os = "UNIX";
          
        String searchText = os.equals("Windows") ? "%WAS_EXT_DIRS%" : "$WAS_EXT_DIRS";
        String replaceText = FileGenerator.PATH_SEPARATOR + FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "services" + FileGenerator.FILE_SEPARATOR + "demos" + FileGenerator.FILE_SEPARATOR + "xkms" + FileGenerator.FILE_SEPARATOR + "server" + FileGenerator.FILE_SEPARATOR + "extlib"; 
        String fileName = filePath + FileGenerator.FILE_SEPARATOR + "bin" + FileGenerator.FILE_SEPARATOR + baseFileName;
        String newFileName = filePath + FileGenerator.FILE_SEPARATOR + "bin" + FileGenerator.FILE_SEPARATOR + "ettk_" + baseFileName;
        
        //
        // Grab contents of file
        //
        int read;
        int length = 0;
        String contents = null;    
        StringBuffer buffer = new StringBuffer();
        File file = new File(fileName);
        FileInputStream fis = new FileInputStream(file);
        InputStreamReader isr = new InputStreamReader(fis);
        BufferedReader br = new BufferedReader(isr);
        while ((read=br.read())>-1){
            buffer.append((char)read);
        }
        fis.close();
        contents = buffer.toString();
        //
        // replace Ctrl-Z (end of file) characters with newlines
        //
        contents = contents.replace((char)26,'\n');
        length = contents.length();

        //
        // give the string buffer twice the capacity of the source string
        //
        buffer = new StringBuffer();
        buffer.ensureCapacity(length*2);
        buffer.append(contents);
        int sIndex;

        //
        // rlen is used to continue searching past an inserted replacement
        //
        int rlen = replaceText.length();
        
        //
        // Get the first index of the search text
        //
        contents = buffer.toString();
        sIndex = contents.indexOf(searchText);
        // With no occurrence the method reports success without writing the "ettk_" copy, so
        // callers can't assume that file exists.
        if (sIndex == -1)
            return true;
        
        //
        // Loop through the search string, inserting after all occurrences.
        //
        while (sIndex > -1) {
            
            //
            // Skip past the search text
            //
            sIndex += searchText.length();
            
            // advance to just past the next space
            while (buffer.charAt(sIndex++) != ' ');
            //
            // Step back onto the space and insert the replace text before it,
            // then search again from after the inserted text.
            //
            sIndex--;
            buffer.insert(sIndex,replaceText);
            contents = buffer.toString();
            length = contents.length();
            // The inserted text starts at sIndex, so resuming at sIndex+rlen lands on the space
            // after it. The new entry is never rescanned, and each original occurrence gets
            // exactly one insertion.
            sIndex = contents.indexOf(searchText,sIndex+rlen);
            
        } 
        
        //
        // Write the whole file out
        //

        FileOutputStream fos = new FileOutputStream(new File(newFileName));
        contents = buffer.toString();
        fos.write(contents.getBytes());
        
        fos.close();
        new File(newFileName).setExecutable(true, false);

        return true;
      }
      catch ( Exception e) {
        System.out.println( "The exception is " + e.toString());
        e.printStackTrace();
      }
            
      return false;   
    }
	
	/**
	 * Remove files to produce a pristine was40 installation.
	 * @return boolean
	 */

	public boolean removeDeployed()
	{
		completed = false;

        // find out if we are running a was40AE as the installation.
        String version = WebSphere40FileGenerator.getWasVersion(filePath);

        // Same version test as buildDocument, so removal uses the same tool that installed the
        // application.
        if ("AE".equals(version))
        {
           // create the xml configuration file
           completed = createXMLRemoveFile();

           // delete existing enterprise application
           if (completed)
              completed = runXMLConfigRemove();
        }
        else
        {
           completed = deleteSEApp();
        }

		return completed;
	}

	/**
	 * Build the XML configuration file, an EAR directory and move the XML
	 * files to the necessary location in the EAR filesystem.
	 * @return boolean
	 */

	public boolean buildDocument()
	{
		completed = false;

		completed = createWarFileDirectory();
		if (completed)
			completed = createEarDirectory();

        // helper for jar file creation using WAS's jar utility
        WebSphereUtil wasAssist = new WebSphereUtil(this.filePath + FileGenerator.FILE_SEPARATOR + "java");

        // updateWSTKVars and the web.xml merge read the webapp location, so it is saved first
        WSTKConstants.doUpdateProperty("websphere.webappLocation", "/installedApps/" + WSTKConstants.SERVER_WEBAPP_NAME + ".ear/" + WSTKConstants.SERVER_WEBAPP_NAME + ".war");
        WSTKConstants.loadProperties();

        // update the WSTK variables
        if (completed)
          completed =  updateWSTKVars();

		String [] services = getServices();

		// Each service runs its three steps in order. The loop stops at the first service that
		// fails, leaving completed false. With no services, completed keeps the value from the
		// steps above.
		for ( int j=0; j<services.length; j++)
		{
            System.out.println( "  Processing service: " + services[j]);
            writeProgress( "Processing service: " + services[j]);

            completed = updateWebXML(services[j]);

			if (completed)
				completed = updateDeployXML(services[j]);

			if (completed)
				completed = copyServices(services[j]);
					
			if (!completed)
				break;

		}

		if (completed)
		  parseImport();

		if (completed)
			completed = mergeServiceDescriptors();

        // create the IBM bindings
		if (completed)
			completed = createBindings(FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "warfile");

        if (completed)
            completed = createWars(wasAssist);

        // create the application.xml file
        if (completed)
            completed = createEarDescriptor(services);

        // create the EAR file
        if (completed)
            completed = createEar(wasAssist);

        // find out if we are running a was40AE as the installation.
        String version = WebSphere40FileGenerator.getWasVersion(filePath);

        // "AE" uses XMLConfig. Every other version string goes through SEAppInstall, GenPluginCfg
        // and the server-cfg.xml rewrite.
        if ("AE".equals(version))
        {
           // create the xml configuration file
           if (completed)
              completed = createXMLConfigFile();

           // install enterprise application
           if (completed)
              completed = runXMLConfig();
        }
        else
        {
           // delete existing enterprise application so we can start fresh; this fails where it
           // is not installed yet, so only the install's result counts
           if (completed)
              deleteSEApp();
           
           // install the ear
           if (completed)
              completed = runSEAppInstaller( "-install", earFileName );
           
           if (completed)
              completed = runGenPlugin( );

           // The rewrite runs after GenPluginCfg, against the same server-cfg.xml that
           // GenPluginCfg was given.
           if (completed)
              completed = changeModuleVisibility( );
           
           // add the extlib directory to the start scripts
           if (completed) {
        	   String os = null;
               if (System.getProperty("os.name").indexOf("Win") != -1)
                 os = "Windows";
               else
                 os = "UNIX";
        	   completed = modifyStartServer( "startServer" + (os.equals("Windows") ? ".bat": ".sh") );
               if (completed)
                  completed = modifyStartServer( "startServerBasic" + (os.equals("Windows") ? ".bat": ".sh") );
           }
        }
		
        // update the properties in the property file
        if (completed)
		   updateProperty();

		return completed;
	}

	/**
	 * Reports the result of the last buildDocument or removeDeployed call.
	 */
	public boolean isComplete()
	{
		return completed;
	}

	/**
	 * pathInfo is the WebSphere root. The bin, config, properties, java and installedApps paths
	 * are all built under it.
	 */
	public WebSphere40FileGenerator(String pathInfo)
	{
		earFileName = FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR + WSTKConstants.SERVER_WEBAPP_NAME + ".ear";
		filePath = pathInfo;
	}

}
