package com.ibm.wstk.axis;

import org.apache.axis.MessageContext;
import org.apache.axis.message.SOAPHeaderElement;

/** A service for the runtime tests: it reports what the engine and the handlers did. */
public class Probe {
  public String echo(String s) {
    return "echo:" + s;
  }

  public String concat(String a, String b) {
    return a + b;
  }

  /** Which engine serves the call. */
  public String engine() {
    return String.valueOf(System.identityHashCode(MessageContext.getCurrentContext().getAxisEngine()));
  }

  /** A property of the call's message context. */
  public String property(String name) {
    return String.valueOf(MessageContext.getCurrentContext().getProperty(name));
  }

  /** The text of a header of the request. */
  public String header(String namespace, String localName) throws Exception {
    SOAPHeaderElement h = MessageContext.getCurrentContext().getRequestMessage().getSOAPEnvelope()
        .getHeaderByName(namespace, localName, true);
    return h == null ? null : h.getAsDOM().getTextContent();
  }

  public String quote(String tickerSymbol) {
    return tickerSymbol;
  }
}
