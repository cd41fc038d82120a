/*
 * Checks EventData's static conversions between epoch milliseconds and CIM date/time text in both
 * directions, with positive and negative offsets, and the instance string produced through
 * setEventTime.
 */
package com.ibm.wstk.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

/** Event times in the CIM date/time form: yyyymmddHHMMSS.mmmmmmsUUU, UUU minutes ahead of UTC. */
public class EventDataTest {
  static final long T = 1073052245123L; // 2004-01-02 14:04:05.123 UTC

  @Test
  public void eventTimesUseThe24HourClockAndTheOffsetIsTheLocalLeadOnUTC() {
    assertEquals("20040102140405.123000+000", EventData.convertDateToCimDateTime(T));
    assertEquals(T, EventData.convertCimDateTimeToDate("20040102140405.123000+000"));
    // A +060 offset means local time is 60 minutes ahead of UTC, so the same wall-clock reading is
    // one hour earlier in UTC: T minus 3600000 ms.
    assertEquals(T - 3600000, EventData.convertCimDateTimeToDate("20040102140405.123000+060"));
    assertEquals(T + 3600000, EventData.convertCimDateTimeToDate("20040102140405.123000-060"));

    TimeZone zone = TimeZone.getDefault();
    // Switching the default zone to UTC makes the instance string predictable; the finally block
    // restores it so that other tests keep the machine's zone.
    TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    try {
      EventData event = new EventData();
      event.setEventTime(new Date(T));
      // Only the prefix is checked: this form has a colon after the microseconds where the static
      // form has a signed offset.
      assertTrue(event.getEventTimeAsString(), event.getEventTimeAsString().startsWith("20040102140405.123000:"));
    } finally {
      TimeZone.setDefault(zone);
    }
  }
}
