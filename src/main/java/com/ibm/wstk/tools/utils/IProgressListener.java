package com.ibm.wstk.tools.utils;

/** 
     Listener that is called whenever an operation occurs.
     The result value, intermediate traces and status messages are 
     transmitted using progress events. There can
     be zero or more instances of each event type.
     @see ProgressEvent
*/

public interface IProgressListener {
 /**
    Called whenever a message is to be delivered
    @param event The event that encapsulates the message type, a message string and severity
  */
  public void progress(ProgressEvent event);
 
}
