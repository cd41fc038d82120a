/*
 * Builds a JarHandler on a temporary home, adds one properties file three times under different
 * targets and default locales, writes the WAR, and lists its entry names. The result shows that
 * targets below <home>/warfile become paths relative to that folder. It also shows that
 * resource.properties is renamed with the locale current when addFile runs, and that a target
 * outside the warfile folder yields no entry.
 */
package com.ibm.wstk.tools.deployment;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.junit.Test;

/** The entries a WAR gets from the files copied under the home's warfile folder. */
public class JarHandlerTest {

  @Test
  public void entriesAreNamedBelowTheWarfileAndTheResourceBundleAfterTheLocale() throws Exception {
    File home = Files.createTempDirectory("home").toFile();
    File props = new File(home, "resource.properties");
    Files.write(props.toPath(), "k=v".getBytes());
    Locale locale = Locale.getDefault();
    JarHandler jar = new JarHandler(home.getPath());
    try {
      // The locale is read at addFile time, not at write: en gives resource_en.properties and
      // de_CH gives resource_de_CH.properties.
      Locale.setDefault(new Locale("en"));
      jar.addFile(props.getPath(), home + "/warfile/WEB-INF/classes");
      Locale.setDefault(new Locale("de", "CH"));
      jar.addFile(props.getPath(), home + "/warfile");
    } finally {
      // Restoring the locale in finally keeps the changed default out of other tests.
      Locale.setDefault(locale);
    }
    // /elsewhere lies outside the warfile folder, and the expected list has no third entry for it.
    jar.addFile(props.getPath(), "/elsewhere");
    File war = new File(home, "x.war");
    jar.write(war.getPath());

    List<String> names = new ArrayList<String>();
    JarInputStream in = new JarInputStream(Files.newInputStream(war.toPath()));
    for (JarEntry e; (e = in.getNextJarEntry()) != null; ) {
      names.add(e.getName());
    }
    in.close();
    // Sorting makes the comparison independent of the order in which entries were written.
    Collections.sort(names);
    assertEquals("[WEB-INF/classes/resource_en.properties, resource_de_CH.properties]",
        names.toString());
  }
}
