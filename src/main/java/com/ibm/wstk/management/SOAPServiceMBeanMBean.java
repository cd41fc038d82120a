/*
 * Declares the JMX management interface of SOAPServiceMBean: getters become attributes, Status is
 * writable, and ManagementProxy calls beforeInvocation then afterInvocation by name to time each
 * call.
 */
package com.ibm.wstk.management;

import java.util.Date;

public interface SOAPServiceMBeanMBean
{
	public Integer getInvocations();
	public Integer getSuccesses();
	public Integer getFailures();
	public Date getStartDate();
    public String getStatus();
	public void setStatus(String status);
	public Integer getAverageResponseTimeMs();
	public Integer getTotalProcessTimeMs();
	public void beforeInvocation();
	public void afterInvocation(Integer status);
}
