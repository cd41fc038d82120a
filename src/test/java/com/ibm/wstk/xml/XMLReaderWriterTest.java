/*
 * Checks the com.ibm.wstk.xml readers and writers. A document read from a string keeps its
 * namespace, and it is written back to a string and to a file. The file is read again both by path
 * and by URL, and after that the file must no longer be open.
 */
package com.ibm.wstk.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.ibm.wstk.Home;
import org.w3c.dom.Document;

/** The xml readers and writers: strings, files and URLs, namespace aware. */
public class XMLReaderWriterTest {

  @Test
  public void documentsGoThroughStringsFilesAndURLs() throws Exception {
    // The prefixed root gives a namespace URI and a local name, which shows that the string reader
    // parses namespace aware.
    Document d = new XMLStringReader().read("<p:a xmlns:p='urn:p'><b>t</b></p:a>");
    assertEquals("urn:p", d.getDocumentElement().getNamespaceURI());
    assertEquals("a", d.getDocumentElement().getLocalName());

    String text = new XMLStringWriter().write(d);
    assertTrue(text, text.contains("<b>t</b>"));

    File f = File.createTempFile("xml", ".xml");
    new XMLFileWriter().write(f.getPath(), d);
    assertEquals("urn:p", XMLFileReader.read(f.getPath()).getDocumentElement().getNamespaceURI());
    assertEquals("b", new XMLURLReader().read(f.toURI().toURL()).getDocumentElement()
        .getFirstChild().getNodeName());
    // Home.isOpen must report the file closed once the file writer and both readers are done with
    // it.
    assertFalse(Home.isOpen(f));

    // Malformed input makes the string reader return null instead of throwing.
    assertNull(new XMLStringReader().read("<a><b></a>"));
  }
}
