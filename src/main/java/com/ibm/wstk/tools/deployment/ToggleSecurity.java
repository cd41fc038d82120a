/*
 * Rewrites the first security.xml found under the server's config/cells directory through the
 * wsdksecoff.xsl stylesheet, passing the caller's string as its enable parameter. findSecurityFile
 * locates the file by a depth-first search. toggleSecurity parses the file into memory and writes
 * the transform result back over the same path. main runs this with the first command-line
 * argument.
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

import org.apache.xerces.parsers.DOMParser;
import org.apache.xpath.objects.XString;
import org.xml.sax.InputSource;

public class ToggleSecurity  {
	
	 /**
	  * Searches depth-first in list order, entering each directory before later entries, and
	  * matches names case-insensitively, so "Security.xml" or "appsecurity.xml" also count;
	  * returns null when nothing matches.
	  */
	 public String findSecurityFile(File[] list)
	/** Finds the file ending with 'security.xml' */
	{
		String fileName = null;
		for (int i = 0; i < list.length; i++) {
			if (list[i].isDirectory()) {
				fileName = findSecurityFile(list[i].listFiles());
				if (fileName != null) {
					return fileName;
				}
			}
			else {
				if (list[i].toString().toUpperCase().endsWith("SECURITY.XML")) {
					return list[i].toString();
				}
			}
		}
		return fileName;
	}



	/**
     * Read the security.xml, apply the stylesheet, and output an updated document
     * 
     * @param toggle String passed to the stylesheet as the "enable" parameter
     * @return A boolean value (true/false) to indicate success
	 */
	protected boolean toggleSecurity(String toggle) {
        
        boolean completed = false; 
        try {
            // completed starts true and is cleared when the cells directory or the file is
            // missing, so those cases return false without reaching the transform.
            completed = true;

			String fileName  = null;
            

            File f = new File(
                WSTKConstants.SERVER_LOCATION 
                    + FileGenerator.FILE_SEPARATOR
                    + "config"
                    + FileGenerator.FILE_SEPARATOR
                    + "cells");
                    
            if (f != null && f.exists()){
                fileName = findSecurityFile(f.listFiles());
				if (fileName == null) {
					completed = false;
				}
			} else {
				completed = false;
			}
		
			if (completed) {
				TransformerFactory tFactory = TransformerFactory.newInstance();
				Transformer transformer =
					tFactory.newTransformer(new StreamSource(
							FileGenerator.WSTK_HOME
								+ FileGenerator.FILE_SEPARATOR
								+ "lib"
								+ FileGenerator.FILE_SEPARATOR
								+ "wsdksecoff.xsl"));
				// pass the value to the stylesheet
				// each stylesheet must have a parameter elt register with the
				// global context
				transformer.setParameter("enable", new XString(toggle));
            
                DOMParser parser = new DOMParser();
                parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); 
                InputSource is = new InputSource(new FileReader(fileName));
                parser.parse(is);
                org.w3c.dom.Document d = parser.getDocument();
            
				// Opening the stream truncates the file, so the document must already be fully
				// parsed into d before this line.
				FileOutputStream fos = new FileOutputStream(fileName);
            
				transformer.transform(new DOMSource(d), new StreamResult(fos));
				fos.close();
            
			}

        } catch (Exception eieio) {
			System.out.println("The exception is " + eieio.toString());
            eieio.printStackTrace();
			return false;
		}
		return(completed);
	}

	public static void main(String[] args) 
	{
		ToggleSecurity toggle = new ToggleSecurity();
		// Needs at least one argument; the success flag is not reported.
		toggle.toggleSecurity(args[0]);

	}
}
