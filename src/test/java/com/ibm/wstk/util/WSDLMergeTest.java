/*
 * Splits MainTest's sample WSDL into an implementation file that imports a definitions file, then
 * runs WSDLMerge.main on the implementation file. The merged WSDL is read from a captured
 * System.out, and the test checks that the imported messages, port types and bindings now sit
 * beside the service and that no import remains.
 */
package com.ibm.wstk.util;

import static org.junit.Assert.assertTrue;

import com.ibm.wstk.wsdltool.Main;
import com.ibm.wstk.wsdltool.MainTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** WSDL merge: one WSDL from a document and the definitions it imports. */
public class WSDLMergeTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void printsTheImportedMessagesPortTypesAndBindingsWithTheServices() throws Exception {
    File in = new File(tmp.getRoot(), "in.wsdl");
    Files.write(in.toPath(), MainTest.QUOTE_WSDL.getBytes(StandardCharsets.UTF_8));
    File impl = new File(tmp.getRoot(), "impl.wsdl");
    File def = new File(tmp.getRoot(), "def.wsdl");
    // The definitions file's URI is used as the import location, so the merge can find the file
    // from any working directory.
    new Main().sepWSDL(in.getPath(), impl.getPath(), def.getPath(), def.toURI().toString(), null,
                       null, null, null);

    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // Standard output goes to a UTF-8 buffer while the merge runs, and it is restored in the
    // finally block even if main throws.
    System.setOut(new PrintStream(buf, true, "UTF-8"));
    try {
      WSDLMerge.main(new String[] { impl.getPath() });
    } finally {
      System.setOut(out);
    }
    String merged = buf.toString("UTF-8");
    assertTrue(merged, merged.contains("<wsdl:message name=\"req\">"));
    assertTrue(merged.contains("<wsdl:portType name=\"QPT\">"));
    assertTrue(merged.contains("<wsdl:binding name=\"QBinding\""));
    assertTrue(merged.contains("<wsdl:service name=\"QService\">"));
    assertTrue(!merged.contains("wsdl:import"));
  }
}
