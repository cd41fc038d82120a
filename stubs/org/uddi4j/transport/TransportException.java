/*
 * Stand-in for the uddi4j UDDI client library's transport exception, whose
 * maker's package is not used here: the members the toolkit calls, written
 * from its callers.
 */
package org.uddi4j.transport;

/**
 * Wraps the exception the transport to a UDDI registry raised.
 */
public class TransportException extends Exception {
  private final Exception exception;

  public TransportException(Exception exception) {
    super(String.valueOf(exception));
    this.exception = exception;
  }

  public Exception getException() {
    return exception;
  }
}
