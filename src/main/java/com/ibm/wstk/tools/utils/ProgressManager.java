package com.ibm.wstk.tools.utils;

import java.util.Enumeration;
import java.util.Vector;

/** A singleton object that dispatches diagnostic events to progress listeners.
    The
    protocol for operation relies on the following:
    <ul>
    <li>each source is responsible for obtaining the Singleton instance.</li>
    <li>a listener is added by calling <code>addListener</code>
    </li>
    <li>
    Events are delivered to the listeners in the order in which they were added
    </li>
    </ul>
  @see ProgressEvent
 */
public class ProgressManager {
  /**
   * Created on the first getInstance call and kept from then on; there is no reset.
   */
  private static ProgressManager fInstance;
  private Vector fListeners = new Vector(4,4);


/**
   Returns the singleton instance of the dispatcher
 */
 public static ProgressManager getInstance() {
    if (fInstance == null) {
    	fInstance = new ProgressManager();
    }
    return fInstance;
 }

 protected ProgressManager() {
 }
    
/**
   Add a listener to the end of the list of listeners.
   @param listener the observer that will be notified whenever a diagnostic
           event occurs
 */
 public void addListener(IProgressListener listener) {
    // Duplicates are not checked, so a listener added twice receives each event twice. There is no
    // way to remove a listener.
    fListeners.addElement(listener);
 }

/**
   Delivers the event to every registered listener.
   @param event the diagnostic event
 */
 public void sendEvent(ProgressEvent event) {
   // Listeners run on the caller's thread in the order they were added. An exception thrown by one
   // listener stops delivery to the ones after it.
   for (Enumeration e = fListeners.elements(); e.hasMoreElements(); ) {
	   IProgressListener listener = (IProgressListener) e.nextElement();
	   listener.progress(event);
   }
 }

}
