/*
 * Wraps a character Reader in a SAX InputSource and parses it into a namespace-aware,
 * non-validating DOM Document. Each call to read obtains a new DocumentBuilder from the static
 * getDocumentBuilder, which other classes can also call.
 */
package com.ibm.wstk.xml;

import java.io.Reader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLReader {
   private InputSource inputSource;

   public XMLReader(Reader reader) {
      inputSource = new InputSource(reader);
   }

   public Document read() throws java.io.IOException {
      Document doc   = null;
      DocumentBuilder builder = getDocumentBuilder();

      // getDocumentBuilder returns null when the factory cannot create a builder, and read then
      // returns null without parsing.
      if (builder != null) {
         try {
            doc = builder.parse(inputSource);
         } catch (SAXException se) {
            System.out.println("Exception parsing WSDL document.");
            se.printStackTrace();
         }
      }
      return doc;
   }
   
   public static DocumentBuilder getDocumentBuilder() {
      DocumentBuilderFactory factory = null;
      DocumentBuilder builder        = null;

      factory = DocumentBuilderFactory.newInstance();
      factory.setValidating(false);
      factory.setNamespaceAware(true);
      // keep external entities and DTDs from being loaded
      try {
         factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      } catch (Exception fe) {
         // parser does not support these features
      }
      try {
         builder = factory.newDocumentBuilder();
      } catch (Exception pce) {
         // ignore
      }
      return builder;
   }
}
