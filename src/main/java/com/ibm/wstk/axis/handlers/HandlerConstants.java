package com.ibm.wstk.axis.handlers;

/**
 * This interface defines the keys of the Axis message context's property map that are used by
 * different handlers to share information.
 */
 
 public interface HandlerConstants {
	// Identity handler interfaces
	public static final String PROP_PROFILE_USERID = "ws.utility.profile.userid";
	public static final String PROP_PROFILE_PASSWORD = "ws.utility.profile.password";
	/**
	 * Must be set before ContractHandler runs, or that handler faults.
	 */
	public static final String PROP_PROFILE_KEY = "ws.utility.profile.key";
	
	// Contract handler interfaces
	public static final String PROP_CONTRACT_PROVIDERKEY = "ws.utility.contract.providerKey";
	/**
	 * Set by ContractHandler to the first valid usage contract key it finds.
	 */
	public static final String PROP_CONTRACT_USAGECONTRACTKEY = "ws.utility.contract.usageContractKey";
	public static final String PROP_CONTRACT_WSLAINSTANCEID = "ws.utility.contract.wslaInstanceID";
	/**
	 * This key and the next three are filled from entries 0 to 3 of the contract plugin data.
	 */
	public static final String PROP_CONTRACT_RPL = "ws.utility.contract.rpl";
	public static final String PROP_CONTRACT_TPLEVEL = "ws.utility.contract.sla.tplevel";
	public static final String PROP_CONTRACT_TPINTERVAL ="ws.utility.contract.sla.tpinterval";
	
	// Metering handler interfaces
	public static final String PROP_METERING_VECTOR = "es.meterVector";
	public static final String PROP_METERING_PROVIDERKEY = "es.myProvidercontractkey";
	public static final String PROP_METERING_SESSIONKEY = "es.sessionkey";
	
	// Policing handler interfaces
	public static final String PROP_POLICING_INPROFILE = "ws.utility.policing.inprofile";
	
	// Composite Service Parent Session Key
	public static final String PROP_COMPOSITE_PARENT_SESSIONKEY = "ws.utility.composite_service.parent_sessionkey";
 }
