package com.ibm.services;

import com.ibm.services.util.WSDLService;
import com.ibm.wstk.WSTKConstants;
import com.ibm.wstk.util.Util;

import java.io.InputStream;
import java.util.Properties;

/**
 * This is a class that encapsulates the Services property file.
 */
public class ServiceProperties implements ServiceConstants {

    /**
     * The constructor replaces this instance, and getServiceProperties always returns a non-null
     * Properties, so this field is never null.
     */
    protected Properties serviceProps = new Properties();

    /**
    * Construct the ServiceProperties
    */
    public ServiceProperties() {
        serviceProps = getServiceProperties();
    }

    /**
    * Get the properties.
    */
    protected Properties getServiceProperties() {
        Properties props = new java.util.Properties();

        // Any failure to load, including a missing file, is printed and ignored. The result is
        // then an empty Properties, so every getProperty call returns null.
        try {
            InputStream in = Util.getInputStream(PROP_FILENAME);
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {e.printStackTrace();}

        return props;
    }

    /**
    * Get the indicated property.
    */
    public String getProperty(String property) {
        return serviceProps.getProperty(property);
    }

    /**
    * Get the WSDL-based service based on the information in the Services
    * property file.
    */
    public WSDLService getService() {
        return getService(PROP_WSDL_URL, PROP_NAMESPACE, PROP_SERVICE_NAME, PROP_PORT_NAME);
    }
    /**
    * Get the WSDL-based service for the service of the indicated name, based on
    * the information in the Services property file.
    */
    public WSDLService getService(String serviceName) {
        // For example, "data" gives the keys "data.wsdlURL", "data.namespace", "data.serviceName"
        // and "data.portName".
        return getService(serviceName + "." + PROP_WSDL_URL,
                          serviceName + "." + PROP_NAMESPACE,
                          serviceName + "." + PROP_SERVICE_NAME,
                          serviceName + "." + PROP_PORT_NAME);
    }

    /**
    * Get the WSDL-based service based on the given property names.
    */
    protected WSDLService getService(String propWsdlURL, String propNamespace,
                                     String propServiceName, String propPortName) {

        // Host and port come from WSTKConstants rather than the property file. Missing keys are
        // passed on as null.
        WSDLService service = new WSDLService(WSTKConstants.SERVER_HOSTNAME,
                                              WSTKConstants.SERVER_PORT,
                                              serviceProps.getProperty(propWsdlURL),
                                              serviceProps.getProperty(propNamespace),
                                              serviceProps.getProperty(propServiceName),
                                              serviceProps.getProperty(propPortName));
        return service;
    }
}
