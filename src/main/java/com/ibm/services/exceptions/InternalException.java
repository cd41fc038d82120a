package com.ibm.services.exceptions;

/**
 * The InternalException class is used to represent a variety of exceptions
 * that are internal to the services.
 */
public class InternalException extends RuntimeException {

  /**
   * The type is not checked against the TYPE_ constants, so any int is accepted.
   */
  protected int type;
  protected Throwable originException;

  /*
   * Values for the exception type.
   */
  public static final int TYPE_UNKNOWN = 0x00000000;
  /**
   * Any new type needs its own case in toString, otherwise it prints as TYPE_UNKNOWN.
   */
  public static final int TYPE_DB_ERROR = 0x10000001;
  public static final int TYPE_CONTRACT_DETAILS_UNEXPECTED_EMPTY = 0x10000002;
  public static final int TYPE_LISTERROR_PROVIDER_CONTRACTS = 0x10000003;
  public static final int TYPE_XML_FILE_NOT_FOUND = 0x10000004;

  /**
   * Constructs an InternalException of the indicated type.
   *
   * The type must be in the range defined in the InternalException class.
   */
  public InternalException(int type) {
      // With no origin, toString prints only the class name and the type.
      this(type, null);
  }


  /**
   * Constructs an InternalException of the indicated type.
   *
   * The type must be in the range defined in the InternalException class.
   */
  public InternalException(int type, Throwable originException) {
      this.setType(type);
      this.setOriginException(originException);
  }


  /**
   * Returns the origin Throwable object, or null if not set.
   */
  public Throwable getOriginException() {
      return originException;
  }


  /**
   * Returns the exception type.
   *
   * @return the type.
   */
  public int getType() {
      return type;
  }


  /**
   * Sets the origin Throwable exception that caused this exception.
   */
  public void setOriginException(Throwable newOriginException) {
      originException = newOriginException;
  }


  /**
   * Sets the exception type.
   */
  public void setType(int newType) {
      type = newType;
  }


   /**
    * No detail message is passed to the superclass, so this type name and the origin are all the
    * text the exception carries.
    */
   public String toString()   {
      
      String ret = this.getClass().getName() + ": ";

      switch (type) {
      case TYPE_DB_ERROR:
          ret += "TYPE_DB_ERROR";
          break;
      case TYPE_CONTRACT_DETAILS_UNEXPECTED_EMPTY:
          ret += "TYPE_CONTRACT_DETAILS_UNEXPECTED_EMPTY";
          break;
      case TYPE_LISTERROR_PROVIDER_CONTRACTS:
          ret += "TYPE_LISTERROR_PROVIDER_CONTRACTS";
          break;
      case TYPE_XML_FILE_NOT_FOUND:
          ret += "TYPE_XML_FILE_NOT_FOUND";
          break;
      default:
          ret += "TYPE_UNKNOWN";
      }


      // The origin is appended on a new line only when one was set.
      if (originException != null) {
          ret += "\nOrigin exception: ";
          ret += originException.toString();
      }

      return ret;
   }

}
