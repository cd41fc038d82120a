/*
 * Changes SOAP messages whose first body element's namespace starts with a configured prefix,
 * either by adding a header or by editing the body. init copies each nonblank handler option over
 * its field default, and invoke runs init itself if it has not run yet. invoke then chooses the
 * action from handlerOp, which may be limited to one side of the pivot. addBody and addStockSymbol
 * each edit a text node in the first body element's DOM, found through getChildCharacterDataNode,
 * and then put the edited element back into the envelope. Every exception inside invoke is printed
 * and swallowed, so this handler never fails the message.
 */
package com.ibm.wstk.axis.handlers;

import com.ibm.wstk.util.XMLUtil;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPHeaderElement;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HeaderMakerHandler extends BasicHandler 
{
   /**
    * Set by init. invoke checks it so that the options are read even if the engine never called
    * init.
    */
   boolean initialized = false;

   //Defaults for the wsbwannabe service.
   //Can be overridden by handler options in the init() method.
   private String nameSpace = "wsbwannabeHMH";
   private String nameSpaceTarget = "http://tempuri.org/WSBWannaBe";
   private String localName = "NOT_INITIALIZED";
   private String headerValue = this.getClass().getName();
   /**
    * Any value other than addBody or addStockSymbol, including this default, adds a header. A
    * PastPivot: or PrePivot: prefix limits the action to that side of the pivot.
    */
   private String handlerOp = "create";

   /*
   	This handler adds a header or changes the body element
   	Options:
   	nameSpace, nameSpaceTarget, localName, headerValue, handlerOp
   */

   public void init() 
   {
       // These locals shadow the fields. A null or empty option keeps the default.
       String nameSpace = (String) getOption("nameSpace");
       if ((null != nameSpace) && (nameSpace.length() != 0))
           this.nameSpace = nameSpace;
       String nameSpaceTarget = (String) getOption("nameSpaceTarget");
       if ((null != nameSpaceTarget) && (nameSpaceTarget.length() != 0))
           this.nameSpaceTarget = nameSpaceTarget;
       String localName = (String) getOption("localName");
       if ((null != localName) && (localName.length() != 0))
           this.localName = localName;				
       String headerValue = (String) getOption("headerValue");
       if ((null != headerValue) && (headerValue.length() != 0))
            this.headerValue = headerValue;
       String handlerOp = (String) getOption("handlerOp");
       if ((null != handlerOp) && (handlerOp.length() != 0))
           this.handlerOp = handlerOp;
           
       initialized = true;
   }

   public void cleanup() 
   {
   }
		
   public void invoke(MessageContext context) 
   {	
       try 
       {
           if (!initialized) 
           {
               init();
           }
           String tbns = getBodyNameSpace(context);
           // A null namespace, or one that does not start with nameSpaceTarget, leaves the message
           // untouched.
           if (null != tbns && tbns.startsWith(nameSpaceTarget)) 
           {
               String when = context.getPastPivot() ? "PastPivot:" : "PrePivot:";
               String op = handlerOp;
               // Example: with PastPivot:addBody, a request before the pivot returns here. On the
               // response the prefix is stripped to addBody, which then runs. An op without a
               // prefix runs on both sides.
               if (op.startsWith("PastPivot:") || op.startsWith("PrePivot:"))
               { 
                   if (op.startsWith(when))
                       op = op.substring( when.length() );
		   else
                       return;
               }
               if (op.equals("addBody")) 
               {
                   addBody(context);
               } 
               else if (op.equals("addStockSymbol")) 
               {
                   addStockSymbol(context);
               } 
               else 
               {
                   // With localName Foo, nameSpace ns and headerValue V past the pivot, this
                   // builds <Foo xmlns="ns">PastPivot::V</Foo>, with two colons because the label
                   // already ends in one.
                   String headerXMLString =
                       "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + localName +
                       " xmlns=\"" + nameSpace + "\">" + when + ":" + headerValue + "</" + localName + ">";
                   Document docHeader = XMLUtil.createDocumentFromXMLString(headerXMLString);
                   Element headerEl = docHeader.getDocumentElement();
                   SOAPHeaderElement she = new SOAPHeaderElement(headerEl);
                   // Access SOAP 
                   Message cMsg = context.getCurrentMessage();
                   SOAPEnvelope cSE = cMsg.getSOAPEnvelope();
                   cSE.addHeader(she);
    		}
        }
       } 
       catch (Exception ex) 
       {
           ex.printStackTrace();
       }
   }
		
   /**
    * Adds one to the integer text of the first meth2_inType1 element in a request, or of the first
    * return element in a response; for example, 41 becomes 42. Text that is not a number throws
    * NumberFormatException, which invoke catches and prints.
    */
   protected void addBody(MessageContext context) throws Exception 
   {
       String rpcmethod = (context.getPastPivot() ? "return" : "meth2_inType1");
       Message cMsg = context.getCurrentMessage();
       SOAPEnvelope se = cMsg.getSOAPEnvelope();
       SOAPBodyElement sb = se.getFirstBody();
       Element sbe = sb.getAsDOM();
       Document doc = sbe.getOwnerDocument();
       // change the body internal
       NodeList nl = doc.getElementsByTagName(rpcmethod);
       if (nl == null) return;
       Node n = nl.item(0);
       if (n == null) return;
       n = getChildCharacterDataNode(n);
       if (n == null) return;
       CharacterData nlcd = (CharacterData) n;
       nlcd.setData("" + (1 + Integer.parseInt(nlcd.getData())));
       // replace the body
       SOAPBodyElement nsbe = new SOAPBodyElement(sbe);
       // Only the first body element is replaced here; any other body elements stay.
       se.removeBodyElement(se.getFirstBody());
       se.addBodyElement(nsbe);
   }

   /**
    * Fills an empty or missing text value of the first tickerSymbol element with a fixed default
    * symbol and leaves a nonblank value alone. The body is rebuilt only when something was
    * changed.
    */
   protected void addStockSymbol(MessageContext context) throws Exception 
   {   
       // Access SOAP and Get the tickerSymbol node - if it's not found then return
       Message cMsg = context.getCurrentMessage();
       SOAPEnvelope se = cMsg.getSOAPEnvelope();
       SOAPBodyElement sb = se.getFirstBody();
       Element sbe = sb.getAsDOM();
       Document doc = sbe.getOwnerDocument();
       
       NodeList nl = doc.getElementsByTagName("tickerSymbol");
       if (nl == null) return;
       Node tickerNode = nl.item(0);
       if (tickerNode == null) return;
       Node n = getChildCharacterDataNode(tickerNode);

       // If the text node is found, check it for content - if empty set it to "IBM"
       // If the text node is not found, then add it to the tickerSymbol tag
       if(n==null) {
           n = doc.createTextNode("IBM");
           tickerNode.appendChild(n);
       } else {
           CharacterData nlcd = (CharacterData) n;
           String value = nlcd.getData();
           
           // Text made only of whitespace counts as empty and is overwritten.
           if((value != null) && (value.trim().length() != 0)) return;
           
           nlcd.setData("IBM");
       }

       // Use the doc tree that we've been playing with and re-set the body to it
       se.removeBody();
       // removeBody just above clears the whole body, unlike addBody, so this edited element
       // becomes the only body element.
       se.addBodyElement(new SOAPBodyElement(sbe));
   }

   /**
    * Only the first body element's namespace decides whether invoke acts.
    */
   protected String getBodyNameSpace(MessageContext context) throws Exception 
   {
       // Access SOAP 
       Message cMsg = context.getCurrentMessage();
       SOAPEnvelope cSE = cMsg.getSOAPEnvelope();
       SOAPBodyElement sbe = cSE.getFirstBody();
       String result = sbe.getNamespaceURI();
       return result;
   }
   
   /**
    * Follows the same path as invoke, with no extra tracing.
    */
   public void debugInvoke(MessageContext context) 
   {
       invoke(context);
   }

   public void undo(MessageContext msgContext) 
   {
		
   }

   // Tools
   // 
   public static Node getChildCharacterDataNode(Node parentEl) 
   {
       // check
       if (parentEl == null)
           return null;
	
       // get first child
       Node tempNode = parentEl.getFirstChild();
       // check
       if (tempNode == null)
           return null;
     	
       // loop until found
       Node ret = null;
       // Returns the first direct TEXT_NODE child. Other child types, such as elements and CDATA
       // sections, are skipped, and null means there is no direct text child.
       while ((tempNode != null) && (ret == null)) 
       {	
           // get node type
           int type = tempNode.getNodeType();
           // check text
           switch (type) 
           {
           case Node.TEXT_NODE:
               ret = tempNode;
               break;
           default:
               break;
           }
           // siblings	
           tempNode = tempNode.getNextSibling();
       }
       return ret;
   }   
}
