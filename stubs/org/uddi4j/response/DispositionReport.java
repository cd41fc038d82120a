/*
 * Stand-in for the uddi4j UDDI client library's disposition report, whose
 * maker's package is not used here: the members the toolkit calls, written
 * from its callers.
 */
package org.uddi4j.response;

/**
 * The error code and text a UDDI registry reports with a fault.
 */
public class DispositionReport {
  private final String errCode;
  private final String errInfoText;

  public DispositionReport(String errCode, String errInfoText) {
    this.errCode = errCode;
    this.errInfoText = errInfoText;
  }

  public String getErrCode() {
    return errCode;
  }

  public String getErrInfoText() {
    return errInfoText;
  }
}
