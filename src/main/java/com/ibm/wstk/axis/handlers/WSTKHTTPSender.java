package com.ibm.wstk.axis.handlers;

import java.util.Hashtable;

import javax.servlet.http.HttpSession;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.transport.http.HTTPSender;

/**
 * This handler is a wrapper for the HTTPSender handler.  Instances of this class
 * first store the "WSTK_SESSION" property, if it is set, inside of a ThreadLocal
 * variable.  Next, it verifies that the value stored in the ThreadLocal is not null.
 * If the value isn't null then instances of this class process the request, otherwise
 * they delegate the request to the HTTPSender object.
 * <p>
 * To process the request instances of this class first extract the value of the COOKIE
 * and COOKIE2 headers from the HttpSession object stored in the ThreadLocal, and add a
 * WSTK_SESSION request header.  Next, the cookie information is propagated downstream
 * by setting the Cookie and Cookie2 properties of the message context.  Then normal
 * processing is done by the HTTPSender handler.
 * <p>
 * Once the handler returns from processing the message the current value of the Cookie
 * and Cookie2 properties on the message context are extracted and set in the HttpSession
 * object stored in the ThreadLocal, and the ThreadLocal is cleared.
 *
 */
public class WSTKHTTPSender extends HTTPSender {
    
    /**
     * One ThreadLocal serves every instance; getSession returns null until setSession is called on
     * the thread.
     */
    static ThreadLocal session = new ThreadLocal();
    
    public static Object getSession() {
        return session.get();
    }
    
    public static void setSession( HttpSession s ) {
        session.set( s );
    }

    /**
     * Cookies live in the HttpSession under "WSTK_C_" plus the header name, e.g. "WSTK_C_COOKIE".
     * The caller must ensure the thread holds a session.
     */
    void setHeader( String name, String value ) {
        HttpSession s = (HttpSession)session.get();
        s.setAttribute( "WSTK_C_" + name, value );
    }
    
    String getHeader( String name ) {
        HttpSession s = (HttpSession)session.get();
        return (String)s.getAttribute( "WSTK_C_" + name );
    }
    
    public WSTKHTTPSender() {
    }

    public void invoke(MessageContext msgContext) throws AxisFault {
            // A WSTK_SESSION property on the context replaces whatever session the thread already
            // held.
            if (msgContext.getProperty( "WSTK_SESSION" ) != null)
                setSession( (HttpSession)msgContext.getProperty( "WSTK_SESSION" ));
            // With no session on this thread, the request is handled exactly as by HTTPSender.
            if (session.get() == null) {
                super.invoke( msgContext );
            }
            else {
                String cookie = getHeader( "COOKIE" );
                String cookie2 = getHeader( "COOKIE2" );
                
                Hashtable otherHeaders = new Hashtable();
                otherHeaders.put( "WSTK_SESSION", "true" );

                // This replaces any request-header table already set on the context with one
                // holding only WSTK_SESSION.
                msgContext.setProperty( "HTTP-Request-Headers", otherHeaders );   
                
                // if cookie or cookie2 exist, pass them on
                if (cookie != null)
                    msgContext.setProperty( "Cookie", cookie );
                if (cookie2 != null)
                    msgContext.setProperty( "Cookie2", cookie2 );
                // Session maintenance makes HTTPSender send the Cookie properties set above and
                // store the cookies it receives back into them. Those are read after the call.
                msgContext.setMaintainSession( true );
                
                try {
                    super.invoke( msgContext );

                    // save off "Cookie", etc
                    cookie = msgContext.getStrProp( "Cookie" );
                    cookie2 = msgContext.getStrProp( "Cookie2" );
                    if (cookie != null)
                        setHeader( "COOKIE", cookie );
                    if (cookie2 != null)
                        setHeader( "COOKIE2", cookie2 );
                } finally {
                    // reset state so we're not latched, also when the call fails
                    session.set( null );
                }
            }
     }
}
