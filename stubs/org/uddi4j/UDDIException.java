/*
 * Stand-in for the uddi4j UDDI client library's exception, whose maker's
 * package is not used here: the members the toolkit calls, written from its
 * callers.
 */
package org.uddi4j;

import org.uddi4j.response.DispositionReport;

/**
 * A SOAP fault returned by a UDDI registry.
 */
public class UDDIException extends Exception {
  private final String faultCode;
  private final String faultString;
  private final String faultActor;
  private final Object detail;
  private final DispositionReport dispositionReport;

  public UDDIException(String faultCode, String faultString, String faultActor,
                       Object detail, DispositionReport dispositionReport) {
    super(faultString);
    this.faultCode = faultCode;
    this.faultString = faultString;
    this.faultActor = faultActor;
    this.detail = detail;
    this.dispositionReport = dispositionReport;
  }

  public String getFaultCode() {
    return faultCode;
  }

  public String getFaultString() {
    return faultString;
  }

  public String getFaultActor() {
    return faultActor;
  }

  public Object getDetail() {
    return detail;
  }

  /** The registry's disposition report, or null when the fault has none. */
  public DispositionReport getDispositionReport() {
    return dispositionReport;
  }
}
