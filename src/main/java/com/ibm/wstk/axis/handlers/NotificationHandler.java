package com.ibm.wstk.axis.handlers;

import com.ibm.wstk.WSTKConstants;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.SOAPPart;

/** 
 * Publishes the envelope of every request and response as a WS-Event
 * notification on a topic built from the target service, the operation
 * and the message type.
 */
public class NotificationHandler extends ServiceInterfaceHandler {
	
	// by default, the Handler is active unless
	//  WSTKConstants.WSTK_SHORT_CIRCUIT_NOTIFYHANDLER is set
	protected boolean active = !WSTKConstants.WSTK_SHORT_CIRCUIT_NOTIFYHANDLER;
	
	/**
	 * Retrieve the handler specific option for deactivating this handler
	 * at runtime
	 * @see org.apache.axis.handlers.BasicHandler#init()
	 */
	public void init() {
		super.init();
		String actOpt = (String)getOption("notify");
		// "false" turns off notification for this deployment of the handler only.
		if (actOpt!=null && actOpt.equals("false"))
			active = false;
	}

	/**
	 * @see org.apache.axis.Handler#invoke(org.apache.axis.MessageContext)
	 */
	public void invoke(MessageContext messageContext) throws AxisFault {

		if (!active) return;
		
		String handlerType = getMessageType(messageContext);

		Message message = getMessage(messageContext);
		
		String targetService = messageContext.getTargetService();

		String elementName = getFirstBodyElementName(message);
		
		if (handlerType.equals("response")) {
			// Remove "Response" from elementName if it was originally an Operation's name
			//  i.e. getFavoriteQuoteResponse --> getFavoriteQuote			
			int index;
			// lastIndexOf cuts at the last occurrence: "ResponseTimeResponse" becomes
			// "ResponseTime".
			if ((index = elementName.lastIndexOf("Response"))!=-1) {
				elementName = elementName.substring(0, index);
			}
		}

		String sourceName = messageContext.getStrProp("sourceName");


		String topic = null;
		if (sourceName == null) {
			// For example, target StockQuote, element getQuote and type response give
			// "WS-Event/StockQuote/getQuote/response"; if sourceName is set, "/" and the source
			// name are appended.
			topic = "WS-Event/" + targetService + "/" + elementName + "/" + handlerType;
		}
		else {
			topic = "WS-Event/" + targetService + "/" + elementName + "/" + handlerType + "/" + sourceName;
		}
		
		
		String soapEnvString =  ((SOAPPart)messageContext.getCurrentMessage().getSOAPPart()).getAsString();

		// 2-Tiered-Services property indicates a second hop message
		Boolean b = (Boolean)messageContext.getProperty("2-tiered-message"); 
		boolean b2TieredMessage = ( b != null && b.booleanValue() );
		// Second-hop messages are prefixed with "source to target" and a tab before the envelope
		// text.
		if (b2TieredMessage) {
			soapEnvString = sourceName + " to " + targetService + "\t" + soapEnvString;
		}

		invokeOperation("publishMessage", 
						new Object[] {	topic, soapEnvString }  );
	
	}
	
	
}
