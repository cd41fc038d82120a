/*
 * Parses an in-memory XML string into a DOM Document by wrapping it in a StringReader for
 * XMLReader.
 */
package com.ibm.wstk.xml;

import java.io.IOException;
import java.io.StringReader;

import org.w3c.dom.Document;

public class XMLStringReader {
   public XMLStringReader() {
   }

   public Document read(String nodeString) {
      Document doc      = null;
      StringReader reader = new StringReader(nodeString);
      try {
         XMLReader xmlReader = new XMLReader(reader);
         doc = xmlReader.read();
      }
      catch (IOException e) {
         System.out.println("Exception occurred while reading document from string.");
      }
      return doc;
   }
}
