package com.ibm.wstk.tools.deployment;

import com.ibm.wstk.WSTKConstants;

public class ConfigureUDDICmd
{
  private String registry = null;
  private String userID = null;
  private String password = null;
  private String inquiryURL = null;
  private String publishURL = null;

	/**
	 * default constructor
	 */
	public ConfigureUDDICmd()
	{
	}

	/**
	 * constructor
	 * @param aRegistry [in] the registry to configure
	 * @param aUserID [in] the userID
	 * @param aPassword [in] the password
	 */
	public ConfigureUDDICmd(String aRegistry, String aUserID, String aPassword)
	{
		registry = aRegistry;
		userID = aUserID;
		password = aPassword;
	}

	/**
	 * @param args      [in] command line UDDI parameters
	 */
	public static void main(String[] args) 
  {
    // Registry plus -userID, -password and their values make five arguments; with fewer, usage
    // exits before anything is written.
    if ( args.length < 5 )
    	usage();

    //set the wstkHome property
    WSTKConstants.verifyTKHome();
	
	ConfigureUDDICmd config = new ConfigureUDDICmd();
	config.processArguments(args);
	// The registry name and credentials are stored first, and the inquiry and publish URLs only
	// after that succeeds. Either failure ends the process with status 1.
	if ( config.configure(WSTKConstants.SERVER_HOSTNAME, WSTKConstants.SERVER_PORT) == false )
  	  System.exit(1);
	if ( config.invokeConfigureOtherUDDI() == false )
	  System.exit(1);
  }
  
  /**
   * Never returns: it always ends the process with status 1, including when it is reached from a
   * help flag.
   */
  public static void usage()
  {
    System.out.println("Usage: java " + ConfigureUDDICmd.class.getName() + "[registry] -userID [userID] -password [password] -inquiryURL [URL] -publishURL [URL]");
    System.out.println("where");
    System.out.println("\t[registry] can be one of the following");
    System.out.println("\t\tibmtest");    
    System.out.println("\t\tibmpublic");    
    System.out.println("\t\totheruddi");    
    System.out.println("\t-userID [userID] where userID is the UDDI user ID for this registry");
    System.out.println("\t-password [password] where password is the UDDI password for this registry");
    System.out.println("\t-inquiryURL [URL] where inquiryURL is the UDDI inquiry URL for this registry");
    System.out.println("\t-publishURL [URL] where publishURL is the UDDI publish URL for this registry");
    System.exit(1);    
  }

  /**
   * stores the inquiry and publish URLs when both were given
   */
  protected boolean invokeConfigureOtherUDDI()
  {
  	// Both URLs must be non-null and non-empty. If either is missing, nothing is stored and the
  	// result is still true.
  	if (inquiryURL != null && inquiryURL.length() > 0 && publishURL != null && publishURL.length() > 0)
  	  return configureOtherUDDI(inquiryURL, publishURL);
	else
	  return true;  
  }

  /**
   * configures the uddi for the registry specified
   * @param hostname [in] the hostname
   * @param port [in] the port number
   */
  public boolean configure( String hostname, String port )
  {
  	boolean rc = true;
  	// The &= form runs every update even after one fails, and the result is false if any update
  	// failed.
  	rc &= WSTKConstants.doUpdateProperty("uddi.registry.name", registry);
  	rc &= WSTKConstants.doUpdateProperty("uddi.userid." + registry, userID);
  	rc &= WSTKConstants.doUpdateProperty("uddi.cred." + registry, password);
  	
  	//refresh the entire collection of properties
  	WSTKConstants.loadProperties();

	return rc;
  }
  
  /**
   * configures the uddi for the registry specified
   * @param inquiry [in] the inquiry URL for the registry
   * @param publish [in] the publish URL for the registry
   */
  public boolean configureOtherUDDI(String inquiry, String publish)
  {
  	boolean rc = true;
  	// Keys carry the registry name as a suffix. For example, registry "otheruddi" gives
  	// "uddi.inquiry.otheruddi".
  	rc &= WSTKConstants.doUpdateProperty("uddi.inquiry." + registry, inquiry);
  	rc &= WSTKConstants.doUpdateProperty("uddi.publish." + registry, publish);
  	
  	//refresh the entire collection of properties
  	WSTKConstants.loadProperties();

	return rc;
  }

  private void processArguments(String[] args)
  {
    if (args.length == 0)
    {
      usage();
      System.exit(-1);
    }
    for (int index = 0; index < args.length; index++)
    {
      // "-?" and "/?" must match exactly, while "-h" and "--h" ignore case.
      if (args[index].equals("-?") || args[index].equalsIgnoreCase("-h")
        || args[index].equals("/?") || args[index].equalsIgnoreCase("--h"))
      {
      	usage();
       	System.exit(0);
      }
      if ( args[index].equalsIgnoreCase("-userID") )
      {
        try
        {
          // The flag's value is the next argument. Advancing the index here keeps the loop from
          // reading that value as a flag.
          ++index;
          userID = args[index];
        }
        catch (Exception e)
        {
          // no value follows the flag
          usage();
        }
      }
      if ( args[index].equalsIgnoreCase("-password") )
      {
        try
        {
          ++index;
          password = args[index];
        }
        catch (Exception e)
        {
          // no value follows the flag
          usage();
        }
      }
      if ( args[index].equalsIgnoreCase("-inquiryURL") )
      {
        try
        {
          ++index;
          inquiryURL = args[index];
        }
        catch (Exception e)
        {
          // no value follows the flag
          usage();
        }
      }
      if ( args[index].equalsIgnoreCase("-publishURL") )
      {
        try
        {
          ++index;
          publishURL = args[index];
        }
        catch (Exception e)
        {
          // no value follows the flag
          usage();
        }
      }
    }
    // The registry is always the first argument, whatever flags follow it.
    registry = args[0];
  }
}
