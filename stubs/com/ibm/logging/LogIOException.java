/*
 * Stand-in for the JLog trace library, which is not served by any package
 * registry: the members the toolkit calls, written from its callers.
 */
package com.ibm.logging;

/**
 * Thrown when a logging profile cannot be read.
 */
public class LogIOException extends Exception {
  public LogIOException(String msg) {
    super(msg);
  }
}
