/*
 * Serializes a DOM Document to the named file through XMLWriter, opening a new FileWriter on each
 * call and closing it afterwards.
 */
package com.ibm.wstk.xml;

import java.io.FileWriter;
import java.io.IOException;

import org.w3c.dom.Document;

public class XMLFileWriter {
   public XMLFileWriter() {
   }
	
   public void write(String filename, Document node) {
   	try {
         FileWriter fileWriter = new FileWriter(filename);
         try {
            XMLWriter xmlWriter   = new XMLWriter(fileWriter);
            xmlWriter.write(node);
         } finally {
            fileWriter.close();
         }
      }
      catch (IOException e) {
         System.out.println("Exception occurred while writing the document to " + filename);
      }
   }
}
