/*
 * Stand-in for the identity step that the larger toolkit runs before ContractHandler,
 * which this tree does not hold: it names the caller's profile. Put it in a service's
 * request flow after org.apache.axis.handlers.http.HTTPAuthHandler, which reads the
 * caller's HTTP basic authentication.
 */
package com.ibm.wstk.stubs;

import com.ibm.wstk.axis.handlers.HandlerConstants;
import com.ibm.wstk.axis.handlers.TokenConst;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;

/**
 * Sets the token user name and the profile key (ws.utility.profile.key) to the caller's
 * user name; a caller without one gets neither.
 */
public class ProfileKeyHandler extends BasicHandler implements HandlerConstants {
  public void invoke(MessageContext msgContext) throws AxisFault {
    String user = msgContext.getUsername();
    if (user != null) {
      msgContext.setProperty(TokenConst.PROP_USERNAME, user);
      msgContext.setProperty(PROP_PROFILE_KEY, user);
    }
  }
}
