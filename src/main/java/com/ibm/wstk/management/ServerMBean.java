package com.ibm.wstk.management;

import java.util.Date;

/**
 * The ServerMBean is the MBean representation of the SOAP server as a 
 * whole that is used by the system management tools.
 * In addition to storing SOAP service statistics, there is a set
 * of system values cached here for use by the system management tools.
 * 
 */

public class ServerMBean implements
        ServerMBeanMBean
{
    /**
     * Independent of ManagementProxy.DEBUG.
     */
    public static boolean DEBUG = false;

    private int totalCalls = 0;
    private int totalMessages = 0;
    /**
     * Kept by ManagementProxy through get and set of "ServicesCount", not by this class.
     */
    private int servicesCount = 0;
    private String wstkhome = "";
    private String serverHostname = "";
    private String serverPort = "";
    private String uddiRegName = "";
    private String serverLocation = "";
    private String serverType = "";
    private String serverVersion = "";
    /**
     * Stays true until ManagementProxy stores the configured setting.
     */
    private Boolean wstkDebug = new Boolean("true");

    Date startDate = null;

    /** ServerMBean constructor */

    public ServerMBean() {
        startDate = new Date();
    }

    /** Get the date this MBean was created. */

    public Date getStartDate() {
        return startDate;
    }

    /** Get the count of the total number of SOAP service calls */

    public Integer getTotalCalls() {
        return new Integer(totalCalls);
    }

    /** Get the count of the total number of SOAP messages received */

    public Integer getTotalMessages() {
        return new Integer(totalMessages);
    }

    /** Get a the number of services deployed in this SOAP server. */

    public Integer getServicesCount() {
        return new Integer(servicesCount);
    }

    /** Set the number of services deployed in this SOAP server. */

    public void setServicesCount(Integer count) {
        // A null count throws NullPointerException.
        servicesCount = count.intValue();
    }

    /** Increment the count of the total number of calls. 
     * Called whenever a message is received. */

    public void serviceCalled() {
        // Invoked once per SOAP response by ManagementProxy.serviceResponse. The int counter wraps
        // negative past Integer.MAX_VALUE.
        totalCalls++;
    }

    /** Increment the count of the total number of messages received. */

    public void serviceMessaged() {
        totalMessages++;
    }

    /** Set the <i>Wstkhome</i> location in this SOAP server. 
     * This is the location the WSTK home directory..
     */

    public void setWstkhome(String value) {
        d("ServerMBean:setWstkhome setting Wstkhome = " + value + ".");
        wstkhome = value;
    }

    /** Get the <i>Wstkhome</i> setting in this SOAP server. 
     * This is the location the WSTK home directory..
     */

    public String getWstkhome() {
        return wstkhome;
    }

    /** Set the <i>ServerHostname</i> setting in this SOAP server. 
     * This is the hostname that the SOAP server is running on.
     */

    public void setServerHostname(String value) {
        d("ServerMBean:setServerHostname setting ServerHostnme = " + value + ".");
        serverHostname = value;
    }

    /** Get the <i>ServerHostname</i> in this SOAP server. 
     * This is the hostname that the SOAP server is running on.
     */

    public String getServerHostname() {
        return serverHostname;
    }

    /** Set the <i>ServerPort</i> setting in this SOAP server. 
     * This is the port that the SOAP server is running on.
     */

    public void setServerPort(String value) {
        d("ServerMBean:setServerPort setting ServerPort = " + value + ".");
        serverPort = value;
    }

    /** Get the <i>ServerPort</i> setting in this SOAP server. 
     * This is the port that the SOAP server is running on.
     */

    public String getServerPort() {
        return serverPort;
    }

    /** Set the <i>UDDIRegName</i> setting in this SOAP server. 
     * This is the name of the UDDI registry used in the WSTK.
     */

    public void setUDDIRegName(String value) {
        d("ServerMBean:setUDDIRegName setting UDDIRegName = " + value + ".");

        // Known short keys are replaced by display names. Any other value is stored unchanged. A
        // null value throws NullPointerException.
        if (value.equals("ibmtest")) {
            value = "IBM UDDI Test Registry";
        } 
		else if (value.equals("ibmpublic")) {
            value = "IBM UDDI Public Registry";
        } 
		else if (value.equals("mstest")) {
            value = "Microsoft UDDI Test Registry";
        } 
		else if (value.equals("mspublic")) {
            value = "Microsoft UDDI Public Registry";
        } 
		else if (value.equals("otheruddi")) {
            value = "Other UDDI Registry";
        }

        uddiRegName = value;
    }

    /** Get the <i>UDDIRegName</i> setting in this SOAP server. 
     * This is the name of the UDDI registry used in the WSTK.
     */

    public String getUDDIRegName() {
        return uddiRegName;
    }

    /** Set the <i>ServerLocation</i> setting in this SOAP server. 
     * This is the location of the SOAP server used in the WSTK.
     */

    public void setServerLocation(String value) {
        d("ServerMBean:setServerLocation setting ServerLocation = " + value + ".");
        serverLocation = value;
    }

    /** Get the <i>ServerLocation</i> setting in this SOAP server. 
     * This is the location of the SOAP server used in the WSTK.
     */

    public String getServerLocation() {
        return serverLocation;
    }

    /** Set the <i>ServerType</i> setting in the SOAP server. 
     * This is the type of the SOAP server used in the WSTK.
     */

    public void setServerType(String value) {
        d("ServerMBean:setServerType setting ServerType = " + value + ".");
        // Same mapping rule as setUDDIRegName: unknown values are kept as given, and null throws.
        if (value.equals("tomcat")) {
            value = "Apache Tomcat";
        } 
		else if (value.equals("webspherelegolas")) {
            value = "IBM WebSphere SDK for Web Services";
        } 
		else if (value.equals("websphere")) {
            value = "IBM WebSphere";
        }

        serverType = value;
    }

    /** Get the <i>ServerType</i> setting in the SOAP server. 
     * This is the type of the SOAP server used in the WSTK.
     */

    public String getServerType() {
        return serverType;
    }

    /** Set the <i>ServerVersion</i> setting in the SOAP server. 
     * This is the version of the SOAP server used in the WSTK.
     */

    public void setServerVersion(String value) {
        d("ServerMBean:setServerVersion setting ServerVersion = "
                + value + ".");
        serverVersion = value;
    }

    /** Get the <i>ServerVersion</i> setting in the SOAP server. 
     * This is the version of the SOAP server used in the WSTK.
     */

    public String getServerVersion() {
        return serverVersion;
    }

    /** Set the <i>WstkDebug</i> setting.
     * This is used to replicate the debug setting in the WSTK.
     */

    public void setWstkDebug(Boolean value) {
        wstkDebug = value;
    }

    /** Get the <i>WstkDebug</i> setting.
     * This is used to replicate the debug setting in the WSTK.
     */

    public Boolean getWstkDebug() {
        return wstkDebug;
    }

    /** Convenience function to output a debugging message */

    private static void d(String text) {
        if (DEBUG) {
            System.out.println("ManagementProxy:" + text);
        }
    }
}
