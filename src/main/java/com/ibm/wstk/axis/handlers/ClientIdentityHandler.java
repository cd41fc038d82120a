package com.ibm.wstk.axis.handlers;

import com.ibm.wstk.WSTKConstants;
import com.ibm.wstk.xml.XMLFileReader;

import java.io.File;
import java.util.Hashtable;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Puts a username and password on the message context, taken from the first source that yields a
 * user: the context's own credentials, the values stored for this thread, or the identityFilename
 * XML file.
 */
public class ClientIdentityHandler extends BasicHandler
{
   // Give this handler the client's userid/password for this thread

   // Hashtables indexed by current thread
   public static Hashtable    users = new Hashtable();
   public static Hashtable    passwds = new Hashtable();

   public static void setUserPassword(String user, String password)
   {
      // Entries are keyed by the thread's hash code and read only by invoke on the same thread.
      // Nulls become "" because Hashtable rejects null values, and an empty user still stops the
      // file lookup.
      Integer code = new Integer(Thread.currentThread().hashCode());
      if (user == null) user = "";
      if (password == null) password = "";
      users.put(code, user);
      passwds.put(code, password);
      return;
   }

   public ClientIdentityHandler()
   {
      super();
   }

   public void init()
   {
      
   }
   
   public void invoke(MessageContext messageContext)
   	throws AxisFault
   {
      // if a username has already been set on the message context,
      // don't do anything
      if (messageContext.getProperty("com.ibm.wstk.axis.handlers.token.username") != null) return;

      String user = null;
      String passwd = null;

      // 1) Override. username and password set in current message context
      if (user == null) {
         user = messageContext.getUsername();
         if (user != null) {
            passwd = messageContext.getPassword();
         }
      }

      // 2) Override. Check the user info associated with the current thread
      if (user == null) {
         Integer code = new Integer(Thread.currentThread().hashCode());
         user = (String) users.get(code);
         if (user != null) {
            passwd = (String) passwds.get(code);
            
            // Clean up
            users.remove(code);
            passwds.remove(code);
         }
      }

      // 3) Get the user identity from a file
      if (user == null)
      {
         String filename =
            (String)getOption("identityFilename");
         // The identityFilename option must be set whenever neither earlier source yields a user.
         // Names beginning with "/" are resolved under WSTK_HOME.
         if (filename.startsWith("/"))
            filename = WSTKConstants.WSTK_HOME + filename;

         if (new File(filename).exists())
         {
            try
            {
               Document doc = XMLFileReader.read(filename);
               Element elem = doc.getDocumentElement();
               // A missing attribute yields "" rather than null.
               user = elem.getAttribute("userid");
               passwd = elem.getAttribute("passwd");
            }
            catch (Exception e)
            {
               // On a read failure the user stays null and null is stored as the username.
               e.printStackTrace();
            }
         }
      }

      // Set the authentication information
      messageContext.setProperty("com.ibm.wstk.axis.handlers.token.username", user);
      messageContext.setProperty("com.ibm.wstk.axis.handlers.token.password", passwd);
   }

   public void undo(MessageContext msgContext)
   {
		
   }
}
