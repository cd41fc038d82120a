/*
 * Checks that ProgressManager.getInstance hands back the same manager on every call. It also
 * checks that a single STATUS event sent through that manager reaches two listeners in the order
 * they were added.
 */
package com.ibm.wstk.tools.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Progress events reach every listener, in the order they were added. */
public class ProgressManagerTest {

  @Test
  public void eventsReachTheListenersInOrder() {
    final List<String> seen = new ArrayList<String>();
    ProgressManager pm = ProgressManager.getInstance();
    assertSame(pm, ProgressManager.getInstance());
    pm.addListener(new IProgressListener() {
      public void progress(ProgressEvent e) {
        seen.add("first " + e.getMessage());
      }
    });
    pm.addListener(new IProgressListener() {
      public void progress(ProgressEvent e) {
        seen.add("second " + e.getMessage());
      }
    });
    pm.sendEvent(new ProgressEvent(ProgressEvent.STATUS, "step"));
    // The order shown by the list's toString is the order of the addListener calls.
    assertEquals("[first step, second step]", seen.toString());
  }
}
