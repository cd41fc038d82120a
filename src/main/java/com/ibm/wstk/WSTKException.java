package com.ibm.wstk;

import java.lang.reflect.InvocationTargetException;
import java.util.MissingResourceException;

import org.apache.axis.AxisFault;
import org.apache.axis.utils.XMLUtils;
import org.uddi4j.UDDIException;
import org.uddi4j.response.DispositionReport;
import org.uddi4j.transport.TransportException;
import org.w3c.dom.Element;

/**
 * General exception for use by various static methods in related classes.
 */

public class WSTKException extends Exception
{
  /**
   * The related throwable is kept in this field and is not passed to the superclass as a cause, so
   * getCause does not return it.
   */
  protected Throwable throwable = null;

  /**
   * Constructs a new WSTKException exception.
   */
  public WSTKException() {
    super();
  }

  /**
   * Constructs a new WSTKException exception with the specified detail message. 
   * @param msg - the detail message 
   */
  public WSTKException(String msg) {
    super(msg);
  }

  /**
   * Constructs a new WSTKException exception with the specified detail message
   * and the Throwable that the exception is related to.
   * @param msg - the detail message 
   * @param throwable - the Throwable type, such as an Exception or Error, that the exception is related to
   */
  public WSTKException(String msg, Throwable throwable) {
    super(msg);
    this.throwable = throwable;
  }

  /**
   * Returns the detail message of the exception.
   */
  public String getMessage(){
    // When no detail message was given, string concatenation turns the null into the text "null"
    // ahead of the nested details.
    String msg = super.getMessage();

    if(throwable != null){
      msg += "\n" +
             "------------------------------------------------------------------------------\n" +
             "  Nested exception is: \n\n  " +
                        throwable.toString() +
             "\n";
        // These branches are exclusive and the first matching type adds its details, so the order
        // of the checks matters.
        if(throwable instanceof MissingResourceException){
            MissingResourceException mre = (MissingResourceException)throwable;
            msg +=	" - " + mre.getKey() + "\n" +	"\t" +
                       "[Class Name: " + mre.getClassName() + "]";
        }
        else if(throwable instanceof InvocationTargetException){
            InvocationTargetException ite = (InvocationTargetException)throwable;
            msg +=	" - " + ite.getTargetException().toString();
        }
        else if(throwable instanceof UDDIException){
            UDDIException ue = (UDDIException)throwable;
            msg += ":\n" +
                    "    Fault code=" + ue.getFaultCode() + "\n" +
                    "    Fault string=" + ue.getFaultString() + "\n" +
                    "    Fault actror=" + ue.getFaultActor() + "\n" +
                    "    Detail=" + ue.getDetail();
            DispositionReport dr;
            // The disposition report is added only when the UDDI exception carries one.
            if ((dr = ue.getDispositionReport()) !=  null) {
                msg += "\n    DispositionReport:\n" +
                    "      ErrCode=" + dr.getErrCode() + "\n" +
                    "      ErrInfoText=" + dr.getErrInfoText();
            }

        }
        else if(throwable instanceof AxisFault){
            AxisFault axisFault = (AxisFault)throwable;
            msg += getAxisFaultMessage(axisFault);
        }
        else if(throwable instanceof TransportException){
            // A transport exception adds details only when it wraps an AxisFault. Otherwise only
            // its toString, added above, appears.
            Exception e = ((TransportException)throwable).getException();
            if(e instanceof AxisFault){
                AxisFault axisFault = (AxisFault)e;
                msg += getAxisFaultMessage(axisFault);
            }
        }
      }

    return msg;
  }

  /**
   * Returns the Throwable that the exception is related to, if any.
   */
  public Throwable getTargetException(){
      return throwable;
  }

  
  /**
   * Returns the AxisFault message
   */
  protected String getAxisFaultMessage(AxisFault fault){
    // faultDetail shows the details object's own toString. The readable XML form is appended
    // below.
    String message =
        "AxisFault\n" +
        "  faultCode: "+  fault.getFaultCode() + "\n"+
        "  faultString: " + fault.getFaultString() + "\n"+
        "  faultActor: " + fault.getFaultActor() + "\n"+
        "  faultDetail: " + fault.getFaultDetails() + "\n";

    // Each detail element is serialized as XML only when the details are an Element array.
    if (fault.getFaultDetails() instanceof Element[]) {
        Element[] elements = fault.getFaultDetails();
        for (int i = 0; i < elements.length; i++) {
          message += (XMLUtils.ElementToString(elements[i]));
        }
        return message;
    }

    return message;
  }
}
