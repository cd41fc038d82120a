/*
 * Stand-in for the WS-Event service of the larger toolkit, which this tree does not
 * hold: the operation NotificationHandler calls, keeping what it receives so that a
 * caller can read it back. Deploy it as a java:RPC service and name its WSDL in
 * NotificationHandler's options.
 */
package com.ibm.wstk.stubs;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the published messages in memory, in the order they arrived.
 */
public class EventService {
  private static final List topics = new ArrayList();
  private static final List messages = new ArrayList();

  public void publishMessage(String topic, String message) {
    synchronized (topics) {
      topics.add(topic);
      messages.add(message);
    }
  }

  /** The messages published on a topic, in order. */
  public String[] getMessages(String topic) {
    List found = new ArrayList();
    synchronized (topics) {
      for (int i = 0; i < topics.size(); i++) {
        String t = (String) topics.get(i);
        if (t.equals(topic)) {
          found.add(messages.get(i));
        }
      }
    }
    return (String[]) found.toArray(new String[0]);
  }
}
