package com.ibm.wstk.management;

import java.util.Date;

/**
 * The SOAPServiceMBean is the MBean representation of a SOAP service used
 * by the system management tools.
 *
 */

public class SOAPServiceMBean implements
        SOAPServiceMBeanMBean

{

    int invocations = 0;

    int successes = 0;

    int failures = 0;

    int averageResponseTimeMs = 0;

    int totalProcessTimeMs = 0;

    /**
     * One timestamp per service, so overlapping calls to the same service overwrite each other's
     * start time.
     */
    long beforeInvocation = 0;

    long afterInvocation = 0;

    Date startDate = null;

    String status = null;

    /** constructor */

    public SOAPServiceMBean() {
        startDate = new Date();
        setStatus("Deployed");
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** get the date this MBean was created. */

    public Date getStartDate() {
        return startDate;
    }

    /** get the number of times the SOAP service has been invoked */

    public Integer getInvocations() {
        return new Integer(invocations);
    }

    /** Get the number of successes (no SOAP faults generated) */

    public Integer getSuccesses() {
        return new Integer(successes);
    }

    /** Get the number of failures (SOAP faults were generated) */

    public Integer getFailures() {
        return new Integer(failures);
    }

    /** Get the average SOAP response time for this service */

    public Integer getAverageResponseTimeMs() {
        return new Integer(averageResponseTimeMs);
    }

    /** get the total processing time for all messages this MBean has received */

    public Integer getTotalProcessTimeMs() {
        return new Integer(totalProcessTimeMs);
    }

    /** called before an invocation is processed by the SOAP service */

    public void beforeInvocation() {
        beforeInvocation = System.currentTimeMillis();
    }

    /** called after an invocation is processed by the SOAP service */

    public void afterInvocation(Integer status) {
        // If beforeInvocation never ran, this is the time since the epoch. The compound += narrows
        // the long into the int total without an error.
        long elapsedTime = System.currentTimeMillis() - beforeInvocation;
        totalProcessTimeMs += elapsedTime;
        invocations++;
        if (status.intValue() == 0) {
            successes++;
        } else {
            failures++;
        }
        // Every invocation's time is averaged, failures included: 300 ms total over 3 gives 100.
        averageResponseTimeMs = (totalProcessTimeMs / invocations);
    }
}
