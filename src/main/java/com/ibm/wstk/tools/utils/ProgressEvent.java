package com.ibm.wstk.tools.utils;

/**
   Telemetry and status events are delivered using this ProgressEvent object.
   The event type is a reference to one of the <code>RESULT</code>,
   <code>STATUS</code>,<code>TRACE</code>,<code>EXCEPTION</code> types.
   The severity is a reference to one of the <code>WNG</code>, <code>ERR</code>, <code>INF</code>,
   constants.
   
   @see ProgressManager the event dispatcher
   @see IProgressListener
 */

public class ProgressEvent {
 /**
  * Types are the codes 0 to 3. Severities are single bits, 0x1, 0x4 and 0x8, so no two share a
  * bit.
  */
 public static final byte RESULT = 0;
 public static final byte STATUS = 1;
 public static final byte TRACE = 2;
 public static final byte EXCEPTION = 3;

 public static final int INF = 0x1;
 public static final int WNG = 0x4;
 public static final int ERR = 0x8;

 protected byte fType;
 protected int fSeverity;
 protected String fMessage;
 /**
  * Stays null for every event not built from a Throwable.
  */
 protected Throwable fException = null;

/**
  Construct the event
  @param messageType such as <code>TRACE</code>
  @param messageString the message associated with the event
  @param messageSeverity one of <code>INF</code>, <code>WNG</code>, and <code>ERR</code>
 */
 public  ProgressEvent(byte messageType,String messageString,int messageSeverity) {
        // Values are stored as given; nothing checks them against the constants above.
        fType = messageType;
        fSeverity = messageSeverity;         
	fMessage = messageString;
 }


 /**
    Constructs an event with severity <code>INF</code>.
    @param messageType such as <code>TRACE</code> and <code>STATUS</code>
    @param messageString associated string with the event
 */
 public ProgressEvent(byte messageType,String messageString) {
	fType = messageType;
	fSeverity = INF;
	fMessage = messageString;
 }
 
 /**
    Constructs a ProgressEvent that reports an exception.
    The event type is set to <code>EXCEPTION</code> and the severity to <code>ERR</code>;
    the message is taken from the exception.
 */
 public ProgressEvent(Throwable t) {
   // The message is whatever getMessage returns and may be null.
   fType = EXCEPTION;
   fSeverity = ERR;
   fMessage = t.getMessage();
   fException = t;
 }
    
 public byte getType() {
	return fType;
 }
    
 
 public int getSeverity() {
	return fSeverity;
 }

 public String getMessage() {
 	return fMessage;
 }
 
/**
   Get the exception that was thrown.
 */
 public Throwable getException() { return fException; }

}
