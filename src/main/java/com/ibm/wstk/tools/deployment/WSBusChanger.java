package com.ibm.wstk.tools.deployment;

import com.ibm.wstk.xml.XMLFileReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xpath.objects.XString;
import org.w3c.dom.Document;

/**
 * Provides generic file traversal and wsbus.cfg modifying functions.
 */
public class WSBusChanger {
    private String port = null;
    private String hostName = null;


    public WSBusChanger(String aPort, String aHostName) {
        port = aPort;
        hostName = aHostName;
    }
    
	/**
     * Read the wsbus.cfg files below the services directory and save the
     * updated documents to disk
     * 
     * @return A boolean value (true/false) to indicate success
	 */
	public boolean buildDocument() {
		// If WSTK_HOME/services does not exist, listFiles returns null and curse throws. No try
		// here catches it, so the exception reaches the caller.
		File f = new File(
					FileGenerator.WSTK_HOME + FileGenerator.FILE_SEPARATOR + "services");
		return(curse(f.listFiles(new WSBusFilter())));
	}

	/**
     * Read the wsbus.cfg and save the updated document to disk
     * 
     * @param aFile the File to load as a document before applying a stylesheet
     * @return A boolean value (true/false) to indicate success
	 */
	public boolean buildDocument(File aFile) {

		String fileName = aFile.toString();
		try {
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer =
				tFactory.newTransformer(new StreamSource(
						FileGenerator.WSTK_HOME
							+ FileGenerator.FILE_SEPARATOR
							+ "lib"
							+ FileGenerator.FILE_SEPARATOR
							+ "busport.xsl"));
			transformer.setParameter("hostname", new XString(hostName));
			transformer.setParameter("port", new XString(port));
            
            Document xmlDoc = XMLFileReader.read(fileName);
			// The file is overwritten in place. It is opened only after XMLFileReader.read has
			// loaded the document, since opening it truncates the file.
			FileOutputStream fos = new FileOutputStream(fileName);
            
			try {
				transformer.transform(new DOMSource(xmlDoc), new StreamResult(fos));
			} finally {
				fos.close();
			}
            
		} catch (Exception eieio) {
			System.out.println("An Error occurred while modifying the wsbus.cfg file '"
				+ fileName
				+ "' with the port/hostname changes.");
			System.out.println("The exception is " + eieio.toString());
			eieio.printStackTrace();
			return false;
		}

		return true;
	}


    /**
     * Depth-first walk that stops at the first failure. A subdirectory whose listFiles returns
     * null makes this throw.
     */
    public boolean curse(File[] list) {
        boolean code = true;
        for (int i = 0; i < list.length && code; i++) {
            if (list[i].isDirectory()) {
                code = curse(list[i].listFiles(new WSBusFilter()));
            }
            else {
                code = buildDocument(list[i]);
            }
        }
        return code;
    }

    /**
     * Keeps directories for recursion and files whose name ends in "wsbus.cfg" (case-sensitive),
     * so "xwsbus.cfg" also matches.
     */
    private class WSBusFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            File f = new File(dir, name);
            if (f.isDirectory()) {
                return true;
            } 
            else if (name.endsWith("wsbus.cfg")) { 
                return true;
            } 
            return false;
        }
    }

}
