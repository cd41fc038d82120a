/*
 * Stand-in for the JLog trace library, which is not served by any package
 * registry: the members the toolkit calls, written from its callers.
 */
package com.ibm.logging;

import java.io.PrintStream;
import java.util.Date;

/**
 * Writes entry, text and exit trace lines while isLogging is true, to the
 * console or to the stream a log manager hands it.
 */
public class TraceLogger {
  public boolean isLogging = true;

  private final String name;
  private final String description;
  private String organization;
  private String product;
  private PrintStream out = System.out;

  public TraceLogger(String name, String description) {
    this.name = name;
    this.description = description;
  }

  public void setOrganization(String organization) {
    this.organization = organization;
  }

  public void setProduct(String product) {
    this.product = product;
  }

  /** Where the lines go; System.out by default. */
  public void setOutput(PrintStream out) {
    this.out = out;
  }

  public void entry(long type, Object obj, String method, Object[] args) {
    StringBuffer sb = new StringBuffer("ENTRY (");
    for (int i = 0; args != null && i < args.length; i++) {
      sb.append(i > 0 ? ", " : "").append(args[i]);
    }
    write(type, obj, method, sb.append(")").toString());
  }

  public void text(long type, Object obj, String method, String text) {
    write(type, obj, method, text);
  }

  public void exit(long type, Object obj, String method, int ret) {
    write(type, obj, method, "EXIT " + ret);
  }

  private void write(long type, Object obj, String method, String text) {
    if (!isLogging) {
      return;
    }
    String cls = obj instanceof Class ? ((Class) obj).getName()
                                      : (obj == null ? "" : obj.getClass().getName());
    out.println(new Date() + " " + name + " [" + type + "] " + cls + "." + method + " " + text);
    out.flush();
  }
}
