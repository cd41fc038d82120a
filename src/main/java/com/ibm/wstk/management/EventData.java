package com.ibm.wstk.management;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Java data object that provides getters and setters to read or modify Web
 * Services Management messages.
 * <p/>
 * 
 * A Web Services Management event carries notable information about an event in
 * the form of a message. The message carried by the event can have information
 * on what system generated the message, the severity of the message and any
 * details about the problem that was detected.
 *  
 */
public class EventData {
    
    /**
     * EventID. Unique identifier for each event
     */
    private String eventID = "";

    /**
     * EventTime. Time the event occurred.
     */
    private Date eventTime = null;

    /**
     * Type of event being presented.
     */
    private String eventType = "";

    /**
     * Severity assigned the event.
     */
    private String severity = "";

    /**
     * Processing prioritiy assigned to the event.
     */
    private String priority = "";

    /**
     * Trending data for the objects being reported on.
     */
    private String trending = "";

    /**
     * Origin of the event (e.g. hostname of SNMP agent).
     */
    private String origin = "";

    /**
     * Sub Origin of event (e.g. the specific proxy or application server).
     */
    private String subOrigin = "";

    /**
     * Origin type of the event. (Manager, Agent, Probe).
     */
    private String originType = "";

    /**
     * Dealing with "other" value in originType event element.
     */
    private String otherOriginType = "";

    /**
     * Locale of the originator.
     */
    private String localOfOrigin = "";

    /**
     * Hostname associated with the event.
     */
    private String hostname = "";

    /**
     * Source (e.g. hostname of system being managed).
     */
    private String source = "";

    /**
     * The subSource of the event (e.g. the specific proxy or application
     * server).
     */
    private String subSource = "";

    /**
     * Type of source generator (From Browser to Database).
     */
    private String sourceType = "";

    /**
     * The managed object affected, if applicable.
     */
    private String alertingManagedElement = "";

    /**
     * Well-known identifier for this message.
     */
    private String messageTypeID = "";

    /**
     * Type of message identifier being used in the messageTypeID.
     */
    private String messageTypeIDFormat = "";

    /**
     * List of parameters for the messageText.
     */
    private Vector messageParameters = null;

    /**
     * Event log message text.
     */
    private String messageText = "";

    /**
     * Local of the messageText.
     */
    private String localOfMessage = "";

    /**
     * Source's timezone.
     */
    private String sourceTimeZone = "";

    /**
     * Number of suppressed messages.
     */
    private Integer messageCount;

    /**
     * Elapsed time since the firstOccurrence of the problem. Value of -1 means
     * the elapsedTime is unknown.
     */
    private Float elapsedTime;

    /**
     * User data for the event.
     */
    private String userData = "";

    /**
     * SimpleDateFormat object for formatting dates.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat(
            "yyyyMMddHHmmss'.'SSS'000:'zzz");

    /**
     * Keeps track of whether the eventTime has been set or not.
     */
    boolean eventTimeSetFlag = false;

    /**
     * Only d reads this flag.
     */
    public static boolean DEBUG = false;

    /**
     * Constructor with default values.
     * The eventTime is set to "now", the severity and sourceType are
     * defaulted to "unknown". Both messageCount and elapsedTime are
     * initialized to "-1" and the messageParameters to an emtpy string.
     */
    public EventData() {
        // The vector must exist before setMessageParameters runs, because that method clears it.
        messageParameters = new Vector();
        setSeverity("unknown");
        // The time is now, but the flag stays false, so getEventTimeAsString returns "" until a
        // setter marks it set.
        eventTime = new Date();
        setSourceType("unknown");
        // -1 means unknown; the AsString getters return "" for it.
        setMessageCount(-1);
        setElapsedTime(-1);
        // This leaves one empty-string parameter, not an empty list, so getMessageParameters
        // returns an array of length 1.
        setMessageParameters("");
    }

    /**
     * Set the Event.ID.
     * 
     * @param _id
     *            The event ID value
     */
    public void setEventID(String _id) {
        this.eventID = _id;
    }

    /**
     * Get the eventID value.
     * 
     * @return String The eventID value
     */
    public String getEventID() {
        return eventID;
    }

    /**
     * Set the Event.time.
     * 
     * @param _time
     *            The time value
     */
    public void setEventTime(Date _time) {
        this.eventTime = _time;
        // The flag is set even when _time is null.
        eventTimeSetFlag = true;
    }

    /**
     * Set the Event.time.
     * 
     * @param _time
     *            The time value
     */
    public void setEventTime(String _time) {

        // For null or empty input the flag is cleared and eventTime keeps its previous value.
        if (_time == "" || _time == null || !(_time.length() > 0)) {
            eventTimeSetFlag = false;
            return;
        }

        // Parsing uses the default locale's date-time style, not the CIM form or the formatter
        // pattern. Unparsable text stores the current time and still marks it set.
        try {
            // Use the default locale
            DateFormat myDateFormat = DateFormat.getDateTimeInstance();
            // Parse timeString into a date.

            eventTime = myDateFormat.parse(_time);
        } catch (ParseException pE) { // If parsing fails, use the current time
            Calendar c = Calendar.getInstance();
            eventTime = c.getTime();
        }
        eventTimeSetFlag = true;
    }

    /**
     * Convert input string of CIM Date/Time datatype to a Java long value that
     * represents milliseconds elapsed since January 1, 1970 UTC.
     * 
     * @param dateTime
     *            CIM DateTime datatype
     * @return Java long value that represents milliseconds since January 1,
     *         1970 UTC
     */
    public static long convertCimDateTimeToDate(String dateTime) {
        // The result is 0 for null input, a length other than 25, a date part not 14 characters
        // long, or a date that fails to parse.
        long milliseconds = 0;
        Date date = null;
        String utcOffsetDirection = null;
        String utcOffsetString = null;
        String microsecondString = null;

        // set up utc time zone calendar, default date format
        String dateFormat = "yyyyMMddHHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        StringTokenizer st = null;

        // check for input number of bytes in the string
        if (dateTime != null && dateTime.length() == 25) {
            // split the date/time part from the microseconds and UTC offset
            st = new StringTokenizer(dateTime, ".");
            // For "20040102030405.123456+060", ts is "20040102030405", the microseconds are
            // "123456", the direction is "+" and the offset is "060".
            String ts = st.nextToken();
            if (ts != null && ts.length() == 14) { // valid date = time format?
                if (st.hasMoreTokens()) { // has microseconds after "."
                    microsecondString = st.nextToken(); // get the microseconds

                    // split off the UTC offset direction and offset
                    if (microsecondString.indexOf("+") > 0) {
                        // indexOf must be above 0, so the sign counts only after at least one
                        // microsecond digit.
                        utcOffsetDirection = "+";
                        st = new StringTokenizer(microsecondString, "+");
                        microsecondString = st.nextToken();
                        utcOffsetString = st.nextToken();
                    } else if (microsecondString.indexOf("-") > 0) {
                        utcOffsetDirection = "-";
                        st = new StringTokenizer(microsecondString, "-");
                        microsecondString = st.nextToken();
                        utcOffsetString = st.nextToken();
                    } else if (microsecondString.indexOf(":") > 0) {
                        // A ':' separator splits off the offset, but below neither "+" nor "-"
                        // matches, so it adds nothing.
                        utcOffsetDirection = ":";
                        st = new StringTokenizer(microsecondString, ":");
                        microsecondString = st.nextToken();
                        utcOffsetString = st.nextToken();
                    }
                }
                String temp = ts.substring(0, 4); // get "1970"
                // Years before 1970 are not parsed and start from epoch 0; microseconds and offset
                // are still added. For example, "19000101000000.000000+000" gives 0.
                if (Integer.parseInt(temp) > 1969) { // specific date
                    // Parsing in UTC keeps the result independent of the JVM default zone.
                    SimpleTimeZone utcTimeZone = new SimpleTimeZone(0, "UTC");
                    Calendar utcCalendar = new GregorianCalendar(utcTimeZone);
                    ParsePosition pos = new ParsePosition(0);

                    // convert the string to a date, with time zone set to UTC
                    sdf.setCalendar(utcCalendar);
                    // On failure, parse with a ParsePosition returns null instead of throwing, so
                    // milliseconds stays 0.
                    date = sdf.parse(ts, pos);
                } else {
                    date = new Date(0); // default (1970)
                }

                // Convert the date and time to milliseconds
                if (date != null) {
                    // Microseconds are truncated to whole milliseconds, e.g. 123456 adds 123.
                    milliseconds = date.getTime();
                    // get microseconds from string, convert to long
                    long micro_seconds = Long.parseLong(microsecondString);

                    // Change microseconds to milliseconds
                    milliseconds += micro_seconds / 1000;

                    if (utcOffsetDirection != null) {
                        // get offset number of minutes
                        long longUtcOffset = Long.parseLong(utcOffsetString);
                        if (utcOffsetDirection.equals("+")) {
                            // The offset in minutes is the local time's lead on UTC: "+060"
                            // subtracts 3,600,000 ms and "-060" adds it.
                            milliseconds -= longUtcOffset * 60 * 1000;
                        } else if (utcOffsetDirection.equals("-")) {
                            milliseconds += longUtcOffset * 60 * 1000;
                        }
                    }
                    date = new Date(milliseconds);
                }
            }
        }
        return milliseconds;
    }

    /**
     * Convert a Java long value that represents milliseconds elapsed since
     * January 1, 1970 UTC to a string of CIM Date/Time datatype.
     * 
     * @param date
     *            Java long value that represents milliseconds since January 1,
     *            1970 UTC.
     * 
     * @return CIM DateTime string in UTC.
     */
    public static String convertDateToCimDateTime(long date) {
        // Output is always UTC with offset "+000", e.g. 0 gives "19700101000000.000000+000". The
        // sub-millisecond part is always 000.
        String dateTimeString = null;

        // create UTC time calendar with date
        SimpleTimeZone utcTimeZone = new SimpleTimeZone(0, "UTC");
        // A UTC calendar keeps the fields independent of the JVM default zone.
        Calendar calendar = new GregorianCalendar(utcTimeZone);
        Date myDate = new Date(date);
        calendar.setTime(myDate);

        // get date time fields
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);
        int millisecs = calendar.get(Calendar.MILLISECOND);

        // create new string that has 25 bytes, fixed length
        StringBuffer dateString = new StringBuffer(35);

        // The year is appended unpadded, so the 25-character length holds only for four-digit
        // years.
        dateString.append(year);
        // Calendar.MONTH counts from 0; the increment gives 1 to 12.
        month++;
        if (month < 10) {
            dateString.append("0");
        }
        dateString.append(month);

        if (day < 10) {
            dateString.append("0");
        }
        dateString.append(day);

        if (hour < 10) {
            dateString.append("0");
        }
        dateString.append(hour);

        if (min < 10) {
            dateString.append("0");
        }
        dateString.append(min);

        if (sec < 10) {
            dateString.append("0");
        }
        dateString.append(sec);

        dateString.append(".");

        // CIM date time microseconds fixed length of 6 characters
        // convert milliseconds to microseconds, append 3 zeros
        String microsecondsString = millisecs + "000";

        // Milliseconds plus "000" is 4 to 6 digits and is padded to 6. For example, 5 becomes
        // "005000", 45 becomes "045000" and 123 becomes "123000".
        if (microsecondsString.length() == 4) { // two leading zeros
            dateString.append("00");
        } else if (microsecondsString.length() == 5) { // one leading zero
            dateString.append("0");
        }
        dateString.append(microsecondsString);

        // Append a zero UTC offset
        dateString.append("+000");

        dateTimeString = dateString.toString();
        return dateTimeString;
    }

    /**
     * Get the Event.time.
     * 
     * @return Date The time value
     */
    public Date getEventTime() {
        return eventTime;
    }

    /**
     * Get the Event.time.
     * 
     * @return String The time value
     */
    public String getEventTimeAsString() {
        String theString = new String("");

        // The formatter uses the JVM default time zone, unlike the UTC CIM conversions.
        if (eventTimeSetFlag == true) {
            theString = formatter.format(eventTime);
        }
        return theString;
    }

    /**
     * Set the Event.type.
     * 
     * @param _type
     *            The eventType value
     */
    public void setEventType(String _type) {
        this.eventType = _type;
    }

    /**
     * Get the eventType value.
     * 
     * @return String The eventType
     */
    public String getEventType() {
        return eventType;
    }

    /**
     * Set the Event.severity.
     * 
     * @param _severity
     *            The severity value
     */
    public void setSeverity(String _severity) {
        this.severity = _severity;
    }

    /**
     * Get the severity value.
     * 
     * @return String The severity value
     */
    public String getSeverity() {
        return severity;
    }

    /**
     * Set the Event.priority.
     * 
     * @param _ePriority
     *            The priority value
     */
    public void setPriority(String _ePriority) {
        this.priority = _ePriority;
    }

    /**
     * Get the priority value.
     * 
     * @return String The priority value
     */
    public String getPriority() {
        return priority;
    }

    /**
     * Set the Event.trending.
     * 
     * @param _eTrending
     *            The trending value
     */
    public void setTrending(String _eTrending) {
        this.trending = _eTrending;
    }

    /**
     * Get the trending value.
     * 
     * @return String The trending value
     */
    public String getTrending() {
        return trending;
    }

    /**
     * Set the Event.origin.
     * 
     * @param _eOrigin
     *            The origin value
     */
    public void setOrigin(String _eOrigin) {
        this.origin = _eOrigin;
    }

    /**
     * Get the origin value.
     * 
     * @return String The origin value
     */
    public String getOrigin() {
        return origin;
    }

    /**
     * Set the Event.subOrigin.
     * 
     * @param _eSubOrigin
     *            The subOrigin value
     */
    public void setSubOrigin(String _eSubOrigin) {
        this.subOrigin = _eSubOrigin;
    }

    /**
     * Get the subOrigin value.
     * 
     * @return String The subOrigin value
     */
    public String getSubOrigin() {
        return subOrigin;
    }

    /**
     * Set the Event.originType.
     * 
     * @param _eOriginType
     *            The originType value
     */
    public void setOriginType(String _eOriginType) {
        this.originType = _eOriginType;
    }

    /**
     * Get the originType value.
     * 
     * @return String The originType value
     */
    public String getOriginType() {
        return originType;
    }

    /**
     * Set the Event.otherOriginType.
     * 
     * @param _otherOriginType
     *            The otherOriginType value
     */
    public void setOtherOriginType(String _otherOriginType) {
        this.otherOriginType = _otherOriginType;
    }

    /**
     * Get the otherOriginType value.
     * 
     * @return String The otherOriginType value
     */
    public String getOtherOriginType() {
        return otherOriginType;
    }

    /**
     * Set the Event.localOfOrigin.
     * 
     * @param _localOfOrigin
     *            The localOfOrigin value
     */
    public void setLocalOfOrigin(String _localOfOrigin) {
        this.localOfOrigin = _localOfOrigin;
    }

    /**
     * Get the localOfOrigin value.
     * 
     * @return String The localOfOrigin value
     */
    public String getLocalOfOrigin() {
        return localOfOrigin;
    }

    /**
     * Set the Event.hostname.
     * 
     * @param _eHostname
     *            The hostname value
     */
    public void setHostname(String _eHostname) {
        this.hostname = _eHostname;
    }

    /**
     * Get the hostname value.
     * 
     * @return String The hostname value
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * Set the Event.source.
     * 
     * @param _eSource
     *            The source value
     */
    public void setSource(String _eSource) {
        this.source = _eSource;
    }

    /**
     * Get the source value.
     * 
     * @return String The source value
     */
    public String getSource() {
        return source;
    }

    /**
     * Set the Event.subSource.
     * 
     * @param _eSubSource
     *            The subSource value
     */
    public void setSubSource(String _eSubSource) {
        this.subSource = _eSubSource;
    }

    /**
     * Get the subSource value.
     * 
     * @return String The subSource value
     */
    public String getSubSource() {
        return subSource;
    }

    /**
     * Set the Event.sourceType.
     * 
     * @param _eSourceType
     *            The sourceType value
     */
    public void setSourceType(String _eSourceType) {
        this.sourceType = _eSourceType;
    }

    /**
     * Get the sourceType value.
     * 
     * @return String The sourceType value
     */
    public String getSourceType() {
        return sourceType;
    }

    /**
     * Set the Event.alertingManagedElement.
     * 
     * @param _eAlertingManagedElement
     *            The alertingManagedElement value
     */
    public void setAlertingManagedElement(String _eAlertingManagedElement) {
        this.alertingManagedElement = _eAlertingManagedElement;
    }

    /**
     * Get the alertingManagedElement value.
     * 
     * @return String The alertingManagedElement value
     */
    public String getAlertingManagedElement() {
        return alertingManagedElement;
    }

    /**
     * Set the Event.messageTypeID.
     * 
     * @param _eMessageTypeID
     *            The messageTypeID value
     */
    public void setMessageTypeID(String _eMessageTypeID) {
        this.messageTypeID = _eMessageTypeID;
    }

    /**
     * Get the messageTypeID value.
     * 
     * @return String The messageTypeID value
     */
    public String getMessageTypeID() {
        return messageTypeID;
    }

    /**
     * Set the Event.messageTypeIDFormat.
     * 
     * @param _messageTypeIDFormat
     *            The messageTypeIDFormat value
     */
    public void setMessageTypeIDFormat(String _messageTypeIDFormat) {
        this.messageTypeIDFormat = _messageTypeIDFormat;
    }

    /**
     * Get the messageTypeIDFormat value.
     * 
     * @return String The messageTypeIDFormat value
     */
    public String getMessageTypeIDFormat() {
        return messageTypeIDFormat;
    }

    /**
     * Add to the Event.messageParameters.
     * 
     * @param _eMessageParameters
     *            The messageParameters value
     */
    public void setMessageParameters(String[] _eMessageParameters) {
        // This appends to the existing parameters rather than replacing them. A null array throws
        // NullPointerException.
        for (int i = 0; i < _eMessageParameters.length; i++) {
            messageParameters.addElement(_eMessageParameters[i]);
        }
    }

    /**
     * Reset Event.messageParameters by removing previous parameters
     */
    public void resetMessageParameters() {
        // After a reset the list is empty, so getMessageParameters returns a zero-length array,
        // unlike the constructor's single "".
        messageParameters.clear();
    }

    /**
     * Set the Event.messageParameters.
     * 
     * @param _eMessageParameters
     *            The messageParameters value
     */
    public void setMessageParameters(String _eMessageParameters) {
        // This leaves exactly one parameter, whatever was there before.
        messageParameters.clear();
        messageParameters.addElement(_eMessageParameters);
    }

    /**
     * Get the messageParameters values.
     * 
     * @return String[] The messageParameters values
     */
    public String[] getMessageParameters() {
        String[] string_array = new String[messageParameters.size()];

        for (int i = 0; i < messageParameters.size(); i++) {
            // Each element is copied into the array, so changing the array does not change the
            // stored list.
            string_array[i] = new String((String) messageParameters
                    .elementAt(i));
        }
        return string_array;
    }

    /**
     * Get the messageParameters values as a single string.
     * 
     * @return String The messageParameters values
     */
    public String getMessageParametersAsString() {
        // The result always starts with one space, and each parameter adds a space plus its text.
        // ["a","b"] gives "  a b"; the constructor's single "" gives two spaces.
        String messageStr = new String(" ");
        if (messageParameters.size() > 0) {

            for (int idx = 0; idx < messageParameters.size(); idx++) {
                messageStr += " " + (String) messageParameters.elementAt(idx);
            }
            return messageStr;
        } else {
            return messageStr;
        }
    }

    /**
     * Set the Event.messageText.
     * 
     * @param _eMessageText
     *            The messageText value
     */
    public void setMessageText(String _eMessageText) {
        this.messageText = _eMessageText;
    }

    /**
     * Get the messageText value.
     * 
     * @return String The messageText value
     */
    public String getMessageText() {
        return messageText;
    }

    /**
     * Set the Event.localOfMessage.
     * 
     * @param _eLocalOfMessage
     *            The localOfMessage value
     */
    public void setLocalOfMessage(String _eLocalOfMessage) {
        this.localOfMessage = _eLocalOfMessage;
    }

    /**
     * Get the localOfMessage value.
     * 
     * @return String The localOfMessage value
     */
    public String getLocalOfMessage() {
        return localOfMessage;
    }

    /**
     * Set the Event.sourceTimeZone.
     * 
     * @param _eSourceTimeZone
     *            The sourceTimeZone value
     */
    public void setSourceTimeZone(String _eSourceTimeZone) {
        this.sourceTimeZone = _eSourceTimeZone;
    }

    /**
     * Get the sourceTimeZone value.
     * 
     * @return String The sourceTimeZone value
     */
    public String getSourceTimeZone() {
        return sourceTimeZone;
    }

    /**
     * Set the Event.messageCount.
     * 
     * @param _messageCount
     *            The messageCount value
     */
    public void setMessageCount(Integer _messageCount) {
        this.messageCount = _messageCount;
    }

    /**
     * Set the Event.messageCount.
     * 
     * @param _messageCount
     *            The messageCount value
     */
    public void setMessageCount(int _messageCount) {
        this.messageCount = new Integer(_messageCount);
    }

    /**
     * Get the messageCount value.
     * 
     * @return Int The messageCount value
     */
    public int getMessageCount() {
        // Unboxing throws NullPointerException if setMessageCount(Integer) was given null.
        return messageCount.intValue();
    }

    /**
     * Get the messageCount value.
     * 
     * @return String The messageCount value
     */
    public String getMessageCountAsString() {
        String theString = new String("");
        // Only counts of 0 or more are shown; -1 gives "".
        if (messageCount.intValue() > -1) {
            theString = messageCount.toString();
        }
        return theString;
    }

    /**
     * Set the Event.elapsedTime.
     * 
     * @param _elapsedTime
     *            The elapsedTime value, a float.
     */
    public void setElapsedTime(float _elapsedTime) {
        this.elapsedTime = new Float(_elapsedTime);
    }

    /**
     * Set the Event.elapsedTime.
     * 
     * @param _elapsedTime
     *            The elapsedTime value, a float.
     */
    public void setElapsedTime(Float _elapsedTime) {
        this.elapsedTime = _elapsedTime;
    }

    /**
     * Set the Event.elapsedTime.
     * 
     * @param _elapsedTime
     *            The elapsedTime value, as the string of digits.
     */
    public void setElapsedTime(String _elapsedTime) {
        // Non-numeric text throws NumberFormatException, and null throws NullPointerException.
        this.elapsedTime = new Float(_elapsedTime);
    }

    /**
     * Get the elapsedTime value as a float.
     * 
     * @return float The elapsedTime value as a float
     */
    public float getElapsedTime() {
        // Unboxing throws NullPointerException if setElapsedTime(Float) was given null.
        return elapsedTime.floatValue();
    }

    /**
     * Get the elapsedTime value as a String.
     * 
     * @return String The elapsedTime value as a String
     */
    public String getElapsedTimeAsString() {
        String theString = new String("");
        // The test truncates to an int, so -0.5 gives 0 and is shown as "-0.5", while -1 is
        // hidden.
        if (elapsedTime.intValue() > -1) {
            theString = elapsedTime.toString();
        }
        return theString;
    }

    /**
     * Set the Event.userData.
     * 
     * @param _eUserData
     *            The userData value
     */
    public void setUserData(String _eUserData) {
        this.userData = _eUserData;
    }

    /**
     * Get the userData value.
     * 
     * @return String The userData value
     */
    public String getUserData() {
        return userData;
    }

    private static void d(String s) {
        if (DEBUG)
            System.out.println("EventDataBean:" + s);
    }
}
