/*
 * Runs the WSTKConstants main class as a separate JVM on a fresh copy of the toolkit home through
 * Home.run, and checks its set, get, listing and usage commands against lib/wstkProperties.xml.
 * Each run is a new process, so a check sees only what the settings file holds after the commands
 * before it. Edits made with Home.write likewise affect every later run in the same test. Home.run
 * returns the exit code and leaves the merged stdout and stderr in home.output.
 */
package com.ibm.wstk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The settings tool, run on a toolkit home as the README starts it. */
public class WSTKConstantsTest {

  @Test
  public void setRewritesTheSettingsFileAndGetListAndUsageReadIt() throws Exception {
    Home home = new Home();
    // set takes the settings-file name wstk.port, while get below reads the same value under the
    // constant's name SERVER_PORT.
    assertEquals(0, home.run("com.ibm.wstk.WSTKConstants", "set", "wstk.port", "9090"));
    assertTrue(home.read("lib/wstkProperties.xml").contains("<wstk.port>9090</wstk.port>"));

    assertEquals(0, home.run("com.ibm.wstk.WSTKConstants", "get", "SERVER_PORT"));
    assertEquals("9090", home.output.trim());
    // An unknown constant name makes the tool exit with code 8.
    assertEquals(8, home.run("com.ibm.wstk.WSTKConstants", "get", "NO_SUCH_FIELD"));

    // With no arguments the tool prints the constants as NAME=value lines.
    assertEquals(0, home.run("com.ibm.wstk.WSTKConstants"));
    assertTrue(home.output, home.output.contains("SERVER_PORT=9090"));
    assertTrue(home.output.contains("SELECTED_SERVER=tomcat"));

    // the server setting is read for the selected server
    assertEquals(0, home.run("com.ibm.wstk.WSTKConstants", "set", "tomcat.server", "main"));
    // SERVER_SERVER is read from the key prefixed by the selected server, tomcat here, so setting
    // tomcat.server changes it.
    assertEquals(0, home.run("com.ibm.wstk.WSTKConstants", "get", "SERVER_SERVER"));
    assertEquals("main", home.output.trim());

    assertEquals(0, home.run("com.ibm.wstk.WSTKConstants", "-?"));
    assertTrue(home.output.startsWith("Usage:"));
  }

  @Test
  public void setEscapesValuesKeepsTheLogProfileAndWithoutTKHomeWritesUnderTheSavedHome() throws Exception {
    Home home = new Home();
    // Adds a wstk.log element before the closing wstk tag, so the test can check that set keeps
    // elements it does not touch.
    home.write("lib/wstkProperties.xml", home.read("lib/wstkProperties.xml").replace("</wstk>",
        "<wstk.log>/wstklog_file.properties</wstk.log></wstk>"));
    // The value holds &, < and >, which the XML file must store escaped; get must give back the
    // original text.
    assertEquals(0, home.run("com.ibm.wstk.WSTKConstants", "set", "uddi.inquiry.otheruddi", "http://h/i?a=1&b=<2>"));
    assertEquals(0, home.run("com.ibm.wstk.WSTKConstants", "get", "UDDI_INQUIRY_URL"));
    assertEquals("http://h/i?a=1&b=<2>", home.output.trim());
    assertTrue(home.read("lib/wstkProperties.xml").contains("<wstk.log>/wstklog_file.properties</wstk.log>"));

    // without -DTK_HOME, the saved home: "." in a home that no tool has run on yet
    home.options.clear();
    // Without -DTK_HOME the tool falls back to ".", and Home.run starts the process in the home,
    // so the write still lands in this lib/wstkProperties.xml.
    assertEquals(0, home.run("com.ibm.wstk.WSTKConstants", "set", "wstk.port", "9191"));
    assertTrue(home.read("lib/wstkProperties.xml").contains("<wstk.port>9191</wstk.port>"));
  }

  @Test
  public void aLogProfileTracesTheEnvironmentToTheConsoleOrAFile() throws Exception {
    Home home = new Home();
    String settings = home.read("lib/wstkProperties.xml");
    // The console profile makes logEnvironment write its ENTRY and EXIT trace lines to the process
    // output.
    home.write("lib/wstkProperties.xml", settings.replace("</wstk>",
        "<wstk.log>/wstklog_console.properties</wstk.log></wstk>"));
    assertEquals(0, home.run("com.ibm.wstk.WSTKConstants", "get", "SERVER_PORT"));
    assertTrue(home.output, home.output.contains("WSTKConstants.logEnvironment ENTRY (/wstklog_console.properties)"));
    assertTrue(home.output.contains("logEnvironment EXIT 1"));

    home.write("lib/wstkProperties.xml", settings.replace("</wstk>",
        "<wstk.log>/wstklog_file.properties</wstk.log></wstk>"));
    // With the file profile the trace goes to wstk.log in the home, so the output holds only the
    // value: 8080 from the shipped settings.
    assertEquals(0, home.run("com.ibm.wstk.WSTKConstants", "get", "SERVER_PORT"));
    assertEquals("8080", home.output.trim());
    assertTrue(home.read("wstk.log").contains("Runtime environemnt constants have been logged."));

    // without a profile the logger stays off
    home.write("lib/wstkProperties.xml", settings);
    home.file("wstk.log").delete();
    assertEquals(0, home.run("com.ibm.wstk.WSTKConstants", "get", "SERVER_PORT"));
    assertEquals("8080", home.output.trim());
  }
}
