package com.ibm.wstk.axis.handlers;

import com.ibm.wstk.util.Util;

import java.net.URL;
import java.util.StringTokenizer;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.SOAPPart;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.handlers.BasicHandler;
import org.apache.axis.message.MessageElement;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.message.SOAPEnvelope;

/**
 * This class was created to help developers who wish to expose an Axis service
 * via another interface (HTTP GET for example).
 * <p>
 * In order to use this class the following options must be specified:
 * <ul>
 * <li>"wsdlURL" (The URL that points to the WSDL document defining the service.)</li>
 * <li>"namespace" (The XML namespace of the WSDL document.)</li>
 * <li>"serviceName" (The name of the Service element in the WSDL document.)</li>
 * <li>"portName" (The name of the Port element in the WSDL document.)</li>
 * </ul>
 * In addition the "beans" option should be specified so that complex types
 * defined in the WSDL document can be mapped to Java objects by Axis.  This
 * option consists of pairs of namespaces and fully qualified class names separated
 * by white space.  For example:
 * <code>option name="beans">
 *     urn:mysampleService:MyBean samples.services.myService.MyBean
 *     urn:mysampleService:OtherBean samples.services.myService.OtherBean
 * </code>
 * <p>
 * For details on how to define and set options refer to the Apache documentation
 * on "Configuring Axis".
 */
public abstract class ServiceInterfaceHandler extends BasicHandler 
{
    /**
     * The URL of the service's WSDL document.
     */
    public String wsdlURL = null;
    /**
     * The QName of the service extracted from the WSDL document.
     */
    public QName serviceQName = null;
    /**
     * The QName of the port used to invoke the service.  This port
     * name should be defined in the WSDL document.
     */
    public QName portQName = null;
    /**
     * Method used by the Axis's AxisServer object to initialize the object.  You shouldn't
     * need to worry about this method.
     */
    public void init(){
        // init only parses the options while wsdlURL is still null. If wsdlURL was assigned first,
        // serviceQName and portQName are left as they are.
        if( wsdlURL == null ){
            // Options have not been read yet, so read them now.
            getServiceOptions();
        }
    }
    /**
     * This method is responsible for parsing the options given to this handler.
     */
    protected void getServiceOptions()
    {
        // Every call re-reads all four options and overwrites the three public fields.
        wsdlURL = (String) getOption( "wsdlURL" );
        // Values starting with "/" go through Util.formatURL; any other value is used as given, so
        // it must already be a full URL for new URL() in invokeOperation.
        if( wsdlURL != null && wsdlURL.startsWith( "/" ))
            wsdlURL = Util.formatURL( wsdlURL );
        String namespace = (String) getOption( "namespace" );
        String serviceName = (String) getOption( "serviceName" );
        String portName = (String) getOption( "portName" );
        // Missing options only print a message and parsing goes on. A null serviceName or portName
        // then makes the QName constructor throw IllegalArgumentException, and a null namespace
        // becomes the empty namespace.
        if( wsdlURL == null || namespace == null || serviceName == null || portName == null ){
            System.out.println( "ERROR [" + this.getClass().getName() + "]: " +
                                "One or more options were not specified.");
        }
        serviceQName = new QName( namespace, serviceName  );
        portQName = new QName( namespace, portName );
    }
    /**
     * Called by Axis to let the handler clean up its environment.  Does nothing here.
     */
    public void cleanup(){}
    /**
     * Not implemented.
     */
    public void undo(MessageContext context){}
    /**
     * Utility method which locates the first element in the body of the
     * message.  This will ignore header elements.
     *
     * @return A BodyElement corresponding to the first body element in the message
     */
    protected SOAPBodyElement getFirstBodyElement( Message message ) throws AxisFault {

        // Get first element of the SOAP body
        SOAPPart soap = (SOAPPart)message.getSOAPPart();
        SOAPEnvelope soapEnv = 
            soap.getAsSOAPEnvelope();
        SOAPBodyElement bodyElement = 
            soapEnv.getFirstBody();

        return bodyElement;
    }
    /**
     * Utility method used by derived objects to get the namespace ID of the first
     * element in the body portion of the message.  This method will ignore header
     * entries.
     *
     * @return The namespace URI of the first body element
     */
    protected String getFirstBodyElementID( Message message ) throws AxisFault {

        // Get first element of the SOAP body
        MessageElement bodyElement = 
                    getFirstBodyElement( message );

        return bodyElement.getNamespaceURI();
    }
    /**
     * Utility method which returns the name of the first element in the body
     * portion of the message.
     * 
     * @return A string corresponding to the name of the first element in the body
     */
    protected String getFirstBodyElementName( Message message ) throws AxisFault
    {
        // Get first element of the SOAP body
        MessageElement bodyElement = 
                    getFirstBodyElement( message );

        return bodyElement.getName();
    }
    /**
     * Returns the appropriate message, request or response, from the message context
     * based upon whether the context has passed the pivot point.
     * 
     * @param context The context to extract the message from
     * @return The message
     */
    protected Message getMessage( MessageContext context ) throws AxisFault
    {
        Message message;
        // Once the context is past the pivot, the response message is the one being handled.
        if( context.getPastPivot() )
            message = context.getResponseMessage();
        else
            message = context.getRequestMessage();
        return message;
    }
    /**
     * This method returns an indicator as to whether the message type is
     * a request or response.  This information can be used when determining
     * the semantics of the messages.
     *
     * @return A string indicating the type of message
     */
    protected String getMessageType( MessageContext context ) throws AxisFault {
        String messageType;
        // This is the same pivot test as getMessage, so the label always matches the message
        // returned for the same context.
        if( context.getPastPivot() )
            messageType = "response";
        else
            messageType = "request";
        return messageType;
    }
    /**
     * Invokes an operation on a service
     * @param opName - name of the operation
     * @param parms - array of parameters that will be sent to the Axis client
     */
    protected Object invokeOperation(String opName, Object[] parms) throws AxisFault {
        Object o = null;
        try {
            // Options are read here as well, in case init never ran.
            if (wsdlURL == null) {
                getServiceOptions();
            }
            // A new Service and Call are built on every invocation, so type mappings registered
            // below never carry over between calls.
            Service service = new Service(new URL(wsdlURL), serviceQName);
            Call call = (Call) service.createCall(portQName, opName);
            
             // Look for custom bean mappings
            String beans = (String) getOption( "beans" );
            if( beans != null && !beans.equals( "" ) ){
                // Tokens are split on white space and taken in pairs of namespace then class name.
                // An odd count makes the second nextToken throw, and the catch below turns that
                // into an AxisFault.
                StringTokenizer st = new StringTokenizer( beans );
                while( st.hasMoreTokens() ){
                    String ns = st.nextToken();
                    String clsName = st.nextToken();
                    // The class must be loadable here; ClassNotFoundException also ends up as an
                    // AxisFault.
                    Class cls = java.lang.Class.forName( clsName );
                    // The local part of the type name is the simple class name. For example,
                    // "samples.services.myService.MyBean" with namespace
                    // "urn:mysampleService:MyBean" maps to {urn:mysampleService:MyBean}MyBean.
                    int i = clsName.lastIndexOf( '.' );
                    if( i != -1 )
                        clsName = clsName.substring( i + 1 );
                    QName qn = new QName( ns, clsName );
                    call.registerTypeMapping( cls, qn, 
                            BeanSerializerFactory.class,
                            BeanDeserializerFactory.class
                            );
                }
            }
            o = call.invoke(parms);
        }
        catch (Throwable t) {
            // Throwable is caught so that Errors such as a NoClassDefFoundError are also logged and
            // rethrown as an AxisFault.
            System.err.println("----------\nAn \"" + t.getClass().getName() + "\" " + t.getMessage() 
                    + " excepition occured for the following:");
            System.err.println("ServiceInterfaceHandler.invokeOperation\n    wsdlURL: " + wsdlURL);
            System.err.println("    serviceQName: " + serviceQName);
            System.err.println("    portQName: " + portQName);
            System.err.println("    operationName: " + opName);
            for( int i=0; i < parms.length; i++)
                System.err.println("    parms[" + i + "]: " + parms[i]);
            System.err.println("Stack trace follows:");
            t.printStackTrace();
            // Only the class name and message of the cause reach the caller; the full stack trace
            // goes to standard error just above.
            throw new AxisFault(t.getClass().getName() + t.getMessage());
        }
        return o;
    }

}
