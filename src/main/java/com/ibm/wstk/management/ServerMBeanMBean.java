package com.ibm.wstk.management;

import java.util.Date;

/**
 * The ServerMBeanMBean is the MBean (interface) representation 
 * of a SOAP server as used in the system management tools.
 * It stores SOAP service wide statistics.
 * 
 */

public interface ServerMBeanMBean
{
	/**
	 * Attribute names come from these method names. ManagementProxy must use them exactly, e.g.
	 * "UDDIRegName" and "ServicesCount".
	 */
	public Integer getTotalCalls();
	public Integer getTotalMessages();
	public Integer getServicesCount();
	public Date getStartDate();
	/**
	 * Lets incrementAttribute write back the value it read. TotalCalls has no setter and changes
	 * only through serviceCalled.
	 */
	public void setServicesCount(Integer count);
	public void serviceCalled();
	public void serviceMessaged();
	public void setWstkhome(String value);
	public String getWstkhome();
	public void setServerHostname(String value);
	public String getServerHostname();
	public void setServerPort(String value);
	public String getServerPort();
	public void setUDDIRegName(String value);
	public String getUDDIRegName();
	public void setServerLocation(String value);
	public String getServerLocation();
	public void setServerType(String value);
	public String getServerType();
	public void setServerVersion(String value); 
	public String getServerVersion();
	public void setWstkDebug(Boolean value);
	public Boolean getWstkDebug();
}
