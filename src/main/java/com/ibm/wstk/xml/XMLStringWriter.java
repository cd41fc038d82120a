/*
 * Serializes a DOM Document into a String by running XMLWriter over an in-memory StringWriter.
 */
package com.ibm.wstk.xml;

import java.io.IOException;
import java.io.StringWriter;

import org.w3c.dom.Document;

public class XMLStringWriter {
   public XMLStringWriter() {
   }
	
   public String write(Document node) {
      StringWriter writer = new StringWriter();
      XMLWriter xmlWriter = new XMLWriter(writer);
      try {
         xmlWriter.write(node);
         return writer.toString();
      }
      catch (IOException e) {
         System.out.println("Exception occurred while writing the xml document to a string.");
      }
      return null;
   }
}
