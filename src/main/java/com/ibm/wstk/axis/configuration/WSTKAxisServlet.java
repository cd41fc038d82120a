package com.ibm.wstk.axis.configuration;

import com.ibm.wstk.WSTKConstants;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.axis.AxisFault;
import org.apache.axis.server.AxisServer;
import org.apache.axis.transport.http.AxisServlet;

/**
 * When a request carries the header WSTK_SESSION with value "true", it is served by an AxisServer
 * kept per HttpSession instead of the servlet's usual engine.
 */
public class WSTKAxisServlet extends AxisServlet {

   /**
   	* Get an AxisServer from the HttpSession if it is there, or create one
   	* based on the web application's server-config.wsdd.
   	*
   	* @param servlet the servlet whose context locates the configuration file
   	* @param request our current HttpServletRequest
   	* @return the AxisServer from the session
   	* @throws AxisFault
   	*/
   private AxisServer getAxisEngine(HttpServlet servlet, HttpServletRequest request) throws AxisFault {
       AxisServer engine = null;
       
       // getSession() creates a session if none exists, so every flagged request gets its own
       // engine on first use.
       HttpSession session = request.getSession();    
       engine = (AxisServer) session.getAttribute("WSTK_ENGINE");
       
       if (engine == null) {
           ServletContext context = servlet.getServletContext();
           String fileName = context.getRealPath("/WEB-INF/server-config.wsdd");
           // The engine reads server-config.wsdd but never writes it, so per-session deployments
           // leave the file untouched.
           engine = new AxisServer (new NonPersistentFileProvider(fileName));
           session.setAttribute("WSTK_ENGINE", engine);
       }
       return engine;
   
   } // getAxisEngine

   /**
    * The engine of the request on this thread: its session's for a flagged request, else none, so
    * that requests served at the same time never take each other's engine.
    */
   private final ThreadLocal requestEngine = new ThreadLocal();

   /** The request's session engine, or the superclass's shared one. */
   public AxisServer getEngine() throws AxisFault {
       AxisServer engine = (AxisServer) requestEngine.get();
       return engine != null ? engine : super.getEngine();
   }
      
       
   public void doGet(HttpServletRequest request,
                      HttpServletResponse response)
       throws ServletException, IOException {
      
      if ("true".equals(request.getHeader("WSTK_SESSION"))) { 
         requestEngine.set(getAxisEngine(this, request));
         
      } else {
         // Clearing the thread's engine keeps a session engine set by an earlier request from
         // serving an unflagged one; the superclass then uses its own engine.
         requestEngine.set(null);
      }
      
      super.doGet(request, response);
   
   }
   
   public void doPost(HttpServletRequest request,
                      HttpServletResponse response)
       throws ServletException, IOException {
               
      if ("true".equals(request.getHeader("WSTK_SESSION"))) {
         requestEngine.set(getAxisEngine(this, request));
         
      } else {
         requestEngine.set(null);
      }
      
      // make sure that WSTKConstants knows it's in the webapp
      WSTKConstants.IN_WEBAPP=true;
      
      super.doPost(request, response);
  
   }
  
}
