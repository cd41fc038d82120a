/*
 * Parses the named file into a DOM Document through XMLReader.
 */
package com.ibm.wstk.xml;

import java.io.FileReader;

import org.w3c.dom.Document;

public class XMLFileReader {
   public static Document read(String fileName) throws java.io.IOException {
      Document doc         = null;
      FileReader fileReader = new FileReader(fileName);
      try {
         XMLReader reader      = new XMLReader(fileReader);
         doc = reader.read();
      } finally {
         fileReader.close();
      }
      return doc;
   }
}
