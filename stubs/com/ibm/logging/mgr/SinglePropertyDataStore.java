/*
 * Stand-in for the JLog trace library, which is not served by any package
 * registry: the members the toolkit calls, written from its callers.
 */
package com.ibm.logging.mgr;

import com.ibm.logging.LogIOException;

import java.io.InputStream;
import java.util.Properties;

/**
 * A logging profile read from a properties resource on the class path
 * ("/wstklog_console.properties": the leading slash names the class path root).
 */
public class SinglePropertyDataStore {
  final Properties props = new Properties();

  public SinglePropertyDataStore(String profile) throws LogIOException {
    InputStream in = SinglePropertyDataStore.class.getResourceAsStream(profile);
    if (in == null) {
      throw new LogIOException("Logging profile not found: " + profile);
    }
    try {
      props.load(in);
      in.close();
    } catch (java.io.IOException e) {
      throw new LogIOException(profile + ": " + e.getMessage());
    }
  }
}
