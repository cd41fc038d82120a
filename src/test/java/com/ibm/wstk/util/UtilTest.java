/*
 * Checks the static Util helpers: wildcard matching with escapes, https and http URL building,
 * finding a stream first as a file and then on the class path, and the shared MBean server.
 */
package com.ibm.wstk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;

/** The helpers the tools and the runtime rest on. */
public class UtilTest {

  @Test
  public void isLikeMatchesWildcardsAndEscapes() {
    // "*" matches the rest of the text and "?" matches exactly one character. The whole text must
    // match, so a pattern that is only a prefix fails.
    assertTrue(Util.isLike("/tk/services/demos/echo", "/tk/services/demos/*"));
    assertTrue(Util.isLike("/tk/services/demos/echo", "/tk/services/demos/ec?o"));
    assertFalse(Util.isLike("/tk/services/demos/echo", "/tk/services/demos/ech"));
    assertFalse(Util.isLike("echo", "ech?o"));
    // A backslash makes the next "*" an ordinary character.
    assertTrue(Util.isLike("a*b", "a\\*b"));
    assertFalse(Util.isLike("axb", "a\\*b"));
    assertFalse(Util.isLike("a", "a*\\b"));
  }

  @Test
  public void createHttpsURLKeepsAGivenPortAndTakesAnAddressWithoutAPath() {
    // A missing port becomes 443, and a given port is kept.
    assertEquals("https://h:443/x", Util.createHttpsURL("https://h/x"));
    assertEquals("https://h:8443/x", Util.createHttpsURL("https://h:8443/x"));
    assertEquals("https://h:443", Util.createHttpsURL("https://h"));
  }

  @Test
  public void formatURLPutsTheWebappNameInFrontOnce() {
    // "/wstk" is put in front of any path that does not already start with it, so "/other/x"
    // becomes "/wstk/other/x".
    assertEquals("http://h:81/wstk/services/Echo", Util.formatURL("h", "81", "services/Echo"));
    assertEquals("http://h:81/wstk/services/Echo", Util.formatURL("h", "81", "/wstk/services/Echo"));
    assertEquals("http://h:81/wstk/other/x", Util.formatURL("h", "81", "/other/x"));
  }

  @Test
  public void getInputStreamReadsAFileThenTheClassPathAndElseFails() throws Exception {
    File f = File.createTempFile("util", ".txt");
    Files.write(f.toPath(), "x".getBytes());
    InputStream in = Util.getInputStream(f.getPath());
    assertEquals('x', in.read());
    in.close();
    in = Util.getInputStream("wstklog_console.properties");
    assertNotNull(in);
    in.close();
    try {
      Util.getInputStream("no/such/resource.xml");
      fail();
    } catch (FileNotFoundException e) {
      // The exception's message ends with the name that was asked for.
      assertTrue(e.getMessage().endsWith("no/such/resource.xml"));
    }
  }

  @Test
  public void getMBeanServerKeepsOneServerOfTheToolkitDomain() {
    assertSame(Util.getMBeanServer(), Util.getMBeanServer());
    // Every call returns the same server, whose default domain is ETTK.
    assertEquals("ETTK", Util.getMBeanServer().getDefaultDomain());
  }
}
