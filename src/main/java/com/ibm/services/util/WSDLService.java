package com.ibm.services.util;

import com.ibm.wstk.util.Util;

import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.DeserializerFactory;
import org.apache.axis.encoding.SerializerFactory;

/**
 * Class to create the configuration for a WSDL-defined service
 * and invoke its operations through Apache Axis.
 */
public class WSDLService {
  
    public String wsdlURL = null;
    public QName serviceQName = null;
    public QName portQName = null;
    /**
     * This holds AxisTypeMap entries, which add themselves here when they are constructed. Every
     * entry is applied to each call made by invokeOperation.
     */
    public Vector axisTypeMaps = new Vector();

    public WSDLService(String hostname, String port, String wsdlURL,
                       String namespace, String serviceName, String portName)
    {
        // The host, port and wsdlURL are combined by Util.formatURL into the single URL stored in
        // this.wsdlURL.
        this(Util.formatURL(hostname, port, wsdlURL),
             new QName(namespace, serviceName), new QName(namespace, portName));

    }

    public WSDLService(String wsdlURL, String namespace, String serviceName, String portName)
    {
        // The service and port QNames share the one namespace.
        this(wsdlURL, new QName(namespace, serviceName), new QName(namespace, portName));
    }


    /**
     * Constructs a WSDLService instance for the indicated WSDL file URL,
     * where the WSDL file defines a service with the given name.
     *
     * @param wsdlURL    - the URL of the WSDL file describing the service
     * @param serviceQName- the QName of the service name within the WSDL definition
     * @param portQName  - the QName of the port (deployed service) within the WSDL definition
     */
    public WSDLService(String wsdlURL, QName serviceQName, QName portQName)
    {
        this.wsdlURL = wsdlURL;
		this.serviceQName = serviceQName;
		this.portQName = portQName;
    }

    /**
     * Remove all type mappings registered with the service.
     */
    public void removeAllTypeMappings() {
        axisTypeMaps.clear();
    }

    /**
    * Overrides the WSDL URL of the service.
    */
    public void setWSDLURL(String wsdlURL)
    {
        this.wsdlURL = wsdlURL;
    }



    /**
     * Registers a type maping with the configed service.
     */
    public void registerTypeMapping (Class javaType, QName xmlType,
                                     SerializerFactory sf, DeserializerFactory df)
    {
        // The result is not kept here, because the AxisTypeMap constructor adds itself to
        // axisTypeMaps. That list is the only place the mapping is held.
        new AxisTypeMap(xmlType, javaType, sf, df);
    }


    /**
     * Executes the operation with the given name on this service with the given parameters.
     *
     * @param operationName - the operation name
     * @param parms - the operation parameters
     * @return the returned operation result
     * @exception java.lang.Exception - thrown if a problem occurs invoking the service
     */
    public Object invokeOperation(String operationName, Object[] parms) throws Exception
    {
        Object result = null;

        try {
            // A new Service and Call are created on every invocation, so changes from setWSDLURL
            // or registerTypeMapping apply to the next call. A null or malformed wsdlURL throws
            // here and reaches the catch block.
            Service  service = new Service(new URL(wsdlURL), serviceQName);
            Call     call = (Call) service.createCall(portQName, operationName);

            // Mappings must be registered on the Call before invoke so that the parameters and the
            // result can be serialized.
            for (Iterator iterator = axisTypeMaps.iterator(); iterator.hasNext(); )
                ((AxisTypeMap)iterator.next()).registerTypeMapping(call);

            result = call.invoke(parms);
        }
        catch(Exception e) {
            System.err.println("----------\nAn " + e.getClass().getName() + " exception occured for the following:");
            System.err.println("----------\n WSDLService.invokeService:" + "\n    operationName:" + operationName
                           + "\n    wsdlURL:" + wsdlURL
                           + "\n    serviceQName:" + serviceQName
                           + "\n    portQName:" + portQName);
            if(parms != null) {
                int n = 0;
                while(n < parms.length)
                    System.err.println("parms[" + n + "]=\"" + parms[n++] + "\"");
            }
            else
                System.err.println("parms is null");

            int n = 0;
            for (Iterator iterator = axisTypeMaps.iterator(); iterator.hasNext(); )
                System.err.println("types[" + n++ + "]" + ((AxisTypeMap)iterator.next()).parmClass);

            System.err.println("Stack trace follows:");
            e.printStackTrace();
            
         	// The caller receives a plain Exception holding only text: the fault dump for an
         	// AxisFault, or toString for anything else.
         	if (e instanceof AxisFault) {
                throw new Exception(((AxisFault)e).dumpToString());
            } else {
				throw new Exception(e.toString()); 		
			}
        }
        return result;
    }

    /**
     * Executes the operation with the given name on this service with the two string parameters.
     *
     * @param operationName - the operation name
     * @param parm1 - the first operation parameter
     * @param parm2 - the second operation parameter
     * @return the returned operation result
     * @exception java.lang.Exception - thrown if a problem occurs invoking the service
     */
    public Object invokeOperation(String operationName, String parm1, String parm2) throws Exception
    {
        Object  result = null;
        // This variant prints only whether each parameter is null, and it does not list the type
        // maps.
        Object[] parms = new Object[] {parm1, parm2};
        try {
            Service  service = new Service(new URL(wsdlURL), serviceQName);
            Call     call = (Call) service.createCall(portQName, operationName);

            for (Iterator iterator = axisTypeMaps.iterator(); iterator.hasNext(); )
                ((AxisTypeMap)iterator.next()).registerTypeMapping(call);

            result = call.invoke(parms);
        }
        catch(Exception e) {
            System.err.println("----------\nAn " + e.getClass().getName() + " exception occured for the following:");
            System.err.println("----------\n WSDLService.invokeService:" + "\n    operationName:" + operationName
                           + "\n    wsdlURL:" + wsdlURL
                           + "\n    serviceQName:" + serviceQName
                           + "\n    portQName:" + portQName);
            if(parm1 == null)
                System.err.println("parm1 is null");
            if(parm2 == null)
                System.err.println("parm2 is null");

            System.err.println("Stack trace follows:");
            e.printStackTrace();
            // Unlike the array variant, this rethrows the original exception unchanged.
            throw e;
		}
            return result;
    }


    /**
     * Embodies the registry of a single type mapping for this service.  Provides a
     * method for registering this tyep mapping with an Axis call, so that it can
     * be used in an operation invokation.
     */
    private class AxisTypeMap
    {
        /**
         * This is an inner class, so each instance can reach the enclosing service's axisTypeMaps.
         */
        Class   parmClass = null;
        QName   parmQName = null;
        DeserializerFactory deserializerFactory = null;
        SerializerFactory   serializerFactory = null;

        AxisTypeMap(QName parmQName, Class parmClass, SerializerFactory sf, DeserializerFactory df)
        {
            this.parmQName = parmQName;
            this.parmClass = parmClass;
            this.serializerFactory = sf;
            this.deserializerFactory = df;
            // Adding itself here is what registers the mapping. Without this line,
            // registerTypeMapping would have no effect.
            axisTypeMaps.add(this);
        }

        void registerTypeMapping(Call c)
        {
            c.registerTypeMapping(parmClass, parmQName, serializerFactory, deserializerFactory);
        }
    }
}
