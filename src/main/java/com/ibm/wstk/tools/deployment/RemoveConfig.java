package com.ibm.wstk.tools.deployment;

import com.ibm.wstk.WSTKConstants;

import java.io.File;

/**
 * syntax: java com.ibm.wstk.tools.deployment.RemoveConfig 
 *  [t|wMicro|w40] <serverLocation> -host <hostname>
 *  
 *  where serverLocation is the location of the servers installation dir(*_HOME)
 *  t-Tomcat, wMicro-Websphere Micro, w40-Websphere (4.0)
 */
public class RemoveConfig
{
	/**
	 * Type codes passed to FileGenerator.getGenerator.
	 */
	private static int TOMCAT_FILE = 0;
	private static int WSTK_FILE = 1;
	private static int WEBSPHERE40_FILE = 2;
	private static int WEBSPHERE50_FILE = 4;

  private String serverType = WSTKConstants.SELECTED_SERVER;
  private String serverLocation = WSTKConstants.SERVER_LOCATION;
  private String adminHostName = WSTKConstants.SERVER_HOSTNAME;
  private String hostName = WSTKConstants.SERVER_HOSTNAME;
  private String[] services = null;


  public static void main(String[] args)
  {
    RemoveConfig config = new RemoveConfig();
    // Arguments are scanned first, so a help flag exits before anything is removed and -host
    // applies in either branch below.
    config.processArguments(args);
    
    // Without a server type first (no arguments, or -host only) the saved server is removed.
    if(args.length < 1 || args[0].startsWith("-")){
    	config.removeConfiguration();
    }else{
		// Positional arguments are read by index, so server type and location must come before
		// -host.
		String serverType = args[0];
		String serverLocation = args.length > 1 ? args[1] : null;
		config.removeConfiguration(serverType,serverLocation);
    }	
  }



  public static void usage(){
    System.out.println("Usage: java " + RemoveConfig.class.getName() + " [server] [server location] -host [hostname] ");
    System.out.println("where");
    System.out.println("\t[server] can be as follows:");
    System.out.println("\t\tt = Tomcat");
    System.out.println("\t\twMicro = Websphere Micro");
    System.out.println("\t\tw40 = Websphere (4.0)");
    System.out.println("\tServer location is the location where the server was installed and is dependent on the [server] option, as follows:");
    System.out.println("\t\t[TOMCAT_HOME] if [server]=t");
    System.out.println("\t\t[WSTK_HOME] if [server]=wMicro");
    System.out.println("\t\t[WAS_HOME] if [server]=w40");
    System.out.println("\t-host [hostname] where hostname is the hostname for the server being configured");
	// Exits with status 0 after printing, as usage is shown on request only, so it never returns.
	System.exit(0);
  }
  public boolean removeConfiguration(String aServerType,String aServerLocation){
	if (aServerType!=null) {
	    // An unrecognised code keeps the server type from WSTKConstants.
	    if(aServerType.equals("t"))
		  serverType="tomcat";
 	    else if(aServerType.equals("wMicro"))
 		  serverType="webspheremicro";
 	    else if(aServerType.equals("w40"))
		  serverType="websphere";	
	}
	
	if(aServerLocation!=null){
	  serverLocation = aServerLocation;
	}
	
	return removeConfiguration();
  }

  public boolean removeConfiguration(){
    System.out.println("serverType=\'"+serverType+"\'");
    System.out.println("serverLocation=\'"+serverLocation+"\'");

    // default to WSDD / WSTK based application (no server-specific install)
    int sendServerType = WSTK_FILE;
    // Anything else, including webspheremicro, uses WSTK_FILE.
    if(serverType.equals("tomcat"))
        sendServerType=TOMCAT_FILE;
    // WebSphere and the SDK (webspherelegolas) are WebSphere 4 where product.xml exists, else
    // WebSphere 5 or the SDK, as ConfigGenerator decides.
    else if(serverType.equals("websphere") || serverType.equals("webspherelegolas"))
        sendServerType = new File(serverLocation + FileGenerator.FILE_SEPARATOR + "properties"
            + FileGenerator.FILE_SEPARATOR + "com" + FileGenerator.FILE_SEPARATOR + "ibm" + FileGenerator.FILE_SEPARATOR
            + "websphere" + FileGenerator.FILE_SEPARATOR + "product.xml").exists()
            ? WEBSPHERE40_FILE : WEBSPHERE50_FILE;

    FileGenerator fileGen = FileGenerator.getGenerator(sendServerType, serverLocation);
    // The admin host is given the same name as the server host.
    fileGen.setAdminHostName(hostName);
    fileGen.setHostName(hostName);
    fileGen.setServices(getServices());

    boolean success = false;

    try{// now remove the deployed services
		success = fileGen.removeDeployed();
    }catch(Exception ee){
      success = false;
      System.out.println("Exception caught removing the Emerging Technologies Toolkit");
      ee.printStackTrace();
    }

    if(success)
      System.out.println("Operation Completed Successfully");
    else
      System.out.println("There were problems encountered during the configuration");
	  
	return success;
  }


  private void processArguments(String[] args){

    for(int index = 0; index < args.length; index++){
      if(args[index].equals("-?") || args[index].equalsIgnoreCase("-h") || args[index].equals("/?") || 	args[index].equalsIgnoreCase("--h")){
	usage();
	System.exit(0);
	}

      if(args[index].equalsIgnoreCase("-host")){
	try{
          // Steps past the hostname so it is not read as a flag. When -host is last, args[index]
          // throws, which is caught, and the default host stays.
          index++;
          hostName = args[index];
	  // whatever is specified for the host will be set to the admin host as well
	  adminHostName = hostName;
	}catch(Exception e){
	  // ignore, we will use the default
	}
      }
    }

  }
  
  /**
   * In this case, we need to get the services ourself.
   */
  public String[] getServices(){
	return FileGenerator.getAllServices();
  }
}
