/*
 * Checks that Tools.parseStream reports parse problems through a GenericXMLErrorHandler whose
 * output method is overridden to collect each message. It also checks that serializing to a writer
 * keeps attributes and child text, and that serializing to a file under a missing folder throws
 * IOException.
 */
package com.ibm.wstk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/** Parsing through a GenericXMLErrorHandler, and serializing. */
public class ToolsTest {

  /**
   * The system id gives each handler message a location to name, written as
   * "file:/doc.xml:line:column".
   */
  static InputSource source(String xml) {
    InputSource in = new InputSource(new ByteArrayInputStream(xml.getBytes()));
    in.setSystemId("file:/doc.xml");
    return in;
  }

  @Test
  public void errorsReachOutputAndAFatalErrorEndsTheParse() throws Exception {
    final List<String> out = new ArrayList<String>();
    GenericXMLErrorHandler handler = new GenericXMLErrorHandler() {
      public void output(String s) {
        out.add(s);
      }
    };
    // validation without a grammar reports recoverable errors and goes on
    Document d = Tools.parseStream(source("<a><b/></a>"), true, handler);
    assertEquals("a", d.getDocumentElement().getTagName());
    assertTrue(out.toString(), out.get(0).startsWith("[Error] file:/doc.xml:1:3: Document is invalid"));

    out.clear();
    try {
      Tools.parseStream(source("<a>\n<b></a>"), false, handler);
      fail();
    } catch (SAXParseException e) {
      assertEquals(1, out.size());
      assertTrue(out.get(0), out.get(0).startsWith("[Fatal Error] file:/doc.xml:2:"));
    }
  }

  @Test
  public void aFileThatCannotBeWrittenFails() throws Exception {
    // A null handler is accepted for input that parses without errors.
    Document d = Tools.parseStream(source("<a/>"), false, null);
    try {
      Tools.serializeToFile(new File("/no/such/folder/a.xml"), d.getDocumentElement());
      fail();
    } catch (IOException e) {
      // the caller learns that nothing was written
    }
  }

  @Test
  public void serializesAParsedDocument() throws Exception {
    Document d = Tools.parseStream(source("<a x='1'><b>t</b></a>"), false, null);
    StringWriter w = new StringWriter();
    Tools.serializeToWriter(w, d.getDocumentElement());
    assertTrue(w.toString(), w.toString().contains("<a x=\"1\">"));
    assertTrue(w.toString().contains("<b>t</b>"));
  }
}
