/*
 * Serializes a DOM Document as XML text to a caller-supplied Writer using the Apache Xerces
 * serializer.
 */
package com.ibm.wstk.xml;

import java.io.IOException;
import java.io.Writer;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

public class XMLWriter {

   private XMLSerializer xmlSerializer;

   public XMLWriter(Writer writer) {
      OutputFormat format  = new OutputFormat();
      
      format.setMethod("xml");
      format.setPreserveSpace(true);
      format.setIndent(2);
      
      // This class never closes the writer, so the caller owns it and must close it.
      xmlSerializer = new XMLSerializer(writer, format);
   }

   public void write(Document document) throws IOException {
      xmlSerializer.serialize(document);
   }
}
