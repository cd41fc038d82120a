/*
 * Checks Main.sepWSDL, which splits a WSDL into an implementation file holding the service and a
 * definitions file holding messages, port types and bindings. With schema file arguments, each
 * schema moves into its own file that the definitions file imports. QUOTE_WSDL is public because
 * WSDLMergeTest splits the same document.
 */
package com.ibm.wstk.wsdltool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ibm.wstk.Home;

/** WSDL split: implementation, definition and schema files. */
public class MainTest {
  /**
   * The tests look elements up by this namespace, so they find both prefixed and unprefixed WSDL
   * elements.
   */
  static final String WSDL = "http://schemas.xmlsoap.org/wsdl/";

  /** A WSDL whose elements carry the wsdl: prefix, with two schemas, as Axis writes it. */
  public static final String QUOTE_WSDL =
      "<wsdl:definitions xmlns:wsdl='" + WSDL + "' xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/'"
      + " xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:tns='urn:q' xmlns:a='urn:a' xmlns:b='urn:b'"
      + " targetNamespace='urn:q'>"
      + "<wsdl:types>"
      + "<xsd:schema targetNamespace='urn:a'><xsd:element name='A' type='xsd:string'/></xsd:schema>"
      + "<xsd:schema targetNamespace='urn:b'><xsd:element name='B' type='xsd:string'/></xsd:schema>"
      + "</wsdl:types>"
      + "<wsdl:message name='req'><wsdl:part name='p' element='a:A'/></wsdl:message>"
      + "<wsdl:portType name='QPT'><wsdl:operation name='q'><wsdl:input message='tns:req'/></wsdl:operation></wsdl:portType>"
      + "<wsdl:binding name='QBinding' type='tns:QPT'><soap:binding style='document' transport='http://schemas.xmlsoap.org/soap/http'/></wsdl:binding>"
      + "<wsdl:service name='QService'><wsdl:port name='Q' binding='tns:QBinding'>"
      + "<soap:address location='http://localhost:8080/wstk/services/Q'/></wsdl:port></wsdl:service>"
      + "</wsdl:definitions>";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  File write(String name, String text) throws Exception {
    File f = new File(tmp.getRoot(), name);
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return f;
  }

  Document read(String name) throws Exception {
    // getElementsByTagNameNS only finds elements in documents that this builder parses namespace
    // aware.
    return Main.builder.parse(new File(tmp.getRoot(), name));
  }

  String path(String name) {
    return new File(tmp.getRoot(), name).getPath();
  }

  @Test
  public void splitsAPrefixedWSDLWithTwoSchemas() throws Exception {
    File in = write("in.wsdl", QUOTE_WSDL);
    // The arguments are the input, impl path, def path, import location "def.wsdl", prefix "d", no
    // definitions namespace, and the same s.xsd path for both schema arguments. The namespace then
    // becomes the target namespace plus "/definitions", here urn:q/definitions.
    new Main().sepWSDL(in.getPath(), path("impl.wsdl"), path("def.wsdl"), "def.wsdl", "d",
                       null, path("s.xsd"), path("s.xsd"));

    Document impl = read("impl.wsdl");
    Element imp = (Element) impl.getElementsByTagNameNS(WSDL, "import").item(0);
    assertEquals("def.wsdl", imp.getAttribute("location"));
    assertEquals("urn:q/definitions", imp.getAttribute("namespace"));
    Element port = (Element) impl.getElementsByTagNameNS(WSDL, "port").item(0);
    // The port's binding reference is rewritten to the given prefix, which is declared for the
    // definitions namespace.
    assertEquals("d:QBinding", port.getAttribute("binding"));
    assertEquals("urn:q/definitions", port.lookupNamespaceURI("d"));
    assertEquals(0, impl.getElementsByTagNameNS(WSDL, "binding").getLength());

    Document def = read("def.wsdl");
    assertEquals("urn:q/definitions", def.getDocumentElement().getAttribute("targetNamespace"));
    assertEquals(0, def.getElementsByTagNameNS(WSDL, "service").getLength());
    assertEquals(0, def.getElementsByTagNameNS(WSDL, "types").getLength());
    assertEquals(1, def.getElementsByTagNameNS(WSDL, "binding").getLength());
    // each schema import names a file that was written, holding that schema
    NodeList imports = def.getElementsByTagNameNS(WSDL, "import");
    // One import is expected per schema. Although both schema arguments are the same path, each
    // import must name an existing file whose targetNamespace matches, here urn:a and urn:b.
    assertEquals(2, imports.getLength());
    for (int i = 0; i < imports.getLength(); i++) {
      Element e = (Element) imports.item(i);
      File xsd = new File(e.getAttribute("location"));
      assertTrue(xsd.getPath(), xsd.exists());
      assertEquals(e.getAttribute("namespace"),
          Main.builder.parse(xsd).getDocumentElement().getAttribute("targetNamespace"));
    }
  }

  @Test
  public void writesUTF8WhateverTheDefaultCharset() throws Exception {
    Home home = new Home();
    // Main runs in a separate JVM whose default charset is ISO-8859-1. Reading back the non-ASCII
    // documentation text unchanged shows that the files are written as UTF-8.
    home.options.add("-Dfile.encoding=ISO-8859-1");
    File in = write("in.wsdl", QUOTE_WSDL.replace("<wsdl:types>",
        "<wsdl:documentation>Cotação</wsdl:documentation><wsdl:types>"));
    assertEquals(0, home.run("com.ibm.wstk.wsdltool.Main", "-split", in.getPath(),
        "-impFN", path("impl.wsdl"), "-defFN", path("def.wsdl")));
    assertEquals("Cotação", read("def.wsdl").getElementsByTagNameNS(WSDL, "documentation")
        .item(0).getTextContent());
  }

  @Test
  public void withoutXsdFileTheTypesStayAndANonWSDLDocumentIsRefused() throws Exception {
    File in = write("in.wsdl", QUOTE_WSDL);
    // No import location, no prefix and no schema paths are given, only the namespace urn:other.
    // The types stay in the definitions file, and the prefix defaults to "definitions".
    new Main().sepWSDL(in.getPath(), path("impl.wsdl"), path("def.wsdl"), null, null,
                       "urn:other", null, null);
    Document def = read("def.wsdl");
    assertEquals(1, def.getElementsByTagNameNS(WSDL, "types").getLength());
    assertEquals("urn:other", def.getDocumentElement().getAttribute("targetNamespace"));
    Element port = (Element) read("impl.wsdl").getElementsByTagNameNS(WSDL, "port").item(0);
    assertEquals("definitions:QBinding", port.getAttribute("binding"));
    assertFalse(new File(tmp.getRoot(), "s.xsd").exists());

    // The root is not in the WSDL namespace, so sepWSDL finds no definitions and throws.
    File other = write("other.xml", "<definitions targetNamespace='urn:x'/>");
    try {
      new Main().sepWSDL(other.getPath(), path("i.wsdl"), path("d.wsdl"), null, null, null, null, null);
      fail();
    } catch (RuntimeException e) {
      assertEquals("No WSDL definition elements found", e.getMessage());
    }
  }
}
