package com.ibm.wstk.axis.handlers;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;

/**
	The ContractHandler finds an applicable usage contract for the target service.

	It looks up the usage contracts valid for the caller's identity, then loads the
	contract data through the protocol plugin operation "invokePlugin" and applies
	it to the message context instance that is passed to it.
*/

public class ContractHandler extends ServiceInterfaceHandler implements HandlerConstants
{
	public void invoke(MessageContext messageContext)
		throws AxisFault
	{
		// The profile key must be set by an earlier handler; a missing or empty key fails the
		// call.
		String identityKey = (String)messageContext.getProperty(PROP_PROFILE_KEY);

		// no profile key -> no contract
		if (identityKey==null || identityKey.equals("")) {
			throw new AxisFault("The identity key property must be set before running the contract handler.");
		}
		
		
		// if admin user then don't bother to find a contract
		if ("gridadmin".equals(messageContext.getStrProp("com.ibm.wstk.axis.handlers.token.username")))
			return;
 		
		String serviceID = messageContext.getTargetService();

		// get usage contracts
		String[] usageContractKeys = (String[])
			invokeOperation("getUsageContractsValidForIdentity",
				new Object[] {	serviceID, "*", identityKey });
				
		// An empty result fails the request. When several contracts are valid, only the first one
		// is used.
		if (usageContractKeys.length==0) {
      throw new AxisFault("no valid " + "usage contract for " + identityKey + " found to use " + serviceID);
		} 
		
		// take the first valid contract
		String usageContractKey = usageContractKeys[0];
		
		messageContext.setProperty(PROP_CONTRACT_USAGECONTRACTKEY, usageContractKey);

		// Load the usage contract by invoking the protocol plugin.
		String[] contrData = (String[])
			invokeOperation("invokePlugin", new Object[] { usageContractKey, "getData4ContractHandler", new String[]{} } );

		// The plugin result must hold at least four entries: rpl, WSLA instance id, throughput
		// level and throughput interval, in that order.
		messageContext.setProperty(PROP_CONTRACT_RPL, contrData[0]);

		messageContext.setProperty(PROP_CONTRACT_WSLAINSTANCEID, contrData[1]);

		// additional sla contract properties for WS-Utility
		messageContext.setProperty(PROP_CONTRACT_TPLEVEL, contrData[2]);

		messageContext.setProperty(PROP_CONTRACT_TPINTERVAL, contrData[3]);	
	}

}
