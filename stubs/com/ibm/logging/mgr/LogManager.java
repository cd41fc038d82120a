/*
 * Stand-in for the JLog trace library, which is not served by any package
 * registry: the members the toolkit calls, written from its callers.
 */
package com.ibm.logging.mgr;

import com.ibm.logging.LogIOException;
import com.ibm.logging.TraceLogger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Properties;

/**
 * Makes trace loggers from a profile. A profile entry for a logger reads:
 * <pre>
 * TraceLogger.group=wstkGroup
 * TraceLogger.isLogging=true
 * TraceLogger.file=wstk.log      (optional; the console otherwise)
 * </pre>
 */
public class LogManager {
  private final Properties props;

  private LogManager(Properties props) {
    this.props = props;
  }

  public static LogManager getManager(SinglePropertyDataStore ds) {
    return new LogManager(ds.props);
  }

  /**
   * A logger that logs when the profile puts it in the group and switches it on.
   */
  public TraceLogger getTraceLogger(String name, String group) throws LogIOException {
    TraceLogger logger = new TraceLogger(name, group);
    logger.isLogging = group.equals(props.getProperty(name + ".group"))
                       && "true".equalsIgnoreCase(props.getProperty(name + ".isLogging"));
    String file = props.getProperty(name + ".file");
    if (logger.isLogging && file != null) {
      try {
        logger.setOutput(new PrintStream(new FileOutputStream(file, true), true));
      } catch (IOException e) {
        throw new LogIOException(file + ": " + e.getMessage());
      }
    }
    return logger;
  }
}
